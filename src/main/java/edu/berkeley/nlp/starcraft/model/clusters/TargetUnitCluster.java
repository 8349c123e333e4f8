package edu.berkeley.nlp.starcraft.model.clusters;

import edu.berkeley.nlp.starcraft.micro.strategic.CombatState;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.TargetingHierarchy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.WeaponType;

/**
 * A group of units near each other: enemy units, each with its CombatState, and our own units.
 * Its center is the mean position of all its units, recomputed by updateClusterParams; a cluster
 * without units keeps the center it was made with. Enemies out of sight are judged by the type
 * they were last seen with.
 */
public class TargetUnitCluster {

	private Position myCenter;
	private Map<Unit, CombatState> myEnemyUnitsToCombatStates = new LinkedHashMap<Unit, CombatState>();
	private Set<Unit> myFriendlyUnits = new LinkedHashSet<Unit>();

	public TargetUnitCluster(Position center) {
		myCenter = center;
	}

	public Position getCenter() {
		return myCenter;
	}

	public void addEnemyUnit(Unit enemy) {
		if (!myEnemyUnitsToCombatStates.containsKey(enemy)) {
			myEnemyUnitsToCombatStates.put(enemy, new CombatState());
		}
	}

	/**
	 * The enemy leaves the cluster whether it died or was only lost from sight.
	 */
	public void removeEnemyUnit(Unit enemy, boolean isDead) {
		myEnemyUnitsToCombatStates.remove(enemy);
	}

	public void addFriendly(Unit friendly) {
		myFriendlyUnits.add(friendly);
	}

	public void removeFriendly(Unit friendly) {
		myFriendlyUnits.remove(friendly);
	}

	/**
	 * Adds our own unit as a friendly and any other as an enemy.
	 */
	public void addGenericUnit(Unit unit) {
		if (unit.getPlayer().equals(Game.getInstance().self())) {
			addFriendly(unit);
		} else {
			addEnemyUnit(unit);
		}
	}

	public void removeGenericUnit(Unit unit, boolean isDead) {
		removeFriendly(unit);
		removeEnemyUnit(unit, isDead);
	}

	public CombatState transferUnitOut(Unit enemy) {
		return myEnemyUnitsToCombatStates.remove(enemy);
	}

	public void transferUnitIn(Unit enemy, CombatState combatState) {
		myEnemyUnitsToCombatStates.put(enemy, combatState == null ? new CombatState() : combatState);
	}

	public boolean isEmpty() {
		return myEnemyUnitsToCombatStates.isEmpty();
	}

	public Collection<Unit> getAllEnemyUnits() {
		return new ArrayList<Unit>(myEnemyUnitsToCombatStates.keySet());
	}

	public Collection<Unit> getFriendlyUnits() {
		return new ArrayList<Unit>(myFriendlyUnits);
	}

	public Collection<Unit> getAllUnits() {
		List<Unit> all = new ArrayList<Unit>(myEnemyUnitsToCombatStates.keySet());
		all.addAll(myFriendlyUnits);
		return all;
	}

	public Collection<Unit> getVisibleEnemyUnits() {
		List<Unit> visible = new ArrayList<Unit>();
		for (Unit enemy : myEnemyUnitsToCombatStates.keySet()) {
			if (enemy.isVisible()) {
				visible.add(enemy);
			}
		}
		return visible;
	}

	/**
	 * The visible enemy workers.
	 */
	public Collection<Unit> getEnemyWorkers() {
		List<Unit> workers = new ArrayList<Unit>();
		for (Unit enemy : getVisibleEnemyUnits()) {
			if (enemy.getType().isWorker()) {
				workers.add(enemy);
			}
		}
		return workers;
	}

	/**
	 * Whether visible enemy workers are here, or workers believed to be hiding here.
	 */
	public boolean hasEnemyWorkers(Set<Unit> hidingWorkers) {
		if (!getEnemyWorkers().isEmpty()) {
			return true;
		}
		for (Unit worker : hidingWorkers) {
			if (myEnemyUnitsToCombatStates.containsKey(worker)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasEnemyBase() {
		for (Unit enemy : myEnemyUnitsToCombatStates.keySet()) {
			if (knownType(enemy).isBuilding()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasFriendlyBase() {
		for (Unit friendly : myFriendlyUnits) {
			if (friendly.getType().isBuilding()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Enemies that could hurt us (TargetingHierarchy's workers, military and turrets), and any
	 * enemy seen attacking our units.
	 */
	public Collection<Unit> getPotentialThreatUnits() {
		List<Unit> threats = new ArrayList<Unit>();
		for (Map.Entry<Unit, CombatState> entry : myEnemyUnitsToCombatStates.entrySet()) {
			if (TargetingHierarchy.isPotentialThreat(entry.getKey()) || entry.getValue().hasAttacked()) {
				threats.add(entry.getKey());
			}
		}
		return threats;
	}

	/**
	 * The potential threats that can shoot air (bunkers and carriers count), and any enemy seen
	 * attacking our units.
	 */
	public Collection<Unit> getThreats() {
		List<Unit> threats = new ArrayList<Unit>();
		for (Unit enemy : getPotentialThreatUnits()) {
			UnitType type = knownType(enemy);
			if (!type.airWeapon().equals(WeaponType.NONE) || type.equals(UnitType.TERRAN_BUNKER)
					|| type.equals(UnitType.PROTOSS_CARRIER) || myEnemyUnitsToCombatStates.get(enemy).hasAttacked()) {
				threats.add(enemy);
			}
		}
		return threats;
	}

	/**
	 * A new set of the enemies in the given TargetingHierarchy tier.
	 */
	public Set<Unit> getUnitsByPriority(int tier) {
		Set<Unit> units = new LinkedHashSet<Unit>();
		for (Unit enemy : myEnemyUnitsToCombatStates.keySet()) {
			if (TargetingHierarchy.getTargetingTier(enemy) == tier) {
				units.add(enemy);
			}
		}
		return units;
	}

	/**
	 * Recomputes the center and marks the enemies whose last target was one of our units.
	 */
	public void updateClusterParams() {
		for (Map.Entry<Unit, CombatState> entry : myEnemyUnitsToCombatStates.entrySet()) {
			Unit target = Model.getInstance().opponentTracker.lastTarget(entry.getKey());
			if (target != null && target.getPlayer().equals(Game.getInstance().self())) {
				entry.getValue().markAttacked();
			}
		}
		long sumX = 0, sumY = 0;
		int count = 0;
		for (Unit unit : getAllUnits()) {
			Position position = unit.getLastKnownPosition();
			if (position != null) {
				sumX += position.x();
				sumY += position.y();
				count++;
			}
		}
		if (count > 0) {
			myCenter = new Position((int) (sumX / count), (int) (sumY / count));
		}
	}

	/**
	 * A circle round the cluster reaching its farthest unit (red with enemies, green without),
	 * and its number of enemies and friendlies at the center.
	 */
	public void drawCluster() {
		int radius = 16;
		for (Unit unit : getAllUnits()) {
			Position position = unit.getLastKnownPosition();
			if (position != null) {
				radius = Math.max(radius, (int) position.getDistance(myCenter));
			}
		}
		Game.getInstance().drawCircleMap(myCenter.x(), myCenter.y(), radius, isEmpty() ? Color.GREEN : Color.RED, false);
		Game.getInstance().drawTextMap(myCenter.x(), myCenter.y(),
				myEnemyUnitsToCombatStates.size() + "/" + myFriendlyUnits.size());
	}

	private static UnitType knownType(Unit enemy) {
		return enemy.isVisible() || enemy.getPreviousUnitData() == null ? enemy.getType()
				: enemy.getPreviousUnitData().getType();
	}
}
