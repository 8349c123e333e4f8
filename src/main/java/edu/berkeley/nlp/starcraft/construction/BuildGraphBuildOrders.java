/*
 * Defines build orders as ordered lists of demand counts over build nodes, each written as one
 * chain of calls on the builder from BuildGraphBuildOrderUtils.
 */
package edu.berkeley.nlp.starcraft.construction;

import collections.intCounter.ConstIntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;

import java.util.List;

import org.zenveto.proxy.model.UnitType;

/**
 * Build orders as demand-count sequences.
 */
public class BuildGraphBuildOrders {

	/**
	 * Zerg: 9 drones, a second overlord, 12 drones, then spawning pool and extractor, a lair and a
	 * spire.
	 */
	public static BuildGraphBuildOrder _12spire() {
		// Returns a new anonymous build order on each call, and that order rebuilds its list every
		// time getStateSequence runs.
		return new BuildGraphBuildOrder() {
			public List<ConstIntCounter<BuildNode>> getStateSequence() {
				// Each beginAccumulatedState opens a state that endState closes, in the order the
				// states are to be reached; only the first state seeds itself with the initial
				// Zerg counts.
				return BuildGraphBuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildGraphBuildOrderUtils.INITIAL_ZERG_STATE)
						.withAtLeast(UnitType.ZERG_DRONE, 9)
					.endState()
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_OVERLORD, 2)
					.endState()
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_DRONE, 12)
					.endState()
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_SPAWNING_POOL, 1)
						.withAtLeast(UnitType.ZERG_EXTRACTOR, 1)
					.endState()
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_LAIR, 1)
					.endState()
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_SPIRE, 1)
					.endState()
				.endStateSequence();
			}
		};
	}
}
