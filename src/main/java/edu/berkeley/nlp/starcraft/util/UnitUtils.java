package edu.berkeley.nlp.starcraft.util;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;
import org.zenveto.proxy.model.WeaponType;

/**
 * Measures of units: where they are as a group, which is closest, how far they reach and what they
 * are worth. Enemy units are taken at their last known positions; units never seen are skipped.
 */
public class UnitUtils {

	/**
	 * Singularity Charge adds two build tiles to the Dragoon's range.
	 */
	public static final int gSingularityChargeRangeBonus = 64;

	/**
	 * Enemies this far from a harassed base, in pixels, count against the harassers.
	 */
	public static final double gHarassRadius = 320.0;

	/**
	 * What a unit is worth: its mineral price plus its gas price counted twice.
	 */
	public static int getUtility(UnitType unitType) {
		return unitType.mineralPrice() + 2 * unitType.gasPrice();
	}

	/**
	 * The number of zerglings worth as much as the units within maxDistance of position. A
	 * zergling is worth half its egg, e.g. a 50-mineral worker equals two zerglings.
	 */
	public static double simpleZerglingEquivalent(Position position, Collection<Unit> units, double maxDistance) {
		double zerglingUtility = getUtility(UnitType.ZERG_ZERGLING) / (UnitType.ZERG_ZERGLING.isTwoUnitsInOneEgg() ? 2.0 : 1.0);
		double total = 0;
		for (Unit unit : units) {
			Position unitPosition = unit.getLastKnownPosition();
			if (unitPosition != null && unitPosition.getDistance(position) <= maxDistance) {
				total += getUtility(unit.getType());
			}
		}
		return total / zerglingUtility;
	}

	/**
	 * The zergling equivalent of the enemies near a harassed base that can fight ground units,
	 * workers left out; 0 while no base is chosen (null).
	 */
	public static double harassZerglingEquivalent(TilePosition baseLocation, Collection<Unit> enemies) {
		if (baseLocation == null) {
			return 0;
		}
		List<Unit> fighters = new ArrayList<Unit>();
		for (Unit enemy : enemies) {
			if (!enemy.getType().isWorker() && enemy.getType().groundWeapon().getID() != WeaponType.NONE.getID()) {
				fighters.add(enemy);
			}
		}
		return simpleZerglingEquivalent(new Position(baseLocation), fighters, gHarassRadius);
	}

	/**
	 * Cloaked and burrowed units can't be attacked without detection.
	 */
	public static boolean isUntargetable(Unit unit) {
		return unit.isCloaked() || unit.isBurrowed();
	}

	public static boolean doesSplashDamage(WeaponType weaponType) {
		return weaponType.outerSplashRadius() > 0;
	}

	/**
	 * The weapon's range for the player, with the player's range upgrades.
	 */
	public static int getRange(WeaponType weaponType, Player player) {
		int range = weaponType.maxRange();
		if (weaponType.getID() == UnitType.PROTOSS_DRAGOON.groundWeapon().getID() && player.getUpgradeLevel(UpgradeType.SINGULARITY_CHARGE) > 0) {
			range += gSingularityChargeRangeBonus;
		}
		return range;
	}

	/**
	 * 0 for a unit without an air weapon.
	 */
	public static int getAirRange(Unit unit) {
		return getRange(unit.getType().airWeapon(), unit.getPlayer());
	}

	public static int getGroundRange(Unit unit) {
		return getRange(unit.getType().groundWeapon(), unit.getPlayer());
	}

	/**
	 * The diagonal of the type's dimension box, in pixels.
	 */
	public static double diagonalLength(UnitType unitType) {
		return Math.hypot(unitType.dimensionLeft() + unitType.dimensionRight() + 1, unitType.dimensionUp() + unitType.dimensionDown() + 1);
	}

	/**
	 * The mean of the last known positions, or null when no unit has one.
	 */
	public static Position avePos(Collection<Unit> units) {
		List<Position> positions = new ArrayList<Position>();
		for (Unit unit : units) {
			if (unit.getLastKnownPosition() != null) {
				positions.add(unit.getLastKnownPosition());
			}
		}
		return avePosition(positions);
	}

	public static Position avePos(Set<OvermindUnit> units) {
		return avePosOvermind(units);
	}

	public static Position avePosOvermind(Collection<OvermindUnit> units) {
		List<Position> positions = new ArrayList<Position>();
		for (OvermindUnit unit : units) {
			positions.add(unit.getPosition());
		}
		return avePosition(positions);
	}

	private static Position avePosition(List<Position> positions) {
		if (positions.isEmpty()) {
			return null;
		}
		double x = 0;
		double y = 0;
		for (Position position : positions) {
			x += position.x();
			y += position.y();
		}
		return new Position(MathUtils.round(x / positions.size()), MathUtils.round(y / positions.size()));
	}

	/**
	 * The closest unit and its distance; (null, infinity) when none is known.
	 */
	public static Pair<Unit, Double> getClosestAndDistance(Position position, Collection<Unit> units) {
		Unit closest = null;
		double minDistance = Double.POSITIVE_INFINITY;
		for (Unit unit : units) {
			Position unitPosition = unit.getLastKnownPosition();
			if (position != null && unitPosition != null && unitPosition.getDistance(position) < minDistance) {
				minDistance = unitPosition.getDistance(position);
				closest = unit;
			}
		}
		return new Pair<Unit, Double>(closest, minDistance);
	}

	public static Pair<Unit, Double> getClosestAndDistance(OvermindUnit unit, Collection<Unit> units) {
		return getClosestAndDistance(unit.getPosition(), units);
	}

	public static Unit getClosest(Position position, Collection<Unit> units) {
		return getClosestAndDistance(position, units).getFirst();
	}

	public static double getClosestDistance(Position position, Collection<Unit> units) {
		return getClosestAndDistance(position, units).getSecond();
	}

	/**
	 * The distance from the position to the closest of our units; infinity for none.
	 */
	public static double getClosest(Position position, Set<OvermindUnit> units) {
		OvermindUnit closest = getClosestOvermind(position, units);
		return closest == null ? Double.POSITIVE_INFINITY : closest.getPosition().getDistance(position);
	}

	public static OvermindUnit getClosestOvermind(Position position, Collection<OvermindUnit> units) {
		OvermindUnit closest = null;
		double minDistance = Double.POSITIVE_INFINITY;
		for (OvermindUnit unit : units) {
			double distance = unit.getPosition().getDistance(position);
			if (distance < minDistance) {
				minDistance = distance;
				closest = unit;
			}
		}
		return closest;
	}

	public static Position getClosestPosition(Position position, Collection<Position> positions) {
		Position closest = null;
		for (Position candidate : positions) {
			if (closest == null || candidate.getDistance(position) < closest.getDistance(position)) {
				closest = candidate;
			}
		}
		return closest;
	}

	/**
	 * The least distance between one of our buildings and an attacker; infinity if either set is
	 * empty.
	 */
	public static double getClosestDistanceToAttackerUnit(Collection<Unit> buildings, Collection<Unit> attackers) {
		double minDistance = Double.POSITIVE_INFINITY;
		for (Unit building : buildings) {
			minDistance = Math.min(minDistance, getClosestDistance(building.getPosition(), attackers));
		}
		return minDistance;
	}

	/**
	 * The mineral field closest to the position, or null if none is left.
	 */
	public static Unit getClosestMineral(Position position) {
		List<Unit> mineralFields = new ArrayList<Unit>();
		for (Unit unit : Game.getInstance().getAllUnits()) {
			if (unit.getType().equals(UnitType.RESOURCE_MINERAL_FIELD)) {
				mineralFields.add(unit);
			}
		}
		return getClosest(position, mineralFields);
	}

	/**
	 * Groups the units so that two units closer than maxDistance, directly or through a chain of
	 * such units, share a group.
	 */
	public static List<Set<OvermindUnit>> clusterUnits(Collection<OvermindUnit> units, double maxDistance) {
		List<Set<OvermindUnit>> clusters = new ArrayList<Set<OvermindUnit>>();
		List<OvermindUnit> unassigned = new ArrayList<OvermindUnit>(units);
		while (!unassigned.isEmpty()) {
			Set<OvermindUnit> cluster = new HashSet<OvermindUnit>();
			List<OvermindUnit> frontier = new ArrayList<OvermindUnit>();
			frontier.add(unassigned.remove(0));
			while (!frontier.isEmpty()) {
				OvermindUnit member = frontier.remove(frontier.size() - 1);
				cluster.add(member);
				for (int i = unassigned.size() - 1; i >= 0; i--) {
					if (unassigned.get(i).getPosition().getDistance(member.getPosition()) < maxDistance) {
						frontier.add(unassigned.remove(i));
					}
				}
			}
			clusters.add(cluster);
		}
		return clusters;
	}
}
