/*
 * Places refineries. From the geyser locations reported by the vespene geyser tracker, it keeps
 * those the builder can build on and picks the one closest to any prior location. The prior
 * locations are read through getPriorLocationsForBuilding, so a subclass that overrides that
 * method changes what the search measures against.
 */
package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.Collections;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * A BuildingPlacer for refineries only: of the geysers a refinery can be built on, the one nearest
 * to a prior location.
 */
public class GeyserPlacer implements BuildingPlacer
{
	protected Set<TilePosition> myPriorLocations;

	public GeyserPlacer(Set<TilePosition> priorLocations)
	{
		myPriorLocations = priorLocations;
	}

	/**
	 * Returns null for any type that is not a refinery, when no geyser is buildable, or when there
	 * are no prior locations, because bestLocation is set only inside the inner loop.
	 */
	public TilePosition findLocationForBuilding(OvermindUnit builder, UnitType buildingType)
	{
		if (!buildingType.isRefinery())
			return null;
		TilePosition bestLocation = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (TilePosition geyserLocation : Model.getInstance().getVespeneGeysersTracker().getVespeneGasProviderLocations())
		{
			if (!Model.getInstance().canBuildHere(builder, geyserLocation, buildingType))
				continue;
			for (TilePosition priorLocation : getPriorLocationsForBuilding(buildingType))
			{
				// The strict less-than keeps the first candidate found at a tied distance: if two
				// geysers are both 5 from a prior location, the one met first stays.
				if (geyserLocation.getDistance(priorLocation) < bestDistance)
				{
					bestDistance = geyserLocation.getDistance(priorLocation);
					bestLocation = geyserLocation;
				}
			}
		}
		return bestLocation;
	}

	public Set<TilePosition> getPriorLocationsForBuilding(UnitType buildingType)
	{
		// A read-only view over the set passed in, so later changes to that set show through here.
		return Collections.unmodifiableSet(myPriorLocations);
	}
}
