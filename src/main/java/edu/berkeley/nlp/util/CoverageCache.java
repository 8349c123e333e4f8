package edu.berkeley.nlp.util;

import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers a value per coverage (the words of a sentence already covered), keeping at most MAX_SIZE
 * of them, least recently used dropped first. getAndSaveLast looks a coverage up and saves it, so
 * that addToLast can store the value computed for it.
 */
public class CoverageCache {

	public static int MAX_SIZE = 100;

	private int myLength;
	private BitSet myLast;
	private LinkedHashMap<BitSet, Double> myValues = new LinkedHashMap<BitSet, Double>(16, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<BitSet, Double> eldest) {
			return size() > MAX_SIZE;
		}
	};

	// length: words in the sentence, the bits of a coverage that count.
	public CoverageCache(int length) {
		myLength = length;
	}

	public Double getAndSaveLast(BitSet coverage) {
		// A copy, so that later changes to the caller's set don't reach the key.
		myLast = coverage.get(0, myLength);
		return myValues.get(myLast);
	}

	public void addToLast(double value) {
		myValues.put(myLast, value);
	}
}
