package edu.berkeley.nlp.starcraft.drawing;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws lines with ticks across them, one every pattern spacing. Ticks reach the given lengths to
 * the left and to the right of the direction of travel (on the screen, with y pointing down).
 */
public class TickPen extends MarkPen {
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

	public TickPen(TickPattern tickPattern, double tickPatternIndex) {
		super(tickPattern.mySpacing, tickPatternIndex);
		myTickPattern = tickPattern;
	}

	@Override
	protected void drawMark(DrawingContext drawing, CoordinateType ctype, Vector2D point,
			Vector2D delta, double length, Color color) {
		Vector2D right = new Vector2D(delta.getX() / length, delta.getY() / length).rotate90();
		Vector2D leftEnd = point.subtract(right.scale(myTickPattern.myLeftLength));
		Vector2D rightEnd = point.add(right.scale(myTickPattern.myRightLength));
		drawRoundedLine(drawing, ctype, leftEnd.getX(), leftEnd.getY(), rightEnd.getX(), rightEnd.getY(), color);
	}
}
