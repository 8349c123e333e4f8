/*
 * Runs CCBot for one frame so the shared game holds the starting units. It then feeds those units
 * to a fresh cluster manager and checks which units share a cluster and what each cluster reports.
 */
package edu.berkeley.nlp.starcraft.model.clusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.bots.CCBot;
import edu.berkeley.nlp.starcraft.bots.ServerRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class DistanceBasedClusterManagerTest {

	/**
	 * The enemy start's command center and SCVs lie within 700 pixels of each other and share a
	 * cluster; our hatchery, 1500 pixels away, gets a cluster of its own.
	 */
	@Test
	public void unitsFarFromEveryClusterStartANewOne() {
		ServerRun.run(CCBot.class.getName(), null, 1);
		List<Unit> enemies = new ArrayList<Unit>();
		Unit hatchery = null;
		// Enemy units go into one list; of our own and the neutral units, only the hatchery is
		// kept.
		for (Unit u : Game.getInstance().getAllUnits()) {
			if (Game.getInstance().self().isEnemy(u.getPlayer())) {
				enemies.add(u);
			} else if (u.getType().equals(UnitType.ZERG_HATCHERY)) {
				hatchery = u;
			}
		}
		DistanceBasedClusterManager manager = new DistanceBasedClusterManager();
		// The first enemy opens a cluster. The loop then reassigns every enemy, including that
		// first one, and each must land in the same cluster.
		TargetUnitCluster enemyCluster = manager.assignFeasibleCluster(enemies.get(0));
		for (Unit enemy : enemies) {
			assertSame(enemyCluster, manager.assignFeasibleCluster(enemy));
		}
		TargetUnitCluster homeCluster = manager.assignFeasibleCluster(hatchery);
		assertNotSame(enemyCluster, homeCluster);

		assertTrue(enemyCluster.hasEnemyBase());
		assertEquals(4, enemyCluster.getEnemyWorkers().size());
		assertTrue(homeCluster.hasFriendlyBase());
		// Our hatchery marks its cluster as holding a friendly base, yet the cluster still counts
		// as empty.
		assertTrue(homeCluster.isEmpty());
		assertFalse(enemyCluster.hasFriendlyBase());
	}
}
