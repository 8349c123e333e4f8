package edu.berkeley.nlp.starcraft.util;

/**
 * Highest-priority-first queue that keeps every element added, equal ones included. Elements of
 * equal priority come out in the order they were added.
 */
public class PriorityQueue<E> {

	private static class Entry<E> {
		final E key;
		final double priority;
		final long order;

		Entry(E key, double priority, long order) {
			this.key = key;
			this.priority = priority;
			this.order = order;
		}
	}

	private long myNumAdded = 0;
	private java.util.PriorityQueue<Entry<E>> myHeap = new java.util.PriorityQueue<Entry<E>>(11,
			(a, b) -> a.priority != b.priority ? Double.compare(b.priority, a.priority) : Long.compare(a.order, b.order));

	public void add(E key, double priority) {
		myHeap.add(new Entry<E>(key, priority, myNumAdded++));
	}

	public boolean isEmpty() {
		return myHeap.isEmpty();
	}

	public boolean hasNext() {
		return !myHeap.isEmpty();
	}

	/**
	 * The priority of the element next() returns.
	 */
	public double getPriority() {
		return myHeap.peek().priority;
	}

	public E next() {
		return myHeap.poll().key;
	}
}
