/*
 * Forwards each drawing call straight to the game's own drawing methods, looking up
 * Game.getInstance() afresh on every call, so the class keeps no state of its own. Each overload
 * without isSolid supplies false, so shapes default to outlines. The box, circle and ellipse
 * shorthands call the game directly, while the triangle shorthands route through this class's own
 * full overload. Text width comes from GameUtils rather than from the game.
 */
package edu.berkeley.nlp.starcraft.drawing;

import edu.berkeley.nlp.starcraft.util.GameUtils;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;

public class GameDrawingContext implements DrawingContext {
	/**
	 * Shared instance; since the class holds no fields, one object can serve all callers.
	 */
	public static final GameDrawingContext INSTANCE = new GameDrawingContext();

	@Override
	public void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color) {
		// Passing false makes the short form an outline. The game is called directly, not through
		// the overload below, so a subclass overriding only the isSolid form would not change this
		// one.
		Game.getInstance().drawBox(ctype, left, top, right, bottom, color,
				false);
	}

	@Override
	public void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color, boolean isSolid) {
		Game.getInstance().drawBox(ctype, left, top, right, bottom, color,
				isSolid);
	}

	@Override
	public void drawBoxMap(int left, int top, int right, int bottom, Color color) {
		// Map-coordinate box; it is an outline because isSolid is fixed to false here.
		Game.getInstance().drawBoxMap(left, top, right, bottom, color, false);
	}

	@Override
	public void drawBoxMap(int left, int top, int right, int bottom,
			Color color, boolean isSolid) {
		Game.getInstance()
				.drawBoxMap(left, top, right, bottom, color, isSolid);
	}

	@Override
	public void drawBoxMouse(int left, int top, int right, int bottom,
			Color color) {
		// The mouse and screen variants follow the same pattern: the short form fixes isSolid to
		// false and calls the game itself.
		Game.getInstance().drawBoxMouse(left, top, right, bottom, color, false);
	}

	@Override
	public void drawBoxMouse(int left, int top, int right, int bottom,
			Color color, boolean isSolid) {
		Game.getInstance().drawBoxMouse(left, top, right, bottom, color,
				isSolid);
	}

	@Override
	public void drawBoxScreen(int left, int top, int right, int bottom,
			Color color) {
		Game.getInstance()
				.drawBoxScreen(left, top, right, bottom, color, false);
	}

	@Override
	public void drawBoxScreen(int left, int top, int right, int bottom,
			Color color, boolean isSolid) {
		Game.getInstance().drawBoxScreen(left, top, right, bottom, color,
				isSolid);
	}

	@Override
	public void drawCircle(CoordinateType ctype, int x, int y, int radius,
			Color color) {
		// Circle forms follow the box pattern: each shorthand passes false itself rather than
		// calling its isSolid sibling.
		Game.getInstance().drawCircle(ctype, x, y, radius, color, false);
	}

	@Override
	public void drawCircle(CoordinateType ctype, int x, int y, int radius,
			Color color, boolean isSolid) {
		Game.getInstance().drawCircle(ctype, x, y, radius, color, isSolid);
	}

	@Override
	public void drawCircleMap(int x, int y, int radius, Color color) {
		Game.getInstance().drawCircleMap(x, y, radius, color, false);
	}

	@Override
	public void drawCircleMap(int x, int y, int radius, Color color,
			boolean isSolid) {
		Game.getInstance().drawCircleMap(x, y, radius, color, isSolid);
	}

	@Override
	public void drawCircleMouse(int x, int y, int radius, Color color) {
		Game.getInstance().drawCircleMouse(x, y, radius, color, false);
	}

	@Override
	public void drawCircleMouse(int x, int y, int radius, Color color,
			boolean isSolid) {
		Game.getInstance().drawCircleMouse(x, y, radius, color, isSolid);
	}

	@Override
	public void drawCircleScreen(int x, int y, int radius, Color color) {
		Game.getInstance().drawCircleScreen(x, y, radius, color, false);
	}

	@Override
	public void drawCircleScreen(int x, int y, int radius, Color color,
			boolean isSolid) {
		Game.getInstance().drawCircleScreen(x, y, radius, color, isSolid);
	}

	@Override
	public void drawDot(CoordinateType ctype, int x, int y, Color color) {
		// Dots have no fill choice, so each dot form is a single pass-through of its arguments.
		Game.getInstance().drawDot(ctype, x, y, color);
	}

	@Override
	public void drawDotMap(int x, int y, Color color) {
		Game.getInstance().drawDotMap(x, y, color);
	}

	@Override
	public void drawDotMouse(int x, int y, Color color) {
		Game.getInstance().drawDotMouse(x, y, color);
	}

	@Override
	public void drawDotScreen(int x, int y, Color color) {
		Game.getInstance().drawDotScreen(x, y, color);
	}

	@Override
	public void drawEllipse(CoordinateType ctype, int x, int y, int xrad,
			int yrad, Color color) {
		// Ellipses take separate x and y radii; the short form again fixes isSolid to false.
		Game.getInstance().drawEllipse(ctype, x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipse(CoordinateType ctype, int x, int y, int xrad,
			int yrad, Color color, boolean isSolid) {
		Game.getInstance().drawEllipse(ctype, x, y, xrad, yrad, color, isSolid);
	}

	@Override
	public void drawEllipseMap(int x, int y, int xrad, int yrad, Color color) {
		Game.getInstance().drawEllipseMap(x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipseMap(int x, int y, int xrad, int yrad, Color color,
			boolean isSolid) {
		Game.getInstance().drawEllipseMap(x, y, xrad, yrad, color, isSolid);
	}

	@Override
	public void drawEllipseMouse(int x, int y, int xrad, int yrad, Color color) {
		Game.getInstance().drawEllipseMouse(x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipseMouse(int x, int y, int xrad, int yrad, Color color,
			boolean isSolid) {
		Game.getInstance().drawEllipseMouse(x, y, xrad, yrad, color, isSolid);
	}

	@Override
	public void drawEllipseScreen(int x, int y, int xrad, int yrad, Color color) {
		Game.getInstance().drawEllipseScreen(x, y, xrad, yrad, color, false);
	}

	@Override
	public void drawEllipseScreen(int x, int y, int xrad, int yrad,
			Color color, boolean isSolid) {
		Game.getInstance()
				.drawEllipseScreen(x, y, xrad, yrad, color, isSolid);
	}

	@Override
	public void drawLine(CoordinateType ctype, int x1, int y1, int x2, int y2,
			Color color) {
		// Lines, like dots and text, are passed through unchanged with no extra flag.
		Game.getInstance().drawLine(ctype, x1, y1, x2, y2, color);
	}

	@Override
	public void drawLineMap(int x1, int y1, int x2, int y2, Color color) {
		Game.getInstance().drawLineMap(x1, y1, x2, y2, color);
	}

	@Override
	public void drawLineMouse(int x1, int y1, int x2, int y2, Color color) {
		Game.getInstance().drawLineMouse(x1, y1, x2, y2, color);
	}

	@Override
	public void drawLineScreen(int x1, int y1, int x2, int y2, Color color) {
		Game.getInstance().drawLineScreen(x1, y1, x2, y2, color);
	}

	@Override
	public void drawText(CoordinateType ctype, int x, int y, String str) {
		// Text carries no colour here; only the position and string reach the game.
		Game.getInstance().drawText(ctype, x, y, str);
	}

	@Override
	public void drawTextMap(int x, int y, String str) {
		Game.getInstance().drawTextMap(x, y, str);
	}

	@Override
	public void drawTextMouse(int x, int y, String str) {
		Game.getInstance().drawTextMouse(x, y, str);
	}

	@Override
	public void drawTextScreen(int x, int y, String str) {
		Game.getInstance().drawTextScreen(x, y, str);
	}

	@Override
	public int getTextWidth(String text) {
		// Measured by GameUtils rather than by a call on the Game instance; callers use it to fit
		// text before drawing.
		return GameUtils.getTextWidth(text);
	}

	@Override
	public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx,
			int by, int cx, int cy, Color color) {
		// Unlike the box, circle and ellipse shorthands, this one calls the isSolid overload on
		// this object. An override of that overload in a subclass therefore also changes outline
		// triangles.
		drawTriangle(ctype, ax, ay, bx, by, cx, cy, color, false);
	}

	@Override
	public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx,
			int by, int cx, int cy, Color color, boolean isSolid) {
		// Every triangle form for an explicit coordinate type ends here, the only place in this
		// class that calls the game's drawTriangle.
		Game.getInstance().drawTriangle(ctype, ax, ay, bx, by, cx, cy, color,
				isSolid);
	}

	@Override
	public void drawTriangleMap(int ax, int ay, int bx, int by, int cx, int cy,
			Color color) {
		// Same self-delegation as drawTriangle: the map shorthand goes through drawTriangleMap
		// with false.
		drawTriangleMap(ax, ay, bx, by, cx, cy, color, false);
	}

	@Override
	public void drawTriangleMap(int ax, int ay, int bx, int by, int cx, int cy,
			Color color, boolean isSolid) {
		Game.getInstance().drawTriangleMap(ax, ay, bx, by, cx, cy, color,
				isSolid);
	}

	@Override
	public void drawTriangleMouse(int ax, int ay, int bx, int by, int cx,
			int cy, Color color) {
		// Delegates to this class's own mouse overload with isSolid false.
		drawTriangleMouse(ax, ay, bx, by, cx, cy, color, false);
	}

	@Override
	public void drawTriangleMouse(int ax, int ay, int bx, int by, int cx,
			int cy, Color color, boolean isSolid) {
		Game.getInstance().drawTriangleMouse(ax, ay, bx, by, cx, cy, color,
				isSolid);
	}

	@Override
	public void drawTriangleScreen(int ax, int ay, int bx, int by, int cx,
			int cy, Color color) {
		// Delegates to this class's own screen overload with isSolid false, so only that overload
		// reaches the game.
		drawTriangleScreen(ax, ay, bx, by, cx, cy, color, false);
	}

	@Override
	public void drawTriangleScreen(int ax, int ay, int bx, int by, int cx,
			int cy, Color color, boolean isSolid) {
		Game.getInstance().drawTriangleScreen(ax, ay, bx, by, cx, cy, color,
				isSolid);
	}
}
