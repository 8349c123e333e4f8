/*
 * Gives each walk tile its distance to the nearest unwalkable walk tile or to the map's edge, for
 * export as a bitmap. onStart reads the component ids of a ConnectedComponentsMapData, where -1
 * means unwalkable, so that object's onStart must already have run. The distances are then spread
 * outward by a multi-source breadth-first search over the eight neighbours of each tile.
 */
package edu.berkeley.nlp.starcraft.map;

import collections.bitmap.Pixel;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.grid.IntWalkTileGrid;

import java.util.ArrayDeque;

import org.zenveto.proxy.model.TilePosition;

/**
 * How far each walk tile lies from the border of the walkable ground: 0 on unwalkable walk tiles,
 * else the number of steps (to a side or corner neighbour) to the nearest unwalkable walk tile or
 * the map's edge.
 */
public class BorderDistanceMapData extends MapData {
    protected IntWalkTileGrid myBorderDistanceGrid = new IntWalkTileGrid();

    /**
     * A breadth-first search outward from every unwalkable walk tile at once.
     */
    public void onStart(StaticMapData staticMapData, ConnectedComponentsMapData connectedComponentsMapData) {
        myBorderDistanceGrid.initialize();
        int width = staticMapData.getMapWidth() * MapUtils.WALK_TILES_PER_BUILD_TILE;
        int height = staticMapData.getMapHeight() * MapUtils.WALK_TILES_PER_BUILD_TILE;
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        for (int walkTileX = 0; walkTileX < width; ++walkTileX) {
            for (int walkTileY = 0; walkTileY < height; ++walkTileY) {
                // A tile counts as walkable exactly when it belongs to some component.
                boolean walkable = connectedComponentsMapData.getConnectedComponentId(new TilePosition(walkTileX, walkTileY)) != -1;
                if (!walkable) {
                    myBorderDistanceGrid.setValue(walkTileX, walkTileY, 0);
                    queue.add(new int[] { walkTileX, walkTileY });
                } else {
                    // A walkable tile on the edge is seeded with 1, as if an unwalkable tile lay
                    // just outside the map. For example, a walkable corner tile (0,0) gets 1, and
                    // an open neighbour such as (1,1) later gets 2.
                    boolean onEdge = walkTileX == 0 || walkTileY == 0 || walkTileX == width - 1 || walkTileY == height - 1;
                    myBorderDistanceGrid.setValue(walkTileX, walkTileY, onEdge ? 1 : Integer.MAX_VALUE);
                    if (onEdge) {
                        queue.add(new int[] { walkTileX, walkTileY });
                    }
                }
            }
        }
        while (!queue.isEmpty()) {
            int[] walkTile = queue.poll();
            int distance = myBorderDistanceGrid.getValue(walkTile[0], walkTile[1]);
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dy = -1; dy <= 1; ++dy) {
                    int x = walkTile[0] + dx;
                    int y = walkTile[1] + dy;
                    // The queue holds seeds of 0 and 1 mixed in scan order, so a tile may first
                    // get a larger value and be lowered later; the strict comparison lowers it and
                    // queues it again. Every polled tile holds a finite value, so distance + 1
                    // never overflows past Integer.MAX_VALUE.
                    if (x >= 0 && y >= 0 && x < width && y < height && myBorderDistanceGrid.getValue(x, y) > distance + 1) {
                        myBorderDistanceGrid.setValue(x, y, distance + 1);
                        queue.add(new int[] { x, y });
                    }
                }
            }
        }
    }

    public MemoryRectArray<Pixel> toBitmap() {
        return myBorderDistanceGrid.toBitmap();
    }
}
