package edu.berkeley.nlp.starcraft.pathing;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.List;

import org.zenveto.proxy.model.Position;

/**
 * Moves one unit toward a goal over several frames. moveTo and chooseMoveTo start a move, update
 * continues it; both return false when the controller cannot move the unit toward its goal.
 */
public interface MotionController {

	/**
	 * Makes a controller for one unit.
	 */
	public interface Factory {
		public MotionController newController(OvermindUnit unit);
	}

	public boolean moveTo(Position target, int frameNum);

	/**
	 * Moves to the goal that is cheapest to reach, counting each goal's own cost.
	 */
	public boolean chooseMoveTo(List<Position> targets, List<Double> costs, int frameNum);

	public boolean update(int frameNum);

	public boolean isAtEnd();
}
