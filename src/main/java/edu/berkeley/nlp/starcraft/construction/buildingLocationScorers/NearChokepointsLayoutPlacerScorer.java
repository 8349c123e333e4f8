/*
 * Scores build tiles of one base so that locations closer to its chokepoints rank higher. The
 * building footprint is built and cached on the first call of either method, and both methods then
 * run the exclusion test with close-by buildings disallowed. getSelectionType rejects excluded
 * tiles, accepts all others when the base has no chokepoints, and otherwise asks for a score.
 * getScore turns the summed distance to every chokepoint wall center into a value in (0, 1].
 */
package edu.berkeley.nlp.starcraft.construction.buildingLocationScorers;

import edu.berkeley.nlp.starcraft.geo.Vector2D;
import edu.berkeley.nlp.starcraft.geo.Wall2D;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.BaseInfo;

import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

@SuppressWarnings("all")
public class NearChokepointsLayoutPlacerScorer implements BuildingLocationScorer {

	protected BaseInfo info;

	/**
	 * Built from the building type of the first call and reused for all later calls.
	 */
	protected Set<TilePosition> myExistingBuildingFootprint = null;

	public NearChokepointsLayoutPlacerScorer(BaseInfo info) {
		this.info = info;
	}

	@Override
	public SelectionType getSelectionType(TilePosition buildTilePosition, UnitType buildingType) {
		if (myExistingBuildingFootprint == null) {
			myExistingBuildingFootprint = LayoutPlacerUtils.getBuildingsFootprint(info, buildingType);
		}
		if (LayoutPlacerUtils.isAtExcludedLocation(info, buildTilePosition, buildingType, myExistingBuildingFootprint,
				false)) {
			return SelectionType.REJECT;
		} else if (info.getChokepointWallsToAdjacentBaseLocationSets().isEmpty()) {
			return SelectionType.ACCEPT;
		} else {
			return SelectionType.SCORE;
		}
	}

	@Override
	public SelectionType getSelectionType(int buildTileX, int buildTileY, UnitType buildingType) {
		return getSelectionType(new TilePosition(buildTileX, buildTileY), buildingType);
	}

	@Override
	public double getScore(TilePosition buildTilePosition, UnitType buildingType) {
		if (myExistingBuildingFootprint == null) {
			myExistingBuildingFootprint = LayoutPlacerUtils.getBuildingsFootprint(info, buildingType);
		}
		if (LayoutPlacerUtils.isAtExcludedLocation(info, buildTilePosition, buildingType, myExistingBuildingFootprint,
				false)) {
			// -1.0 stays below every real score, since those are always positive.
			return -1.0;
		}

		if (!info.getChokepointWallsToAdjacentBaseLocationSets().isEmpty()) {
			Vector2D position = new Vector2D(MapUtils.convertBuildTilePositionToPositionCentered(buildTilePosition));
			double totalDistance = 0;
			for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : info
					.getChokepointWallsToAdjacentBaseLocationSets()) {
				Wall2D chokepointWall = chokepointWallToAdjacentBaseLocationSet.getKey();
				totalDistance += position.getDistance(chokepointWall.getCenter());
			}
			// add one to avoid a division by zero error
			double score = 1.0 / (totalDistance + 1.0);
			return score;
		} else {
			throw new RuntimeException("The base should have chokepoints.");
		}
	}

	@Override
	public double getScore(int buildTileX, int buildTileY, UnitType buildingType) {
		return getScore(new TilePosition(buildTileX, buildTileY), buildingType);
	}
}
