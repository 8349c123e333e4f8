package edu.berkeley.nlp.starcraft.micro.pathing;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.micro.pf.TargetPositionField;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;

import java.util.ArrayList;
import java.util.List;

import org.zenveto.proxy.model.Position;

/**
 * Leads one unit to a destination along a planned path (through the air for flyers): its active
 * field pulls toward the next waypoint. The path is replanned every refreshRate frames, shifted by
 * refreshOffset so that controllers made together do not all replan on the same frame. Waypoints
 * within targetRadius count as reached, and the unit is done once within targetRadius of the
 * destination.
 */
public class UnitMotionController {

	private static final double gThreatMultiplier = 0.3;
	private static Pathfinder gPathfinder = null;

	private OvermindUnit myUnit;
	private Position myDestination;
	private int myRefreshRate;
	private int myRefreshOffset;
	private int myTargetRadius;

	private List<Position> myPath = null;
	private boolean myDoneFlag = false;

	public UnitMotionController(OvermindUnit unit, Position destination, int refreshRate, int refreshOffset,
			int targetRadius) {
		myUnit = unit;
		myDestination = destination;
		myRefreshRate = refreshRate;
		myRefreshOffset = refreshOffset;
		myTargetRadius = targetRadius;
	}

	public void setNewDestination(Position destination) {
		if (!destination.equals(myDestination)) {
			myDestination = destination;
			myPath = null;
			myDoneFlag = false;
		}
	}

	public void update(int frameNum) {
		if (myUnit.getDistance(myDestination) <= myTargetRadius) {
			myDoneFlag = true;
			return;
		}
		if (myPath == null || (frameNum + myRefreshOffset) % myRefreshRate == 0) {
			if (gPathfinder == null) {
				gPathfinder = new BuildTilePathfinder();
			}
			List<Position> path = gPathfinder.getPath(myUnit.getPosition(), myDestination, myUnit.getType().isFlyer(),
					gThreatMultiplier).getFirst();
			myPath = path == null ? null : new ArrayList<Position>(path);
		}
		while (myPath != null && myPath.size() > 1 && myUnit.getDistance(myPath.get(0)) <= myTargetRadius) {
			myPath.remove(0);
		}
	}

	/**
	 * Null once done, or while no path is known.
	 */
	public TargetPositionField getActiveField() {
		if (myDoneFlag || myPath == null || myPath.isEmpty()) {
			return null;
		}
		return new TargetPositionField(myPath.get(0));
	}

	public boolean isDone() {
		return myDoneFlag;
	}
}
