package edu.berkeley.nlp.starcraft.pathing;

/**
 * Estimate of the cost still to pay from a state to the nearest goal of a SearchProblem.
 */
public interface Heuristic {
	public double getValue(Object state);
}
