package edu.berkeley.nlp.starcraft.drawing;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * A pen that keeps its place in a pattern from one line to the next, so the pattern runs on along
 * a path of short lines. Int and Vector2D endpoints go to the double form.
 */
public abstract class PatternPen implements Pen {
	/**
	 * The place in the pattern where the next line starts.
	 */
	protected double myPatternIndex;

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

	protected static void drawRoundedLine(DrawingContext drawing, CoordinateType ctype, double ax,
			double ay, double bx, double by, Color color) {
		drawing.drawLine(ctype, MathUtils.round(ax), MathUtils.round(ay),
				MathUtils.round(bx), MathUtils.round(by), color);
	}
}
