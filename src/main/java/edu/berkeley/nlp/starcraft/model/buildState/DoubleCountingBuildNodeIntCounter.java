/*
 * Keeps counts of BuildNodes in which every change to a node's count is also applied to each
 * superclass in the node's CompiledBuildGraph Info, and recursively to their superclasses, so a
 * superclass's count includes all of its subclasses. Storage is one inner IntCounter: read methods
 * pass straight through to it, while incrementCount, removeKey and setCount carry their change
 * upward. The static converter builds an instance from a plain counter by replaying each count
 * through incrementCount.
 */
package edu.berkeley.nlp.starcraft.model.buildState;

import collections.intCounter.ConstIntCounter;
import collections.intCounter.IntCounter;
import collections.intCounter.IntCounterSubclass;

import edu.berkeley.nlp.starcraft.model.buildGraph.CompiledBuildGraph;
import edu.berkeley.nlp.starcraft.model.buildGraph.CompiledBuildGraph.Info;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;

import java.util.Set;

class DoubleCountingBuildNodeIntCounter implements
		ConstDoubleCountingBuildNodeIntCounter,
		IntCounterSubclass<BuildNode> {

	protected IntCounter<BuildNode> myBuildNodeIntCounter = new IntCounter<BuildNode>();
	
	/**
	 * Requires: nonDoubleCountedBuildNodeIntCounter is not of type DoubleCountingBuildNodeIntCounter.
	 */
	public static DoubleCountingBuildNodeIntCounter convertFromNonDoubleCountingBuildNodeIntCounter(ConstIntCounter<BuildNode> nonDoubleCountedBuildNodeIntCounter) {
		// Input that already includes superclass totals would have those totals added a second
		// time by the replay below.
		if (nonDoubleCountedBuildNodeIntCounter instanceof DoubleCountingBuildNodeIntCounter || nonDoubleCountedBuildNodeIntCounter instanceof ConstProxyDoubleCountingBuildNodeIntCounter)
			throw new RuntimeException("Must convert from a non-DoubleCountedBuildNodeIntCounter.");
		DoubleCountingBuildNodeIntCounter converted = new DoubleCountingBuildNodeIntCounter();
		for (BuildNode buildNode : nonDoubleCountedBuildNodeIntCounter.keySet()) {
			// For example, node N with count 3 and superclass S gives N=3 and S=3 here, plus
			// anything S already held.
			converted.incrementCount(buildNode, nonDoubleCountedBuildNodeIntCounter.getCount(buildNode));
		}
		return converted;
	}

	/* Implementation of ConstDoubleCountingIntCounter methods. */
	@Override
	public boolean containsKey(BuildNode key) {
		return myBuildNodeIntCounter.containsKey(key);
	}

	@Override
	public int getCount(BuildNode key) {
		return myBuildNodeIntCounter.getCount(key);
	}

	@Override
	public boolean isEmpty() {
		return myBuildNodeIntCounter.isEmpty();
	}

	@Override
	public Set<BuildNode> keySet() {
		return myBuildNodeIntCounter.keySet();
	}

	@Override
	public int size() {
		return myBuildNodeIntCounter.size();
	}
	
	/* Implementation of DoubleCountingIntCounter methods. */
	@Override
	public void clear() {
		myBuildNodeIntCounter.clear();
	}

	@Override
	public void incrementCount(BuildNode key, int count) {
		myBuildNodeIntCounter.incrementCount(key, count);
		Info info = CompiledBuildGraph.getInstance().getInfo(key);
		if (info == null) {
			/* No superclass information, so nothing to double-count. */
			return; 
		}
		// Superclasses are updated through incrementCount, not the inner counter, so a chain A, B,
		// C raised by 2 at A raises all three by 2.
		for (BuildNode superclass : info.getSuperclasses()) {
			incrementCount(superclass, count);
		}
	}
	
	public void decrementCount(BuildNode key, int count) {
		incrementCount(key, -count);
	}

	@Override
	public int removeKey(BuildNode key) {
		int previousCount = myBuildNodeIntCounter.removeKey(key);
		Info info = CompiledBuildGraph.getInstance().getInfo(key);
		if (info == null) {
			/* No superclass information, so nothing to double-count. */
			return previousCount; 
		}
		// The superclasses keep their keys; only the removed count is subtracted from them, and
		// the removed node's own subclasses are left unchanged.
		for (BuildNode superclass : info.getSuperclasses()) {
			decrementCount(superclass, previousCount);
		}
		return previousCount;
	}

	@Override
	public int setCount(BuildNode key, int count) {
		int previousCount = myBuildNodeIntCounter.setCount(key, count);
		// Only the difference reaches superclasses, so going from 5 to 2 applies -3 to each of
		// them.
		int countChange = count - previousCount;
		Info info = CompiledBuildGraph.getInstance().getInfo(key);
		if (info == null) {
			/* No superclass information, so nothing to double-count. */
			return previousCount; 
		}
		for (BuildNode superclass : info.getSuperclasses()) {
			incrementCount(superclass, countChange);
		}
		return previousCount;
	}
}
