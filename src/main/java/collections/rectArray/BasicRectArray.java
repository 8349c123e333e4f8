package collections.rectArray;

import functions.UnaryFunction;

import java.io.Serializable;

/**
 * Rectangular grid addressed as (x, y), where x is the column and y is the row. Width and height
 * are either both 0 or both positive.
 */
public abstract class BasicRectArray<T> implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	protected int myWidth, myHeight;
	protected Factory<T> myFactory;
	
	public BasicRectArray(Factory<T> newFactory)
	{
		// An array built with only a factory starts at 0 by 0.
		myHeight = 0;
		myWidth = myHeight;
		
		myFactory = newFactory;
	}
	
	public BasicRectArray(Factory<T> newFactory, int newWidth, int newHeight) throws InvalidDimensionException
	{
		if(newWidth < 0 || newHeight < 0)
			throw new InvalidDimensionException(newWidth, newHeight);
		else if(newWidth == 0 || newHeight == 0)
		{
			myWidth = 0;
			myHeight = myWidth;
		}
		else
		{
			myWidth = newWidth;
			myHeight = newHeight;
		}
		
		myFactory = newFactory;
	}
	
	public int getWidth()
	{
		return myWidth;
	}
	
	public int getHeight()
	{
		return myHeight;
	}
	
	public boolean isEmpty()
	{
		if(myWidth == 0 || myHeight == 0)
			return true;
		else
			return false;
	}
	
	//Returns the number of rows
	public int getNumRows()
	{
		return myHeight;
	}
	
	//Returns the number of columns
	public int getNumCols()
	{
		return myWidth;
	}
	
	public abstract T getGridItem(int x, int y);
	
	public T getGridItem(BasicIntRectPoint point)
	{
		return getGridItem(point.getX(), point.getY());
	}
	
	public abstract void setGridItem(int x, int y, T newItem);
	
	public void setGridItem(BasicIntRectPoint point, T newItem)
	{
		setGridItem(point.getX(), point.getY(), newItem);
	}
	
	//Assigns the default copy of toCopy to the item and position specified
	public void assignGridItem(int x, int y, T toCopy)
	{
		// The item already stored at the position is updated by the factory instead of being
		// replaced. The object in that cell stays the same one.
		myFactory.assign(getGridItem(x, y), toCopy);
	}
	
	//Assigns the default copy of toCopy to the item and position specified
	public void assignGridItem(BasicIntRectPoint point, T toCopy)
	{
		assignGridItem(point.getX(), point.getY(), toCopy);
	}
	
	/**
	 * Table order is (row, col), the reverse of grid order (x, y). getTableItem(2, 5) reads x 5, y
	 * 2.
	 */
	public T getTableItem(int row, int col)
	{
		return getGridItem(col, row);
	}
	
	public void setTableItem(int row, int col, T newItem)
	{
		setGridItem(col, row, newItem);
	}
	
	public void assignTableItem(int row, int col, T newItem)
	{
		assignGridItem(col, row, newItem);
	}
	
	public Factory<T> getFactory()
	{
		return myFactory;
	}
	
	//Copies toCopy into this array by element in a first-index to last-index method.
	//Elements outside of toCopy but inside of this array are assigned the default item of myFactory.
	public void assignCopy(BasicRectArray<T> toCopy)
	{
		assignCopy(toCopy, myFactory.getNew());
	}
	
	//Copies toCopy into this array by element in a first-index to last-index method.
	//Elements outside of toCopy but inside of this array are assigned a copy of defaultItem.
	public void assignCopy(BasicRectArray<T> toCopy, T defaultItem)
	{
		// Copying an array into itself does nothing.
		if(this == toCopy)
			return;
		
		// The loops cover this array's size, not the source's. For a 3x3 source copied into a 4x2
		// target, column 3 gets the default and source row 2 is never read.
		for(int y = 0; y < getHeight(); y++)
		{
			for(int x = 0; x < getWidth(); x++)
			{
				if(x < toCopy.getWidth() && y < toCopy.getHeight())
					assignGridItem(x, y, toCopy.getGridItem(x, y));
				else
					assignGridItem(x, y, defaultItem);
			}
		}
	}
	
	//Transforms toTransform by element in a first-index to last-index method and copy-assigns it into
	//this array. Transforms the default item of toTransform's factory to get the default item
	//for this array. Apply transformer to undefined elements outside toTransform but inside this array.
	public <U> void assignTransformed(BasicRectArray<U> toTransform, UnaryFunction<U, T> transformer)
	{
		assignTransformed(toTransform, transformer, toTransform.getFactory().getNew());
	}
	
	//Transforms toTransform by element in a first-index to last-index method and copy-assigns it into
	//this array. Transforms defaultItem to get the default item
	//for this array. Apply transformer to undefined elements outside toTransform but inside this array.
	public <U> void assignTransformed(BasicRectArray<U> toTransform, UnaryFunction<U, T> transformer, U defaultItem)
	{
		// The default is transformed before the self check, so the transformer runs once even when
		// nothing else happens.
		T transformedDefaultItem = transformer.get(defaultItem);
		
		if(this == toTransform)
			return;
		
		for(int y = 0; y < getHeight(); y++)
		{
			for(int x = 0; x < getWidth(); x++)
			{
				// Each transformed item is written into the existing cell with the factory's
				// assign.
				if(x < toTransform.getWidth() && y < toTransform.getHeight())
					assignGridItem(x, y, transformer.get(toTransform.getGridItem(x, y)));
				else
					assignGridItem(x, y, transformedDefaultItem);
			}
		}
	}
	
	public void fill(T defaultItem)
	{
		for(int y = 0; y < getHeight(); y++)
		{
			for(int x = 0; x < getWidth(); x++)
				assignGridItem(x, y, defaultItem);
		}
	}
	
	public void fill()
	{
		fill(myFactory.getNew());
	}
	
	//Moves the items in the range [x, endXIndex) back one column by their respective index.
	//The item at index (x, y) is erased.
	public void horizontallyAssignErase(int x, int y, int endXIndex)
	{
		// Each item from x + 1 to endXIndex - 1 is copied one column back, and the last slot keeps
		// its old value. Row [a b c d] with x 1 and end 4 becomes [a c d d].
		for(int lastXIndex = endXIndex - 1; x < lastXIndex; x++)
			assignGridItem(x, y, getGridItem(x + 1, y));
	}
	
	//Moves the items in the range [position.getX(), endXIndex) back one column by their respective index.
	//The item at (position.getX(), position.getY()) is erased.
	public void horizontallyAssignErase(BasicIntRectPoint position, int endXIndex)
	{
		horizontallyAssignErase(position.getX(), position.getY(), endXIndex);
	}
	
	//Moves the items in the range [x, getWidth()) back one column by their respective index.
	//The item at index (x, y) is erased.
	public void horizontallyAssignErase(int x, int y)
	{
		horizontallyAssignErase(x, y, getWidth());
	}
	
	//Moves the items in the range [position.getX(), getWidth()) back one column by their respective index.
	//The item at (position.getX(), position.getY()) is erased.
	public void horizontallyAssignErase(BasicIntRectPoint position)
	{
		horizontallyAssignErase(position.getX(), position.getY(), getWidth());
	}
	
	//Moves the items in the range [x + 1, endXIndex) back one column by their respective index.
	//Sets the item at (endXIndex - 1, y) to an item erased from the index (x, y)
	public void horizontallySetErase(int x, int y, int endXIndex)
	{
		// The erased item is read before the loop overwrites it. Items move as references, so it
		// is put back at the end and not lost: [a b c d] with x 1 and end 4 becomes [a c d b].
		T erasedItem = getGridItem(x, y);
		
		int lastXIndex = endXIndex - 1;
		
		for(; x < lastXIndex; x++)
			setGridItem(x, y, getGridItem(x + 1, y));
		
		setGridItem(lastXIndex, y, erasedItem);
	}
	
	//Moves the items in the range [position.getX() + 1, endXIndex) back one column by their respective index.
	//Sets the item at (endXIndex - 1, position.getY()) to an item erased from the index (position.getX(), position.getY())
	public void horizontallySetErase(BasicIntRectPoint position, int endXIndex)
	{
		horizontallySetErase(position.getX(), position.getY(), endXIndex);
	}
	
	//Moves the items in the range [x + 1, getWidth()) back one column by their respective index.
	//Sets the item at (getWidth() - 1, y) to an item erased from the index (x, y)
	public void horizontallySetErase(int x, int y)
	{
		horizontallySetErase(x, y, getWidth());
	}
	
	//Moves the items in the range [position.getX() + 1, getWidth()) back one column by their respective index.
	//Sets the item at (getWidth() - 1, position.getY()) to an item erased from the index (position.getX(), position.getY())
	public void horizontallySetErase(BasicIntRectPoint position)
	{
		horizontallySetErase(position.getX(), position.getY(), getWidth());
	}
	
	//Moves the items in the range [y, endYIndex) back one row by their respective index.
	//The item at (x, y) is erased.
	public void verticallyAssignErase(int x, int y, int endYIndex)
	{
		// Works like the horizontal version down column x. Column [a b c d] with y 1 and end 4
		// becomes [a c d d].
		for(int lastYIndex = endYIndex - 1; y < lastYIndex; y++)
			assignGridItem(x, y, getGridItem(x, y + 1));
	}
	
	//Moves items in the range [position.getY(), endYIndex) back one row by their respective index.
	//The item at (position.getX(), position.getY()) is erased.
	public void verticallyAssignErase(BasicIntRectPoint position, int endYIndex)
	{
		verticallyAssignErase(position.getX(), position.getY(), endYIndex);
	}
	
	//Moves items in the range [y, getHeight()) back one row by their respective index.
	//The item at (x, y) is erased.
	public void verticallyAssignErase(int x, int y)
	{
		verticallyAssignErase(x, y, getHeight());
	}
	
	//Moves items in the range [position.getY(), getHeight()) back one row by their respective index.
	//The item at (position.getX(), position.getY()) is erased.
	public void verticallyAssignErase(BasicIntRectPoint position)
	{
		verticallyAssignErase(position.getX(), position.getY(), getHeight());
	}
	
	//Moves the items in the range [y + 1, endYIndex) back one row by their respective index.
	//Sets the item at (x, endYIndex - 1) to an item erased from (x, y).
	public void verticallySetErase(int x, int y, int endYIndex)
	{
		// The erased item is read first so it can be put back at endYIndex - 1, rotating the
		// column range by one.
		T erasedItem = getGridItem(x, y);
		
		int lastYIndex = endYIndex - 1;
		for(; y < lastYIndex; y++)
			setGridItem(x, y, getGridItem(x, y + 1));
		
		setGridItem(x, lastYIndex, erasedItem);
	}
	
	//Moves items in the range [position.getY() + 1, endYIndex) back one row by their respective index.
	//Sets the item at (position.getX(), endYIndex - 1) to an item erased from (position.getX(), position.getY()).
	public void verticallySetErase(BasicIntRectPoint position, int endYIndex)
	{
		verticallySetErase(position.getX(), position.getY(), endYIndex);
	}
	
	//Moves the items in the range [y + 1, getHeight()) back one row by their respective index.
	//Sets the item at (x, getHeight() - 1) to an item erased from (x, y).
	public void verticallySetErase(int x, int y)
	{
		verticallySetErase(x, y, getHeight());
	}
	
	//Moves items in the range [position.getY() + 1, getHeight()) back one row by their respective index.
	//Sets the item at (position.getX(), getHeight() - 1) to an item erased from (position.getX(), position.getY()).
	public void verticallySetErase(BasicIntRectPoint position)
	{
		verticallySetErase(position.getX(), position.getY(), getHeight());
	}
	
	public boolean isGridPosition(int x, int y)
	{
		// True only for 0 <= x < width and 0 <= y < height, so it is always false on an empty
		// array.
		if(x < getWidth() && y < getHeight() && x >= 0 && y >= 0)
			return true;
		else
			return false;
	}
	
	public boolean isGridPosition(BasicIntRectPoint position)
	{
		return isGridPosition(position.getX(), position.getY());
	}
	
	public boolean isTablePosition(int row, int col)
	{
		// The arguments are in table order and are swapped into grid order.
		return isGridPosition(col, row);
	}
	
	@Override
	public String toString()
	{
		// Rows are printed in order of y. Each item is followed by a space, and each row ends with
		// a newline.
		String s = "";
		
		for(int y = 0; y < getHeight(); y++)
		{
			for(int x = 0; x < getWidth(); x++)
				s = new StringBuilder(s).append(getGridItem(x, y)).append(" ").toString();
			
			s = new StringBuilder(s).append("\n").toString();
		}

		return s;
	}
	
	/**
	 * Only negative sizes are rejected here. Callers decide what a zero side means.
	 */
	protected static void checkDimensions(int newWidth, int newHeight) throws InvalidDimensionException
	{
		if(newWidth < 0 || newHeight < 0)
			throw new InvalidDimensionException(newWidth, newHeight);
	}
	
	/**
	 * As used here, getNew supplies default items and getCopy gives each new cell its own item.
	 * assign writes one item's value into an existing item.
	 */
	public static interface Factory<T> extends Serializable
	{
		T getNew();
		
		T getCopy(T toCopy);
		
		void assign(T toAssign, T toCopy);
		
		/**
		 * The MemoryRectArray copy constructor uses this so the copy does not share its source's
		 * factory.
		 */
		Factory<T> clone();
	}
}
