package edu.berkeley.nlp.starcraft.grid;

import collections.bitmap.Pixel;
import collections.bitmap.PixelFactory;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.map.MapUtils;

import org.zenveto.proxy.model.Game;

/**
 * An int per walk tile of the map; a build tile is 4 by 4 walk tiles.
 */
public class IntWalkTileGrid extends IntTileGrid {

    private static final long serialVersionUID = -2030913006931307000L;

    @Override
    public void initialize() {
        initialize(Game.getInstance().mapWidth() * MapUtils.WALK_TILES_PER_BUILD_TILE,
                Game.getInstance().mapHeight() * MapUtils.WALK_TILES_PER_BUILD_TILE);
    }

    /**
     * One grey pixel per walk tile: the smallest value black, the largest white, the others in
     * between.
     */
    public MemoryRectArray<Pixel> toBitmap() {
        int minValue = Integer.MAX_VALUE;
        int maxValue = Integer.MIN_VALUE;
        for (int x = 0; x < myWidth; ++x) {
            for (int y = 0; y < myHeight; ++y) {
                minValue = Math.min(minValue, myValues[x][y]);
                maxValue = Math.max(maxValue, myValues[x][y]);
            }
        }
        MemoryRectArray<Pixel> bitmap = new MemoryRectArray<Pixel>(new PixelFactory(), myWidth, myHeight);
        for (int x = 0; x < myWidth; ++x) {
            for (int y = 0; y < myHeight; ++y) {
                int intensity = maxValue == minValue ? 0 : (int) (255L * (myValues[x][y] - minValue) / (maxValue - minValue));
                bitmap.setGridItem(x, y, new Pixel(intensity));
            }
        }
        return bitmap;
    }
}
