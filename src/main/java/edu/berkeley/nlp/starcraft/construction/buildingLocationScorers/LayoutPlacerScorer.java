/*
 * Filters a base's build tiles with the shared exclusion test only, so a tile is either rejected
 * or accepted and never sent to scoring. Every score is the constant 1.0. The base's building
 * footprint is built on the first getSelectionType call and cached.
 */
package edu.berkeley.nlp.starcraft.construction.buildingLocationScorers;

import edu.berkeley.nlp.starcraft.model.BaseInfo;

import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

@SuppressWarnings("all")
public class LayoutPlacerScorer implements BuildingLocationScorer {
	protected BaseInfo info;

	protected Set<TilePosition> myExistingBuildingFootprint = null;

	/**
	 * Passed to the exclusion test; when true, the minimum spacing from existing buildings is not
	 * enforced.
	 */
	private boolean allowCloseByBuildings;

	public LayoutPlacerScorer(BaseInfo info, boolean allowCloseByBuildings) {
		this.info = info;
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
		} else {
			return SelectionType.ACCEPT;
		}
	}

	@Override
	public SelectionType getSelectionType(int buildTileX, int buildTileY, UnitType buildingType) {
		return getSelectionType(new TilePosition(buildTileX, buildTileY), buildingType);
	}

	@Override
	public double getScore(TilePosition buildTilePosition, UnitType buildingType) {
		// Unlike the other scorers, the TilePosition overload here delegates to the integer one.
		return getScore(buildTilePosition.x(), buildTilePosition.y(), buildingType);
	}

	@Override
	public double getScore(int buildTileX, int buildTileY, UnitType buildingType) {
		return 1.0;
	}
}
