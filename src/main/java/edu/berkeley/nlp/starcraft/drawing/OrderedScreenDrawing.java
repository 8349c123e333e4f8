/*
 * Records drawing calls as small shape objects in the order they arrive and replays them later
 * onto any DrawingContext in that same order. Each recorded shape keeps its own coordinates and
 * colour. Every replay uses CoordinateType.SCREEN, whatever type the caller gave. The list
 * persists across draw calls until clear empties it.
 */
package edu.berkeley.nlp.starcraft.drawing;

import java.util.ArrayList;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

public class OrderedScreenDrawing extends BasicDrawing {
	/**
	 * Each recorded shape replays itself through draw by calling the matching ctype-taking method
	 * of the context it is given.
	 */
	private static abstract class Entity {
		public abstract void draw(DrawingContext context);
	}

	private static abstract class ColorableEntity extends Entity {
		public Color color;

		public ColorableEntity(Color color) {
			this.color = color;
		}
	}

	/**
	 * Adds the isSolid flag for shapes that can be filled; dots and lines carry only a colour, and
	 * text carries neither.
	 */
	private static abstract class FillableEntity extends ColorableEntity {
		public boolean isSolid;

		public FillableEntity(Color color, boolean isSolid) {
			super(color);
			this.isSolid = isSolid;
		}
	}

	private static class Line extends ColorableEntity {

		public int x1, y1, x2, y2;

		public Line(int x1, int y1, int x2, int y2, Color color) {
			super(color);
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		@Override
		public void draw(DrawingContext context) {
			// Every entity hard-codes CoordinateType.SCREEN here, which is why the recorded ctype
			// is never stored.
			context.drawLine(CoordinateType.SCREEN, x1, y1, x2, y2, color);
		}
	}

	private static class Circle extends FillableEntity {

		public int x, y;
		public int radius;

		public Circle(int x, int y, int radius, Color color, boolean isSolid) {
			super(color, isSolid);
			this.x = x;
			this.y = y;
			this.radius = radius;
		}

		@Override
		public void draw(DrawingContext context) {
			context.drawCircle(CoordinateType.SCREEN, x, y, radius, color,
					isSolid);
		}
	}

	private static class Box extends FillableEntity {

		public int left, top, right, bottom;

		public Box(int left, int top, int right, int bottom, Color color,
				boolean isSolid) {
			super(color, isSolid);
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		public void draw(DrawingContext context) {
			context.drawBox(CoordinateType.SCREEN, left, top, right, bottom,
					color, isSolid);
		}
	}

	private static class Dot extends ColorableEntity {

		public int x, y;

		public Dot(int x, int y, Color color) {
			super(color);
			this.x = x;
			this.y = y;
		}

		@Override
		public void draw(DrawingContext context) {
			context.drawDot(CoordinateType.SCREEN, x, y, color);
		}
	}

	private static class Ellipse extends FillableEntity {

		public int x, y, xrad, yrad;

		public Ellipse(int x, int y, int xrad, int yrad, Color color,
				boolean isSolid) {
			super(color, isSolid);
			this.x = x;
			this.y = y;
			this.xrad = xrad;
			this.yrad = yrad;
		}

		@Override
		public void draw(DrawingContext context) {
			context.drawEllipse(CoordinateType.SCREEN, x, y, xrad, yrad, color,
					isSolid);
		}
	}

	/**
	 * Text records no colour, so its appearance depends on the replaying context;
	 * Graphics2DDrawingContext draws it green.
	 */
	private static class Text extends Entity {

		public int x, y;
		public String text;

		public Text(int x, int y, String text) {
			this.x = x;
			this.y = y;
			this.text = text;
		}

		@Override
		public void draw(DrawingContext context) {
			context.drawText(CoordinateType.SCREEN, x, y, text);
		}

	}

	private static class Triangle extends FillableEntity {

		public int ax, ay, bx, by, cx, cy;

		public Triangle(int ax, int ay, int bx, int by, int cx, int cy,
				Color color, boolean isSolid) {
			super(color, isSolid);
			this.ax = ax;
			this.ay = ay;
			this.bx = bx;
			this.by = by;
			this.cx = cx;
			this.cy = cy;
		}

		@Override
		public void draw(DrawingContext context) {
			context.drawTriangle(CoordinateType.SCREEN, ax, ay, bx, by, cx, cy,
					color, isSolid);
		}
	}

	/**
	 * Insertion order is the replay order; nothing here sorts or removes entries except clear.
	 */
	protected final ArrayList<Entity> myEntities = new ArrayList<Entity>();

	/**
	 * The text width calculator is handed to BasicDrawing unchanged; this class only records and
	 * replays shapes.
	 */
	public OrderedScreenDrawing(
			BasicDrawing.TextWidthCalculator textWidthCalculator) {
		super(textWidthCalculator);
	}

	/**
	 * The ctype argument is dropped, so a line recorded in map coordinates is replayed as screen
	 * coordinates.
	 */
	@Override
	public void drawLine(CoordinateType ctype, int x1, int y1, int x2, int y2,
			Color color) {
		myEntities.add(new Line(x1, y1, x2, y2, color));
	}

	@Override
	public void drawCircle(CoordinateType ctype, int x, int y, int radius,
			Color color, boolean isSolid) {
		myEntities.add(new Circle(x, y, radius, color, isSolid));
	}

	@Override
	public void drawBox(CoordinateType ctype, int left, int top, int right,
			int bottom, Color color, boolean isSolid) {
		myEntities.add(new Box(left, top, right, bottom, color, isSolid));
	}

	@Override
	public void drawDot(CoordinateType ctype, int x, int y, Color color) {
		myEntities.add(new Dot(x, y, color));
	}

	@Override
	public void drawEllipse(CoordinateType ctype, int x, int y, int xrad,
			int yrad, Color color, boolean isSolid) {
		myEntities.add(new Ellipse(x, y, xrad, yrad, color, isSolid));
	}

	@Override
	public void drawText(CoordinateType ctype, int x, int y, String text) {
		myEntities.add(new Text(x, y, text));
	}

	@Override
	public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx,
			int by, int cx, int cy, Color color, boolean isSolid) {
		myEntities.add(new Triangle(ax, ay, bx, by, cx, cy, color, isSolid));
	}

	/**
	 * Replays every recorded shape onto context without consuming it. Calling draw twice draws
	 * everything twice, and the list keeps growing until clear is called.
	 */
	public void draw(DrawingContext context) {
		for (Entity entity : myEntities) {
			entity.draw(context);
		}
	}

	/**
	 * Call between passes when shapes should not be replayed again; otherwise entries are kept for
	 * every later draw.
	 */
	public void clear() {
		myEntities.clear();
	}
}
