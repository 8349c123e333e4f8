/*
 * Uses a single cluster as both the enemy target and the home cluster. Its centre is our starting
 * point mirrored through the map centre, so it sits where an opposing start would be on a
 * symmetric map. onFrame does nothing, so cluster parameters are never refreshed here.
 */
package edu.berkeley.nlp.starcraft.model.clusters;

import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.Collection;
import java.util.Collections;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

public class MicroTestClusterManager implements ClusterManager {
	
	/**
	 * This field initializer runs during construction, so the model's base tracker and the game
	 * must already be available.
	 */
	private TargetUnitCluster cluster=new TargetUnitCluster(flip(findStartingPosition()));
	
	/**
	 * Prefers the centre of the starting main base tile and otherwise falls back to the average
	 * position of our own units.
	 */
	private Position findStartingPosition(){
		TilePosition mainLocation = Model.getInstance().getBaseTracker().getStartingMainLocation();
		if(mainLocation!=null){
			return MapUtils.convertBuildTilePositionToPositionCentered(mainLocation);
		}else{
			return UnitUtils.avePos(Game.getInstance().self().getUnits());
		}
	}
	
	private Position flip(Position pos){
		// Mirrors through the map centre in pixels; on a 128×128-tile map (4096 px), (500, 3000)
		// becomes (3596, 1096).
		return new Position(Game.getInstance().mapWidth()*32-pos.x(), Game.getInstance().mapHeight()*32-pos.y());
	}
	
	@Override
	public void assignCluster(Unit enemy) {
		cluster.addEnemyUnit(enemy);
	}

	@Override
	public Collection<TargetUnitCluster> getAllClusters() {
		return Collections.singleton(cluster);
	}

	@Override
	public TargetUnitCluster getHomeBaseCluster() {
		return cluster;
	}

	@Override
	public void removeEnemy(Unit enemy, boolean isDead) {
		cluster.removeEnemyUnit(enemy, isDead);

	}

	@Override
	public void onFrame(int frameNum) {
	}

}
