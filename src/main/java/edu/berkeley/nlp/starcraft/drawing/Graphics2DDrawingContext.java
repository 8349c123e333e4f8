/*
 * Draws DrawingContext shapes onto an AWT Graphics2D, converting each colour to java.awt.Color and
 * setting it before each shape. The CoordinateType argument is ignored, so all positions are taken
 * as Graphics2D pixel coordinates. Only the ctype-taking forms are overridden here; the rest are
 * inherited from SimpleDrawingContext.
 */
package edu.berkeley.nlp.starcraft.drawing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

public class Graphics2DDrawingContext extends SimpleDrawingContext {
	/**
	 * Shared by drawText and getTextWidth so that measured widths match the drawn text.
	 */
	public static final Font gSmallFont = new Font("Arial", Font.PLAIN, 11);

	protected Graphics2D myGraphics2D;

	public Graphics2DDrawingContext(Graphics2D g) {
		myGraphics2D = g;
	}

	@Override
	public void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color, boolean isSolid) {
		myGraphics2D.setColor(getAWTColorFromColor(color));
		// Subtracting 1 shrinks the rectangle. Left 10 and right 20 give a width of 9, which
		// drawRect outlines across x 10 to 19 and fillRect fills across x 10 to 18.
		int width = right - left - 1;
		int height = bottom - top - 1;

		if (isSolid) {
			myGraphics2D.fillRect(left, top, width, height);
		} else {
			myGraphics2D.drawRect(left, top, width, height);
		}
	}

	@Override
	public void drawCircle(CoordinateType ctype, int x, int y, int radius,
			Color color, boolean isSolid) {
		myGraphics2D.setColor(getAWTColorFromColor(color));
		// Converts the centre and radius into the bounding square AWT ovals need: x 50, y 30 and
		// radius 10 give corner 40, 20 and size 20.
		int left = x - radius;
		int top = y - radius;
		int size = 2 * radius;

		if (isSolid) {
			myGraphics2D.fillOval(left, top, size, size);
		} else {
			myGraphics2D.drawOval(left, top, size, size);
		}
	}

	@Override
	public void drawDot(CoordinateType ctype, int x, int y, Color color) {
		myGraphics2D.setColor(getAWTColorFromColor(color));
	}

	@Override
	public void drawEllipse(CoordinateType ctype, int x, int y, int xrad,
			int yrad, Color color, boolean isSolid) {
		myGraphics2D.setColor(getAWTColorFromColor(color));
		int left = x - xrad;
		int top = y - yrad;
		int width = 2 * xrad;
		int height = 2 * yrad;

		if (isSolid) {
			myGraphics2D.fillOval(left, top, width, height);
		} else {
			myGraphics2D.drawOval(left, top, width, height);
		}
	}

	@Override
	public void drawLine(CoordinateType ctype, int x1, int y1, int x2, int y2,
			Color color) {
		myGraphics2D.setColor(getAWTColorFromColor(color));
		myGraphics2D.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void drawText(CoordinateType ctype, int x, int y, String text) {
		// Text is always drawn green in gSmallFont, whatever colour the caller used for other
		// shapes.
		myGraphics2D.setColor(getAWTColorFromColor(Color.GREEN));
		myGraphics2D.setFont(gSmallFont);
		/*
		 * JNI drawText uses upper left, Graphics2D drawText ends up anchoring
		 * the string at the bottom left... So we have to adjust y by the
		 * ascent.
		 */
		myGraphics2D.drawString(text, x, y
				+ myGraphics2D.getFontMetrics().getAscent());
	}

	@Override
	public int getTextWidth(String text) {
		// Uses gSmallFont explicitly rather than the current font, so the result holds even before
		// any text has been drawn.
		FontMetrics metrics = myGraphics2D.getFontMetrics(gSmallFont);
		return metrics.stringWidth(text);
	}

	@Override
	public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx,
			int by, int cx, int cy, Color color, boolean isSolid) {
		myGraphics2D.setColor(getAWTColorFromColor(color));

		int[] xpoints = { ax, bx, cx };
		int[] ypoints = { ay, by, cy };

		if (isSolid) {
			myGraphics2D.fill(new Polygon(xpoints, ypoints, 3));
		} else {
			myGraphics2D.draw(new Polygon(xpoints, ypoints, 3));
		}
	}

	/**
	 * Copies only the red, green and blue channels into a new opaque AWT colour.
	 */
	private static java.awt.Color getAWTColorFromColor(Color color) {
		return new java.awt.Color(color.red(), color.green(), color.blue());
	}
}
