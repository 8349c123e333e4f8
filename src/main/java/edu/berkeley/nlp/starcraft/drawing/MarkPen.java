package edu.berkeley.nlp.starcraft.drawing;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws lines with a mark on them, one every spacing. The pattern index is the distance travelled
 * since the last mark, in [0, spacing).
 */
public abstract class MarkPen extends PatternPen {
	/**
	 * Pixels from one mark to the next.
	 */
	protected double mySpacing;

	protected MarkPen(double spacing, double patternIndex) {
		mySpacing = spacing;
		myPatternIndex = patternIndex;
	}

	/**
	 * Draws the mark at point on a line that goes delta from its start to its end, length long.
	 */
	protected abstract void drawMark(DrawingContext drawing, CoordinateType ctype, Vector2D point,
			Vector2D delta, double length, Color color);

	@Override
	public void drawLine(DrawingContext drawing, CoordinateType ctype, double ax,
			double ay, double bx, double by, Color color) {
		drawRoundedLine(drawing, ctype, ax, ay, bx, by, color);
		double length = Math.hypot(bx - ax, by - ay);
		if (length == 0.0) {
			return;
		}
		Vector2D delta = new Vector2D(bx - ax, by - ay);
		for (double distance = mySpacing - myPatternIndex; distance <= length; distance += mySpacing) {
			Vector2D point = new Vector2D(ax + (bx - ax) * distance / length, ay + (by - ay) * distance / length);
			drawMark(drawing, ctype, point, delta, length, color);
		}
		myPatternIndex = (myPatternIndex + length) % mySpacing;
	}
}
