/*
 * Attaches a caller-supplied integer time stamp to a phantom built from a planned tile and type or
 * from a live Unit. Equality and hashing come unchanged from PhantomUnit, so the stamp plays no
 * part in them: phantoms with equal position, type and lifted flag compare equal whatever their
 * stamps.
 */
package edu.berkeley.nlp.starcraft.unit;

import edu.berkeley.nlp.starcraft.util.TimeStamped;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class TimeStampedPhantomUnit extends PhantomUnit implements TimeStamped {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////
	
	protected int myTimeStamp;
	
	////////////////////
	// CONSTRUCTORS  //
	//////////////////
	
	public TimeStampedPhantomUnit(final TilePosition buildTilePosition,
			final UnitType buildingType,
			final int timeStamp) {
		super(buildTilePosition, buildingType);
		myTimeStamp = timeStamp;
	}

	public TimeStampedPhantomUnit (final Unit unit, final int timeStamp) {
		super(unit);
		myTimeStamp = timeStamp;
	}
	
	////////////////////////
	// PUBLIC METHODS    //
	//////////////////////
	
	@Override
	public int getTimeStamp() {
		return myTimeStamp;
	}

}
