package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * A BuildingPlacer which asks its placers in order and backs off to the next one while a placer
 * finds no location.
 */
public class BackoffPlacer implements BuildingPlacer
{
	protected List<BuildingPlacer> myPlacers;

	public BackoffPlacer(List<BuildingPlacer> placers)
	{
		myPlacers = placers;
	}

	public TilePosition findLocationForBuilding(OvermindUnit builder, UnitType buildingType)
	{
		for (BuildingPlacer placer : myPlacers)
		{
			TilePosition location = placer.findLocationForBuilding(builder, buildingType);
			if (location != null)
				return location;
		}
		return null;
	}

	/**
	 * The prior locations of the first placer that has some for the type.
	 */
	public Set<TilePosition> getPriorLocationsForBuilding(UnitType buildingType)
	{
		for (BuildingPlacer placer : myPlacers)
		{
			Set<TilePosition> priorLocations = placer.getPriorLocationsForBuilding(buildingType);
			if (priorLocations != null && !priorLocations.isEmpty())
				return priorLocations;
		}
		return Collections.emptySet();
	}
}
