package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * An interface for a class for placing buildings.
 * 
 *
 */
public interface BuildingPlacer
{
	/**
	 * Given an OvermindUnit who is capable of making a building of
	 * type buildingType, return a TilePosition where it's believed
	 * to be legal to build buildingType.
	 */
	TilePosition findLocationForBuilding(OvermindUnit builder, UnitType buildingType);
	
	/**
	 * Returns a Set of TilePositions on the map where I know buildingType
	 * is buildable without checking onMap() or method canBuildHere().
	 * Returns null if there is no prior location of buildingType I am aware of.
	 */
	Set<TilePosition> getPriorLocationsForBuilding(UnitType buildingType);
}
