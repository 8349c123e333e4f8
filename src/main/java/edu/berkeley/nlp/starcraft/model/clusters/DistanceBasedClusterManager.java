/*
 * Groups enemy and own units into clusters by distance. A unit joins the nearest cluster if its
 * last known position lies within MAX_CLUSTER_RADIUS of that cluster's centre; otherwise it starts
 * its own cluster. clusterMap, keyed by unit, is the only record of clusters, so a cluster with no
 * mapped units disappears from getAllClusters. Every 38th frame onFrame regroups: units that
 * drifted out of range are freed, the smaller of two overlapping clusters is dissolved, and freed
 * units are reassigned together with untracked enemies and own units. Cluster parameters are
 * updated every frame.
 */
package edu.berkeley.nlp.starcraft.model.clusters;

import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Timer;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Basic cluster manager using
 * a primitive distance-based heuristic.
 */
public class DistanceBasedClusterManager implements ClusterManager {


	Log logger = Log.getLog("DistanceBasedClusterManager");
	
	/**
	 * Many units share one cluster, so values() repeats a cluster once per member, and loops over
	 * it visit shared clusters several times.
	 */
	private HashMap<Unit, TargetUnitCluster> clusterMap;
	
	/**
	 * Units awaiting assignment; rebuilt by stripFreeUnits at each regroup.
	 */
	private Set<Unit> unattached;
	
	private int countSinceUpdate;
	/**
	 * Frames counted before a regroup; with a threshold of 36 the counter climbs from 0 to 37, so
	 * the work runs once every 38 calls.
	 */
	private static int updateCounts=36;
	
	
	boolean drawAllClusters=true;
	//Maximum distance a unit can be from the center of its cluster

	private static double MAX_CLUSTER_RADIUS = 700;
	
	public DistanceBasedClusterManager(){
		unattached = new HashSet<Unit> ();
		
		clusterMap = new HashMap<Unit,TargetUnitCluster> ();
		countSinceUpdate = 0;
	}
	
	/**
	 * The last known position is used so that enemies that are out of sight can still be placed.
	 */
	private Position getPosition(Unit enemy){
		return enemy.getLastKnownPosition();
	}
	
	/**
	 * The set is not cleared here; it is replaced at the next regroup.
	 */
	private void assignUnattached(){
		for(Unit u: unattached){
			assignFeasibleCluster(u);	
		}
	}
	
	/**
	 * Assign unit to nearest cluster or it's own cluster if all are too faraway
	 * @param u unit to assign to other cluster
	 */
	public TargetUnitCluster assignFeasibleCluster(Unit u){
		TargetUnitCluster cluster = null;
		// With no clusters at all, a new cluster at the unit's position is the only candidate.
		if(clusterMap.values().isEmpty()){
			cluster = new TargetUnitCluster(u.getPosition());
		}else{
			cluster = getNearestCluster(u);
		}
		cluster = canAddToCluster(u, cluster) ? cluster : new TargetUnitCluster(u.getPosition());
		cluster.addGenericUnit(u);
	
		clusterMap.put(u, cluster);
		return cluster;
	}
	
	
	private boolean canAddToCluster(Unit u, TargetUnitCluster cluster){
		Position oldCenter = cluster.getCenter();
		int N = cluster.getAllUnits().size();
		Position unitCenter = getPosition(u);
		
		double newx = (double)(oldCenter.x()*N + unitCenter.x())/(N+1);
		double newy = (double)(oldCenter.y()*N + unitCenter.y())/(N+1);
		
		Position newCenter = new Position((int)newx, (int)newy);
		
		// Only the distance to the current centre decides; with a radius of 700, a unit 700 px
		// away is accepted and one 701 px away is not.
		if(unitCenter.getDistance(cluster.getCenter()) <= MAX_CLUSTER_RADIUS){
			return true;
		}
		return false;
		
		
	}
	
	@Override
	public Collection<TargetUnitCluster> getAllClusters() {
		// Live view of the map values, so it contains duplicates and changes as units move.
		return clusterMap.values();
	}

	@Override
	public void removeEnemy(Unit enemy,boolean isDead) {
		removeUnit(enemy,isDead);
	}

	@Override
	public TargetUnitCluster getHomeBaseCluster() {
		
		// With nothing clustered yet, own units are seeded into a start-location cluster. The
		// result is whichever cluster centre is nearest the start location, which need not be that
		// seeded one.
		if(clusterMap.values().isEmpty())
			fillHomeAtStart();
		return getNearestCluster(new Position(Game.getInstance().self().getStartLocation()));
	}

	/**
	 * Adds every own unit, mutalisks included, as a friendly.
	 */
	private void fillHomeAtStart(){
		TargetUnitCluster home= new TargetUnitCluster(new Position(Game.getInstance().self().getStartLocation()));
		for(Unit u: Game.getInstance().self().getUnits()){
			home.addFriendly(u);
			clusterMap.put(u, home);
		}
	}
	private void removeUnit(Unit u,boolean isDead){
		// Units not in the map are ignored, so repeated removals do nothing.
		if(!clusterMap.containsKey(u))
			return;
	
		TargetUnitCluster c = clusterMap.get(u);
		c.removeGenericUnit(u, isDead);
		clusterMap.remove(u);
	}
	
	private TargetUnitCluster getSmallerCluster(TargetUnitCluster c1, TargetUnitCluster c2){
		// On equal sizes c2 is the one chosen.
		TargetUnitCluster smaller = c1.getAllUnits().size() < c2.getAllUnits().size() ? c1 : c2;
		return smaller;
	}
	/**
	 * Two tests run. Each cluster frees its members whose position is beyond the radius from its
	 * centre, using the previous data for units that are not visible. Each pair of centres within
	 * the radius marks the smaller cluster for removal, and all of its units are freed. A removed
	 * cluster is skipped as the outer cluster but still compared as the inner one.
	 */
	private Set<Unit> stripFreeUnits(){
		Set<Unit> freeUnits = new HashSet<Unit>();
		Set<TargetUnitCluster> removedClusters = new HashSet<TargetUnitCluster> ();
		for(TargetUnitCluster c: clusterMap.values()){
			if(removedClusters.contains(c))
				continue;
			for(Unit u: c.getAllUnits()){
				u = u.isVisible() ? u : u.getPreviousUnitData();
				if(u.getPosition().getDistance(c.getCenter())>MAX_CLUSTER_RADIUS)
					freeUnits.add(u);
			}
			for(TargetUnitCluster c2: clusterMap.values()){
				if(c2.equals(c))
					continue;
				if(c2.getCenter().getDistance(c.getCenter())<=MAX_CLUSTER_RADIUS)
					removedClusters.add(getSmallerCluster(c, c2));
			}
		}
		
		for(TargetUnitCluster r: removedClusters){
			freeUnits.addAll(r.getAllUnits());
		}
		
		// Units are removed only after the scan, so clusterMap is not changed while its values are
		// being iterated.
		for(Unit u: freeUnits){
			removeUnit(u,false);
		}
		return freeUnits;
	}
	
	
	
	/**
	 * Linear scan over all clusters; returns null when there are none.
	 */
	private TargetUnitCluster getNearestCluster(Unit u){
		TargetUnitCluster nearest = null;
		double minDist = Double.MAX_VALUE;
		for(TargetUnitCluster c : clusterMap.values()){
			if(getPosition(u).getDistance(c.getCenter())<minDist){
				minDist = getPosition(u).getDistance(c.getCenter());
				nearest = c;
			}
		}
		return nearest;
	}
	
	private TargetUnitCluster getNearestCluster(Position p){
		TargetUnitCluster nearest = null;
		double minDist = Double.MAX_VALUE;
		for(TargetUnitCluster c: clusterMap.values()){
			if(p.getDistance(c.getCenter())<minDist){
				minDist = p.getDistance(c.getCenter());
				nearest = c;
			}
		}
		return nearest;
	}

	@Override
	public void onFrame(int frameNum) {

		// The timer logs how long each phase of this frame took.
		Timer time = new Timer(logger);
		time.tick("DBCM: starting onFrame");
		// The regroup runs when the counter passes updateCounts; on all other frames the counter
		// is just incremented.
		if(countSinceUpdate>updateCounts){
			countSinceUpdate=0;
			
			unattached = stripFreeUnits();
			time.tick("DBCM: stripping units");
			
			//Put in enemies who don't have clusters
			for(Unit u: Model.getInstance().opponentTracker.getVisibleEnemyUnits()){
				if(!clusterMap.containsKey(u))
					unattached.add(u);
			}
			
			time.tick("DBCM: putting in unattached enemies");
			//Put in our units who don't have clusters
			
			for(Unit u: Game.getInstance().self().getUnits()){
				// Mutalisks and units that are already clustered are skipped.
				if(u.getType().equals(UnitType.ZERG_MUTALISK) || clusterMap.containsKey(u))
					; //Don't do anything or microcontrol the unit
				else
					unattached.add(u);
			}
			time.tick("DBCM: putting in unattached friendlies");
			//Assign everything still in the list.
			assignUnattached();
			time.tick("DBCM: Assigning unattached units");
		}else
			countSinceUpdate++;
	
		for(TargetUnitCluster c: clusterMap.values()){
			c.updateClusterParams();			
		}
		time.tick("DBCM: Updating params");
		if(drawAllClusters){
			
			drawClusters();
			
		}
		time.tick("DBCM: Drawing clusters");

		
	}

	private void drawClusters(){
		
		for(TargetUnitCluster c: clusterMap.values()){
			c.drawCluster();
		}
		// May seed the home cluster as a side effect; the label is drawn 30 px left of the centre.
		TargetUnitCluster h = this.getHomeBaseCluster();
		if(h != null)
			Game.getInstance().drawTextMap(h.getCenter().x()-30, h.getCenter().y(), "HOME");
		
	}
	

	@Override
	public void assignCluster(Unit enemy) {
		//If we haven't seen this unit before
		if(!clusterMap.containsKey(enemy)){
			assignFeasibleCluster(enemy);
		}
	}
	
	
}
