/*
 * Extends a phantom with a resource amount, either supplied together with a planned tile and type
 * or read once from a live Unit.
 */
package edu.berkeley.nlp.starcraft.unit;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class PhantomResourceContainer extends PhantomUnit {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////
	
	protected int myResources;
	
	////////////////////
	// CONSTRUCTORS  //
	//////////////////
	
	public PhantomResourceContainer(final TilePosition buildTilePosition,
			final UnitType buildingType,
			final int resources) {
		super(buildTilePosition, buildingType);
		// Only the tile constructor checks the type, and the check runs after super() because Java
		// requires the super call first; a non-resource type throws.
		if (!buildingType.isResourceContainer()) {
			throw new RuntimeException(
					String.format(
							"The unit type \"%s\" should be a resource container.",
							buildingType.getName()));
		}
		myResources = resources;
	}
	
	public PhantomResourceContainer(final Unit unit) {
		super(unit);
		myResources = unit.getResources();
	}
	
	////////////////////////
	// PUBLIC METHODS    //
	//////////////////////

	public int getResources() { return myResources; }

}
