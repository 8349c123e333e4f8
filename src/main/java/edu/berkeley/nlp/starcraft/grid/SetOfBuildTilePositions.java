package edu.berkeley.nlp.starcraft.grid;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;

/**
 * A set of build tiles of the map, marked in a grid so that adding and testing take constant time.
 * Sets are pooled: take one with allocInit() and give it back with release(), which empties it.
 */
public class SetOfBuildTilePositions {
    protected static final Deque<SetOfBuildTilePositions> gPool = new ArrayDeque<SetOfBuildTilePositions>();

    protected BooleanBuildTileGrid myGrid = new BooleanBuildTileGrid();

    /**
     * The marked tiles, so that emptying the set only clears those.
     */
    protected List<TilePosition> myTilePositions = new ArrayList<TilePosition>();

    /**
     * An empty set sized to the current map.
     */
    public static synchronized SetOfBuildTilePositions allocInit() {
        SetOfBuildTilePositions set = gPool.poll();
        // A pooled set made for another map is dropped.
        if (set == null || set.myGrid.myWidth != Game.getInstance().mapWidth() || set.myGrid.myHeight != Game.getInstance().mapHeight()) {
            set = new SetOfBuildTilePositions();
            set.myGrid.initialize();
        }
        return set;
    }

    public static synchronized void release(SetOfBuildTilePositions set) {
        for (TilePosition tilePosition : set.myTilePositions) {
            set.myGrid.setValue(tilePosition.x(), tilePosition.y(), false);
        }
        set.myTilePositions.clear();
        gPool.push(set);
    }

    public boolean contains(int buildTileX, int buildTileY) {
        return myGrid.getValue(buildTileX, buildTileY);
    }

    public boolean contains(TilePosition buildTilePosition) {
        return contains(buildTilePosition.x(), buildTilePosition.y());
    }

    public void add(int buildTileX, int buildTileY) {
        if (!myGrid.getValue(buildTileX, buildTileY)) {
            myGrid.setValue(buildTileX, buildTileY, true);
            myTilePositions.add(new TilePosition(buildTileX, buildTileY));
        }
    }

    public void add(TilePosition buildTilePosition) {
        add(buildTilePosition.x(), buildTilePosition.y());
    }
}
