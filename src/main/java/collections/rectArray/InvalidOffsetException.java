/*
 * Unchecked exception that carries the rejected x and y offsets, both in its message, as Invalid
 * offset: (x, y), and in public fields.
 */
package collections.rectArray;

public class InvalidOffsetException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public int xOffset, yOffset;
	
	public InvalidOffsetException(int newXOffset, int newYOffset)
	{
		super(new StringBuilder("Invalid offset: (").append(newXOffset).append(", ").append(newYOffset).append(")").toString());
		xOffset = newXOffset;
		yOffset = newYOffset;
	}
}
