/*
 * Draws a line between two points onto a given DrawingContext, accepting the endpoints as int
 * pairs, double pairs or Vector2D values.
 */
package edu.berkeley.nlp.starcraft.drawing;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

public interface Pen {
	void drawLine(DrawingContext drawing, CoordinateType ctype, int ax,
			int ay, int bx, int by, Color color);

	void drawLine(DrawingContext drawing, CoordinateType ctype, double ax,
			double ay, double bx, double by, Color color);

	void drawLine(DrawingContext drawing, CoordinateType ctype, Vector2D a,
			Vector2D b, Color color);
}
