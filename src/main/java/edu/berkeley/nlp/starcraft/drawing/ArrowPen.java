package edu.berkeley.nlp.starcraft.drawing;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws lines with arrowheads pointing along them, one every pattern spacing.
 */
public class ArrowPen extends MarkPen {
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

	public ArrowPen(ArrowPattern arrowPattern, double arrowPatternIndex) {
		super(arrowPattern.mySpacing, arrowPatternIndex);
		myArrowPattern = arrowPattern;
	}

	@Override
	protected void drawMark(DrawingContext drawing, CoordinateType ctype, Vector2D tip,
			Vector2D delta, double length, Color color) {
		Vector2D back = delta.scale(-myArrowPattern.myHeadLength / length);
		Vector2D side = back.rotate90().scale(Math.tan(myArrowPattern.myHeadAngle));
		for (Vector2D wing : new Vector2D[] { back.add(side), back.subtract(side) }) {
			Vector2D end = tip.add(wing);
			drawRoundedLine(drawing, ctype, tip.getX(), tip.getY(), end.getX(), end.getY(), color);
		}
	}
}
