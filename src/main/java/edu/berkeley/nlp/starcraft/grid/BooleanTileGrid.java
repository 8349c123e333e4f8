package edu.berkeley.nlp.starcraft.grid;

import java.io.Serializable;

import org.zenveto.proxy.model.TilePosition;

/**
 * A flag per tile of a map-sized grid. Every flag is false after initialize(); tiles off the grid
 * throw ArrayIndexOutOfBoundsException.
 */
public abstract class BooleanTileGrid implements Serializable {

    private static final long serialVersionUID = 3315386962373711309L;

    protected boolean[][] myValues = new boolean[0][0];

    protected int myWidth = 0;

    protected int myHeight = 0;

    /**
     * Sizes the grid to the current map and clears it.
     */
    public abstract void initialize();

    protected void initialize(int width, int height) {
        myWidth = width;
        myHeight = height;
        myValues = new boolean[width][height];
    }

    public boolean getValue(int x, int y) {
        return myValues[x][y];
    }

    public boolean getValue(TilePosition tilePosition) {
        return getValue(tilePosition.x(), tilePosition.y());
    }

    public void setValue(int x, int y, boolean value) {
        myValues[x][y] = value;
    }
}
