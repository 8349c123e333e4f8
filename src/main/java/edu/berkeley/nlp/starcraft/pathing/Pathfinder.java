package edu.berkeley.nlp.starcraft.pathing;

import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.List;

import org.zenveto.proxy.model.Position;

/**
 * Finds paths between positions, weighing their length against the threat along them (threat
 * times threatMultiplier). A path is the list of positions from the start to the goal reached; an
 * unreachable goal gives a null path and an infinite cost. Goals carry costs of their own, added
 * to the cost of the path to them.
 */
public interface Pathfinder {

	/**
	 * For each build tile [x][y], the position to head for next on the way to endPosition.
	 */
	public Position[][] getPolicyToGoal(Position endPosition, boolean viaAir, double threatMultiplier);

	public Position[][] getPolicyToGoal(Position endPosition, boolean viaAir);

	/**
	 * The index of the cheapest goal to reach, and the cost of reaching it.
	 */
	public Pair<Integer, Double> getBestGoal(Position startPosition, List<Position> endPositions, List<Double> endCosts,
			boolean viaAir, double threatMultiplier, int walkableAroundGoalRadius);

	public Pair<Integer, Double> getBestGoal(Position startPosition, List<Position> endPositions, List<Double> endCosts,
			boolean viaAir, double threatMultiplier);

	public Pair<Integer, Double> getBestGoal(Position startPosition, List<Position> endPositions, List<Double> endCosts,
			boolean viaAir);

	public Pair<List<Position>, Double> getPath(Position startPosition, List<Position> endPositions,
			List<Double> endCosts, boolean withThreat, boolean viaAir, double threatMultiplier,
			int walkableAroundGoalRadius);

	public Pair<List<Position>, Double> getPath(Position startPosition, List<Position> endPositions,
			List<Double> endCosts, boolean withThreat, boolean viaAir, double threatMultiplier);

	public Pair<List<Position>, Double> getPath(Position startPosition, List<Position> endPositions,
			List<Double> endCosts, boolean withThreat, boolean viaAir);

	public Pair<List<Position>, Double> getPath(Position startPosition, List<Position> endPositions,
			List<Double> endCosts, boolean viaAir, double threatMultiplier, int walkableAroundGoalRadius);

	public Pair<List<Position>, Double> getPath(Position startPosition, List<Position> endPositions,
			List<Double> endCosts, boolean viaAir, double threatMultiplier);

	public Pair<List<Position>, Double> getPath(Position startPosition, List<Position> endPositions,
			List<Double> endCosts, boolean viaAir);

	public Pair<List<Position>, Double> getPath(Position startPosition, Position endPosition, boolean viaAir,
			double threatMultiplier, int walkableAroundGoalRadius);

	public Pair<List<Position>, Double> getPath(Position startPosition, Position endPosition, boolean viaAir,
			double threatMultiplier);

	public Pair<List<Position>, Double> getPath(Position startPosition, Position endPosition, boolean viaAir);
}
