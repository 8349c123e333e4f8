/*
 * Adds a caller-supplied integer time stamp to a snapshot copied from a live unit. Equality
 * requires the same stamp as well as every copied field. The hash reuses CopiedPhantomUnit's, so
 * snapshots that differ only in stamp collide, while equal ones still hash alike.
 */
package edu.berkeley.nlp.starcraft.unit;

import edu.berkeley.nlp.starcraft.util.TimeStamped;

import org.zenveto.proxy.model.Unit;

public class TimeStampedCopiedPhantomUnit extends CopiedPhantomUnit implements TimeStamped {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////
	
	protected int myTimeStamp;
	
	////////////////////
	// CONSTRUCTORS  //
	//////////////////
	
	public TimeStampedCopiedPhantomUnit(final Unit unit, final int timeStamp) {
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

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		// A plain CopiedPhantomUnit is never equal to this type here, even when every copied field
		// matches.
		if (object instanceof TimeStampedCopiedPhantomUnit) {
			final TimeStampedCopiedPhantomUnit other = (TimeStampedCopiedPhantomUnit) object;
			return
			super.equals(object) &&
			myTimeStamp == other.myTimeStamp;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int code = super.hashCode();
		return code;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().
				append("TimeStampedCopiedPhantomUnit [").
				append(  myType.getName()  ).
				append(    "]"   ).
				toString();
	}
}
