/*
 * Converts build-tile positions and sizes to pixel rectangles at 32 pixels per tile, and clamps a
 * point into an inclusive pixel rectangle.
 */
package edu.berkeley.nlp.starcraft.geo;

import algorithms.MathUtils;

import java.util.ArrayList;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

public class GeoUtils {

    public static enum Side {
        RIGHT, BOTTOM, LEFT, TOP
    }

    public static ArrayList<Position> getBuildTileRectCorners(Unit unit) {
        return getBuildTileRectCorners(unit.getTilePosition(), unit.getType().tileWidth(), unit
                .getType().tileHeight());
    }

    /**
     * Corners are inclusive pixels, so right and bottom are one less than the next tile's edge.
     * For example, tile (2,3) of size 4 by 2 gives left 64, top 96, right 191 and bottom 159. The
     * order is (left,top), (left,bottom), (right,bottom), (right,top).
     */
    public static ArrayList<Position> getBuildTileRectCorners(TilePosition buildTilePosition,
            int buildTileWidth, int buildTileHeight) {
        ArrayList<Position> corners = new ArrayList<Position>();
        int left = buildTilePosition.x() * 32;
        int top = buildTilePosition.y() * 32;
        int right = left + (buildTileWidth * 32) - 1;
        int bottom = top + (buildTileHeight * 32) - 1;
        corners.add(new Position(left, top));
        corners.add(new Position(left, bottom));
        corners.add(new Position(right, bottom));
        corners.add(new Position(right, top));
        return corners;
    }

    /**
     * Unlike the corners, this passes the whole pixel width and height rather than an inclusive
     * last pixel.
     */
    public static AABB getBuildTileRectBox(TilePosition buildTilePosition, int buildTileWidth,
            int buildTileHeight) {
        return AABB.makeByDimensions(buildTilePosition.x() * 32, buildTilePosition.y() * 32,
                buildTileWidth * 32, buildTileHeight * 32);
    }

    /**
     * Clamps each coordinate into the inclusive range from left or top to size minus one past it.
     * For example, (50,5) against left 0, top 10 and size 32 by 32 gives (31,10).
     */
    public static Position getNearstPointInRect(int x, int y, int left, int top, int width,
            int height) {
        int right = left + width - 1;
        int bottom = top + height - 1;
        return new Position(MathUtils.clampToInterval(x, left, right),
                MathUtils.clampToInterval(y, top, bottom));
    }
}
