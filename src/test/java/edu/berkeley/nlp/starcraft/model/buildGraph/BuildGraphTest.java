/*
 * Checks the shared compiled build graph. It confirms that morphs, makers, superclasses, add-on
 * matches and upgrade levels come out as the game data defines them. It also confirms that the
 * tiers place every node above each node it depends on.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UpgradeNode;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

public class BuildGraphTest {
	/**
	 * Looks a unit type up in the shared graph. Each call wraps the type in a fresh UnitNode, so
	 * the lookup depends on UnitNode equality rather than identity.
	 */
	private static CompiledBuildGraph.Info info(UnitType type) {
		return CompiledBuildGraph.getInstance().getInfo(new UnitNode(type));
	}

	private static UnitNode node(UnitType type) {
		return new UnitNode(type);
	}

	@Test
	public void edgesComeFromTheGameData() {
		// A Larva morphs into two Zerglings once there is a Spawning Pool; the Hatchery makes
		// Larvae by itself.
		assertEquals(1, info(UnitType.ZERG_ZERGLING).getMorphInputCounts().getCount(node(UnitType.ZERG_LARVA)));
		assertEquals(2, info(UnitType.ZERG_ZERGLING).getMorphOutputCount());
		assertTrue(info(UnitType.ZERG_ZERGLING).getMorphRequirements().contains(node(UnitType.ZERG_SPAWNING_POOL)));
		assertEquals(node(UnitType.ZERG_HATCHERY), info(UnitType.ZERG_LARVA).getMaker());
		assertTrue(info(UnitType.ZERG_LARVA).makingIsAutomatic());
		// Two High Templars make one Archon; a Barracks makes Marines and stays.
		assertEquals(2, info(UnitType.PROTOSS_ARCHON).getMorphInputCounts().getCount(node(UnitType.PROTOSS_HIGH_TEMPLAR)));
		assertEquals(node(UnitType.TERRAN_BARRACKS), info(UnitType.TERRAN_MARINE).getMaker());
		assertFalse(info(UnitType.TERRAN_MARINE).makingIsAutomatic());
		// A Lair still is a Hatchery, a Sunken Colony is no Creep Colony.
		assertTrue(info(UnitType.ZERG_LAIR).getSuperclasses().contains(node(UnitType.ZERG_HATCHERY)));
		assertTrue(info(UnitType.ZERG_SUNKEN_COLONY).getSuperclasses().isEmpty());
		// Each add-on needs a building of its own.
		assertTrue(info(UnitType.TERRAN_COMSAT_STATION).getMatchesWithChildren().contains(node(UnitType.TERRAN_COMMAND_CENTER)));
		// Upgrade levels need the level before.
		assertTrue(CompiledBuildGraph.getInstance().getInfo(new UpgradeNode(UpgradeType.ZERG_FLYER_ATTACKS, 2))
				.getMakeRequirements().contains(new UpgradeNode(UpgradeType.ZERG_FLYER_ATTACKS, 1)));
	}

	@Test
	public void everyNodeIsAboveWhatItNeeds() {
		CompiledBuildGraph graph = CompiledBuildGraph.getInstance();
		assertTrue(graph.getTiers().get(0).contains(node(UnitType.ZERG_DRONE)));
		assertTrue(graph.getTiers().get(0).contains(node(UnitType.TERRAN_COMMAND_CENTER)));
		// Walks every node. Tier-0 nodes are not checked. Every other node must sit strictly above
		// each of its make and morph requirements, morph inputs, add-on matches and maker. This
		// means no node depends on anything at its own tier or higher.
		for (BuildNode buildNode : graph.getBuildNodes()) {
			CompiledBuildGraph.Info info = graph.getInfo(buildNode);
			assertTrue(buildNode.toString(), info.getTierLevel() >= 0);
			if (info.getTierLevel() > 0) {
				for (Set<BuildNode> needed : Arrays.asList(info.getMakeRequirements(), info.getMorphRequirements(),
						info.getMorphInputCounts().keySet(), info.getMatchesWithChildren())) {
					for (BuildNode need : needed) {
						// The message names both nodes, so a failing pair can be read straight off
						// the assertion.
						assertTrue(buildNode + " needs " + need, graph.getInfo(need).getTierLevel() < info.getTierLevel());
					}
				}
				// Only a non-null maker is compared. Tier-0 nodes such as the Drone and the
				// Command Center never reach this block.
				if (info.getMaker() != null) {
					assertTrue(buildNode.toString(), graph.getInfo(info.getMaker()).getTierLevel() < info.getTierLevel());
				}
			}
		}
	}
}
