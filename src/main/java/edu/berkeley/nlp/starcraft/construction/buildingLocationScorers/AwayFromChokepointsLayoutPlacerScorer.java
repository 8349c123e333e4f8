/*
 * Scores candidate build tiles of one base by how far they sit from the base's chokepoints, so
 * tiles farther away rank higher. Both entry points build and cache the base's building footprint,
 * then run the shared exclusion test with close-by buildings disallowed. getSelectionType rejects
 * excluded tiles, accepts the rest outright when the base has no chokepoints, and otherwise asks
 * for a score. getScore repeats the exclusion test and returns the mean distance to the chokepoint
 * wall centers.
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
public class AwayFromChokepointsLayoutPlacerScorer implements BuildingLocationScorer {

	protected BaseInfo info;
	
	/**
	 * Built from the building type of the first call and then reused for every later tile and
	 * type; it is not rebuilt when buildings change.
	 */
	protected Set<TilePosition> myExistingBuildingFootprint = null;
	
	public AwayFromChokepointsLayoutPlacerScorer(BaseInfo info) {
		this.info = info;
	}
	
	@Override
	public SelectionType getSelectionType(TilePosition buildTilePosition, UnitType buildingType) {
		if (myExistingBuildingFootprint == null){
			myExistingBuildingFootprint = LayoutPlacerUtils.getBuildingsFootprint(info, buildingType);
		}
		if( LayoutPlacerUtils.isAtExcludedLocation(info, buildTilePosition, buildingType, myExistingBuildingFootprint, false) ){
			return SelectionType.REJECT;
		}
		else if (info.getChokepointWallsToAdjacentBaseLocationSets().isEmpty()) {
			return SelectionType.ACCEPT;
		}
		else {
			return SelectionType.SCORE;
		}
	}
	
	@Override
	public SelectionType getSelectionType(int buildTileX, int buildTileY, UnitType buildingType) {
		return getSelectionType(new TilePosition(buildTileX, buildTileY), buildingType);
	}

	
	@Override
	public double getScore(TilePosition buildTilePosition, UnitType buildingType) {
		if (myExistingBuildingFootprint == null){
			myExistingBuildingFootprint = LayoutPlacerUtils.getBuildingsFootprint(info, buildingType);
		}
		if( LayoutPlacerUtils.isAtExcludedLocation(info, buildTilePosition, buildingType, myExistingBuildingFootprint, false) ){
			// Rejected tiles get -1.0, which is below any mean distance.
			return -1.0;
		}
		else if (! info.getChokepointWallsToAdjacentBaseLocationSets().isEmpty()) {
			Vector2D position = new Vector2D(MapUtils.convertBuildTilePositionToPositionCentered(buildTilePosition));
			double totalDistance = 0;
			for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : info.getChokepointWallsToAdjacentBaseLocationSets()) {
				Wall2D chokepointWall = chokepointWallToAdjacentBaseLocationSet.getKey();
				totalDistance += position.getDistance(chokepointWall.getCenter());
			}
			// This is the mean, not the sum: with two chokepoints at 100 and 300 from the tile
			// center, the score is 200.
			return totalDistance / info.getChokepointWallsToAdjacentBaseLocationSets().size();
		}
		else {
			// Reached only when the base has no chokepoints, and getSelectionType answers that
			// case with ACCEPT rather than SCORE.
			throw new RuntimeException("The base should have chokepoints.");
		}
	}
	
	@Override
	public double getScore(int buildTileX, int buildTileY, UnitType buildingType) {
		return getScore(new TilePosition(buildTileX, buildTileY), buildingType);
	}
}
