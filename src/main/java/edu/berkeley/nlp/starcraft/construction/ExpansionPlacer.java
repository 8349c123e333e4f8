package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.Collections;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * A BuildingPlacer for resource depots only: it places them on its base location, if they can be
 * built there.
 */
public class ExpansionPlacer implements BuildingPlacer
{
	protected TilePosition myLocation;

	public ExpansionPlacer(TilePosition location)
	{
		myLocation = location;
	}

	public TilePosition findLocationForBuilding(OvermindUnit builder, UnitType buildingType)
	{
		if (buildingType.isResourceDepot() && Model.getInstance().canBuildHere(builder, myLocation, buildingType))
			return myLocation;
		return null;
	}

	public Set<TilePosition> getPriorLocationsForBuilding(UnitType buildingType)
	{
		if (buildingType.isResourceDepot())
			return Collections.singleton(myLocation);
		return Collections.emptySet();
	}
}
