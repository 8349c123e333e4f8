/*
 * Declares the drawing operations that overlay code targets: boxes, circles, dots, ellipses,
 * lines, text and triangles. Each comes in a form taking a CoordinateType and in Map, Mouse and
 * Screen forms that take none. Callers draw through this interface, so the same code can send
 * shapes to the game through GameDrawingContext, to an AWT Graphics2D, or into the recorded list
 * of OrderedScreenDrawing for later replay.
 */
package edu.berkeley.nlp.starcraft.drawing;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

public interface DrawingContext {
	/**
	 * Forms without isSolid are shorthand: GameDrawingContext passes false for them, giving an
	 * outline. OrderedScreenDrawing and Graphics2DDrawingContext override only the isSolid form.
	 */
	void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color);

	void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color, boolean isSolid);

	void drawBoxMap(int left, int top, int right, int bottom, Color color);

	void drawBoxMap(int left, int top, int right, int bottom, Color color,
			boolean isSolid);

	void drawBoxMouse(int left, int top, int right, int bottom, Color color);

	void drawBoxMouse(int left, int top, int right, int bottom, Color color,
			boolean isSolid);

	void drawBoxScreen(int left, int top, int right, int bottom, Color color);

	void drawBoxScreen(int left, int top, int right, int bottom, Color color,
			boolean isSolid);

	void drawCircle(CoordinateType ctype, int x, int y, int radius, Color color);

	void drawCircle(CoordinateType ctype, int x, int y, int radius, Color color,
			boolean isSolid);

	void drawCircleMap(int x, int y, int radius, Color color);

	void drawCircleMap(int x, int y, int radius, Color color, boolean isSolid);

	void drawCircleMouse(int x, int y, int radius, Color color);

	void drawCircleMouse(int x, int y, int radius, Color color, boolean isSolid);

	void drawCircleScreen(int x, int y, int radius, Color color);

	void drawCircleScreen(int x, int y, int radius, Color color, boolean isSolid);

	/**
	 * Dots, lines and text take no isSolid flag, so they have one form per coordinate choice
	 * rather than two.
	 */
	void drawDot(CoordinateType ctype, int x, int y, Color color);

	void drawDotMap(int x, int y, Color color);

	void drawDotMouse(int x, int y, Color color);

	void drawDotScreen(int x, int y, Color color);

	void drawEllipse(CoordinateType ctype, int x, int y, int xrad, int yrad,
			Color color);

	void drawEllipse(CoordinateType ctype, int x, int y, int xrad, int yrad,
			Color color, boolean isSolid);

	void drawEllipseMap(int x, int y, int xrad, int yrad, Color color);

	void drawEllipseMap(int x, int y, int xrad, int yrad, Color color,
			boolean isSolid);

	void drawEllipseMouse(int x, int y, int xrad, int yrad, Color color);

	void drawEllipseMouse(int x, int y, int xrad, int yrad, Color color,
			boolean isSolid);

	void drawEllipseScreen(int x, int y, int xrad, int yrad, Color color);

	void drawEllipseScreen(int x, int y, int xrad, int yrad, Color color,
			boolean isSolid);

	void drawLine(CoordinateType ctype, int x1, int y1, int x2, int y2, Color color);

	void drawLineMap(int x1, int y1, int x2, int y2, Color color);

	void drawLineMouse(int x1, int y1, int x2, int y2, Color color);

	void drawLineScreen(int x1, int y1, int x2, int y2, Color color);

	/**
	 * Text takes no colour: Graphics2DDrawingContext always draws it green, while
	 * GameDrawingContext passes only the position and string to the game.
	 */
	void drawText(CoordinateType ctype, int x, int y, String str);

	void drawTextMap(int x, int y, String str);

	void drawTextMouse(int x, int y, String str);

	void drawTextScreen(int x, int y, String str);

	/**
	 * Returns the width of text as this context would draw it, so callers can size boxes or place
	 * labels before drawing. GameDrawingContext asks GameUtils, and Graphics2DDrawingContext
	 * measures with its own small font.
	 */
	int getTextWidth(String text);

	/**
	 * Vertices are given as three x,y pairs; Graphics2DDrawingContext joins them in a, b, c order
	 * into a closed polygon.
	 */
	void drawTriangle(CoordinateType ctype, int ax, int ay, int bx, int by,
			int cx, int cy, Color color);

	void drawTriangle(CoordinateType ctype, int ax, int ay, int bx, int by,
			int cx, int cy, Color color, boolean isSolid);

	void drawTriangleMap(int ax, int ay, int bx, int by, int cx, int cy,
			Color color);

	void drawTriangleMap(int ax, int ay, int bx, int by, int cx, int cy,
			Color color, boolean isSolid);

	void drawTriangleMouse(int ax, int ay, int bx, int by, int cx, int cy,
			Color color);

	void drawTriangleMouse(int ax, int ay, int bx, int by, int cx, int cy,
			Color color, boolean isSolid);

	void drawTriangleScreen(int ax, int ay, int bx, int by, int cx, int cy,
			Color color);

	void drawTriangleScreen(int ax, int ay, int bx, int by, int cx, int cy,
			Color color, boolean isSolid);
}
