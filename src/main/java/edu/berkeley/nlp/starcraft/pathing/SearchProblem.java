package edu.berkeley.nlp.starcraft.pathing;

import java.util.Map;

/**
 * A problem for AStarSearch: a start state, a goal test and the successors of each state with the
 * cost of the step to them.
 */
public interface SearchProblem {
	public Object getInitialState();

	public boolean isGoalState(Object state);

	public Map<Object, Double> getSuccessors(Object state);
}
