/*
 * Yields every element of a first iterator, then every element of a second, as one read-only
 * sequence. A flag records which source is active: it starts on the first and flips for good once
 * the first reports no more elements, so the first is never consulted again. Either hasNext or
 * next can perform that flip, so callers may call them in any order.
 */
package collections;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ConcatenatingIterator <T> implements Iterator <T> {
	
	/**
	 * True until the first iterator is found exhausted; nothing sets it back to true.
	 */
	protected boolean myUsingIterator1Flag = true;
	protected Iterator <T> myIterator1;
	protected Iterator <T> myIterator2;

	//---------------------------------------------------------------------------------------------
	
	public ConcatenatingIterator (Iterator <T> iterator1, Iterator <T> iterator2) {
		myIterator1 = iterator1;
		myIterator2 = iterator2;
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public boolean hasNext () {
		
		if (myUsingIterator1Flag) {
			if (myIterator1.hasNext()) {
				return true;
			} else {
				myUsingIterator1Flag = false;
				return myIterator2.hasNext();
			}
		} else {
			return myIterator2.hasNext();
		}
	}

	@Override
	public T next () {
		
		if (myUsingIterator1Flag) {
			if (myIterator1.hasNext()) {
				return myIterator1.next();
			} else {
				myUsingIterator1Flag = false;
				// Past the end of both sources this defers to the second iterator's next, so that
				// iterator's end-of-iteration behavior applies.
				return myIterator2.next();
			}
		} else {
			return myIterator2.next();
		}
	}

	@Override
	public void remove () {
		
		// This iterator is a read-only view; removal is not supported.
		throw new UnsupportedOperationException();
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static <T> ConcatenatingIterator <T> make (Iterator <T> iterator1, Iterator <T> iterator2) {
		return new ConcatenatingIterator <T> (iterator1, iterator2);
	}
	
	//<<=================================================================================================================>>
	
	
	public static void main (String[] args) {
		
		List<String> list1 = Arrays.asList("Where", "in", "the", "world");
		List<String> list2 = Arrays.asList("is", "Carmen", "Sandiego", "?");
		
		Iterator<String> iterator = ConcatenatingIterator.make(list1.iterator(), list2.iterator());
		while (iterator.hasNext()) {
			String word = iterator.next();
			System.out.print(word + " ");
		}
	}
}
