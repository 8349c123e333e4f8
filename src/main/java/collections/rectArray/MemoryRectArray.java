/*
 * Stores grid items in an Object array indexed [y][x], which is null while the array is empty.
 * Resize builds a new array, keeps the overlapping top-left block and fills each new cell with a
 * factory copy of the default item. Out-of-range access is rethrown as a RuntimeException naming
 * the coordinates.
 */
package collections.rectArray;

public class MemoryRectArray<T> extends BasicMemoryRectArray<T>
{
	private static final long serialVersionUID = 1L;
	
	protected Object myItems[][] = null;
	
	public MemoryRectArray(Factory<T> newFactory)
	{
		super(newFactory);
	}
	
	public MemoryRectArray(Factory<T> newFactory, int newWidth, int newHeight)
			throws InvalidDimensionException
	{
		super(newFactory);
		resize(newWidth, newHeight);
	}
	
	public MemoryRectArray(Factory<T> newFactory, int newWidth, int newHeight, T defaultItem)
					throws InvalidDimensionException
	{
		super(newFactory);
		resize(newWidth, newHeight, defaultItem);
	}
	
	public MemoryRectArray(MemoryRectArray<T> toCopy)
	{
		// Clones the source's factory. assign then resizes from 0 by 0 and copies each item
		// through the factory.
		super(toCopy.getFactory().clone());
		assign(toCopy);
	}

	@Override
	public boolean isEmpty()
	{
		// Emptiness is judged by the array being null; resize sets it to null whenever a dimension
		// becomes 0.
		if(myItems == null)
			return true;
		else
			return false;
	}
	
	@Override
	public T getGridItem(int x, int y)
	{
		try
		{
			// Rows come first, so x selects the column within row y.
			return (T) myItems[y][x];
		}
		catch(ArrayIndexOutOfBoundsException exception)
		{
			throw new RuntimeException(new StringBuilder("Out of bounds: (").append(x).append(", ").append(y).append(")").toString());
		}
	}

	@Override
	public void setGridItem(int x, int y, T newItem)
	{
		try
		{
			myItems[y][x] = newItem;
		}
		catch(ArrayIndexOutOfBoundsException exception)
		{
			throw new RuntimeException(new StringBuilder("Out of bounds: (").append(x).append(", ").append(y).append(")").toString());
		}
	}

	@Override
	public void resize(int newWidth, int newHeight, T defaultItem) throws InvalidDimensionException
	{
		checkDimensions(newWidth, newHeight);
		
		// An unchanged size returns early, which keeps existing items and ignores defaultItem.
		if(myWidth == newWidth && myHeight == newHeight)
			return;
		
		// Any zero dimension collapses both to 0, so resize(5, 0) gives a 0 by 0 array.
		if(newWidth == 0 || newHeight == 0)
		{
			myWidth = 0;
			myHeight = 0;
			myItems = null;
			return;
		}
		
		Object[][] newItems = new Object[newHeight][newWidth];
		
		// Growing width 2 and height 3 to width 4 and height 5 copies the 2 by 3 overlap, then
		// fills columns 2-3 of rows 0-2, columns 0-1 of rows 3-4 and finally columns 2-3 of rows
		// 3-4.
		int minWidth = Math.min(myWidth, newWidth);
		int minHeight = Math.min(myHeight, newHeight);

		//Take intersecting items

		for(int y = 0; y < minHeight; y++)
		{
			for(int x = 0; x < minWidth; x++)
				newItems[y][x] = myItems[y][x];
		}
		
		//Add unintersecting items

		//Add new columns
		if(minWidth < newWidth)
		{
			for(int y = 0; y < minHeight; y++)
			{
				for(int x = minWidth; x < newWidth; x++)
					newItems[y][x] = myFactory.getCopy(defaultItem);
			}
		}

		//Add new rows
		for(int y = minHeight; y < newHeight; y++)
		{
			// When the width shrinks, minWidth equals newWidth, so this loop fills whole new rows.
			for(int x = 0; x < minWidth; x++)
				newItems[y][x] = myFactory.getCopy(defaultItem);
		}
		
		// The corner below the old rows and right of the old columns exists only when the width
		// grows.
		if(minWidth < newWidth)
			//Add new columns
			for(int y = minHeight; y < newHeight; y++)
			{
				for(int x = minWidth; x < newWidth; x++)
					newItems[y][x] = myFactory.getCopy(defaultItem);
			}
		
		//Update internal data
		myWidth = newWidth;
		myHeight = newHeight;
		myItems = newItems;
	}

	public static void main(String[] args)
	{
	}
}
