/*
 * Copies the game's ground height for each on-map walk tile into a grid once at start, and exposes
 * that grid as a bitmap, which reflects heights only after onStart has filled it.
 */
package edu.berkeley.nlp.starcraft.map;

import collections.bitmap.Pixel;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.grid.IntWalkTileGrid;

import org.zenveto.proxy.model.Game;

/**
 * The ground height information in the map, per walk tile.
 */
public class GroundHeightMapData extends MapData {
    protected IntWalkTileGrid myGroundHeightGrid = new IntWalkTileGrid();

    /**
     * Initializes the ground-height grid.
     */
    public void onStart() {
        myGroundHeightGrid.initialize();

        // Loop bounds come from the grid's own size rather than the map size, so the grid is
        // initialized first.
        for (int walkTileY = 0; walkTileY < myGroundHeightGrid.getHeight(); ++walkTileY) {
            for (int walkTileX = 0; walkTileX < myGroundHeightGrid.getWidth(); ++walkTileX) {
                // Walk tiles that MapUtils reports as off the map are skipped and keep whatever
                // value initialize left.
                if (MapUtils.walkTilePositionIsOnMap(walkTileX, walkTileY)) {
                    myGroundHeightGrid.setValue(walkTileX, walkTileY,
                            Game.getInstance().getGroundHeight(walkTileX, walkTileY));
                }
            }
        }
    }

    public MemoryRectArray<Pixel> toBitmap() {
        return myGroundHeightGrid.toBitmap();
    }
}
