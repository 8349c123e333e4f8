/*
 * Abstract mutable integer point whose storage is left to subclasses through the four accessors.
 * Assignment, offset arithmetic and formatting are all built on those accessors and write x before
 * y.
 */
package collections.rectArray;

import java.io.Serializable;

public abstract class BasicIntRectPoint implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public abstract int getX();
	public abstract void setX(int newX);
	
	public abstract int getY();
	public abstract void setY(int newY);
	
	public void assign(int newX, int newY)
	{
		setX(newX);
		setY(newY);
	}
	
	public void assign(BasicIntRectPoint toCopy)
	{
		assign(toCopy.getX(), toCopy.getY());
	}
	
	public void add(int xOffset, int yOffset)
	{
		setX(getX() + xOffset);
		setY(getY() + yOffset);
	}
	
	public void add(BasicIntRectPoint offset)
	{
		add(offset.getX(), offset.getY());
	}
	
	public void subtract(int xOffset, int yOffset)
	{
		setX(getX() - xOffset);
		setY(getY() - yOffset);
	}
	
	public void subtract(BasicIntRectPoint offset)
	{
		subtract(offset.getX(), offset.getY());
	}
	
	@Override
	public String toString()
	{
		// Formats as (x, y), for example (3, -1).
		return new StringBuilder("(").append(getX()).append(", ").append(getY()).append(")").toString();
	}
	
	/**
	 * Overloads Object.equals instead of overriding it. It is chosen only when the argument's
	 * static type is BasicIntRectPoint; calls made through Object.equals use the inherited
	 * identity comparison.
	 */
	public boolean equals(BasicIntRectPoint point)
	{
		if(getX() == point.getX() && getY() == point.getY())
			return true;
		else
			return false;
	}
}
