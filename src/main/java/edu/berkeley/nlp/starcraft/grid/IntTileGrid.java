package edu.berkeley.nlp.starcraft.grid;

import java.io.Serializable;

import org.zenveto.proxy.model.TilePosition;

/**
 * An int per tile of a map-sized grid. Every value is 0 after initialize(); tiles off the grid
 * throw ArrayIndexOutOfBoundsException.
 */
public abstract class IntTileGrid implements Serializable {

    private static final long serialVersionUID = -6424850096386768127L;

    protected int[][] myValues = new int[0][0];

    protected int myWidth = 0;

    protected int myHeight = 0;

    /**
     * Sizes the grid to the current map and clears it.
     */
    public abstract void initialize();

    protected void initialize(int width, int height) {
        myWidth = width;
        myHeight = height;
        myValues = new int[width][height];
    }

    public int getWidth() {
        return myWidth;
    }

    public int getHeight() {
        return myHeight;
    }

    public int getValue(int x, int y) {
        return myValues[x][y];
    }

    public int getValue(TilePosition tilePosition) {
        return getValue(tilePosition.x(), tilePosition.y());
    }

    public void setValue(int x, int y, int value) {
        myValues[x][y] = value;
    }

    public void accumulateValue(int x, int y, int delta) {
        myValues[x][y] += delta;
    }
}
