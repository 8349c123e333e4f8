package edu.berkeley.nlp.util;

/**
 * ExtendedPriorityQueue that keeps no order: it still recombines equal elements, but hands them out
 * oldest first, whatever their priority. For queues that are emptied whole.
 */
public class JustSet<E> extends ExtendedPriorityQueue<E> {

	protected void push(Entry<E> entry) {
	}

	protected Entry<E> top() {
		return myEntries.values().iterator().next();
	}
}
