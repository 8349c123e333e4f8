/*
 * Exercises IntList's growth, set and clear, and ConcatenatingIterator across an empty first
 * iterator.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class CollectionsTest {

	@Test
	public void intListGrowsAndClears () {
		IntList ints = new IntList();
		for (int i = 0; i < 10; i++) {
			ints.add(i * i);
		}
		assertEquals(10, ints.size());
		assertEquals(81, ints.get(9));
		// set returns the value it replaced, 9 * 9 = 81.
		assertEquals(81, ints.set(9, 7));
		ints.clear();
		ints.add(1);
		// After clear, add starts again at index 0, so only the new element shows.
		assertEquals("[1]", ints.toString());
	}

	@Test
	public void concatenatingIteratorSkipsAnEmptyFirstAndEndsWithTheSecond () {
		Iterator<String> iterator = ConcatenatingIterator.make(Collections.<String>emptyIterator(),
				Arrays.asList("a", "b").iterator());
		List<String> seen = new ArrayList<String>();
		while (iterator.hasNext()) {
			seen.add(iterator.next());
		}
		assertEquals(Arrays.asList("a", "b"), seen);
		assertFalse(iterator.hasNext());
		// Once both iterators are drained, next throws, as the Iterator contract requires.
		assertThrows(NoSuchElementException.class, iterator::next);
	}
}
