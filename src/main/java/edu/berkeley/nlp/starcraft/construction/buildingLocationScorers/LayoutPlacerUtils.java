package edu.berkeley.nlp.starcraft.construction.buildingLocationScorers;

import edu.berkeley.nlp.starcraft.construction.ScoringPlacer;
import edu.berkeley.nlp.starcraft.geo.ConvexPolygon;
import edu.berkeley.nlp.starcraft.geo.Vector2D;
import edu.berkeley.nlp.starcraft.geo.Wall2D;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.map.PlannedBuildingsTracker;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Builds a layout placer for a base and checks whether building locations
 * are excluded.
 */
@SuppressWarnings("all")
public class LayoutPlacerUtils {

	/**
	 * Returns a layout placer for all buildings for a particular base.
	 */
	public static ScoringPlacer newLayoutPlacer(BaseInfo info) {
		// false keeps at least the minimum spacing between buildings.
		BuildingLocationScorer scorer = new LayoutPlacerScorer(info, false);
		ScoringPlacer layoutPlacer = new ScoringPlacer(scorer, info.getOrderedBuildableBuildTilePositions(),
				Collections.singleton(info.getLocation()));
		return layoutPlacer;
	}

	/**
	 * Collects the tile positions occupied by own, enemy and planned
	 * buildings (including addons) of the base, plus the resource depot area
	 * unless the given type is itself a resource depot.
	 */
	public static Set<TilePosition> getBuildingsFootprint(BaseInfo info, UnitType type) {
		// add existing buildings
		Set<TilePosition> buildingFootprint = new HashSet<TilePosition>();
		for (Unit unit : info.getSelfLandedBuildings()) {
			buildingFootprint.addAll(MapUtils.getBuildTilePositions(unit));
			if (XUnitUtils.canHaveAddon(unit.getType())) {
				// Addon tiles are reserved whether or not the addon exists, so no other building
				// takes them.
				addAddonBuildTiles(buildingFootprint,
						XUnitUtils.getAddonLocationFromBuildingLocation(unit.getTilePosition()));
			}
		}

		// add other players buildings
		EnemyBuildingsTracker enemyBuildingsTracker = Model.getInstance().getEnemyBuildingsTracker();
		for (Unit unit : info.getEnemyLandedBuildings()) {
			if (enemyBuildingsTracker.getVisibleLandedBuildings().contains(unit)) {
				buildingFootprint.addAll(MapUtils.getBuildTilePositions(unit));
			} else {
				// A hidden enemy building is placed at its last tracked tile position and type.
				// The tracker must hold an entry for every enemy building that is not visible.
				PhantomUnit trackedUnit = enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(unit);
				buildingFootprint.addAll(MapUtils.getTilePositions(trackedUnit.getTilePosition(), trackedUnit.getType()
						.tileWidth(), trackedUnit.getType().tileHeight()));
			}
		}

		// add planned buildings
		PlannedBuildingsTracker plannedBuildingsTracker = Model.getInstance().getPlannedBuildingsTracker();
		for (PhantomUnit plannedBuilding : plannedBuildingsTracker.getPlannedBuildings()) {
			// Only planned buildings inside this base add to the footprint.
			if (info.containsPosition(plannedBuilding.getPosition())) {
				buildingFootprint.addAll(plannedBuilding.getBuildTilePositions());
				if (XUnitUtils.canHaveAddon(plannedBuilding.getType())) {
					addAddonBuildTiles(buildingFootprint,
							XUnitUtils.getAddonLocationFromBuildingLocation(plannedBuilding.getTilePosition()));
				}
			}
		}

		// Non-depot buildings must stay off the depot area, while a depot itself may be placed
		// there.
		if (!type.isResourceDepot()) {
			buildingFootprint.addAll(info.getResourceDepotBuildTileRect().getTilePositions());
		}
		return buildingFootprint;
	}

	/**
	 * An addon covers 2x2 tiles from its location. For example, (10,5) adds (10,5), (11,5), (10,6)
	 * and (11,6).
	 */
	private static void addAddonBuildTiles(Set<TilePosition> tilePositions, TilePosition addonLocation) {
		tilePositions.add(addonLocation);
		tilePositions.add(new TilePosition(addonLocation.x() + 1, addonLocation.y()));
		tilePositions.add(new TilePosition(addonLocation.x(), addonLocation.y() + 1));
		tilePositions.add(new TilePosition(addonLocation.x() + 1, addonLocation.y() + 1));
	}

	/**
	 * True if the center of any tile of the building footprint lies in any of
	 * the mining zones.
	 */
	public static boolean isInMiningZone(BaseInfo info, Set<TilePosition> buildingFootprint) {
		// overlap with mining zones
		for (TilePosition position : buildingFootprint) {
			// Only tile centres are tested, so a tile whose centre lies outside a zone does not
			// count even if it overlaps it.
			Vector2D positionCentered = new Vector2D(MapUtils.convertBuildTilePositionToPositionCentered(position));
			for (ConvexPolygon miningZone : info.getMineralFieldsToMiningZones().values()) {
				if (miningZone.hitTest(positionCentered)) {
					return true;
				}
			}
			for (ConvexPolygon miningZone : info.getVespeneGeyserLocationsToMiningZones().values()) {
				if (miningZone.hitTest(positionCentered)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if the building footprint is too close to the existing building
	 * footprint.
	 */
	public static boolean isTooCloseToOtherBuildings(BaseInfo info, Set<TilePosition> buildingFootprint,
			Set<TilePosition> existingBuildingFootprint) {
		// With no existing buildings, nothing can be too close.
		if (!existingBuildingFootprint.isEmpty()) {
			Pair<TilePosition, TilePosition> nearestTilePositions = MapUtils.getTilePositionsNearestToEachOther(
					buildingFootprint, existingBuildingFootprint);
			double distance = nearestTilePositions.getFirst().getDistance(nearestTilePositions.getSecond());
			// This is the distance in tiles between the nearest pair. Orthogonal (1) and diagonal
			// (about 1.41) neighbours are below 1.5 and rejected, while a one-tile gap (2) passes.
			double minDistance = 1.5;
			if (distance < minDistance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if any footprint tile centre lies within 4 tiles (128 pixels) of the centre of a
	 * chokepoint wall at most 4 tiles wide. Wider chokepoints never block building.
	 */
	public static boolean isInChokepointNoBuildZone(BaseInfo info, Set<TilePosition> buildingFootprint) {
		for (TilePosition position : buildingFootprint) {
			Vector2D positionCentered = new Vector2D(MapUtils.convertBuildTilePositionToPositionCentered(position));
			for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : info
					.getChokepointWallsToAdjacentBaseLocationSets()) {
				Wall2D chokepointWall = chokepointWallToAdjacentBaseLocationSet.getKey();
				// heuristic: narrow chokepoints block building within a few tiles of their center
				if (chokepointWall.getWidth() <= 4 * 32 && chokepointWall.getCenter().getDistance(positionCentered) <= 4 * 32) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True means the location is excluded. The candidate footprint includes addon tiles, and the
	 * first failed check decides.
	 */
	public static boolean isAtExcludedLocation(BaseInfo info, TilePosition buildTilePosition, UnitType type,
			Set<TilePosition> existingBuildingFootprint, boolean allowCloseByBuildings) {
		Set<TilePosition> buildingFootprint = MapUtils.getTilePositions(buildTilePosition, type.tileWidth(),
				type.tileHeight());
		if (XUnitUtils.canHaveAddon(type)) {
			addAddonBuildTiles(buildingFootprint, XUnitUtils.getAddonLocationFromBuildingLocation(buildTilePosition));
		}

		// not in mining zone
		if (LayoutPlacerUtils.isInMiningZone(info, buildingFootprint)) {
			return true;
		}
		// not too close to other buildings unless close-by buildings are allowed
		if (!allowCloseByBuildings && LayoutPlacerUtils.isTooCloseToOtherBuildings(info, buildingFootprint,
				existingBuildingFootprint)) {
			return true;
		}
		// not in chokepoint no build zone
		if (LayoutPlacerUtils.isInChokepointNoBuildZone(info, buildingFootprint)) {
			return true;
		}

		return false;
	}
}
