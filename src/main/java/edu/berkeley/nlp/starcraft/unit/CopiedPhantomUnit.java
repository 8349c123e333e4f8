/*
 * Takes a snapshot of a live Unit that does not change afterwards. The PhantomUnit constructor
 * captures type, tile and position, and this constructor adds hit points, shields, energy,
 * completion, lifted state and owner. The getters therefore report values from construction time,
 * not the unit's current state. Equality and hashing extend the PhantomUnit versions with every
 * copied field.
 */
package edu.berkeley.nlp.starcraft.unit;

import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Unit;

public class CopiedPhantomUnit extends PhantomUnit {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////

	protected final int myHitPoints;
	protected final int myShields;
	protected final int myEnergy;
	protected final boolean myIsCompletedFlag;
	/**
	 * Hides PhantomUnit's field of the same name; both receive unit.isLifted() during
	 * construction, and isLifted() below returns this copy.
	 */
	protected final boolean myIsLiftedFlag;
	protected final Player myPlayer;

	////////////////////
	// CONSTRUCTORS  //
	//////////////////

	public CopiedPhantomUnit(final Unit unit) {
		super(unit);
		myHitPoints = unit.getHitPoints();
		myShields = unit.getShields();
		myEnergy = unit.getEnergy();
		myIsCompletedFlag = unit.isCompleted();
		myIsLiftedFlag = unit.isLifted();
		myPlayer = unit.getPlayer();
	}

	////////////////////////
	// PUBLIC METHODS    //
	//////////////////////

	public int getHitPoints() { return myHitPoints; }
	public int getShields() { return myShields; }
	public int getEnergy() { return myEnergy; }
	public boolean isCompleted() { return myIsCompletedFlag; }
	@Override
	public boolean isLifted() { return myIsLiftedFlag; }
	public Player getPlayer() { return myPlayer; }

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof CopiedPhantomUnit) {
			final CopiedPhantomUnit other = (CopiedPhantomUnit) object;
			// Owners match by getID() rather than Player equality; a null player on either side
			// throws.
			return
			super.equals(object) &&
			myHitPoints == other.myHitPoints &&
			myShields == other.myShields &&
			myEnergy == other.myEnergy &&
			myIsCompletedFlag == other.myIsCompletedFlag &&
			myIsLiftedFlag == other.myIsLiftedFlag &&
			myPlayer.getID() == other.myPlayer.getID();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int code = super.hashCode();
		// Each step multiplies and adds in int arithmetic, so large values wrap around; the result
		// only has to agree for equal objects.
		code = code * 1801 + myHitPoints;
		code = code * 503 + myShields;
		code = code * 197 + myEnergy;
		code = code * 2 + (myIsCompletedFlag ? 1 : 0);
		code = code * 2 + (myIsLiftedFlag ? 1 : 0);
		code = code * 2 + myPlayer.getID();
		return code;
	}

	@Override
	public String toString() {
		return new StringBuilder().
				append("CopiedPhantomUnit [").
				append(  myType.getName()  ).
				append(    "]"   ).
				toString();
	}
}
