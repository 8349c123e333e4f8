package edu.berkeley.nlp.starcraft.drawing;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws lines with arrowheads pointing along them, one every pattern spacing. The pen keeps its
 * place in the pattern from one line to the next, so the heads along a path of short lines stay
 * evenly spaced.
 */
public class ArrowPen implements Pen {
	public static class ArrowPattern {
		public static final ArrowPattern DEFAULT = new ArrowPattern(32.0, 6.0, Math.PI / 6.0);

		/**
		 * Pixels from one head to the next.
		 */
		public final double mySpacing;
		public final double myHeadLength;
		/**
		 * The angle between the line and each side of a head, in radians.
		 */
		public final double myHeadAngle;

		public ArrowPattern(double spacing, double headLength, double headAngle) {
			mySpacing = spacing;
			myHeadLength = headLength;
			myHeadAngle = headAngle;
		}
	}

	protected ArrowPattern myArrowPattern;
	/**
	 * The distance travelled since the last head, in [0, spacing).
	 */
	protected double myArrowPatternIndex;

	public ArrowPen(ArrowPattern arrowPattern, double arrowPatternIndex) {
		myArrowPattern = arrowPattern;
		myArrowPatternIndex = arrowPatternIndex;
	}

	@Override
	public void drawLine(DrawingContext drawing, CoordinateType ctype, int ax,
			int ay, int bx, int by, Color color) {
		drawLine(drawing, ctype, (double) ax, (double) ay, (double) bx, (double) by, color);
	}

	@Override
	public void drawLine(DrawingContext drawing, CoordinateType ctype, Vector2D a,
			Vector2D b, Color color) {
		drawLine(drawing, ctype, a.getX(), a.getY(), b.getX(), b.getY(), color);
	}

	@Override
	public void drawLine(DrawingContext drawing, CoordinateType ctype, double ax,
			double ay, double bx, double by, Color color) {
		drawing.drawLine(ctype, MathUtils.round(ax), MathUtils.round(ay),
				MathUtils.round(bx), MathUtils.round(by), color);
		double length = Math.hypot(bx - ax, by - ay);
		if (length == 0.0) {
			return;
		}
		Vector2D back = new Vector2D(ax - bx, ay - by).scale(myArrowPattern.myHeadLength / length);
		Vector2D side = back.rotate90().scale(Math.tan(myArrowPattern.myHeadAngle));
		double spacing = myArrowPattern.mySpacing;
		for (double distance = spacing - myArrowPatternIndex; distance <= length; distance += spacing) {
			Vector2D tip = new Vector2D(ax + (bx - ax) * distance / length, ay + (by - ay) * distance / length);
			for (Vector2D wing : new Vector2D[] { back.add(side), back.subtract(side) }) {
				Vector2D end = tip.add(wing);
				drawing.drawLine(ctype, MathUtils.round(tip.getX()), MathUtils.round(tip.getY()),
						MathUtils.round(end.getX()), MathUtils.round(end.getY()), color);
			}
		}
		myArrowPatternIndex = (myArrowPatternIndex + length) % spacing;
	}
}
