package edu.berkeley.nlp.starcraft.util;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * The convex hull of units at their last known positions. Units never seen are left out.
 */
public class ConvexHull {
	/**
	 * The units on the hull in order around it, starting from the leftmost; every edge turns the
	 * same way, so a point is inside when it lies on the inner side of each edge.
	 */
	protected List<Unit> myHullUnits = new ArrayList<Unit>();
	protected List<Vector2D> myHullPoints = new ArrayList<Vector2D>();

	public ConvexHull(Collection<Unit> units) {
		List<Unit> sorted = new ArrayList<Unit>();
		for (Unit unit : units) {
			if (unit.getLastKnownPosition() != null) {
				sorted.add(unit);
			}
		}
		Collections.sort(sorted, new Comparator<Unit>() {
			public int compare(Unit a, Unit b) {
				Position pa = a.getLastKnownPosition();
				Position pb = b.getLastKnownPosition();
				return pa.x() != pb.x() ? pa.x() - pb.x() : pa.y() - pb.y();
			}
		});
		// Andrew's monotone chain: the lower chain left to right, then the upper chain back.
		List<Unit> hull = new ArrayList<Unit>();
		for (int pass = 0; pass < 2; pass++) {
			int chainStart = hull.size();
			for (int i = 0; i < sorted.size(); i++) {
				Unit unit = sorted.get(pass == 0 ? i : sorted.size() - 1 - i);
				while (hull.size() >= chainStart + 2
						&& cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), unit) <= 0) {
					hull.remove(hull.size() - 1);
				}
				hull.add(unit);
			}
			// The last point of each chain starts the other one.
			if (hull.size() > chainStart) {
				hull.remove(hull.size() - 1);
			}
		}
		if (sorted.size() == 1) {
			hull.add(sorted.get(0));
		}
		for (Unit unit : hull) {
			myHullUnits.add(unit);
			myHullPoints.add(unit.getLastKnownPosition().toVector());
		}
	}

	private static long cross(Unit o, Unit a, Unit b) {
		Position po = o.getLastKnownPosition();
		Position pa = a.getLastKnownPosition();
		Position pb = b.getLastKnownPosition();
		return (long) (pa.x() - po.x()) * (pb.y() - po.y()) - (long) (pa.y() - po.y()) * (pb.x() - po.x());
	}

	public List<Unit> getPointsAsUnits() {
		return Collections.unmodifiableList(myHullUnits);
	}

	public boolean isEmpty() {
		return myHullUnits.isEmpty();
	}

	/**
	 * Inside or on the boundary. A hull of fewer than three points holds only the points on it.
	 */
	public boolean withinHull(Vector2D point) {
		if (myHullPoints.size() < 3) {
			return !isEmpty() && DistanceToHull(point) == 0;
		}
		for (int i = 0; i < myHullPoints.size(); i++) {
			Vector2D a = myHullPoints.get(i);
			Vector2D b = myHullPoints.get((i + 1) % myHullPoints.size());
			Vector2D ab = b.subtract(a);
			Vector2D ap = point.subtract(a);
			if (ab.getX() * ap.getY() - ab.getY() * ap.getX() < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 0 inside the hull, else the distance to its nearest edge; infinite for an empty hull.
	 */
	public double DistanceToHull(Vector2D point) {
		if (myHullPoints.size() >= 3 && withinHull(point)) {
			return 0;
		}
		double distance = Double.POSITIVE_INFINITY;
		for (int i = 0; i < myHullPoints.size(); i++) {
			distance = Math.min(distance, Vector.PointToLineSegmentDistance(myHullPoints.get(i),
					myHullPoints.get((i + 1) % myHullPoints.size()), point));
		}
		return distance;
	}

	public void draw() {
		for (int i = 0; i < myHullPoints.size(); i++) {
			Position a = myHullPoints.get(i).toPosition();
			Position b = myHullPoints.get((i + 1) % myHullPoints.size()).toPosition();
			Game.getInstance().drawLineMap(a.x(), a.y(), b.x(), b.y(), Color.RED);
		}
	}
}
