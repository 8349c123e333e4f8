package org.zenveto.proxy.model;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.zenveto.bridge.swig.SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t;
import org.zenveto.bridge.swig.SWIG_TilePosition;
import org.zenveto.bridge.swig.TilePositionSetIterator;

/**
 * A build tile of the map (32 by 32 pixels). A plain value: equal coordinates make equal tiles.
 * Serializable, as the bot saves tile positions in its base tracker file.
 */
public class TilePosition implements Serializable {
  private static final long serialVersionUID = 4417346237101946581L;

  private final int myX;
  private final int myY;

  public TilePosition(int x, int y) {
    myX = x;
    myY = y;
  }

  /**
   * The build tile that holds the pixel.
   */
  public TilePosition(Position position) {
    this(position.x() / Position.TILE_SIZE, position.y() / Position.TILE_SIZE);
  }

  /**
   * Reads the bridge's tile position and frees it if the wrapper owns it.
   */
  public static TilePosition fromSWIG(SWIG_TilePosition swigTilePosition) {
    TilePosition tilePosition = new TilePosition(swigTilePosition.x(), swigTilePosition.y());
    swigTilePosition.delete();
    return tilePosition;
  }

  /**
   * Copies the bridge's set of tile positions into a Java set, in the bridge's order.
   */
  public static Set<TilePosition> fromSWIG(SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t swigSet) {
    Set<TilePosition> tilePositions = new LinkedHashSet<TilePosition>();
    TilePositionSetIterator it = new TilePositionSetIterator(swigSet);
    while (it.hasNext()) {
      tilePositions.add(fromSWIG(it.next()));
    }
    it.delete();
    return tilePositions;
  }

  public int x() {
    return myX;
  }

  public int y() {
    return myY;
  }

  public TilePosition add(int dx, int dy) {
    return new TilePosition(myX + dx, myY + dy);
  }

  public double getDistance(TilePosition other) {
    return Math.hypot(myX - other.myX, myY - other.myY);
  }

  public boolean equals(Object o) {
    if (!(o instanceof TilePosition)) {
      return false;
    }
    TilePosition other = (TilePosition) o;
    return myX == other.myX && myY == other.myY;
  }

  public int hashCode() {
    return myX * 31 + myY;
  }

  public String toString() {
    return "(" + myX + "," + myY + ")";
  }
}
