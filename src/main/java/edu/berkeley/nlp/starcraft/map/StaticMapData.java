/*
 * Caches which build tiles are completely walkable, computed once by MapUtils when onStart runs.
 * Later queries, such as those CreepTracker makes in its update, only read the cached grid. They
 * are meaningful only after onStart, and draw outlines the tiles that are not completely walkable.
 */
package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.grid.BooleanBuildTileGrid;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.TilePosition;

/**
 * Map information that does not change during a game, read once at the start.
 */
public class StaticMapData extends MapData {
    protected BooleanBuildTileGrid myCompletelyWalkableGrid = new BooleanBuildTileGrid();

    /**
     * Records which build tiles are completely walkable.
     */
    public void onStart() {
        // Resets the grid first, so that a new game does not keep values from the previous one.
        myCompletelyWalkableGrid.initialize();
        for (int buildTileX = 0; buildTileX < getMapWidth(); ++buildTileX) {
            for (int buildTileY = 0; buildTileY < getMapHeight(); ++buildTileY) {
                // Stores each tile's MapUtils answer, so that queries do not recompute it.
                myCompletelyWalkableGrid.setValue(buildTileX, buildTileY,
                        MapUtils.buildTilePositionIsCompletelyWalkable(buildTileX, buildTileY));
            }
        }
    }

    public boolean buildTilePositionIsCompletelyWalkable(int buildTileX, int buildTileY) {
        return myCompletelyWalkableGrid.getValue(buildTileX, buildTileY);
    }

    /**
     * Same lookup as the coordinate form, taking a build tile position.
     */
    public boolean buildTilePositionIsCompletelyWalkable(TilePosition buildTilePosition) {
        return myCompletelyWalkableGrid.getValue(buildTilePosition);
    }

    /**
     * Outlines in grey every build tile that is not completely walkable.
     */
    public void draw(DrawingContext context) {
        for (int buildTileX = 0; buildTileX < getMapWidth(); ++buildTileX) {
            for (int buildTileY = 0; buildTileY < getMapHeight(); ++buildTileY) {
                if (!buildTilePositionIsCompletelyWalkable(buildTileX, buildTileY)) {
                    // Outlines the tile in grey, two pixels in.
                    DrawUtils.drawRectAtBuildTile(context, buildTileX, buildTileY, 2, Color.GREY, false);
                }
            }
        }
    }
}
