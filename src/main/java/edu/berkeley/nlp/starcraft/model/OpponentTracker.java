package edu.berkeley.nlp.starcraft.model;

import collections.intCounter.ConstIntCounter;
import collections.intCounter.IntCounter;

import edu.berkeley.nlp.starcraft.model.clusters.AttackVsDefendClusterManager;
import edu.berkeley.nlp.starcraft.model.clusters.ClusterManager;
import edu.berkeley.nlp.starcraft.model.clusters.TargetUnitCluster;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.WeaponType;

/**
 * Remembers the enemy units seen so far and not yet dead: where each was last seen, whether it is
 * visible now, what it last attacked, and how many of each type are known. The known enemies are
 * handed to the cluster manager.
 */
public class OpponentTracker implements Underling {
	/**
	 * Known enemy units per type, by the type they had when last seen.
	 */
	public IntCounter<UnitType> knownCounts = new IntCounter<UnitType>();

	public ClusterManager clusterManager = new AttackVsDefendClusterManager();

	protected Map<Unit, UnitType> myKnownTypes = new HashMap<Unit, UnitType>();
	protected Set<Unit> myVisibleEnemyUnits = new HashSet<Unit>();
	protected Set<Unit> myHiddenUnits = new HashSet<Unit>();
	protected Map<Unit, Position> myLastKnownPositions = new HashMap<Unit, Position>();
	protected Map<Unit, Unit> myLastTargets = new HashMap<Unit, Unit>();

	public void setClusterManager(ClusterManager clusterManager) {
		this.clusterManager = clusterManager;
	}

	/**
	 * A shown enemy unit becomes known and visible; other players' units are ignored.
	 */
	public void trackShown(Unit unit) {
		if (!unit.getPlayer().isEnemy(Game.getInstance().self())) {
			return;
		}
		if (!myKnownTypes.containsKey(unit)) {
			myKnownTypes.put(unit, unit.getType());
			knownCounts.incrementCount(unit.getType(), 1);
		}
		myHiddenUnits.remove(unit);
		myVisibleEnemyUnits.add(unit);
		myLastKnownPositions.put(unit, unit.getPosition());
		clusterManager.assignCluster(unit);
	}

	/**
	 * A known enemy unit out of sight keeps its last known position.
	 */
	public void trackHidden(Unit unit) {
		if (myVisibleEnemyUnits.remove(unit)) {
			myHiddenUnits.add(unit);
		}
	}

	/**
	 * A known enemy unit that died is forgotten.
	 */
	public void isDead(Unit unit) {
		UnitType knownType = myKnownTypes.remove(unit);
		if (knownType == null) {
			return;
		}
		knownCounts.decrementCount(knownType, 1);
		myVisibleEnemyUnits.remove(unit);
		myHiddenUnits.remove(unit);
		myLastKnownPositions.remove(unit);
		myLastTargets.remove(unit);
		clusterManager.removeEnemy(unit, true);
	}

	/**
	 * A known enemy unit that morphed is counted under its new type; an enemy unit not known yet is
	 * tracked as shown.
	 */
	public void onMorph(Unit unit) {
		UnitType knownType = myKnownTypes.get(unit);
		if (knownType == null) {
			trackShown(unit);
			return;
		}
		knownCounts.decrementCount(knownType, 1);
		knownCounts.incrementCount(unit.getType(), 1);
		myKnownTypes.put(unit, unit.getType());
	}

	/**
	 * Updates the positions and targets of the visible enemies, then the clusters.
	 */
	@Override
	public void onFrame(int frameNum) {
		for (Unit unit : myVisibleEnemyUnits) {
			myLastKnownPositions.put(unit, unit.getPosition());
			Unit target = unit.getTarget() != null ? unit.getTarget() : unit.getOrderTarget();
			if (target != null) {
				myLastTargets.put(unit, target);
			}
		}
		clusterManager.onFrame(frameNum);
	}

	public boolean exists(Unit unit) {
		return myKnownTypes.containsKey(unit);
	}

	/**
	 * The unit the enemy unit last attacked or was ordered at, or null.
	 */
	public Unit lastTarget(Unit unit) {
		return myLastTargets.get(unit);
	}

	/**
	 * True when the damage of one volley from each of our units aimed at the enemy unit is enough
	 * to kill it.
	 */
	public boolean isDoomed(Unit unit) {
		if (!unit.isVisible()) {
			return false;
		}
		int damage = 0;
		for (Unit selfUnit : Game.getInstance().self().getUnits()) {
			if (unit.equals(selfUnit.getTarget()) || unit.equals(selfUnit.getOrderTarget())) {
				WeaponType weapon = unit.getType().isFlyer() ? selfUnit.getType().airWeapon() : selfUnit.getType().groundWeapon();
				damage += Math.max(0, Game.getInstance().self().getWeaponDamage(weapon) - unit.getArmor());
			}
		}
		return damage > 0 && damage >= unit.getHitPoints() + unit.getShields();
	}

	public Set<Unit> getVisibleEnemyUnits() {
		return Collections.unmodifiableSet(myVisibleEnemyUnits);
	}

	public Set<Unit> getHiddenUnits() {
		return Collections.unmodifiableSet(myHiddenUnits);
	}

	public Map<Unit, Position> getLastKnownPositions() {
		return Collections.unmodifiableMap(myLastKnownPositions);
	}

	/**
	 * The known enemy units, visible or not.
	 */
	public Collection<Unit> getAllKnownUnits() {
		return Collections.unmodifiableSet(myKnownTypes.keySet());
	}

	public Collection<TargetUnitCluster> getEnemyClusters() {
		return clusterManager.getAllClusters();
	}

	public ConstIntCounter<UnitType> getKnownUnitCounts() {
		return knownCounts;
	}
}
