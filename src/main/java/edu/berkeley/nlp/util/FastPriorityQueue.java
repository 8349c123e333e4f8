package edu.berkeley.nlp.util;

import java.util.LinkedHashMap;

/**
 * Highest-priority-first queue of distinct elements (by equals). Setting the priority of an element
 * already queued replaces it and its priority; its old heap entry stays and is skipped when it
 * reaches the top.
 */
public class FastPriorityQueue<E> implements PriorityQueue<E> {

	protected static class Entry<E> {
		E key;
		double priority;

		Entry(E key, double priority) {
			this.key = key;
			this.priority = priority;
		}
	}

	// The live entry of each queued element, in insertion order.
	protected LinkedHashMap<E, Entry<E>> myEntries = new LinkedHashMap<E, Entry<E>>();
	private java.util.PriorityQueue<Entry<E>> myHeap;

	public FastPriorityQueue() {
		this(11);
	}

	public FastPriorityQueue(int capacity) {
		myHeap = new java.util.PriorityQueue<Entry<E>>(capacity, (a, b) -> Double.compare(b.priority, a.priority));
	}

	public void setPriority(E key, double priority) {
		Entry<E> entry = new Entry<E>(key, priority);
		// Removed first, so the map keeps the new key object rather than the equal old one.
		myEntries.remove(key);
		myEntries.put(key, entry);
		push(entry);
	}

	protected void push(Entry<E> entry) {
		myHeap.add(entry);
	}

	protected Entry<E> top() {
		while (myEntries.get(myHeap.peek().key) != myHeap.peek()) {
			myHeap.poll();
		}
		return myHeap.peek();
	}

	public E getFirst() {
		return top().key;
	}

	public E removeFirst() {
		Entry<E> entry = top();
		myEntries.remove(entry.key);
		return entry.key;
	}

	public E next() {
		return removeFirst();
	}

	public int size() {
		return myEntries.size();
	}

	public boolean isEmpty() {
		return myEntries.isEmpty();
	}

	public void clear() {
		myEntries.clear();
		myHeap.clear();
	}
}
