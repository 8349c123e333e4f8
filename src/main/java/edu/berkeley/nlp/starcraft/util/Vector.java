package edu.berkeley.nlp.starcraft.util;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Position;

/**
 * A displacement in pixels, used to step from one position toward another.
 */
public class Vector {
	public final double dx;
	public final double dy;

	public Vector(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * The displacement from b to a, i.e. a - b.
	 */
	public static Vector diff(Position a, Position b) {
		return new Vector(a.x() - b.x(), a.y() - b.y());
	}

	/**
	 * The same direction with the given length; a zero vector stays zero.
	 */
	public Vector normalize(double length) {
		double norm = Math.hypot(dx, dy);
		if (norm == 0) {
			return this;
		}
		return new Vector(dx * length / norm, dy * length / norm);
	}

	/**
	 * The position moved by this vector, rounded to whole pixels.
	 */
	public Position addTo(Position position) {
		return new Position(MathUtils.round(position.x() + dx), MathUtils.round(position.y() + dy));
	}

	/**
	 * The distance from p to the nearest point of the segment from a to b.
	 */
	public static double PointToLineSegmentDistance(Vector2D a, Vector2D b, Vector2D p) {
		Vector2D ab = b.subtract(a);
		double squaredLength = ab.getDotProduct(ab);
		if (squaredLength == 0) {
			return p.getDistance(a);
		}
		double t = Math.max(0, Math.min(1, p.subtract(a).getDotProduct(ab) / squaredLength));
		return p.getDistance(a.add(ab.scale(t)));
	}
}
