/*
 * chooseMoveTo asks the pathfinder for one path to the cheapest goal, keeps a private copy of it
 * and calls update at once, so the first order goes out in the same frame; update must then be
 * called every frame to keep the unit moving. update drops reached waypoints, picks the farthest
 * waypoint in a row still within the maximum distance, and repeats the right-click only when that
 * waypoint changes or enough frames have passed. The Factory holds the settings so that each unit
 * gets its own controller and its own path state.
 */
package edu.berkeley.nlp.starcraft.pathing;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zenveto.proxy.model.Position;

/**
 * Plans a path with a Pathfinder (through the air for flyers) and walks the unit along it.
 * Waypoints nearer than minTargetDistance count as reached; the unit is sent to the farthest next
 * waypoint still within maxTargetDistance, and the order is repeated every numFramesPerCommand
 * frames or when that waypoint changes.
 */
public class PathFollowingMotionController implements MotionController {

	public static class Factory implements MotionController.Factory {
		private Pathfinder myPathfinder;
		private double myMinTargetDistance;
		private double myMaxTargetDistance;
		private int myNumFramesPerCommand;
		private boolean myWithThreatFlag;

		public Factory(Pathfinder pathfinder, double minTargetDistance, double maxTargetDistance,
				int numFramesPerCommand, boolean withThreat) {
			myPathfinder = pathfinder;
			myMinTargetDistance = minTargetDistance;
			myMaxTargetDistance = maxTargetDistance;
			myNumFramesPerCommand = numFramesPerCommand;
			myWithThreatFlag = withThreat;
		}

		@Override
		public MotionController newController(OvermindUnit unit) {
			return new PathFollowingMotionController(unit, myPathfinder, myMinTargetDistance, myMaxTargetDistance,
					myNumFramesPerCommand, myWithThreatFlag);
		}
	}

	private static final int gDefaultNumFramesPerCommand = 24;

	private OvermindUnit myUnit;
	private Pathfinder myPathfinder;
	private double myMinTargetDistance;
	private double myMaxTargetDistance;
	private int myNumFramesPerCommand;
	private boolean myWithThreatFlag;

	/**
	 * Null when no move was asked for or no path was found; update then returns false and isAtEnd
	 * returns true.
	 */
	private List<Position> myPath = null;
	/**
	 * Null after each new plan, so the next update always clicks.
	 */
	private Position myLastTarget = null;
	private int myLastCommandFrame = 0;

	public PathFollowingMotionController(OvermindUnit unit, Pathfinder pathfinder, double minTargetDistance,
			double maxTargetDistance) {
		this(unit, pathfinder, minTargetDistance, maxTargetDistance, gDefaultNumFramesPerCommand);
	}

	public PathFollowingMotionController(OvermindUnit unit, Pathfinder pathfinder, double minTargetDistance,
			double maxTargetDistance, int numFramesPerCommand) {
		this(unit, pathfinder, minTargetDistance, maxTargetDistance, numFramesPerCommand, false);
	}

	public PathFollowingMotionController(OvermindUnit unit, Pathfinder pathfinder, double minTargetDistance,
			double maxTargetDistance, int numFramesPerCommand, boolean withThreat) {
		myUnit = unit;
		myPathfinder = pathfinder;
		myMinTargetDistance = minTargetDistance;
		myMaxTargetDistance = maxTargetDistance;
		myNumFramesPerCommand = numFramesPerCommand;
		myWithThreatFlag = withThreat;
	}

	@Override
	public boolean moveTo(Position target, int frameNum) {
		// A single goal with no extra cost of its own.
		return chooseMoveTo(Collections.singletonList(target), Collections.singletonList(0.0), frameNum);
	}

	@Override
	public boolean chooseMoveTo(List<Position> targets, List<Double> costs, int frameNum) {
		// Only the path is used; the cost in the pair's second half is ignored.
		List<Position> path = myPathfinder.getPath(myUnit.getPosition(), targets, costs, myWithThreatFlag,
				myUnit.getType().isFlyer()).getFirst();
		// Copied because update removes waypoints from the front; an empty path counts as
		// unreachable.
		myPath = (path == null || path.isEmpty()) ? null : new ArrayList<Position>(path);
		// Clearing the last target forces a click even when the new path starts at the waypoint
		// already ordered.
		myLastTarget = null;
		return update(frameNum);
	}

	@Override
	public boolean update(int frameNum) {
		if (myPath == null) {
			return false;
		}
		// Keeping at least one waypoint means myPath is never empty here. With a minimum of 32 and
		// waypoints 10, 40 and 90 away, only the first is dropped.
		while (myPath.size() > 1 && myUnit.getDistance(myPath.get(0)) < myMinTargetDistance) {
			myPath.remove(0);
		}
		// The first remaining waypoint is the fallback even when it lies beyond the maximum
		// distance.
		Position target = myPath.get(0);
		// The scan stops at the first waypoint out of range, even if later ones come nearer. With
		// a maximum of 100 and distances 40, 90 and 150, the target is the waypoint 90 away.
		for (Position waypoint : myPath) {
			if (myUnit.getDistance(waypoint) > myMaxTargetDistance) {
				break;
			}
			target = waypoint;
		}
		// A null last target never equals the chosen one, so a fresh plan clicks right away;
		// otherwise the click waits until numFramesPerCommand frames have passed.
		if (!target.equals(myLastTarget) || frameNum - myLastCommandFrame >= myNumFramesPerCommand) {
			myUnit.rightClick(target);
			myLastTarget = target;
			myLastCommandFrame = frameNum;
		}
		return true;
	}

	@Override
	public boolean isAtEnd() {
		// Done only once the final waypoint alone remains and lies within the minimum distance;
		// having no path counts as done.
		return myPath == null || (myPath.size() == 1 && myUnit.getDistance(myPath.get(0)) < myMinTargetDistance);
	}
}
