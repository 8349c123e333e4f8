package edu.berkeley.nlp.starcraft.drawing;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws lines with ticks across them, one every pattern spacing. Ticks reach the given lengths to
 * the left and to the right of the direction of travel (on the screen, with y pointing down). The
 * pen keeps its place in the pattern from one line to the next.
 */
public class TickPen implements Pen {
	public static class TickPattern {
		/**
		 * Pixels from one tick to the next.
		 */
		public final double mySpacing;
		public final double myLeftLength;
		public final double myRightLength;

		public TickPattern(double spacing, double leftLength, double rightLength) {
			mySpacing = spacing;
			myLeftLength = leftLength;
			myRightLength = rightLength;
		}
	}

	protected TickPattern myTickPattern;
	/**
	 * The distance travelled since the last tick, in [0, spacing).
	 */
	protected double myTickPatternIndex;

	public TickPen(TickPattern tickPattern, double tickPatternIndex) {
		myTickPattern = tickPattern;
		myTickPatternIndex = tickPatternIndex;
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
		Vector2D right = new Vector2D((bx - ax) / length, (by - ay) / length).rotate90();
		double spacing = myTickPattern.mySpacing;
		for (double distance = spacing - myTickPatternIndex; distance <= length; distance += spacing) {
			Vector2D point = new Vector2D(ax + (bx - ax) * distance / length, ay + (by - ay) * distance / length);
			Vector2D leftEnd = point.subtract(right.scale(myTickPattern.myLeftLength));
			Vector2D rightEnd = point.add(right.scale(myTickPattern.myRightLength));
			drawing.drawLine(ctype, MathUtils.round(leftEnd.getX()), MathUtils.round(leftEnd.getY()),
					MathUtils.round(rightEnd.getX()), MathUtils.round(rightEnd.getY()), color);
		}
		myTickPatternIndex = (myTickPatternIndex + length) % spacing;
	}
}
