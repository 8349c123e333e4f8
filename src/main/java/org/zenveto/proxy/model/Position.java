package org.zenveto.proxy.model;

import edu.berkeley.nlp.starcraft.geo.Vector2D;

import org.zenveto.bridge.swig.SWIG_Position;

/**
 * A point on the map in pixels. A plain value: equal coordinates make equal positions.
 */
public class Position {
  public static final int TILE_SIZE = 32;

  /**
   * Off the map. The bot's path policies mark a unit's goal tile with it and test for arrival with
   * an equal (-1, -1).
   */
  public static final Position INVALID = new Position(-1, -1);

  private final int myX;
  private final int myY;

  public Position(int x, int y) {
    myX = x;
    myY = y;
  }

  /**
   * The top left pixel of the build tile.
   */
  public Position(TilePosition tilePosition) {
    this(tilePosition.x() * TILE_SIZE, tilePosition.y() * TILE_SIZE);
  }

  /**
   * Reads the bridge's position and frees it if the wrapper owns it.
   */
  public static Position fromSWIG(SWIG_Position swigPosition) {
    Position position = new Position(swigPosition.x(), swigPosition.y());
    swigPosition.delete();
    return position;
  }

  public int x() {
    return myX;
  }

  public int y() {
    return myY;
  }

  public double getDistance(Position other) {
    return Math.hypot(myX - other.myX, myY - other.myY);
  }

  public Position add(Position other) {
    return new Position(myX + other.myX, myY + other.myY);
  }

  public Position add(int dx, int dy) {
    return new Position(myX + dx, myY + dy);
  }

  public Position subtract(Position other) {
    return new Position(myX - other.myX, myY - other.myY);
  }

  public Vector2D toVector() {
    return new Vector2D(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Position)) {
      return false;
    }
    Position other = (Position) o;
    return myX == other.myX && myY == other.myY;
  }

  public int hashCode() {
    return myX * 31 + myY;
  }

  public String toString() {
    return "(" + myX + "," + myY + ")";
  }
}
