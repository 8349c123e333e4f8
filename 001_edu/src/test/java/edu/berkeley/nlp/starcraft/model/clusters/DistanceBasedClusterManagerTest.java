package edu.berkeley.nlp.starcraft.model.clusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.bots.CCBot;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.unit.model.BroodwarGameType;
import org.zenveto.unit.model.BroodwarMap;
import org.zenveto.unit.model.BroodwarRace;
import org.zenveto.unit.server.ZenvetoBridgeBotServer;
import org.zenveto.unit.server.ZenvetoBridgeBotServerCallback;

public class DistanceBasedClusterManagerTest {

	/**
	 * A melee game on the shipped map, Zerg against Terran, run for one frame.
	 */
	private static void startGame() {
		BroodwarMap map = new BroodwarMap() {
			public String getName() {
				return "TwinRidges.map";
			}

			public InputStream open() {
				try {
					return new FileInputStream("stubs/maps/TwinRidges.map");
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		};
		new ZenvetoBridgeBotServer(map, BroodwarRace.ZERG, BroodwarRace.TERRAN, BroodwarGameType.MELEE, null)
				.run(CCBot.class.getName(), "", 1, new ZenvetoBridgeBotServerCallback() {
					public void onFailure(Throwable throwable) {
						throw new AssertionError(throwable);
					}

					public void onEnd() {
					}
				});
	}

	/**
	 * The enemy start's command center and SCVs lie within 700 pixels of each other and share a
	 * cluster; our hatchery, 1500 pixels away, gets a cluster of its own.
	 */
	@Test
	public void unitsFarFromEveryClusterStartANewOne() {
		startGame();
		List<Unit> enemies = new ArrayList<Unit>();
		Unit hatchery = null;
		for (Unit u : Game.getInstance().getAllUnits()) {
			if (Game.getInstance().self().isEnemy(u.getPlayer())) {
				enemies.add(u);
			} else if (u.getType().equals(UnitType.ZERG_HATCHERY)) {
				hatchery = u;
			}
		}
		DistanceBasedClusterManager manager = new DistanceBasedClusterManager();
		TargetUnitCluster enemyCluster = manager.assignFeasibleCluster(enemies.get(0));
		for (Unit enemy : enemies) {
			assertSame(enemyCluster, manager.assignFeasibleCluster(enemy));
		}
		TargetUnitCluster homeCluster = manager.assignFeasibleCluster(hatchery);
		assertNotSame(enemyCluster, homeCluster);

		assertTrue(enemyCluster.hasEnemyBase());
		assertEquals(4, enemyCluster.getEnemyWorkers().size());
		assertTrue(homeCluster.hasFriendlyBase());
		assertTrue(homeCluster.isEmpty());
		assertFalse(enemyCluster.hasFriendlyBase());
	}
}
