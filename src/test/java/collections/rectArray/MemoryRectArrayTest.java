/*
 * Tests that MemoryRectArray keeps items across a resize, fills new cells with distinct copies,
 * deep-copies in its copy constructor and reports out-of-bounds access.
 */
package collections.rectArray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MemoryRectArrayTest {

	/** Copies int[1] cells, so shared and copied cells can be told apart. */
	static class CellFactory implements BasicRectArray.Factory<int[]> {
		private static final long serialVersionUID = 1L;
		public int[] getNew() { return new int[1]; }
		public int[] getCopy(int[] toCopy) { return toCopy.clone(); }
		public void assign(int[] toAssign, int[] toCopy) { toAssign[0] = toCopy[0]; }
		public CellFactory clone() { return new CellFactory(); }
	}

	@Test
	public void resizeKeepsItemsAndFillsNewCellsWithCopiesOfTheDefault() throws Exception {
		MemoryRectArray<int[]> array = new MemoryRectArray<int[]>(new CellFactory(), 2, 2, new int[] {0});
		// getGridItem returns the live cell, so writing through it changes the array.
		array.getGridItem(1, 1)[0] = 5;
		int[] fill = {9};
		array.resize(3, 4, fill);
		assertEquals(3, array.getWidth());
		assertEquals(4, array.getHeight());
		assertEquals(5, array.getGridItem(1, 1)[0]);
		assertEquals(9, array.getGridItem(2, 0)[0]);
		assertEquals(9, array.getGridItem(2, 3)[0]);
		// (2,3) and (0,3) are both new cells; that they are distinct objects shows each got its
		// own copy of fill.
		assertNotSame(array.getGridItem(2, 3), array.getGridItem(0, 3));
		MemoryRectArray<int[]> copy = new MemoryRectArray<int[]>(array);
		// The original still reads 5 afterwards, so the copy constructor copied the cells instead
		// of sharing them.
		copy.getGridItem(1, 1)[0] = 6;
		assertEquals(5, array.getGridItem(1, 1)[0]);
		array.resize(0, 4, fill);
		assertTrue(array.isEmpty());
	}

	@Test
	public void outOfBoundsThrows() throws Exception {
		MemoryRectArray<int[]> array = new MemoryRectArray<int[]>(new CellFactory(), 2, 2);
		// x = 2 equals the width of 2, so valid indices run from 0 to width - 1.
		assertEquals("Out of bounds: (2, 0)", assertThrows(RuntimeException.class, () -> array.getGridItem(2, 0)).getMessage());
	}
}
