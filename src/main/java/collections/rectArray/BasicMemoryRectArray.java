/*
 * Rectangular array that can change size. Subclasses supply resize with a fill item, and assign
 * and clear are built on it, with the factory's new item as the default fill.
 */
package collections.rectArray;

public abstract class BasicMemoryRectArray<T> extends BasicRectArray<T>
{
	private static final long serialVersionUID = 1L;
	
	public BasicMemoryRectArray(BasicRectArray.Factory<T> newFactory)
	{
		super(newFactory);
	}
	
	public BasicMemoryRectArray(BasicRectArray.Factory<T> newFactory, int newWidth, int newHeight) throws InvalidDimensionException
	{
		super(newFactory, newWidth, newHeight);
	}
	
	public void assign(BasicRectArray<T> toCopy)
	{
		if(this == toCopy)
			return;
		
		// Resizes first so that every cell of toCopy has a target. assignGridItem then copies into
		// the existing items through the factory.
		resize(toCopy.getWidth(), toCopy.getHeight());
		
		for(int y = 0; y < getHeight(); y++)
		{
			for(int x = 0; x < getWidth(); x++)
				assignGridItem(x, y, toCopy.getGridItem(x, y));
		}
	}
	
	public void resize(int newWidth, int newHeight) throws InvalidDimensionException
	{
		resize(newWidth, newHeight, myFactory.getNew());
	}
	
	public abstract void resize(int newWidth, int newHeight, T defaultItem) throws InvalidDimensionException;
	
	public void clear()
	{
		// Resizing to 0 by 0 empties the array.
		resize(0, 0);
	}
}
