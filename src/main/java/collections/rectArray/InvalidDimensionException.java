package collections.rectArray;

//A class for errors regarding invalid rectangular array dimensions.
public class InvalidDimensionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The rejected size, such as (-1, 4), kept in public fields so a handler can read it.
	 */
	public int width, height;
	
	public InvalidDimensionException(int newWidth, int newHeight)
	{
		super(new StringBuilder("Invalid dimension: (").append(newWidth).append(", ").append(newHeight).append(")").toString());
		width = newWidth;
		height = newHeight;
	}
}
