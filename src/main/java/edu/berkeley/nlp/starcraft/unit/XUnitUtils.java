package edu.berkeley.nlp.starcraft.unit;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.geo.AABB;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Facts about units and unit types beyond what the types themselves tell.
 */
public class XUnitUtils {
	
	/**
	 * The type each of these buildings morphs into next.
	 */
	protected static Map<UnitType, UnitType> gUnitTypesToSubclasses = new HashMap<UnitType, UnitType>();
	
	/**
	 * Zerg types made by morphing an existing unit or building in place, not from a larva or a
	 * drone.
	 */
	protected static List<UnitType> gUnitTypesProducedFromMorphOrder = Arrays.asList(
			UnitType.ZERG_LURKER, UnitType.ZERG_GUARDIAN, UnitType.ZERG_DEVOURER,
			UnitType.ZERG_LAIR, UnitType.ZERG_HIVE, UnitType.ZERG_GREATER_SPIRE,
			UnitType.ZERG_SUNKEN_COLONY, UnitType.ZERG_SPORE_COLONY);
	
	/**
	 * Zerg buildings a drone turns into, apart from the extractor.
	 */
	protected static List<UnitType> gBuildingsThatMorphFromDrones = Arrays.asList(
			UnitType.ZERG_HATCHERY, UnitType.ZERG_CREEP_COLONY, UnitType.ZERG_SPAWNING_POOL,
			UnitType.ZERG_EVOLUTION_CHAMBER, UnitType.ZERG_HYDRALISK_DEN, UnitType.ZERG_SPIRE,
			UnitType.ZERG_QUEENS_NEST, UnitType.ZERG_ULTRALISK_CAVERN, UnitType.ZERG_DEFILER_MOUND,
			UnitType.ZERG_NYDUS_CANAL);
	
	protected static List<UnitType> gUnitTypesThatCanHaveAddons = Arrays.asList(
			UnitType.TERRAN_COMMAND_CENTER, UnitType.TERRAN_FACTORY, UnitType.TERRAN_STARPORT,
			UnitType.TERRAN_SCIENCE_FACILITY);
	
	static {
		gUnitTypesToSubclasses.put(UnitType.ZERG_HATCHERY, UnitType.ZERG_LAIR);
		gUnitTypesToSubclasses.put(UnitType.ZERG_LAIR, UnitType.ZERG_HIVE);
		gUnitTypesToSubclasses.put(UnitType.ZERG_SPIRE, UnitType.ZERG_GREATER_SPIRE);
	}
	
	/**
	 * Null for types that do not morph into another building.
	 */
	public static UnitType getSubclass(UnitType unitType) {
		return gUnitTypesToSubclasses.get(unitType);
	}
	
	public static boolean isProducedFromMorphOrder(UnitType unitType) {
		return gUnitTypesProducedFromMorphOrder.contains(unitType);
	}
	
	public static boolean isBuildingThatMorphsFromDrone(UnitType unitType) {
		return gBuildingsThatMorphFromDrones.contains(unitType);
	}
	
	public static boolean canHaveAddon(UnitType unitType) {
		return gUnitTypesThatCanHaveAddons.contains(unitType);
	}
	
	/**
	 * An addon sits against the lower right of its 4x3 building: 4 tiles right and 1 tile down
	 * from the building's tile.
	 */
	public static TilePosition getAddonLocationFromBuildingLocation(TilePosition buildingLocation) {
		return new TilePosition(buildingLocation.x() + 4, buildingLocation.y() + 1);
	}
	
	/**
	 * True if the two footprints share a build tile.
	 */
	public static boolean landedBuildingsOverlap(TilePosition buildTilePosition1, UnitType buildingType1,
			TilePosition buildTilePosition2, UnitType buildingType2) {
		return MathUtils.intervalsOverlap(buildTilePosition1.x(), buildingType1.tileWidth(), buildTilePosition2.x(), buildingType2.tileWidth())
				&& MathUtils.intervalsOverlap(buildTilePosition1.y(), buildingType1.tileHeight(), buildTilePosition2.y(), buildingType2.tileHeight());
	}
	
	/**
	 * Pixels from the left edge of the unit's dimension box to its right edge.
	 */
	public static int getDimensionRightOfOrigin(UnitType unitType) {
		return unitType.dimensionLeft() + unitType.dimensionRight();
	}
	
	/**
	 * Pixels from the top edge of the unit's dimension box to its bottom edge.
	 */
	public static int getDimensionDownOfOrigin(UnitType unitType) {
		return unitType.dimensionUp() + unitType.dimensionDown();
	}
	
	/**
	 * The box the unit takes up around its position, edges included.
	 */
	public static AABB getDimensionBox(Position position, UnitType unitType) {
		return AABB.makeByDimensions(
				position.x() - unitType.dimensionLeft(),
				position.y() - unitType.dimensionUp(),
				getDimensionRightOfOrigin(unitType) + 1,
				getDimensionDownOfOrigin(unitType) + 1);
	}
	
	public static AABB getDimensionBox(Unit unit) {
		return getDimensionBox(unit.getPosition(), unit.getType());
	}
	
	/**
	 * The units of every player that is our enemy.
	 */
	public static Set<Unit> getEnemyUnits() {
		Set<Unit> enemyUnits = new HashSet<Unit>();
		for (Player player : Game.getInstance().getPlayers()) {
			if (Game.getInstance().self().isEnemy(player)) {
				enemyUnits.addAll(player.getUnits());
			}
		}
		return enemyUnits;
	}
	
	public static Set<Position> convertUnitsToPositions(Collection<Unit> units) {
		Set<Position> positions = new HashSet<Position>();
		for (Unit unit : units) {
			positions.add(unit.getPosition());
		}
		return positions;
	}
}
