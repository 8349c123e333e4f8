/*
 * Scores build tiles of one base by their closeness to the nearest of several target positions.
 * The building footprint is built and cached on first use, and both methods apply the exclusion
 * test honoring allowCloseByBuildings. getSelectionType rejects, accepts when the base has no
 * chokepoints, or asks for a score. getScore returns the best 1 / (d + 1) over all targets,
 * measured from the tile's centered position.
 */
package edu.berkeley.nlp.starcraft.construction.buildingLocationScorers;

import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.BaseInfo;

import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

@SuppressWarnings("all")
public class NearPositionLayoutPlacerScorer implements BuildingLocationScorer {

	protected BaseInfo info;

	protected Set<TilePosition> myExistingBuildingFootprint = null;

	protected List<Position> myTargetPositions;

	private boolean allowCloseByBuildings;

	public NearPositionLayoutPlacerScorer(BaseInfo info, List<Position> targetPositions, boolean allowCloseByBuildings) {
		this.info = info;
		myTargetPositions = targetPositions;
		this.allowCloseByBuildings = allowCloseByBuildings;
	}

	@Override
	public SelectionType getSelectionType(TilePosition buildTilePosition, UnitType buildingType) {
		if (myExistingBuildingFootprint == null) {
			myExistingBuildingFootprint = LayoutPlacerUtils.getBuildingsFootprint(info, buildingType);
		}
		if (LayoutPlacerUtils.isAtExcludedLocation(info, buildTilePosition, buildingType, myExistingBuildingFootprint,
				allowCloseByBuildings)) {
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
				allowCloseByBuildings)) {
			return -1.0;
		}

		// This starting value is below any real score; with an empty target list it is returned as
		// is.
		double maxScore = -10000;
		for (Position target : myTargetPositions) {
			Position position = MapUtils.convertBuildTilePositionToPositionCentered(buildTilePosition);
			// Only the nearest target matters: distances 0 and 31 give 1.0 and 1/32, so the score
			// is 1.0.
			maxScore = Math.max(1.0 / (position.getDistance(target) + 1.0), maxScore);
		}
		return maxScore;
	}

	@Override
	public double getScore(int buildTileX, int buildTileY, UnitType buildingType) {
		return getScore(new TilePosition(buildTileX, buildTileY), buildingType);
	}
}
