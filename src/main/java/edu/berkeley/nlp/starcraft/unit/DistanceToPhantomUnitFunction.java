/*
 * Scores any PhantomUnit subtype by the distance from its stored position to a point given at
 * construction; the type parameter lets callers keep a precise element type such as
 * TimeStampedPhantomUnit.
 */
package edu.berkeley.nlp.starcraft.unit;

import functions.ToDoubleFunction;

import org.zenveto.proxy.model.Position;

public class DistanceToPhantomUnitFunction<PhantomUnitType extends PhantomUnit> implements ToDoubleFunction<PhantomUnitType> {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////
	
	protected Position myPosition;
	
	////////////////////
	// CONSTRUCTORS  //
	//////////////////
	
	public DistanceToPhantomUnitFunction(final Position position) {
		myPosition = position;
	}
	
	////////////////////////
	// PUBLIC METHODS    //
	//////////////////////
	
	@Override
	public double get(final PhantomUnitType unit) {
		return unit.getPosition().getDistance(myPosition);
	}
}
