package edu.berkeley.nlp.starcraft.model.clusters;

import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.Collection;

import org.zenveto.proxy.model.Unit;

/**
 * Assigns units to TargetUnitClusters. Implementations also get onFrame(int) through Underling,
 * where the per-frame upkeep happens.
 */
public interface ClusterManager extends Underling {

	
	
	public Collection<TargetUnitCluster> getAllClusters();
	public TargetUnitCluster getHomeBaseCluster();
	public void assignCluster(Unit enemy);
	
	/**
	 * @param enemy the enemy who is no longer order friendly
	 * @param isDead whether the enemy really did leave the list of order-friendly, or simply not visible at the moment
	 */
	public void removeEnemy(Unit enemy, boolean isDead);
	
}
