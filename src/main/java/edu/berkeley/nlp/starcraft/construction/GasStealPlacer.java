package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * A GeyserPlacer for a refinery on the geyser nearest to a known enemy base; the location it found
 * last is kept for everyone to recognize the gas steal by.
 */
public class GasStealPlacer extends GeyserPlacer
{
	private static TilePosition gGasStealLocation = null;

	public GasStealPlacer()
	{
		super(null);
	}

	/**
	 * The last location found for a gas steal; null before any.
	 */
	public static TilePosition getGasStealLocation()
	{
		return gGasStealLocation;
	}

	public TilePosition findLocationForBuilding(OvermindUnit builder, UnitType buildingType)
	{
		TilePosition location = super.findLocationForBuilding(builder, buildingType);
		if (location != null)
			gGasStealLocation = location;
		return location;
	}

	/**
	 * The enemy bases known now.
	 */
	public Set<TilePosition> getPriorLocationsForBuilding(UnitType buildingType)
	{
		return Model.getInstance().getBaseTracker().getOrderedEnemyBaseLocations();
	}
}
