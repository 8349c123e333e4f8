/*
 * Implements the convenience overloads of DrawingContext by sending each one to the forms a
 * subclass supplies: drawBox, drawCircle, drawEllipse and drawTriangle with a coordinate type and
 * fill flag, and drawDot, drawLine and drawText with a coordinate type. The calls are virtual, so
 * a subclass that overrides those forms sees every drawing request, whichever shorthand the caller
 * used. No fields are kept; each method only fills in fixed arguments.
 */
package edu.berkeley.nlp.starcraft.drawing;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Leaves a subclass only the forms that take a CoordinateType and a fill flag (plus dots, lines,
 * text and text width): the overloads without a fill flag draw outlines, and the Map, Mouse and
 * Screen shorthands pass their coordinate type.
 */
public abstract class SimpleDrawingContext implements DrawingContext {
	/**
	 * Dispatches virtually, so a subclass's drawBox with a fill flag receives this call too;
	 * PenDrawingContext depends on this to send the four edges through its pen.
	 */
	@Override
	public void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color) {
		drawBox(ctype, left, top, right, bottom, color, false);
	}

	/**
	 * MAP coordinates are pixels from the map's upper left corner, the way DrawUtils uses them
	 * with 32-pixel build tiles.
	 */
	@Override
	public void drawBoxMap(int left, int top, int right, int bottom, Color color) {
		drawBox(CoordinateType.MAP, left, top, right, bottom, color, false);
	}

	/**
	 * Passes isSolid through unchanged, so a solid box reaches the subclass's fill handling and
	 * not an outline.
	 */
	@Override
	public void drawBoxMap(int left, int top, int right, int bottom,
			Color color, boolean isSolid) {
		drawBox(CoordinateType.MAP, left, top, right, bottom, color, isSolid);
	}

	/**
	 * The mouse coordinates are passed on as given; any offset from the mouse position is handled
	 * past this class.
	 */
	@Override
	public void drawBoxMouse(int left, int top, int right, int bottom,
			Color color) {
		drawBox(CoordinateType.MOUSE, left, top, right, bottom, color, false);
	}

	@Override
	public void drawBoxMouse(int left, int top, int right, int bottom,
			Color color, boolean isSolid) {
		drawBox(CoordinateType.MOUSE, left, top, right, bottom, color, isSolid);
	}

	@Override
	public void drawBoxScreen(int left, int top, int right, int bottom,
			Color color) {
		drawBox(CoordinateType.SCREEN, left, top, right, bottom, color, false);
	}

	@Override
	public void drawBoxScreen(int left, int top, int right, int bottom,
			Color color, boolean isSolid) {
		drawBox(CoordinateType.SCREEN, left, top, right, bottom, color, isSolid);
	}

	/**
	 * An outlined circle reaches drawCircle with isSolid false, which PenDrawingContext turns into
	 * a segmented ellipse with equal radii.
	 */
	@Override
	public void drawCircle(CoordinateType ctype, int x, int y, int radius,
			Color color) {
		drawCircle(ctype, x, y, radius, color, false);
	}

	/**
	 * The same outline default as the general form, with the coordinate type fixed to MAP.
	 */
	@Override
	public void drawCircleMap(int x, int y, int radius, Color color) {
		drawCircle(CoordinateType.MAP, x, y, radius, color, false);
	}

	@Override
	public void drawCircleMap(int x, int y, int radius, Color color,
			boolean isSolid) {
		drawCircle(CoordinateType.MAP, x, y, radius, color, isSolid);
	}

	@Override
	public void drawCircleMouse(int x, int y, int radius, Color color) {
		drawCircle(CoordinateType.MOUSE, x, y, radius, color, false);
	}

	@Override
	public void drawCircleMouse(int x, int y, int radius, Color color,
			boolean isSolid) {
		drawCircle(CoordinateType.MOUSE, x, y, radius, color, isSolid);
	}

	/**
	 * Screen coordinates go on unchanged, like the values in every other shorthand here.
	 */
	@Override
	public void drawCircleScreen(int x, int y, int radius, Color color) {
		drawCircle(CoordinateType.SCREEN, x, y, radius, color, false);
	}

	@Override
	public void drawCircleScreen(int x, int y, int radius, Color color,
			boolean isSolid) {
		drawCircle(CoordinateType.SCREEN, x, y, radius, color, isSolid);
	}

	/**
	 * Dots have no fill flag, so the shorthands only fix the coordinate type.
	 */
	@Override
	public void drawDotMap(int x, int y, Color color) {
		drawDot(CoordinateType.MAP, x, y, color);
	}

	@Override
	public void drawDotMouse(int x, int y, Color color) {
		drawDot(CoordinateType.MOUSE, x, y, color);
	}

	@Override
	public void drawDotScreen(int x, int y, Color color) {
		drawDot(CoordinateType.SCREEN, x, y, color);
	}

	/**
	 * An outlined ellipse sent through here gets the subclass's outline handling, such as the
	 * 32-edge pen path in PenDrawingContext.
	 */
	@Override
	public void drawEllipse(CoordinateType ctype, int x, int y, int xrad,
			int yrad, Color color) {
		drawEllipse(ctype, x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipseMap(int x, int y, int xrad, int yrad, Color color) {
		drawEllipse(CoordinateType.MAP, x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipseMap(int x, int y, int xrad, int yrad, Color color,
			boolean isSolid) {
		drawEllipse(CoordinateType.MAP, x, y, xrad, yrad, color, isSolid);
	}

	/**
	 * Forwards with false, the same as every fill-less ellipse overload.
	 */
	@Override
	public void drawEllipseMouse(int x, int y, int xrad, int yrad, Color color) {
		drawEllipse(CoordinateType.MOUSE, x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipseMouse(int x, int y, int xrad, int yrad, Color color,
			boolean isSolid) {
		drawEllipse(CoordinateType.MOUSE, x, y, xrad, yrad, color, isSolid);
	}

	@Override
	public void drawEllipseScreen(int x, int y, int xrad, int yrad, Color color) {
		drawEllipse(CoordinateType.SCREEN, x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipseScreen(int x, int y, int xrad, int yrad,
			Color color, boolean isSolid) {
		drawEllipse(CoordinateType.SCREEN, x, y, xrad, yrad, color, isSolid);
	}

	/**
	 * Lines have no fill flag either, so a pen-based subclass receives these shorthands as
	 * ordinary strokes through its drawLine.
	 */
	@Override
	public void drawLineMap(int x1, int y1, int x2, int y2, Color color) {
		drawLine(CoordinateType.MAP, x1, y1, x2, y2, color);
	}

	@Override
	public void drawLineMouse(int x1, int y1, int x2, int y2, Color color) {
		drawLine(CoordinateType.MOUSE, x1, y1, x2, y2, color);
	}

	@Override
	public void drawLineScreen(int x1, int y1, int x2, int y2, Color color) {
		drawLine(CoordinateType.SCREEN, x1, y1, x2, y2, color);
	}

	/**
	 * Text takes no colour here; the shorthands only choose the coordinate type and leave width
	 * measuring to getTextWidth.
	 */
	@Override
	public void drawTextMap(int x, int y, String str) {
		drawText(CoordinateType.MAP, x, y, str);
	}

	@Override
	public void drawTextMouse(int x, int y, String str) {
		drawText(CoordinateType.MOUSE, x, y, str);
	}

	@Override
	public void drawTextScreen(int x, int y, String str) {
		drawText(CoordinateType.SCREEN, x, y, str);
	}

	/**
	 * An outlined triangle reaches drawTriangle with false, which a pen context splits into three
	 * edges drawn one after another.
	 */
	@Override
	public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx,
			int by, int cx, int cy, Color color) {
		drawTriangle(ctype, ax, ay, bx, by, cx, cy, color, false);
	}

	@Override
	public void drawTriangleMap(int ax, int ay, int bx, int by, int cx, int cy,
			Color color) {
		drawTriangle(CoordinateType.MAP, ax, ay, bx, by, cx, cy, color, false);
	}

	/**
	 * Forwards isSolid as given, so a filled map triangle is drawn by the subclass's solid branch.
	 */
	@Override
	public void drawTriangleMap(int ax, int ay, int bx, int by, int cx, int cy,
			Color color, boolean isSolid) {
		drawTriangle(CoordinateType.MAP, ax, ay, bx, by, cx, cy, color, isSolid);
	}

	@Override
	public void drawTriangleMouse(int ax, int ay, int bx, int by, int cx,
			int cy, Color color) {
		drawTriangle(CoordinateType.MOUSE, ax, ay, bx, by, cx, cy, color, false);
	}

	@Override
	public void drawTriangleMouse(int ax, int ay, int bx, int by, int cx,
			int cy, Color color, boolean isSolid) {
		drawTriangle(CoordinateType.MOUSE, ax, ay, bx, by, cx, cy, color, isSolid);
	}

	@Override
	public void drawTriangleScreen(int ax, int ay, int bx, int by, int cx,
			int cy, Color color) {
		drawTriangle(CoordinateType.SCREEN, ax, ay, bx, by, cx, cy, color, false);
	}

	@Override
	public void drawTriangleScreen(int ax, int ay, int bx, int by, int cx,
			int cy, Color color, boolean isSolid) {
		// The boolean is passed on unchanged, so a solid screen triangle is filled by the
		// subclass, like the map and mouse forms above.
		drawTriangle(CoordinateType.SCREEN, ax, ay, bx, by, cx, cy, color, isSolid);
	}
}
