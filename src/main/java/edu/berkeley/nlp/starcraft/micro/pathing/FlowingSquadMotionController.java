/*
 * Steers a squad toward a fixed position, or toward the best of a set of enemy units' last known
 * positions. It plans one path from a cluster centre of the squad, then gives each unit the entry
 * of a per-tile policy that leads to the current waypoint of that path. startMotionControl must
 * run before onFrame, getActiveField or draw, because they read the squad, path and policy it
 * builds. onFrame moves on to later waypoints as the cluster centre nears them and fully replans
 * every 23 frames. Once any unit stands on a tile marked done, the whole controller counts as
 * arrived and the policy leads to the squad's own target.
 */
package edu.berkeley.nlp.starcraft.micro.pathing;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.micro.Squad;
import edu.berkeley.nlp.starcraft.micro.pf.TargetPositionField;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

public class FlowingSquadMotionController
{
	/**
	 * Frames between full replans: onFrame replans when frameNum is a multiple of this, e.g.
	 * frames 0, 23 and 46.
	 */
	private static final int REFRESH_RATE = 23;
	private static final int TARGET_RADIUS = 100;
	/**
	 * Pixel slack over the nearest unit's distance to target within which a unit still counts
	 * toward the centroid.
	 */
	private static final int MAX_CENTROID_RADIUS = 700;

	// Policy entry marking a tile from which the goal has been reached
	private static final Position donePosition = new Position(-1, -1);

	private Pathfinder pathfinder;
	private Squad squad;

	/**
	 * Set by markCompleted as soon as any one unit finishes; from then on getDestination, nextGoal
	 * and initializePolicy use the squad's own target.
	 */
	private boolean atDestination;

	private Set<OvermindUnit> completedUnits;

	private Collection<Unit> potentialTargets;
	private Position target;
	/**
	 * Waypoints from the cluster centre to the target; currentPathIndex selects the one the policy
	 * currently leads to.
	 */
	private List<Position> centroidPath;
	private int currentPathIndex;
	/**
	 * Indexed [x][y] by build tile; each entry is the position a unit on that tile should head
	 * for, or donePosition.
	 */
	private Position[][] policy;

	public FlowingSquadMotionController()
	{
		this.pathfinder = new BuildTilePathfinder();
		this.completedUnits = new HashSet<OvermindUnit>();
	}

	public void startMotionControl(Squad squad, Position target)
	{
		startMotionControl(squad, target, null);
	}

	public void startMotionControl(Squad squad, Collection<Unit> potentialTargets)
	{
		startMotionControl(squad, null, potentialTargets);
	}

	/**
	 * Clears completion state so a reused controller starts fresh, then plans at once.
	 */
	private void startMotionControl(Squad squad, Position target, Collection<Unit> potentialTargets)
	{
		this.squad = squad;
		this.target = target;
		this.potentialTargets = potentialTargets;

		this.atDestination = false;
		this.completedUnits.clear();

		initializePolicy();
	}

	public Position getDestination()
	{
		if (atDestination)
			return squad.getTarget();
		else
			return target;
	}

	private void initializePolicy()
	{
		// After arrival the old path is kept and only the policy is rebuilt, toward the squad's
		// target.
		if (!atDestination)
		{
			if (potentialTargets != null)
			{
				Pair<List<Position>, List<Double>> targets = buildTargetSet(potentialTargets);

				// getCentroid measures distances to target, so target is set to the candidates'
				// average before the search and then replaced by the path's end, the goal actually
				// reached.
				this.target = UnitUtils.avePos(potentialTargets);
				this.centroidPath = pathfinder
						.getPath(getCentroid(), targets.getFirst(), targets.getSecond(), true, 0.3).getFirst();
				this.target = centroidPath.get(centroidPath.size() - 1);
			}
			else
			{
				this.centroidPath = pathfinder.getPath(getCentroid(), target, true, 0.3).getFirst();
			}

			// Index 0 is the path's first point, so the first waypoint to seek is index 1.
			this.currentPathIndex = 1;
		}

		updatePolicy();
	}

	private void updatePolicy()
	{
		this.policy = pathfinder.getPolicyToGoal(nextGoal(), true, 0.3);
	}

	private Position nextGoal()
	{
		// Falls back to the destination once the path is used up or the squad has arrived.
		return (!atDestination && currentPathIndex < centroidPath.size()) ? centroidPath.get(currentPathIndex)
				: getDestination();
	}

	/**
	 * Averages only the units near the front so stragglers don't drag the centre back: with the
	 * nearest unit 200 px from target, units up to 900 px away count and one at 1000 px is left
	 * out. An empty squad uses the centre of its own start tile.
	 */
	private Position getCentroid()
	{
		if (squad.size() == 0)
			return MapUtils.convertBuildTilePositionToPositionCentered(Game.getInstance().self().getStartLocation());

		double bestDistance = Double.MAX_VALUE;

		for (OvermindUnit u : squad.getUnits())
		{
			bestDistance = Math.min(bestDistance, u.getDistance(target));
		}

		List<OvermindUnit> centroidSet = new ArrayList<OvermindUnit>();
		for (OvermindUnit u : squad.getUnits())
		{
			if (u.getDistance(target) <= bestDistance + MAX_CENTROID_RADIUS)
			{
				centroidSet.add(u);
			}
		}

		return UnitUtils.avePosOvermind(centroidSet);
	}

	public TargetPositionField getActiveField(OvermindUnit unit)
	{
		Position nextTarget = getNextTarget(unit);
		nextTarget = checkForEdgeOfMap(nextTarget, unit.getPosition());
		return new TargetPositionField(nextTarget);
	}

	/**
	 * If the target's tile is in the first or last map column, the unit's own x is kept, and
	 * likewise its own y for the first or last row, so the unit is not pulled toward the map
	 * border along that axis.
	 */
	private Position checkForEdgeOfMap(Position nextTarget, Position fromPosition)
	{
		TilePosition buildTile = MapUtils.convertPositionToBuildTilePosition(nextTarget);
		Position retval = nextTarget;

		if (buildTile.x() == 0 || buildTile.x() == Game.getInstance().getMapWidth() - 1)
		{
			retval = new Position(fromPosition.x(), retval.y());
		}
		if (buildTile.y() == 0 || buildTile.y() == Game.getInstance().getMapHeight() - 1)
		{
			retval = new Position(retval.x(), fromPosition.y());
		}

		return retval;
	}

	private Position getNextTarget(OvermindUnit unit)
	{
		TilePosition tp = MapUtils.convertPositionToBuildTilePosition(unit.getPosition());
		// Can return donePosition; needs policy to have been built by startMotionControl.
		return policy[tp.x()][tp.y()];
	}

	public boolean usePathingAtAll(OvermindUnit unit)
	{
		return !completedUnits.contains(unit);
	}

	public boolean usePathingExclusively(OvermindUnit unit)
	{
		return usePathingAtAll(unit);
	}

	public void addUnit(OvermindUnit unit)
	{
	}

	public void removeUnit(OvermindUnit unit)
	{
		completedUnits.remove(unit);
	}

	public void onFrame(int frameNum)
	{
		// Completion is checked before replanning, so a unit marked here already makes this
		// frame's replan lead to the squad's target.
		for (OvermindUnit u : squad.getUnits())
		{
			if (donePosition.equals(getNextTarget(u)))
				markCompleted(u);
		}

		if (frameNum % REFRESH_RATE == 0)
		{
			initializePolicy();
		}
		else if (!atDestination)
		{
			Position centroid = getCentroid();

			boolean updatePolicy = false;
			// Several waypoints can be passed in one frame when the centre is already near later
			// ones; the policy is rebuilt once, and only if the index moved.
			while (currentPathIndex < centroidPath.size()
					&& centroid.getDistance(centroidPath.get(currentPathIndex)) <= TARGET_RADIUS)
			{
				updatePolicy = true;
				currentPathIndex++;
			}

			if (updatePolicy)
			{
				updatePolicy();
			}
		}
	}

	public void markCompleted(OvermindUnit unit)
	{
		// A single unit finishing sets atDestination for the whole squad.
		completedUnits.add(unit);

		atDestination = true;
	}

	/**
	 * Builds parallel lists of candidate positions and costs, with every cost 0 so all candidates
	 * start equal.
	 */
	private Pair<List<Position>, List<Double>> buildTargetSet(Collection<Unit> potentialTargets)
	{
		List<Position> positions = new ArrayList<Position>();
		List<Double> costs = new ArrayList<Double>();
		for (Unit u : potentialTargets)
		{
			positions.add(u.getLastKnownPosition());
			costs.add(0.0);
		}

		return Pair.makePair(positions, costs);
	}

	public boolean isDone()
	{
		return atDestination;
	}

	public void draw()
	{
		// Draws nothing after arrival or when the path has fewer than two points. Otherwise it
		// draws white segments with small rings, a filled ring at the current goal and a yellow
		// dot at the cluster centre.
		if (atDestination || centroidPath.size() < 2)
			return;

		DrawingContext pathPen = GameDrawingContext.INSTANCE;

		Iterator<Position> iterator = centroidPath.iterator();
		Position position1 = iterator.next();
		drawPosition(position1);
		while (iterator.hasNext())
		{
			Position position2 = iterator.next();
			pathPen.drawLine(CoordinateType.MAP, position1.x(), position1.y(), position2.x(), position2.y(),
					Color.WHITE);
			drawPosition(position2);

			position1 = position2;
		}
		drawPosition(getDestination());

		drawTargetPosition(nextGoal());

		Position position = getCentroid();
		Game.getInstance().drawCircleMap(position.x(), position.y(), 4, Color.YELLOW, true);
	}

	protected void drawPosition(Position position)
	{
		Game.getInstance().drawCircleMap(position.x(), position.y(), 2, Color.WHITE, false);
	}

	protected void drawTargetPosition(Position position)
	{
		Game.getInstance().drawCircleMap(position.x(), position.y(), 4, Color.WHITE, true);
	}
}
