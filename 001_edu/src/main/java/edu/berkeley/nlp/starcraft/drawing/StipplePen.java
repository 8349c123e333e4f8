package edu.berkeley.nlp.starcraft.drawing;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws dashed lines. The pattern gives one character per pixel along the line: '#' is drawn,
 * anything else is a gap. The pen keeps its place in the pattern from one line to the next, so
 * the edges of a shape continue one pattern; setStipplePatternIndex restarts it.
 */
public class StipplePen implements Pen {
	protected String myStipplePattern = "####    ";
	/**
	 * The place in the pattern where the next line starts, in [0, pattern length).
	 */
	protected double myStipplePatternIndex = 0.0;

	public String getStipplePattern() {
		return myStipplePattern;
	}

	/**
	 * Indices outside the pattern wrap around it.
	 */
	public void setStipplePatternIndex(double index) {
		int length = myStipplePattern.length();
		myStipplePatternIndex = ((index % length) + length) % length;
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

	/**
	 * Walks the line one run of equal pattern characters at a time and draws the runs of '#'.
	 */
	@Override
	public void drawLine(DrawingContext drawing, CoordinateType ctype, double ax,
			double ay, double bx, double by, Color color) {
		double length = Math.hypot(bx - ax, by - ay);
		double distance = 0.0;
		while (distance < length) {
			int cell = MathUtils.floor(myStipplePatternIndex);
			boolean isDrawnFlag = myStipplePattern.charAt(cell) == '#';
			int runEnd = cell + 1;
			while (runEnd < myStipplePattern.length()
					&& (myStipplePattern.charAt(runEnd) == '#') == isDrawnFlag) {
				++runEnd;
			}
			double step = Math.min(runEnd - myStipplePatternIndex, length - distance);
			if (isDrawnFlag) {
				double startFraction = distance / length;
				double endFraction = (distance + step) / length;
				drawing.drawLine(ctype,
						MathUtils.round(ax + (bx - ax) * startFraction),
						MathUtils.round(ay + (by - ay) * startFraction),
						MathUtils.round(ax + (bx - ax) * endFraction),
						MathUtils.round(ay + (by - ay) * endFraction), color);
			}
			distance += step;
			setStipplePatternIndex(myStipplePatternIndex + step);
		}
	}
}
