/*
 * Contract for judging candidate building tiles: getSelectionType rejects a tile, accepts it, or
 * defers it to getScore for ranking. Each method takes either a TilePosition or raw x, y.
 */
package edu.berkeley.nlp.starcraft.construction.buildingLocationScorers;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

@SuppressWarnings("all")
public interface BuildingLocationScorer {

	public enum SelectionType {
		ACCEPT, REJECT, SCORE
	};

	SelectionType getSelectionType(TilePosition buildTilePosition, UnitType buildingType);

	SelectionType getSelectionType(int buildTileX, int buildTileY, UnitType buildingType);

	double getScore(TilePosition buildTilePosition, UnitType buildingType);

	double getScore(int buildTileX, int buildTileY, UnitType buildingType);
}
