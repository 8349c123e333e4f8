/*
 * Keeps every enemy in one cluster fixed at position (500,500), plus a separate home cluster at
 * our start location; both are created lazily. The home cluster is never returned by
 * getAllClusters and never updated. onFrame refreshes the enemy cluster if it exists and marks
 * home with a green circle and an "H".
 */
package edu.berkeley.nlp.starcraft.model.clusters;

import edu.berkeley.nlp.starcraft.util.Log;

import java.util.Collection;
import java.util.Collections;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

public class DummyClusterManager implements ClusterManager {
	private TargetUnitCluster cluster = null;
	private TargetUnitCluster homeCluster = null;
	Log logger = Log.getLog("DummyCluster");
	boolean drawHome = true;

	@Override
	public void assignCluster(Unit enemy) {
		// There is no duplicate check here; repeat handling is up to the cluster.
		getCluster().addEnemyUnit(enemy);
	}
	
	@Override
	public Collection<TargetUnitCluster> getAllClusters() {
		return Collections.singleton(getCluster());
	}
	
	@Override
	public TargetUnitCluster getHomeBaseCluster() {
		if(homeCluster==null){
			homeCluster = new TargetUnitCluster(new Position(Game.getInstance().self().getStartLocation()));
		}
		return homeCluster;
	}
	
	@Override
	public void removeEnemy(Unit enemy,boolean isDead) {
		// Creates the shared cluster if none exists yet, even when only a removal is asked for.
		getCluster().removeEnemyUnit(enemy,isDead);
	}

	@Override
	public void onFrame(int frameNum) {
		// Skips updating until an enemy or caller has forced the cluster into existence.
		if(cluster!=null){
			cluster.updateClusterParams();
		}
		if(drawHome)
		{
			// The home cluster is looked up four times, which also creates it on the first frame.
			Game.getInstance().drawCircleMap(this.getHomeBaseCluster().getCenter().x(), this.getHomeBaseCluster().getCenter().y(), 30, Color.GREEN, false);
			Game.getInstance().drawTextMap(this.getHomeBaseCluster().getCenter().x(), this.getHomeBaseCluster().getCenter().y(), "H");
		}
	}

	public TargetUnitCluster getCluster() {
		if(cluster==null){
			cluster = new TargetUnitCluster(new Position(500,500));
		}
		return cluster;
	}
}
