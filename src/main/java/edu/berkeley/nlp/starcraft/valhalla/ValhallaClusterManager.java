/*
 * Keeps two clusters for a Valhalla map. The home cluster is fixed at the position given, and
 * every enemy that is reported goes into a single enemy cluster, wherever it stands.
 */
package edu.berkeley.nlp.starcraft.valhalla;

import edu.berkeley.nlp.starcraft.model.clusters.ClusterManager;
import edu.berkeley.nlp.starcraft.model.clusters.TargetUnitCluster;

import java.util.Arrays;
import java.util.Collection;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * Clusters for a Valhalla map: the home cluster stays at the flag, and one cluster holds every
 * enemy, starting at the map's center.
 */
public class ValhallaClusterManager implements ClusterManager {

	private TargetUnitCluster myHomeCluster;
	private TargetUnitCluster myEnemyCluster;

	public ValhallaClusterManager(Position homebase) {
		myHomeCluster = new TargetUnitCluster(homebase);
		// The centre is worked out as the map's width and height times 32, halved; for example, a
		// width of 128 gives x = 2048.
		myEnemyCluster = new TargetUnitCluster(
				new Position(Game.getInstance().mapWidth() * 32 / 2, Game.getInstance().mapHeight() * 32 / 2));
	}

	@Override
	public Collection<TargetUnitCluster> getAllClusters() {
		// Enemy cluster first, then home.
		return Arrays.asList(myEnemyCluster, myHomeCluster);
	}

	@Override
	public TargetUnitCluster getHomeBaseCluster() {
		return myHomeCluster;
	}

	@Override
	public void assignCluster(Unit enemy) {
		// There is no distance test here; each enemy joins the same cluster.
		myEnemyCluster.addEnemyUnit(enemy);
	}

	@Override
	public void removeEnemy(Unit enemy, boolean isDead) {
		myEnemyCluster.removeEnemyUnit(enemy, isDead);
	}

	@Override
	public void onFrame(int frameNum) {
		// Only the enemy cluster is refreshed, so the home cluster stays where it was made.
		myEnemyCluster.updateClusterParams();
	}
}
