package edu.berkeley.nlp.starcraft.map;

import java.util.ArrayDeque;

import collections.bitmap.Pixel;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.grid.IntWalkTileGrid;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;

/**
 * The connected components of walkable ground, per walk tile. Two walk tiles get the same id when
 * a ground unit can walk from one to the other through walkable walk tiles that share an edge.
 * Unwalkable walk tiles get -1; the components are numbered from 0 in scan order.
 */
public class ConnectedComponentsMapData extends MapData {
    protected IntWalkTileGrid myConnectedComponentsGrid = new IntWalkTileGrid();

    /**
     * Labels every walk tile of the map, one breadth-first flood fill per component.
     */
    public void onStart() {
        myConnectedComponentsGrid.initialize();
        int width = myConnectedComponentsGrid.getWidth();
        int height = myConnectedComponentsGrid.getHeight();
        boolean[][] walkable = new boolean[width][height];
        for (int walkTileX = 0; walkTileX < width; ++walkTileX) {
            for (int walkTileY = 0; walkTileY < height; ++walkTileY) {
                walkable[walkTileX][walkTileY] = Game.getInstance().isWalkable(walkTileX, walkTileY);
                myConnectedComponentsGrid.setValue(walkTileX, walkTileY, -1);
            }
        }

        int nextId = 0;
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        for (int walkTileX = 0; walkTileX < width; ++walkTileX) {
            for (int walkTileY = 0; walkTileY < height; ++walkTileY) {
                if (!walkable[walkTileX][walkTileY] || myConnectedComponentsGrid.getValue(walkTileX, walkTileY) != -1) {
                    continue;
                }
                myConnectedComponentsGrid.setValue(walkTileX, walkTileY, nextId);
                queue.add(new int[] { walkTileX, walkTileY });
                while (!queue.isEmpty()) {
                    int[] walkTile = queue.poll();
                    int[][] neighbors = { { walkTile[0] - 1, walkTile[1] }, { walkTile[0] + 1, walkTile[1] },
                            { walkTile[0], walkTile[1] - 1 }, { walkTile[0], walkTile[1] + 1 } };
                    for (int[] neighbor : neighbors) {
                        if (neighbor[0] >= 0 && neighbor[0] < width && neighbor[1] >= 0 && neighbor[1] < height
                                && walkable[neighbor[0]][neighbor[1]]
                                && myConnectedComponentsGrid.getValue(neighbor[0], neighbor[1]) == -1) {
                            myConnectedComponentsGrid.setValue(neighbor[0], neighbor[1], nextId);
                            queue.add(neighbor);
                        }
                    }
                }
                ++nextId;
            }
        }
    }

    /**
     * The id of the component that holds the walk tile, or -1 when it is unwalkable.
     */
    public int getConnectedComponentId(TilePosition walkTilePosition) {
        return myConnectedComponentsGrid.getValue(walkTilePosition);
    }

    public MemoryRectArray<Pixel> toBitmap() {
        return myConnectedComponentsGrid.toBitmap();
    }
}
