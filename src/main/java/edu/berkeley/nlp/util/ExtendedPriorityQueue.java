package edu.berkeley.nlp.util;

/**
 * FastPriorityQueue that recombines: of two equal elements added, it keeps the one with the higher
 * priority.
 */
public class ExtendedPriorityQueue<E> extends FastPriorityQueue<E> {

	public ExtendedPriorityQueue() {
	}

	public ExtendedPriorityQueue(int capacity) {
		super(capacity);
	}

	public void add(E key, double priority) {
		Entry<E> old = myEntries.get(key);
		if (old == null || priority > old.priority) {
			setPriority(key, priority);
		}
	}

	public E pop() {
		return removeFirst();
	}

	// Priority of the first element.
	public double getPriority() {
		return top().priority;
	}
}
