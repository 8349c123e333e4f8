package edu.berkeley.nlp.starcraft.drawing;

import algorithms.MathUtils;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws dashed lines. The pattern gives one character per pixel along the line: '#' is drawn,
 * anything else is a gap. The pen keeps its place in the pattern from one line to the next, so
 * the edges of a shape continue one pattern; setStipplePatternIndex restarts it.
 */
public class StipplePen extends PatternPen {
	/**
	 * The pattern index is in [0, pattern length).
	 */
	protected String myStipplePattern = "####    ";

	public String getStipplePattern() {
		return myStipplePattern;
	}

	/**
	 * Indices outside the pattern wrap around it.
	 */
	public void setStipplePatternIndex(double index) {
		int length = myStipplePattern.length();
		myPatternIndex = ((index % length) + length) % length;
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
			int cell = MathUtils.floor(myPatternIndex);
			boolean isDrawnFlag = myStipplePattern.charAt(cell) == '#';
			int runEnd = cell + 1;
			while (runEnd < myStipplePattern.length()
					&& (myStipplePattern.charAt(runEnd) == '#') == isDrawnFlag) {
				++runEnd;
			}
			double step = Math.min(runEnd - myPatternIndex, length - distance);
			if (isDrawnFlag) {
				double startFraction = distance / length;
				double endFraction = (distance + step) / length;
				drawRoundedLine(drawing, ctype, ax + (bx - ax) * startFraction, ay + (by - ay) * startFraction,
						ax + (bx - ax) * endFraction, ay + (by - ay) * endFraction, color);
			}
			distance += step;
			setStipplePatternIndex(myPatternIndex + step);
		}
	}
}
