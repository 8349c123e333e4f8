package edu.berkeley.nlp.starcraft.micro.pf;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Position;

/**
 * A potential field pulling units straight toward one target position.
 */
public class TargetPositionField {

	private final Position myTarget;

	public TargetPositionField(Position target) {
		myTarget = target;
	}

	/**
	 * The point step pixels from the given position toward the target, or the target itself when
	 * it is nearer than that.
	 */
	public Position getNextPosition(Position from, double step) {
		double distance = from.getDistance(myTarget);
		if (distance <= step) {
			return myTarget;
		}
		Vector2D fromVector = new Vector2D(from);
		return fromVector.add(new Vector2D(myTarget).subtract(fromVector).scale(step / distance)).toPosition();
	}
}
