package edu.berkeley.nlp.starcraft.grid;

import collections.bitmap.Pixel;
import collections.bitmap.PixelFactory;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.map.MapUtils;

import org.zenveto.proxy.model.Game;

/**
 * A flag per walk tile of the map; a build tile is 4 by 4 walk tiles.
 */
public class BooleanWalkTileGrid extends BooleanTileGrid {

    private static final long serialVersionUID = 7790958125106155146L;

    @Override
    public void initialize() {
        initialize(Game.getInstance().mapWidth() * MapUtils.WALK_TILES_PER_BUILD_TILE,
                Game.getInstance().mapHeight() * MapUtils.WALK_TILES_PER_BUILD_TILE);
    }

    /**
     * One pixel per walk tile: black where the flag is set, white elsewhere.
     */
    public MemoryRectArray<Pixel> toBitmap() {
        MemoryRectArray<Pixel> bitmap = new MemoryRectArray<Pixel>(new PixelFactory(), myWidth, myHeight);
        for (int x = 0; x < myWidth; ++x) {
            for (int y = 0; y < myHeight; ++y) {
                bitmap.setGridItem(x, y, myValues[x][y] ? Pixel.getBlack() : Pixel.getWhite());
            }
        }
        return bitmap;
    }
}
