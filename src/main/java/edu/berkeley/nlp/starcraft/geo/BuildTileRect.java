package edu.berkeley.nlp.starcraft.geo;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.map.MapUtils;

import java.io.Serializable;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;

/**
 * A rectangle of whole build tiles: its top left tile and its size in build tiles.
 */
public class BuildTileRect implements Serializable {

    private static final long serialVersionUID = 3318201649370512740L;

    protected final TilePosition myTilePosition;

    protected final int myTileWidth;

    protected final int myTileHeight;

    public BuildTileRect(TilePosition tilePosition, int tileWidth, int tileHeight) {
        myTilePosition = tilePosition;
        myTileWidth = tileWidth;
        myTileHeight = tileHeight;
    }

    public TilePosition getTilePosition() {
        return myTilePosition;
    }

    public int tileWidth() {
        return myTileWidth;
    }

    public int tileHeight() {
        return myTileHeight;
    }

    public Set<TilePosition> getTilePositions() {
        return MapUtils.getTilePositions(myTilePosition, myTileWidth, myTileHeight);
    }

    /**
     * The pixels the tiles cover.
     */
    public AABB toAABB() {
        return GeoUtils.getBuildTileRectBox(myTilePosition, myTileWidth, myTileHeight);
    }

    /**
     * The center in pixels; a 4x3 rect at tile (10, 20) has its center at (448, 688).
     */
    public Position getCenterPosition() {
        return new Position(myTilePosition.x() * 32 + myTileWidth * 16, myTilePosition.y() * 32 + myTileHeight * 16);
    }

    /**
     * True when every tile of the rect is visible.
     */
    public boolean isVisible() {
        for (TilePosition tilePosition : getTilePositions()) {
            if (!Game.getInstance().isVisible(tilePosition)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Outlines the rect, shrunk by insetSize pixels, and crosses it out.
     */
    public void drawX(DrawingContext context, int insetSize, Color color) {
        DrawUtils.drawBuildTileRect(context, myTilePosition.x(), myTilePosition.y(), myTileWidth, myTileHeight, insetSize, color, false);
        AABB box = toAABB();
        context.drawLine(CoordinateType.MAP, box.getLeft() + insetSize, box.getTop() + insetSize, box.getRight() - insetSize, box.getBottom() - insetSize, color);
        context.drawLine(CoordinateType.MAP, box.getLeft() + insetSize, box.getBottom() - insetSize, box.getRight() - insetSize, box.getTop() + insetSize, color);
    }
}
