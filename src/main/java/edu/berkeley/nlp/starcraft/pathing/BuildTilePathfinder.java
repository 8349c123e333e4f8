/*
 * Plans paths over the map's build-tile grid with A*, charging each step its Euclidean length plus
 * a scaled threat cost of the tile entered. Every public query funnels into search, which stores
 * its parameters in instance fields read by isWalkable, getStateCost and heuristic. It reuses the
 * closed, goal, fringe and policy buffers across calls, so one instance can run only one search at
 * a time. Several goals with their own extra costs are handled by pushing an artificial final
 * state when a goal tile is expanded, so the cheapest total wins. A policy mode runs Dijkstra from
 * one position and records, for each tile, the next position toward it.
 */
package edu.berkeley.nlp.starcraft.pathing;

import edu.berkeley.nlp.starcraft.grid.SetOfBuildTilePositions;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.BlockadeTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.PriorityQueue;
import edu.berkeley.nlp.util.FastPriorityQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;

public class BuildTilePathfinder implements Pathfinder {
	
	public static final Log log = Log.getLog("Pathfinder");
	
	final static int DEFAULT_WALKABLE_NEAR_GOAL_RADIUS = 0;
	final static int DEFAULT_WALKABLE_NEAR_START_RADIUS = 0;
	
	/**
	 * Read once when the class loads, so the Model's static map data must be available before
	 * first use.
	 */
	static int height = Model.getInstance().getStaticMapData().getMapHeight();
	static int width = Model.getInstance().getStaticMapData().getMapWidth();
	
	/**
	 * Per-search buffers, each indexed by state index and sized width*height; search clears them
	 * at the start of every call.
	 */
	int numStates;
	boolean[] isClosed;
	boolean[] isGoal;
	FastPriorityQueue<ExpandedState> fringe;
	/**
	 * Indexed [x][y]; in policy mode each reached tile holds the position one step closer to the
	 * search's start position.
	 */
	Position[][] policy;
	int startIndex;
	List<Position> goalPositions;
	List<Double> goalCosts;
	/**
	 * State indices of goalPositions, kept in the same order as goalCosts so entry i pairs with
	 * cost i.
	 */
	int[] indexedGoalPositions;
	boolean viaAir;
	boolean withThreat;	
	double threatMultiplier;
	boolean computePolicyMode;
	int walkableNearGoalRadius;
	int walkableNearStartRadious;
	
	boolean useMainPathHomeThreat = false;
	
	public void setUseMainPathHomeThreat(boolean use)
	{
		useMainPathHomeThreat = use;
	}
	
	/**
	 * Allocates every per-tile buffer here, so later searches only reset them instead of
	 * reallocating.
	 */
	public BuildTilePathfinder() {

		useMainPathHomeThreat = false;
		
		numStates = width * height;
		
		isClosed = new boolean[numStates];
		Arrays.fill(isClosed, false);
		
		isGoal = new boolean[numStates];
		Arrays.fill(isGoal,  false);
		
		fringe = new FastPriorityQueue<ExpandedState>();
		policy = new Position[width][height];
	}
	
	public BuildTilePathfinder(boolean useMainPathHomeThreat) 
	{
		this();
		this.useMainPathHomeThreat = useMainPathHomeThreat;
	}

	
	
	/**
	 * Search-tree entry keyed by state index; cost is the accumulated path cost without heuristic.
	 * The artificial final goal uses index -1 and points at the goal tile it came from.
	 */
	private static class ExpandedState {
		final int index;
	    final ExpandedState parentState;
	    final double cost;
	    final boolean isArtificialFinalGoal;
	    
	    public ExpandedState(final int index, final ExpandedState parentState, final double cost, final boolean isArtificialFinalGoal) {
	    	this.index = index;
	    	this.parentState = parentState;
	    	this.cost = cost;
	    	this.isArtificialFinalGoal = isArtificialFinalGoal;
	    }
	}
	
	private static final int MAX_SUCCESSSORS = 10;
	/**
	 * Shared output buffer for getSuccessors; a tile has at most 8 neighbours, so 10 slots always
	 * suffice.
	 */
	private int[] successors = new int[MAX_SUCCESSSORS];
	
	private Pair<Pair<Integer, List<Position>>, Double> search(
			Position startPosition, List<Position> goalPositions,
			List<Double> goalCosts, boolean withThreat, boolean viaAir, 
			double threatMultiplier, boolean computePolicyMode, int walkableNearGoalRadius, 
			boolean adjustGoals) {
		
		this.computePolicyMode = computePolicyMode;
		this.goalCosts = goalCosts;
		this.viaAir = viaAir;
		this.withThreat = withThreat;
		this.threatMultiplier = threatMultiplier;
		this.walkableNearGoalRadius = walkableNearGoalRadius;
		
		// Goals are moved off obstacles only for ground searches when asked; air searches keep
		// them as given.
		if (!viaAir && adjustGoals) {
			List<Position> adjustedGoalPositions = new ArrayList<Position>(goalPositions.size());
			for (Position goalPosition : goalPositions) {
				adjustedGoalPositions.add(adjustToClearPosition(goalPosition));
			}
			goalPositions = adjustedGoalPositions;
			this.goalPositions = adjustedGoalPositions;
		} else {
			this.goalPositions = goalPositions;
		}
		
		
		indexedGoalPositions = new int[goalPositions.size()];
		for (int i = 0; i < indexedGoalPositions.length; i++) {
			indexedGoalPositions[i] = getStateIndex(MapUtils.convertPositionToBuildTilePosition(goalPositions.get(i)));
		}
		
		
		// The buffers still hold the previous search's marks, so they must be reset before
		// anything is pushed.
		fringe.clear();
		Arrays.fill(isClosed, false);
		Arrays.fill(isGoal, false);

		for (Position goalPosition : goalPositions) {
			int index = getStateIndex(MapUtils.convertPositionToBuildTilePosition(goalPosition));
			isGoal[index] = true;
		}
		
		if (computePolicyMode) {
			for (int i = 0; i < policy.length; i++) {
				Arrays.fill(policy[i], null);
			}
		}
		
		
		startIndex = getStateIndex(MapUtils.convertPositionToBuildTilePosition(startPosition));
		// The start state's cost includes the threat on the start tile itself, and that amount is
		// carried into every path cost.
		final double startCost = getStateCost(startIndex);
		// Priorities are negated so the state with the lowest estimated total comes out of the
		// fringe first.
		fringe.setPriority(new ExpandedState(startIndex, null, startCost, false), -startCost - heuristic(startIndex));
		
		ExpandedState poppedArtificialFinalGoal = null;
		
		while (!fringe.isEmpty()) {
			
			ExpandedState poppedState = fringe.next();
			
			// The artificial state's priority is its exact total cost, so when it is popped no
			// open state has a lower estimate and the search can stop.
			if (poppedState.isArtificialFinalGoal) {
				poppedArtificialFinalGoal = poppedState;
				break;
			}
			
			
			// Duplicate entries for a tile are allowed on the fringe; only the first pop of a tile
			// is expanded.
			if (isClosed[poppedState.index]) {
				continue;
			}
			isClosed[poppedState.index] = true;
			
			
			// Each tile records its parent's centre, or the exact start position when the parent
			// is the start, or INVALID for the start tile itself.
			if (computePolicyMode) {
				int poppedX = poppedState.index % width;
				int poppedY = poppedState.index / width;
				
				if (poppedState.parentState == null) {
					policy[poppedX][poppedY] = Position.INVALID;
				} else {
					if (poppedState.parentState.parentState == null) {
						policy[poppedX][poppedY] = startPosition;
					} else {
					    policy[poppedX][poppedY] = (poppedState.parentState == null) ? startPosition : MapUtils.convertBuildTilePositionToPositionCentered(getBuildTile(poppedState.parentState.index));
					}
				}
			}
			
			
			// Reaching a goal tile does not end the search: its goal cost is added and an
			// artificial state queued, while the tile is still expanded below in case a different
			// goal ends up cheaper.
			if (isGoal[poppedState.index]) {
				int indexOfMinCostGoalOnBuildtile = getIndexOfMinCostGoalOnBuildtile(getBuildTile(poppedState.index), goalPositions, goalCosts);
				final double nextCost = poppedState.cost + goalCosts.get(indexOfMinCostGoalOnBuildtile);
				
				// use an artificial "final goal" state, to allow easy comparison of different goals based on current costs
				fringe.setPriority(new ExpandedState(-1, poppedState, nextCost, true), -nextCost);
			}
			
			
			int numSuccessors = this.getSuccessors(poppedState.index, successors);
			for (int i = 0; i < numSuccessors; i++) {
				int successorStateIndex = successors[i];
				
				if (isClosed[successorStateIndex]) {
					continue;
				}
				
				// Step cost is the move length plus the entered tile's cost; e.g. a diagonal step
				// onto a tile with ground threat 10 at multiplier 0.3 adds 1.414 + 3 = 4.414.
				final double nextCost = poppedState.cost + this.euclideanDistance(poppedState.index, successorStateIndex) + this.getStateCost(successorStateIndex);
				final double nextPriority = nextCost + heuristic(successorStateIndex);
				fringe.setPriority(new ExpandedState(successorStateIndex, poppedState, nextCost, false), -nextPriority);
			}
		}
		
		// Policy mode has no goals and runs until the fringe is empty; its result lives in the
		// policy field.
		if (computePolicyMode) {
			return null;	
		}
		
		
		// The path is rebuilt backwards: the exact goal position first, then tile centres, then
		// the exact start position.
		if (poppedArtificialFinalGoal != null && poppedArtificialFinalGoal.cost != Double.POSITIVE_INFINITY) {
			List<Position> path = new ArrayList<Position>();
			
			ExpandedState firstGoalReached = poppedArtificialFinalGoal.parentState;
			// Several goals can share one tile; the cheapest of them is reported, as when the
			// artificial state was queued.
			int indexOfFirstGoalReached = getIndexOfMinCostGoalOnBuildtile(getBuildTile(firstGoalReached.index), goalPositions, goalCosts);
		 
	    	path.add(goalPositions.get(indexOfFirstGoalReached));
	    	
	    	// When the start tile is itself the goal, this is null and the path holds only the
	    	// goal position.
	    	ExpandedState currentState = firstGoalReached.parentState;
	    	
	    	while (currentState != null) {
	    		if (currentState.parentState == null) path.add(startPosition); // use exact start position instead of just center of the start position's buildtile
	    		else path.add(MapUtils.convertBuildTilePositionToPositionCentered(getBuildTile(currentState.index)));
	    		currentState = currentState.parentState;
	    	}
	    	
	    	Collections.reverse(path);
	    	return Pair.makePair(Pair.makePair(indexOfFirstGoalReached, path), poppedArtificialFinalGoal.cost);
	    	
		} 
		
		// Failure is reported as goal index -1, a null path and infinite cost.
		return Pair.makePair(new Pair<Integer,List<Position>>(-1, null), Double.POSITIVE_INFINITY);
	}
	

	/**
	 * Returns the index of the cheapest goal whose position falls on this tile. Ties keep the
	 * earliest index, and -1 comes back when no goal on the tile has a cost below infinity.
	 */
	public static int getIndexOfMinCostGoalOnBuildtile(TilePosition buildtile, List<Position> goalPositions, List<Double> goalCosts) {
		
		int bestIndex = -1;
		double bestCost = Double.POSITIVE_INFINITY;
		
		for (int index = 0; index < goalPositions.size(); index++) {
			if (MapUtils.convertPositionToBuildTilePosition(goalPositions.get(index)).equals(buildtile) && goalCosts.get(index) < bestCost) {
				bestIndex = index;
				bestCost = goalCosts.get(index);
			}
		}
		
		return bestIndex;
	}
		
		
	
	/**
	 * Writes the in-bounds, walkable tiles of the 8-neighbourhood into the given array and returns
	 * how many were written.
	 */
	public int getSuccessors(int stateIndex, int[] successors) {
		int x = stateIndex % width;
		int y = stateIndex / width;	
		
		int i = 0;
		
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (dx == 0 && dy == 0) {
					continue;
				}
				
				if (x + dx < 0 || x + dx >= width || y + dy < 0 || y + dy >= height) {
					continue;
				}
				
				int nextStateIndex = getStateIndex(x+dx, y+dy);
				if (isWalkable(nextStateIndex)) {
					successors[i++] = nextStateIndex;
				} 
			}
		}
		
		return i;
	}
	

	
	public static int getStateIndex(TilePosition buildTile) {
		return getStateIndex(buildTile.x(), buildTile.y());
	}
	
	/**
	 * Row-major index; with width 128, tile (3,2) maps to 3 + 128*2 = 259.
	 */
	public static int getStateIndex(final int buildTileX, final int buildTileY) {
		return buildTileX + width*buildTileY;
	}
	
	/**
	 * Inverse of getStateIndex: 259 with width 128 gives (259 % 128, 259 / 128) = (3, 2).
	 */
	public static TilePosition getBuildTile(final int stateIndex) {
		return new TilePosition(stateIndex % width, stateIndex / width);
	}
	

	
	/**
	 * Depends on the viaAir, computePolicyMode, startIndex and goal fields set by the current
	 * search call.
	 */
	public boolean isWalkable(int stateIndex) {
		if (viaAir) {
			return true;
		}
		
		// build tiles close enough to a goal or to the start are always walkable
		if (!computePolicyMode) {
			// The nearest-goal measure includes the goal's cost, so with radius 2 a tile 1 away
			// from a goal of cost 0.5 qualifies (1.5 <= 2).
			if (euclideanDistanceToNearestGoal(stateIndex) <= walkableNearGoalRadius) {
				return true;
			}
			if (euclideanDistance(stateIndex, startIndex) <= walkableNearStartRadious) {
				return true;
			}
		} else {
			// in policy mode the search starts from the goal, so the radius applies around the start index
			if (euclideanDistance(stateIndex, startIndex) <= walkableNearGoalRadius) {
				return true;
			}
		}
		
		int x = stateIndex % width;
		int y = stateIndex / width;		
		// Otherwise a tile is passable only when the blockade tracker reports no blockade on it.
		return (Model.getInstance().blockadeTracker.getBuildTileBlockade(x, y) == BlockadeTracker.Blockade.NONE);
	}
	
	/**
	 * Threat cost of entering a tile: the air or ground threat, plus the main-path-home threat
	 * when that flag is on, times threatMultiplier; zero when threat is off.
	 */
	double getStateCost(final int stateIndex) {
		int bX = stateIndex % width;
		int bY = stateIndex / width; 
		
		if (withThreat) {
			
			if (useMainPathHomeThreat) 
			{
				if(viaAir)
					return threatMultiplier * (Model.getInstance().threatTracker.getBuildTileAirThreat(bX, bY) + Model.getInstance().threatTracker.getMainPathHomeThreat(bX,bY));
				else
					return threatMultiplier * (Model.getInstance().threatTracker.getBuildTileGroundThreat(bX,bY) + Model.getInstance().threatTracker.getMainPathHomeThreat(bX,bY));
			}
			else
			{
				if(viaAir)
					return threatMultiplier * Model.getInstance().threatTracker.getBuildTileAirThreat(bX, bY);
				else
					return threatMultiplier * Model.getInstance().threatTracker.getBuildTileGroundThreat(bX, bY);
			}
			
		} else {
			return 0.0;
		}
		
		
	}
	
	
	/**
	 * Policy mode uses no heuristic, which turns the search into Dijkstra over every reachable
	 * tile.
	 */
	private double heuristic(final int stateIndex) {
		if (computePolicyMode) {
			return 0.0;
		}
		return euclideanDistanceToNearestGoal(stateIndex);
	}

	/**
	 * Minimum over goals of distance plus that goal's cost; with no goals it stays infinite.
	 */
	private double euclideanDistanceToNearestGoal(final int stateIndex) {
		double best = Double.POSITIVE_INFINITY;
		for (int index = 0; index < indexedGoalPositions.length; index++) {
			int goalIndex = indexedGoalPositions[index]; 
			double score = euclideanDistance(stateIndex, goalIndex) + goalCosts.get(index);
			if (score < best) {
				best = score;
			}
		}
		return best;
	}
	
	/**
	 * Integer division and remainder recover tile coordinates before they are widened to double.
	 */
	private static double euclideanDistance(final int startIndex, final int endIndex) {
		double startX = startIndex % width;
		double startY = startIndex / width;
		double endX = endIndex % width;
		double endY = endIndex / width;
		return Math.sqrt((endX - startX)*(endX - startX) + (endY-startY)*(endY-startY));
	}


	/**
	 * Returns both the chosen goal's index and the path, with goals adjusted to clear tiles for
	 * ground searches.
	 */
	public Pair<Pair<Integer, List<Position>>, Double> getPathAndBestGoal(Position startPosition, List<Position> goalPositions, List<Double> goalCosts, boolean withThreat, boolean viaAir, double threatMultiplier) {
		return search(startPosition, goalPositions, goalCosts, withThreat, viaAir, threatMultiplier, false, DEFAULT_WALKABLE_NEAR_GOAL_RADIUS, true);
	}
	
	
	@Override
	public Position[][] getPolicyToGoal(Position endPosition, boolean viaAir, double threatMultiplier) {
		// Searches outward from endPosition with threat on and radius 0, so only the end tile is
		// forced walkable.
		search(endPosition, new ArrayList<Position>(), new ArrayList<Double>(), true, viaAir, threatMultiplier, true, DEFAULT_WALKABLE_NEAR_START_RADIUS, true);
    	// The instance's own policy array is returned, so the next policy query overwrites it in
    	// place.
    	return policy;
	}



	// returns <int,double> --> <index of goalPosition in goalPositions, cost of going from startPosition, to that goal, plus that goal's cost>
	// walkableAroundGoalRadius: build tiles within this distance of a goal are treated as walkable
	@Override
	public Pair<Integer, Double> getBestGoal(Position startPosition,
			List<Position> endPositions, List<Double> endCosts, boolean viaAir,
			double threatMultiplier, int walkableAroundGoalRadius) {
		// Goals are not adjusted here, so the returned index refers directly to the caller's list;
		// threat is always charged.
		Pair<Pair<Integer,List<Position>>, Double> indexAndPath = search(startPosition, endPositions, endCosts, true, viaAir, threatMultiplier, false, walkableAroundGoalRadius, false);
		return Pair.makePair(indexAndPath.getFirst().getFirst(), indexAndPath.getSecond());
	}

	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,
			List<Position> endPositions, List<Double> endCosts, boolean viaAir,
			double threatMultiplier, int walkableAroundGoalRadius) {
		// This overload always charges threat.
		return getPath(startPosition, endPositions, endCosts, true, viaAir, threatMultiplier, walkableAroundGoalRadius); 
	}

	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,
			Position endPosition, boolean viaAir, double threatMultiplier,
			int walkableAroundGoalRadius) {
	
		// A single goal is wrapped as a one-element list with zero extra cost.
		List<Position> endPositions = new ArrayList<Position>();
		List<Double> endCosts = new ArrayList<Double>();
		endPositions.add(endPosition);
		endCosts.add(0.0);
		
		return getPath(startPosition, endPositions, endCosts, viaAir, threatMultiplier, walkableAroundGoalRadius);		
	}

	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,
			List<Position> endPositions, List<Double> endCosts,
			boolean withThreat, boolean viaAir, double threatMultiplier,
			int walkableAroundGoalRadius) {

		// Only the path and cost are returned; the index of the goal reached is dropped.
		Pair<Pair<Integer,List<Position>>, Double> indexAndPath = search(startPosition, endPositions, endCosts, withThreat, viaAir, threatMultiplier, false, walkableAroundGoalRadius, true);
		return Pair.makePair(indexAndPath.getFirst().getSecond(), indexAndPath.getSecond());
	}
	
	
	
	
	
	// DEFAULT CALLS
	@Override
	public Pair<Integer, Double> getBestGoal(Position startPosition,
			List<Position> goalPositionsList, List<Double> goalCostsList,
			boolean viaAir, double threatMultiplier) {
		// Default variants fill in radius 0 and, further down, a threat multiplier of 0.3.
		return getBestGoal(startPosition, goalPositionsList, goalCostsList, viaAir, threatMultiplier, DEFAULT_WALKABLE_NEAR_GOAL_RADIUS);
	}


	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,
			Position goalPosition, boolean viaAir, double threatMultiplier) {
		return getPath(startPosition, goalPosition, viaAir, threatMultiplier, DEFAULT_WALKABLE_NEAR_GOAL_RADIUS);
	}


	
	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,
			List<Position> goalPositions, List<Double> goalCosts, boolean viaAir, double threatMultiplier) {
		return getPath(startPosition, goalPositions, goalCosts, viaAir, threatMultiplier, DEFAULT_WALKABLE_NEAR_GOAL_RADIUS);
	}
	
	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,
			List<Position> goalPositionsList, List<Double> goalCostsList,
			boolean withThreat, boolean viaAir, double threatMultiplier) {
		return getPath(startPosition, goalPositionsList, goalCostsList, withThreat, viaAir, threatMultiplier, DEFAULT_WALKABLE_NEAR_GOAL_RADIUS);
	}
	
			
	
	// DEFAULT CALLS
	@Override
	public Pair<Integer, Double> getBestGoal(Position startPosition, List<Position> endPositions, List<Double> endCosts, boolean viaAir) {
		return getBestGoal(startPosition, endPositions, endCosts, viaAir, 0.3);
	}

	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition, Position endPosition, boolean viaAir) {
		return getPath(startPosition, endPosition, viaAir, 0.3);
	}

	
	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,	List<Position> endPositions, List<Double> endCosts, boolean viaAir) {
		return getPath(startPosition, endPositions, endCosts, viaAir, 0.3);
	}
	
	@Override
	public Pair<List<Position>, Double> getPath(Position startPosition,	List<Position> endPositions, List<Double> endCosts, boolean withThreat, boolean viaAir) {
		return getPath(startPosition, endPositions, endCosts, withThreat, viaAir, 0.3);
	}
	
	
	@Override
	public Position[][] getPolicyToGoal(Position endPosition, boolean viaAir) {
		return getPolicyToGoal(endPosition, viaAir, 0.3);
	}
	
	
	
	
	//find a buildTile non-obstacle position as close as possible to position
		public static Position adjustToClearPosition(Position position) {

			// Returns the position unchanged when its tile is both statically and dynamically
			// clear.
			TilePosition startingBuildTilePosition = MapUtils.convertPositionToBuildTilePosition(position);
			if (staticBuildTilePositionIsClear(startingBuildTilePosition)) {
				if (dynamicBuildTilePositionIsClear(startingBuildTilePosition)) {
					return position;
				} else {
					// willingly disturb static map to avoid dynamic obstacle
				}
			} 

				// The closed set comes from a pool and is released on both exits below.
				SetOfBuildTilePositions closedSet = SetOfBuildTilePositions.allocInit();
				PriorityQueue<TilePosition> openSet = new PriorityQueue<TilePosition>();
				openSet.add(startingBuildTilePosition, 0d);

				while (!openSet.isEmpty()) {
					// Priorities hold the negated distance travelled, so the nearest tiles are
					// tried first and the first clear tile found is among the closest.
					double cost = openSet.getPriority();
					TilePosition buildTilePosition = openSet.next();


					if (closedSet.contains(buildTilePosition)) {
						continue;
					}

					closedSet.add(buildTilePosition);

					// The starting tile can be expanded even when it is itself blocked; its
					// neighbours are queued only if statically walkable.
					if (staticBuildTilePositionIsClear(buildTilePosition) && dynamicBuildTilePositionIsClear(buildTilePosition)) {
						SetOfBuildTilePositions.release(closedSet);

						Position positionCentered = MapUtils.convertBuildTilePositionToPositionCentered(buildTilePosition);
						return positionCentered;
					}



					for (int i = 0; i < MapUtils.CARDINAL_AND_INTERCARDINAL_DIRECTIONS.length; i++) {

						int adjacentBuildTileX = buildTilePosition.x() + MapUtils.CARDINAL_AND_INTERCARDINAL_DIRECTIONS_X[i];
						int adjacentBuildTileY = buildTilePosition.y() + MapUtils.CARDINAL_AND_INTERCARDINAL_DIRECTIONS_Y[i];
						TilePosition adjacentBuildTilePosition = new TilePosition(adjacentBuildTileX, adjacentBuildTileY);

						if (!MapUtils.buildTilePositionIsOnMap(adjacentBuildTilePosition)) {
							continue;
						}

						if (!staticBuildTilePositionIsClear(adjacentBuildTilePosition)) {
							continue;
						}

						// Subtracting distance keeps priorities negative; e.g. two diagonal steps
						// give about -2.83.
						double totalCost = cost - buildTilePosition.getDistance(adjacentBuildTilePosition);
						openSet.add(adjacentBuildTilePosition, totalCost);
					}

				}
				SetOfBuildTilePositions.release(closedSet);
				// When no clear tile is reachable, the original position is returned.
				return position;

		}

		/**
		 * Statically clear means the map data marks the whole build tile walkable.
		 */
		public static boolean staticBuildTilePositionIsClear(TilePosition buildTilePosition) {
			return Model.getInstance().getStaticMapData().buildTilePositionIsCompletelyWalkable(buildTilePosition);
		}

		private static boolean dynamicBuildTilePositionIsClear(TilePosition buildTilePosition) {
			// Clear only when no own building occupies the tile and the enemy, neutral, mineral
			// field and geyser trackers all report 0 for it.
			if (Model.getInstance().getSelfBuildingsTracker().buildTilePositionIsOccupied(buildTilePosition)
					|| Model.getInstance().getEnemyBuildingsTracker().getBuildTileValue(buildTilePosition) != 0 
					|| Model.getInstance().getNeutralBuildingsTracker().getBuildTileValue(buildTilePosition) != 0
					|| Model.getInstance().getMineralFieldsTracker().getBuildTileValue(buildTilePosition) != 0
					|| Model.getInstance().getVespeneGeysersTracker().getBuildTileValue(buildTilePosition) != 0) {
				return false;
			} else {
				return true;
			}
		}
	
}
