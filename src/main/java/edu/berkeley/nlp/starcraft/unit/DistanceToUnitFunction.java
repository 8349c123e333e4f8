/*
 * Measures a live Unit's distance to a point fixed at construction; get() asks unit.getPosition()
 * each time, so the result reflects whatever position the unit reports at that call.
 */
package edu.berkeley.nlp.starcraft.unit;

import functions.ToDoubleFunction;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

public class DistanceToUnitFunction implements ToDoubleFunction<Unit> {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////
	
	protected Position myPosition;
	
	////////////////////
	// CONSTRUCTORS  //
	//////////////////
	
	public DistanceToUnitFunction(final Position position) {
		myPosition = position;
	}
	
	////////////////////////
	// PUBLIC METHODS    //
	//////////////////////
	
	@Override
	public double get(final Unit unit) {
		return unit.getPosition().getDistance(myPosition);
	}
}
