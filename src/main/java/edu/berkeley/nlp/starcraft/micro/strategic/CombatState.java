package edu.berkeley.nlp.starcraft.micro.strategic;

/**
 * What a cluster has learnt of one enemy unit in a fight: whether it has been seen attacking our
 * units. It moves with the unit from cluster to cluster.
 */
public class CombatState {

	private boolean myHasAttackedFlag = false;

	public boolean hasAttacked() {
		return myHasAttackedFlag;
	}

	public void markAttacked() {
		myHasAttackedFlag = true;
	}
}
