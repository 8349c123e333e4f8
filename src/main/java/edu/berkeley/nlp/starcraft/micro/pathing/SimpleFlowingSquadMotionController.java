/*
 * Steers a squad to one position, or to whichever enemy unit's last known position the pathfinder
 * rates best from the squad's position. Each unit gets the entry of a per-tile policy that leads
 * straight to that goal, with no intermediate waypoints. startMotionControl must run first to set
 * the squad and build the policy. onFrame rebuilds the policy every 23 frames. It marks a unit
 * complete when the unit's tile is marked done or the unit comes within 50 px of target, and any
 * completion makes the whole controller count as arrived.
 */
package edu.berkeley.nlp.starcraft.micro.pathing;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.ArrowPen;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.micro.Squad;
import edu.berkeley.nlp.starcraft.micro.pf.TargetPositionField;
import edu.berkeley.nlp.starcraft.overmind.Overmind;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.Timer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

public class SimpleFlowingSquadMotionController
{
	private static final int REFRESH_RATE = 23;

	// Policy entry marking a tile from which the goal has been reached
	private static final Position donePosition = new Position(-1, -1);

	private Pathfinder pathfinder;
	private Squad squad;

	private boolean atDestination;

	/**
	 * Units marked complete; usePathingAtAll returns false for them until removeUnit drops them.
	 */
	private Set<OvermindUnit> completedUnits;

	private Collection<Unit> potentialTargets;
	private Position target;
	/**
	 * Indexed [x][y] by build tile; entries are positions to head for or donePosition, and draw
	 * allows null entries.
	 */
	private Position[][] policy;

	public SimpleFlowingSquadMotionController()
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
		Timer timer = new Timer(Overmind.logger);
		// Until arrival the candidates are rescored on each refresh, so the chosen goal can switch
		// as enemies move. Timings of both steps go to the logger.
		if (!atDestination && potentialTargets != null)
		{
			this.target = pickTarget();
			timer.tick("pick");
		}
		this.policy = pathfinder.getPolicyToGoal(getDestination(), true, 0.3);
		timer.tick("policy");
	}

	private Position pickTarget()
	{
		Pair<List<Position>, List<Double>> targets = buildTargetSet(potentialTargets);
		// The first element of getBestGoal's result, cast to int, indexes the list of candidate
		// positions.
		return targets.getFirst().get(
				(int) pathfinder.getBestGoal(squad.getPosition(), targets.getFirst(), targets.getSecond(), true)
						.getFirst());
	}

	public TargetPositionField getActiveField(OvermindUnit unit)
	{
		Position nextTarget = getNextTarget(unit);
		return new TargetPositionField(nextTarget);
	}

	private Position getNextTarget(OvermindUnit unit)
	{
		// Looks up the policy by the unit's build tile; the result can be donePosition.
		TilePosition tp = MapUtils.convertPositionToBuildTilePosition(unit.getPosition());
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
		if (frameNum % REFRESH_RATE == 0)
		{
			initializePolicy();
		}

		// Runs after replanning, so checks use this frame's policy. The 50 px test uses the target
		// field, which keeps the last picked goal even after arrival.
		for (OvermindUnit u : squad.getUnits())
		{
			if (donePosition.equals(getNextTarget(u)) || u.getDistance(target) < 50.0)
				markCompleted(u);
		}
	}

	public void markCompleted(OvermindUnit unit)
	{
		completedUnits.add(unit);

		atDestination = true;
	}

	/**
	 * Parallel lists of candidate positions and costs, with all costs 0 so no candidate is
	 * favoured beforehand.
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
		ArrowPen pathPen = new ArrowPen(ArrowPen.ArrowPattern.DEFAULT, 0.0);

		Position squadPos = squad.getPosition();

		// Only tiles whose centres lie within 1000 px of the squad are drawn. A tile pointing at
		// target gets a filled ring; any other tile gets a small ring and an arrow to the position
		// it leads to.
		for (int x = 0; x < policy.length; x++)
		{
			for (int y = 0; y < policy[x].length; y++)
			{
				Position position = MapUtils.convertBuildTilePositionToPositionCentered(new TilePosition(x, y));
				if (position.getDistance(squadPos) < 1000.0)
				{
					if (policy[x][y] != null && policy[x][y].equals(target))
					{
						drawTargetPosition(position);
					}
					else
					{
						drawPosition(position);

						Position goal = policy[x][y];
						if (goal != null)
							pathPen.drawLine(GameDrawingContext.INSTANCE, CoordinateType.MAP, position.x(),
									position.y(), goal.x(), goal.y(), Color.WHITE);
					}
				}
			}
		}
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
