/*
 * Builds a build state from completed unit counts and asks it what can be produced toward a
 * demand. It then checks the two counters returned, using Zerg morphs and Terran training.
 */
package edu.berkeley.nlp.starcraft.model.buildState;

import static org.junit.Assert.assertEquals;

import collections.intCounter.ConstIntCounter;
import collections.intCounter.IntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.util.Pair;

import org.junit.Test;
import org.zenveto.proxy.model.UnitType;

public class ProducibleCountsProblemTest {
	/**
	 * completed lists alternating unit types and counts, e.g. (ZERG_HATCHERY, 1, ZERG_LARVA, 2).
	 * Each pair raises that node's completed count before the demand of count units of demanded is
	 * posed.
	 */
	private static Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>> solve(UnitType demanded, int count,
			Object... completed) {
		BuildGraphBuildState state = new BuildGraphBuildState();
		for (int i = 0; i < completed.length; i += 2) {
			state.getCompletedCounts().incrementCount(new UnitNode((UnitType) completed[i]), (Integer) completed[i + 1]);
		}
		IntCounter<BuildNode> demand = new IntCounter<BuildNode>();
		demand.incrementCount(new UnitNode(demanded), count);
		return state.getProducibleCounts(demand);
	}

	@Test
	public void demandIsMetByMorphingOrMakingWhatCanBeNow() {
		// Six Zerglings need three Larvae; two Larvae give four.
		assertEquals(4, solve(UnitType.ZERG_ZERGLING, 6, UnitType.ZERG_HATCHERY, 1, UnitType.ZERG_LARVA, 2,
				UnitType.ZERG_DRONE, 4, UnitType.ZERG_SPAWNING_POOL, 1).getSecond().getCount(new UnitNode(UnitType.ZERG_ZERGLING)));
		// Without a Spawning Pool a Drone morphs into one first.
		Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>> noPool = solve(UnitType.ZERG_ZERGLING, 2,
				UnitType.ZERG_HATCHERY, 1, UnitType.ZERG_LARVA, 2, UnitType.ZERG_DRONE, 4);
		// No Zergling can be morphed yet. The second counter instead holds one Spawning Pool, the
		// requirement that has to come first.
		assertEquals(0, noPool.getSecond().getCount(new UnitNode(UnitType.ZERG_ZERGLING)));
		assertEquals(1, noPool.getSecond().getCount(new UnitNode(UnitType.ZERG_SPAWNING_POOL)));
		// One Marine per Barracks at a time.
		assertEquals(2, solve(UnitType.TERRAN_MARINE, 5, UnitType.TERRAN_COMMAND_CENTER, 1, UnitType.TERRAN_SCV, 4,
				UnitType.TERRAN_BARRACKS, 2).getFirst().getCount(new UnitNode(UnitType.TERRAN_MARINE)));
	}
}
