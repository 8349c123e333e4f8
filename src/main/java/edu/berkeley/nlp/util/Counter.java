/*
 * Keeps a count for each key and can hand the keys out highest count first.
 */
package edu.berkeley.nlp.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A count (a double) for each key; keys not set count 0.
 */
public class Counter<E> {
	private Map<E, Double> myCounts = new HashMap<E, Double>();

	public double getCount(E key) {
		Double count = myCounts.get(key);
		// Keys that were never set count 0, but they are not added to the map.
		return count == null ? 0.0 : count;
	}

	public void setCount(E key, double count) {
		myCounts.put(key, count);
	}

	public void incrementCount(E key, double increment) {
		setCount(key, getCount(key) + increment);
	}

	public int size() {
		// Keys set to 0 are still counted here.
		return myCounts.size();
	}

	/**
	 * The keys, highest count first.
	 */
	public Iterator<E> asPriorityQueue() {
		// Each key is queued once with its count, so the iterator gives every key exactly once.
		// For example, counts {a=3, b=5} give b, then a.
		final FastPriorityQueue<E> queue = new FastPriorityQueue<E>();
		// This is a snapshot, so changes made to the counter later do not reach the iterator.
		for (Map.Entry<E, Double> e : myCounts.entrySet())
			queue.setPriority(e.getKey(), e.getValue());
		return new Iterator<E>() {
			public boolean hasNext() {
				return !queue.isEmpty();
			}

			public E next() {
				return queue.removeFirst();
			}
		};
	}
}
