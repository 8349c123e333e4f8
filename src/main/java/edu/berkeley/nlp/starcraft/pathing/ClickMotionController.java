package edu.berkeley.nlp.starcraft.pathing;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.List;

import org.zenveto.proxy.model.Position;

/**
 * Moves the unit by plain right clicks on the goal, leaving the path to the game. The click is
 * repeated every gNumFramesPerCommand frames until the unit is within gArrivalDistance.
 */
public class ClickMotionController implements MotionController {

	public static class Factory implements MotionController.Factory {
		@Override
		public MotionController newController(OvermindUnit unit) {
			return new ClickMotionController(unit);
		}
	}

	private static final int gNumFramesPerCommand = 24;
	private static final double gArrivalDistance = 32.0;

	private OvermindUnit myUnit;
	private Position myTarget = null;
	private int myLastCommandFrame = 0;

	public ClickMotionController(OvermindUnit unit) {
		myUnit = unit;
	}

	@Override
	public boolean moveTo(Position target, int frameNum) {
		myTarget = target;
		myUnit.rightClick(target);
		myLastCommandFrame = frameNum;
		return true;
	}

	/**
	 * Goes to the goal with the least straight-line distance plus goal cost.
	 */
	@Override
	public boolean chooseMoveTo(List<Position> targets, List<Double> costs, int frameNum) {
		Position best = null;
		double bestCost = Double.POSITIVE_INFINITY;
		for (int i = 0; i < targets.size(); i++) {
			double cost = myUnit.getDistance(targets.get(i)) + costs.get(i);
			if (cost < bestCost) {
				bestCost = cost;
				best = targets.get(i);
			}
		}
		return best != null && moveTo(best, frameNum);
	}

	@Override
	public boolean update(int frameNum) {
		if (myTarget == null) {
			return false;
		}
		if (!isAtEnd() && frameNum - myLastCommandFrame >= gNumFramesPerCommand) {
			myUnit.rightClick(myTarget);
			myLastCommandFrame = frameNum;
		}
		return true;
	}

	@Override
	public boolean isAtEnd() {
		return myTarget == null || myUnit.getDistance(myTarget) <= gArrivalDistance;
	}
}
