/*
 * Scores an OvermindUnit by how far its current position lies from a point fixed at construction;
 * get() reads the unit's position on every call rather than caching it.
 */
package edu.berkeley.nlp.starcraft.unit;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import functions.ToDoubleFunction;

import org.zenveto.proxy.model.Position;

public class DistanceToOvermindUnitFunction implements ToDoubleFunction<OvermindUnit> {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////
	
	protected Position myPosition;
	
	////////////////////
	// CONSTRUCTORS  //
	//////////////////
	
	public DistanceToOvermindUnitFunction(final Position position) {
		myPosition = position;
	}
	
	////////////////////////
	// PUBLIC METHODS    //
	//////////////////////
	
	@Override
	public double get(final OvermindUnit unit) {
		return unit.getPosition().getDistance(myPosition);
	}
}
