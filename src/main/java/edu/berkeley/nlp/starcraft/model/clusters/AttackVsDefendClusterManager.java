/*
 * Sorts enemy and own units into up to three target clusters: one at the enemy base, one at our
 * home start location, and a default one at the map centre. Each cluster is created lazily on
 * first need and recorded in all, which onFrame walks to update and draw. Placement is decided by
 * getAppropriateCluster, which uses building proximity within distanceThreshold. assignCluster
 * only seeds an enemy's first placement. Every frame, onFrame re-checks each tracked enemy and
 * each own unit and moves any unit whose correct cluster has changed, carrying its combat state
 * along.
 */
package edu.berkeley.nlp.starcraft.model.clusters;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.micro.strategic.CombatState;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class AttackVsDefendClusterManager implements ClusterManager {

	/**
	 * Stays false while the enemy-base cluster is a placeholder at our own start location;
	 * getEnemyBaseCluster keeps checking for a known enemy base until this turns true.
	 */
	private boolean foundEnemyBase = false;
	
	
	private TargetUnitCluster defaultCluster = null;
	private TargetUnitCluster enemyBaseCluster = null;
	private TargetUnitCluster homeCluster = null;
	
	/**
	 * Holds the clusters created so far; onFrame updates and draws only these, and getAllClusters
	 * exposes them read-only.
	 */
	private ArrayList<TargetUnitCluster> all = new ArrayList<TargetUnitCluster>(3);
	
	/**
	 * Maps each tracked enemy to its current cluster; its keys are also scanned as candidate enemy
	 * buildings when placing any unit.
	 */
	private Map<Unit,TargetUnitCluster> enemies = new HashMap<Unit,TargetUnitCluster>();

	/**
	 * Maps own units to their current cluster; mutalisks are skipped in onFrame and so never enter
	 * it.
	 */
	private Map<Unit,TargetUnitCluster> friendlies = new HashMap<Unit,TargetUnitCluster>();
	
	Log logger = Log.getLog("AttackVsDefendCluster");
	
	/**
	 * Pixel radius around a building within which a unit counts as part of that base; it is also
	 * the radius of the debug circles.
	 */
	private int distanceThreshold = 500;

	private boolean drawBuildingRegions=true;
	
	@Override
	public void assignCluster(Unit enemy) {
		// Repeat calls are ignored; later moves happen only through onFrame's re-check.
		if(enemies.containsKey(enemy)){
			return;
		}
		TargetUnitCluster c = getAppropriateCluster(enemy);
		enemies.put(enemy, c);
		c.addEnemyUnit(enemy);
	}

	/**
	 * The enemy-base tests run before the home tests, so a unit 300 px from a tracked enemy
	 * building and 100 px from one of ours still goes to the enemy-base cluster.
	 */
	private TargetUnitCluster getAppropriateCluster(Unit unit) {
		if(unit.getPlayer().isEnemy(Game.getInstance().self()) && unit.getType().isBuilding()){
			return getEnemyBaseCluster();
		}
		// Only enemies already in the map are checked, so a building being placed for the first
		// time is matched by the test above, not here.
		for(Unit enemyBuilding: enemies.keySet()){
			if(enemyBuilding.getType().isBuilding() &&enemyBuilding.getDistance(unit)<distanceThreshold){
				return getEnemyBaseCluster();
			}
		}
		
		if(unit.getPlayer().equals(Game.getInstance().self()) && unit.getType().isBuilding()){
			return this.getHomeBaseCluster();
		}
		
		// Scans every own unit on every call; only buildings count.
		for(Unit building : Game.getInstance().self().getUnits()){
			if(building.getType().isBuilding() &&building.getDistance(unit)<distanceThreshold){
				return getHomeBaseCluster();
			}
		}
		
		return getDefaultCluster();
		
	}

	private TargetUnitCluster getDefaultCluster() {
		if(defaultCluster==null){
			// Halves the map size and converts it to pixels at 32 per tile, so a 128-tile width
			// gives 64*32 = 2048; with integer division, a width of 127 gives 63*32 = 2016.
			defaultCluster = new TargetUnitCluster(new Position(Game.getInstance().getMapWidth()/2*32, Game.getInstance().getMapHeight()/2*32));
			all.add(defaultCluster);
		}
		return defaultCluster;
	}

	@Override
	public Collection<TargetUnitCluster> getAllClusters() {
		// This is a read-only view, so a cluster created later still appears to callers holding
		// it.
		return Collections.unmodifiableCollection(all);
	}

	@Override
	public TargetUnitCluster getHomeBaseCluster() {
		if(homeCluster==null){
			homeCluster = new TargetUnitCluster(new Position(Game.getInstance().self().getStartLocation()));
			all.add(homeCluster);
			
		}
		return homeCluster;
	}

	@Override
	public void removeEnemy(Unit enemy, boolean isDead) {
		// Asks every cluster to drop the unit, not just the recorded one.
		for(TargetUnitCluster c: all){
			c.removeEnemyUnit(enemy, isDead);
		}
		
		enemies.remove(enemy);
	}

	@Override
	public void onFrame(int frameNum) {
		
		//Clear out enemies we've lost track of
		for(Map.Entry<Unit,TargetUnitCluster> entry: new ArrayList<Map.Entry<Unit,TargetUnitCluster>>(enemies.entrySet())){
			// An enemy with no last known position in the opponent tracker is dropped with isDead
			// false.
			if(Model.getInstance().opponentTracker.getLastKnownPositions().get(entry.getKey())==null){
				removeEnemy(entry.getKey(), false);
			}else{
				TargetUnitCluster correct = this.getAppropriateCluster(entry.getKey());
				if(!correct.equals(entry.getValue())){
					transferEnemy(entry.getKey(), entry.getValue(), correct);
				}
			}
		}
		
		// Iterates a copy so that dead units can be removed from friendlies inside the loop.
		for(Map.Entry<Unit,TargetUnitCluster> entry: new ArrayList<Map.Entry<Unit,TargetUnitCluster>>(friendlies.entrySet())){
			if(!entry.getKey().exists()){
				entry.getValue().removeFriendly(entry.getKey());
				friendlies.remove(entry.getKey());
			}	
		}
		
		// Places new own units and moves existing ones whose correct cluster changed; mutalisks
		// are left out.
		for(Unit f: Game.getInstance().self().getUnits()){
		    if(f.getType().equals(UnitType.ZERG_MUTALISK)){
			continue;
		    }
		    TargetUnitCluster correct = this.getAppropriateCluster(f);
		    if(friendlies.containsKey(f)){
				if(!friendlies.get(f).equals(correct)){
					friendlies.get(f).removeFriendly(f);
					correct.addFriendly(f);
					friendlies.put(f, correct);
				}
			}else{
				correct.addFriendly(f);
				friendlies.put(f, correct);
			}
		}
		
		for(TargetUnitCluster c: all){
			c.updateClusterParams();
			c.drawCluster();
		}
		
		// Debug drawing: orange marks enemy-base units, with a threshold-radius circle around each
		// building; blue marks home buildings and the enemies there; white marks default-cluster
		// enemies.
		if(drawBuildingRegions){
			if(enemyBaseCluster!=null){
				for(Unit u: enemyBaseCluster.getAllEnemyUnits()){
					if(u.getType().isBuilding()){
						Game.getInstance().drawCircleMap(u.getLastKnownPosition().x(),u.getLastKnownPosition().y(), distanceThreshold, Color.ORANGE, false);
					}else{
						DrawUtils.drawUnitDimension(GameDrawingContext.INSTANCE, u, 0, Color.ORANGE, false);
					}
					
				}
			}
			if(homeCluster!=null){
				for(Unit u: homeCluster.getFriendlyUnits()){
					if(u.getType().isBuilding()){
						Game.getInstance().drawCircleMap(u.getLastKnownPosition().x(),u.getLastKnownPosition().y(), distanceThreshold, Color.BLUE, false);
					}
				}
				for(Unit u: homeCluster.getAllEnemyUnits()){
					DrawUtils.drawUnitDimension(GameDrawingContext.INSTANCE, u, 0, Color.BLUE, false);
				}
			}
			if(defaultCluster!=null){
				for(Unit u: defaultCluster.getAllEnemyUnits()){
					DrawUtils.drawUnitDimension(GameDrawingContext.INSTANCE, u, 0, Color.WHITE, false);
				}
			}
		}
		
	}

	private void transferEnemy(Unit enemy, TargetUnitCluster from, TargetUnitCluster to){
		// The combat state is handed from the old cluster to the new one, so the enemy keeps it
		// across the move.
		CombatState transfer = from.transferUnitOut(enemy);
		to.transferUnitIn(enemy, transfer);
		enemies.put(enemy, to);
	}
	
	/**
	 * The cluster starts at the first ordered enemy base location, or at our own start location if
	 * none is known yet.
	 */
	public TargetUnitCluster getEnemyBaseCluster() {
		if(enemyBaseCluster==null){
			if(Model.getInstance().baseTracker.getOrderedEnemyBaseLocations().size()==0){
				enemyBaseCluster = new TargetUnitCluster(new Position(Game.getInstance().self().getStartLocation()));
			}else{
				enemyBaseCluster = new TargetUnitCluster(new Position(Model.getInstance().baseTracker.getOrderedEnemyBaseLocations().iterator().next()));
				foundEnemyBase =true;
			}
			all.add(enemyBaseCluster);
		}
		// Once a base becomes known, a new cluster is built there and every enemy is transferred
		// from a copy of the old list, because transferring changes that list. The new cluster
		// then replaces the old one in all, so the count stays at three or fewer.
		if(enemyBaseCluster!=null && !foundEnemyBase && Model.getInstance().baseTracker.getOrderedEnemyBaseLocations().size()>0){
			TargetUnitCluster updated = new TargetUnitCluster(new Position(Model.getInstance().baseTracker.getOrderedEnemyBaseLocations().iterator().next()));
			for(Unit u: new ArrayList<Unit>(enemyBaseCluster.getAllEnemyUnits())){
				transferEnemy(u, enemyBaseCluster,updated);
			}
			all.remove(enemyBaseCluster);
			all.add(updated);
			enemyBaseCluster = updated;
			foundEnemyBase=true;
		}
		return enemyBaseCluster;
	}

	

}
