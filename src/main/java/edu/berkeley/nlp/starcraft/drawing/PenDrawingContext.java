package edu.berkeley.nlp.starcraft.drawing;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Draws outlines with a pen into another context. Lines and the edges of outlined boxes,
 * triangles, circles and ellipses go through the pen, one edge after another, so a pen that keeps
 * its place in a pattern carries it around the shape. Solid shapes, dots and text are passed on
 * unchanged.
 */
public class PenDrawingContext extends SimpleDrawingContext {
	/**
	 * The number of straight edges an outlined circle or ellipse is drawn with.
	 */
	protected static int gNumEllipseSegments = 32;

	protected DrawingContext myContext;
	protected Pen myPen;

	public PenDrawingContext(DrawingContext context, Pen pen) {
		myContext = context;
		myPen = pen;
	}

	@Override
	public void drawLine(CoordinateType ctype, int x1, int y1, int x2, int y2,
			Color color) {
		myPen.drawLine(myContext, ctype, x1, y1, x2, y2, color);
	}

	/**
	 * The right and bottom edges are drawn at right and bottom, which the box excludes, as in the
	 * game's own boxes.
	 */
	@Override
	public void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color, boolean isSolid) {
		if (isSolid) {
			myContext.drawBox(ctype, left, top, right, bottom, color, true);
		} else {
			drawLine(ctype, left, top, right, top, color);
			drawLine(ctype, right, top, right, bottom, color);
			drawLine(ctype, right, bottom, left, bottom, color);
			drawLine(ctype, left, bottom, left, top, color);
		}
	}

	@Override
	public void drawCircle(CoordinateType ctype, int x, int y, int radius,
			Color color, boolean isSolid) {
		if (isSolid) {
			myContext.drawCircle(ctype, x, y, radius, color, true);
		} else {
			drawEllipse(ctype, x, y, radius, radius, color, false);
		}
	}

	@Override
	public void drawEllipse(CoordinateType ctype, int x, int y, int xrad,
			int yrad, Color color, boolean isSolid) {
		if (isSolid) {
			myContext.drawEllipse(ctype, x, y, xrad, yrad, color, true);
		} else {
			double previousX = x + xrad;
			double previousY = y;
			for (int i = 1; i <= gNumEllipseSegments; ++i) {
				double angle = 2.0 * Math.PI * i / gNumEllipseSegments;
				double nextX = x + xrad * Math.cos(angle);
				double nextY = y + yrad * Math.sin(angle);
				myPen.drawLine(myContext, ctype, previousX, previousY, nextX, nextY, color);
				previousX = nextX;
				previousY = nextY;
			}
		}
	}

	@Override
	public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx,
			int by, int cx, int cy, Color color, boolean isSolid) {
		if (isSolid) {
			myContext.drawTriangle(ctype, ax, ay, bx, by, cx, cy, color, true);
		} else {
			drawLine(ctype, ax, ay, bx, by, color);
			drawLine(ctype, bx, by, cx, cy, color);
			drawLine(ctype, cx, cy, ax, ay, color);
		}
	}

	@Override
	public void drawDot(CoordinateType ctype, int x, int y, Color color) {
		myContext.drawDot(ctype, x, y, color);
	}

	@Override
	public void drawText(CoordinateType ctype, int x, int y, String str) {
		myContext.drawText(ctype, x, y, str);
	}

	@Override
	public int getTextWidth(String text) {
		return myContext.getTextWidth(text);
	}
}
