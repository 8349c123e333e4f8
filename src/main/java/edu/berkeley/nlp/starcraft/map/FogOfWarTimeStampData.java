package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.grid.IntBuildTileGrid;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;

/**
 * Keeps track of how stale fog-of-war map information is.
 *
 */
public class FogOfWarTimeStampData extends MapData implements Underling {
    protected IntBuildTileGrid myFogOfWarTimeStampGrid = new IntBuildTileGrid();

    /**
     * Gets the fog-of-war timestamp of the given build tile position.
     * 
     * @param buildTileX
     * @param buildTileY
     * @return the fog-of-war timestamp of the given build tile position.
     */
    public int getBuildTileValue(int buildTileX, int buildTileY) {
        return myFogOfWarTimeStampGrid.getValue(buildTileX, buildTileY);
    }

    /**
     * Gets the fog-of-war timestamp of the given build tile position.
     * 
     * @param buildTilePosition
     * @return the fog-of-war timestamp of the given build tile position.
     */
    public int getBuildTileValue(TilePosition buildTilePosition) {
        return myFogOfWarTimeStampGrid.getValue(buildTilePosition);
    }

    /**
     * Initializes the fog-of-war timestamp grid to -1.
     */
    public void onStart() {
        // The grid is reset first. Every on-map tile then gets -1, meaning "never seen", so any
        // other value is the frame in which the tile was last visible.
        myFogOfWarTimeStampGrid.initialize();

        for (int buildTileX = 0; buildTileX < getMapWidth(); ++buildTileX) {
            for (int buildTileY = 0; buildTileY < getMapHeight(); ++buildTileY) {
                // Loop bounds come from the map size in build tiles. Tiles that fail this check
                // keep whatever initialize() left.
                if (MapUtils.buildTilePositionIsOnMap(buildTileX, buildTileY)) {
                    // uninitialized state is -1
                    myFogOfWarTimeStampGrid.setValue(buildTileX, buildTileY, -1);
                }
            }
        }
    }

    /**
     * Updates the fog-of-war timestamp of every visible tile to frameNum.
     */
    @Override
    public void onFrame(int frameNum) {
        // Only tiles visible this frame are overwritten. Fogged tiles keep their last-seen frame,
        // so staleness is the current frame minus the stored value. For example, a tile seen at
        // frame 100 is 60 frames stale at frame 160.
        for (int buildTileX = 0; buildTileX < getMapWidth(); ++buildTileX) {
            for (int buildTileY = 0; buildTileY < getMapHeight(); ++buildTileY) {
                if (MapUtils.buildTilePositionIsOnMap(buildTileX, buildTileY)) {
                    if (Game.getInstance().isVisible(buildTileX, buildTileY)) {
                        myFogOfWarTimeStampGrid.setValue(buildTileX, buildTileY, frameNum);
                    }
                }
            }
        }
    }
}
