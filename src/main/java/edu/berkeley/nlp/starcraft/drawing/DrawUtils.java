package edu.berkeley.nlp.starcraft.drawing;

import algorithms.MathUtils;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Shapes built from the calls of a DrawingContext. Build tiles are 32 pixels wide, and boxes are
 * passed on with their right and bottom edges excluded, as the game draws them.
 */
public class DrawUtils {
	protected static final int BUILD_TILE_SIZE = 32;

	/**
	 * Draws the arc as numSegments straight lines, from startAngle to endAngle in radians. Angles
	 * grow clockwise on the screen, since y points down.
	 */
	public static void drawArc(DrawingContext context, CoordinateType ctype,
			int centerX, int centerY, int radius, double startAngle,
			double endAngle, int numSegments, Color color) {
		int previousX = MathUtils.round(centerX + radius * Math.cos(startAngle));
		int previousY = MathUtils.round(centerY + radius * Math.sin(startAngle));
		for (int i = 1; i <= numSegments; ++i) {
			double angle = startAngle + (endAngle - startAngle) * i / numSegments;
			int nextX = MathUtils.round(centerX + radius * Math.cos(angle));
			int nextY = MathUtils.round(centerY + radius * Math.sin(angle));
			context.drawLine(ctype, previousX, previousY, nextX, nextY, color);
			previousX = nextX;
			previousY = nextY;
		}
	}

	/**
	 * Draws the text from (x, y) down, one line every lineHeight pixels. Each '\n' starts a new
	 * line, and words move to the next line when the line would grow wider than width; a word wider
	 * than width gets a line of its own. Returns the y just below the last line.
	 */
	public static int drawWrappedMultilineText(DrawingContext context,
			CoordinateType ctype, String text, int x, int y, int width,
			int lineHeight) {
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longerLine = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && context.getTextWidth(longerLine) > width) {
					context.drawText(ctype, x, y, line);
					y += lineHeight;
					line = word;
				} else {
					line = longerLine;
				}
			}
			if (!line.isEmpty()) {
				context.drawText(ctype, x, y, line);
			}
			y += lineHeight;
		}
		return y;
	}

	/**
	 * Labels every spacing-th build tile in both directions with its coordinates, at the tile's
	 * upper left corner on the map.
	 */
	public static void drawCoordinates(DrawingContext context, int spacing) {
		for (int buildTileX = 0; buildTileX < Game.getInstance().mapWidth(); buildTileX += spacing) {
			for (int buildTileY = 0; buildTileY < Game.getInstance().mapHeight(); buildTileY += spacing) {
				context.drawText(CoordinateType.MAP, buildTileX * BUILD_TILE_SIZE,
						buildTileY * BUILD_TILE_SIZE, buildTileX + "," + buildTileY);
			}
		}
	}

	/**
	 * Outlines the edges between visible and fogged build tiles on the map.
	 */
	public static void drawBordersOfFogOfWar(DrawingContext context, Color color) {
		Game game = Game.getInstance();
		for (int buildTileX = 0; buildTileX < game.mapWidth(); ++buildTileX) {
			for (int buildTileY = 0; buildTileY < game.mapHeight(); ++buildTileY) {
				boolean isVisibleFlag = game.isVisible(buildTileX, buildTileY);
				int right = (buildTileX + 1) * BUILD_TILE_SIZE;
				int bottom = (buildTileY + 1) * BUILD_TILE_SIZE;
				if (buildTileX + 1 < game.mapWidth()
						&& isVisibleFlag != game.isVisible(buildTileX + 1, buildTileY)) {
					context.drawLine(CoordinateType.MAP, right, bottom - BUILD_TILE_SIZE, right, bottom, color);
				}
				if (buildTileY + 1 < game.mapHeight()
						&& isVisibleFlag != game.isVisible(buildTileX, buildTileY + 1)) {
					context.drawLine(CoordinateType.MAP, right - BUILD_TILE_SIZE, bottom, right, bottom, color);
				}
			}
		}
	}

	/**
	 * Draws the unit's dimension box, shrunk by insetSize pixels on every side.
	 */
	public static void drawUnitDimension(DrawingContext context, Unit unit,
			int insetSize, Color color, boolean isSolidFlag) {
		UnitType type = unit.getType();
		int x = unit.getPosition().x();
		int y = unit.getPosition().y();
		context.drawBox(CoordinateType.MAP,
				x - type.dimensionLeft() + insetSize,
				y - type.dimensionUp() + insetSize,
				x + type.dimensionRight() + 1 - insetSize,
				y + type.dimensionDown() + 1 - insetSize,
				color, isSolidFlag);
	}

	public static void drawBuildTileRect(DrawingContext context, Unit unit,
			int insetSize, Color color, boolean isSolidFlag) {
		drawBuildTileRect(context, unit.getTilePosition().x(), unit.getTilePosition().y(),
				unit.getType().tileWidth(), unit.getType().tileHeight(), insetSize, color, isSolidFlag);
	}

	/**
	 * Draws the box around buildTileWidth by buildTileHeight build tiles from the given one,
	 * shrunk by insetSize pixels on every side.
	 */
	public static void drawBuildTileRect(DrawingContext context, int buildTileX,
			int buildTileY, int buildTileWidth, int buildTileHeight,
			int insetSize, Color color, boolean isSolidFlag) {
		context.drawBox(CoordinateType.MAP,
				buildTileX * BUILD_TILE_SIZE + insetSize,
				buildTileY * BUILD_TILE_SIZE + insetSize,
				(buildTileX + buildTileWidth) * BUILD_TILE_SIZE - insetSize,
				(buildTileY + buildTileHeight) * BUILD_TILE_SIZE - insetSize,
				color, isSolidFlag);
	}

	public static void drawRectAtBuildTile(DrawingContext context, int buildTileX,
			int buildTileY, int insetSize, Color color, boolean isSolidFlag) {
		drawBuildTileRect(context, buildTileX, buildTileY, 1, 1, insetSize, color, isSolidFlag);
	}

	/**
	 * Draws the text at the given pixel offset from the build tile's upper left corner.
	 */
	public static void drawTextAtBuildTile(DrawingContext context, int buildTileX,
			int buildTileY, int offsetX, int offsetY, String text) {
		context.drawText(CoordinateType.MAP, buildTileX * BUILD_TILE_SIZE + offsetX,
				buildTileY * BUILD_TILE_SIZE + offsetY, text);
	}

	/**
	 * Draws an X of the given width and height centred on (x, y).
	 */
	public static void drawXAt(DrawingContext context, CoordinateType ctype, int x,
			int y, double size, Color color) {
		int halfSize = MathUtils.round(size / 2.0);
		context.drawLine(ctype, x - halfSize, y - halfSize, x + halfSize, y + halfSize, color);
		context.drawLine(ctype, x - halfSize, y + halfSize, x + halfSize, y - halfSize, color);
	}
}
