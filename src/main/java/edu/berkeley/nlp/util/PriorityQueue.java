package edu.berkeley.nlp.util;

/**
 * A queue that hands out its elements highest priority first.
 */
public interface PriorityQueue<E> {

	public void setPriority(E key, double priority);

	public E removeFirst();

	public boolean isEmpty();
}
