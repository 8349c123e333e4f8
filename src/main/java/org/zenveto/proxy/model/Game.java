/*
 * Holds the single game proxy and turns the native game's answers into Java values. Plain numbers
 * and flags pass straight through. Native sets are walked with their bridge iterators into
 * LinkedHashSets that keep the native order, and terrain and player objects go through their own
 * get methods. All drawing calls share one switch, myDrawingFlag, which each general draw method
 * checks; the Map, Screen and Mouse forms only fix the coordinate type.
 */
package org.zenveto.proxy.model;

import java.util.LinkedHashSet;
import java.util.Set;

import org.zenveto.bridge.swig.BaseLocationSetIterator;
import org.zenveto.bridge.swig.PlayerSetIterator;
import org.zenveto.bridge.swig.SWIG_Game;
import org.zenveto.bridge.swig.SWIG_TilePosition;
import org.zenveto.bridge.swig.TilePositionSetIterator;

/**
 * The game that runs the bot: the map, the players and units, text and drawing. Map sizes and
 * build tile arguments are in build tiles (32 pixels), walkability and ground height in walk tiles
 * (8 pixels), drawing coordinates in pixels.
 */
public class Game {
  /**
   * Created by the first getInstance() and kept for the rest of the run.
   */
  private static Game gInstance;

  private final SWIG_Game myGame;

  /**
   * While false the drawing calls draw nothing.
   */
  private boolean myDrawingFlag = true;

  private Game(SWIG_Game game) {
    myGame = game;
  }

  public static Game getInstance() {
    // The first call wraps the native game; later calls return that same object, so every caller
    // shares one drawing switch.
    if (gInstance == null) {
      gInstance = new Game(SWIG_Game.getGame());
    }
    return gInstance;
  }

  public void enableFlag(Flag flag) {
    // The flag's position in Flag is sent as its id: COMPLETE_MAP_INFORMATION goes down as 0 and
    // USER_INPUT as 1, so reordering the enum changes the id sent.
    myGame.enableFlag(flag.ordinal());
  }

  public int getFrameCount() {
    return myGame.getFrameCount();
  }

  public int mapWidth() {
    return myGame.mapWidth();
  }

  public int mapHeight() {
    return myGame.mapHeight();
  }

  /**
   * Same value as mapWidth(), in build tiles, under a getter-style name; getMapHeight below
   * mirrors mapHeight().
   */
  public int getMapWidth() {
    return mapWidth();
  }

  public int getMapHeight() {
    return mapHeight();
  }

  public String getMapName() {
    return myGame.mapName();
  }

  /**
   * Coordinates are walk tiles, four to a build tile (8 pixels against 32). For example, build
   * tile column 10 covers walk tile columns 40 to 43.
   */
  public boolean isWalkable(int walkTileX, int walkTileY) {
    return myGame.isWalkable(walkTileX, walkTileY);
  }

  public int getGroundHeight(int walkTileX, int walkTileY) {
    return myGame.getGroundHeight(walkTileX, walkTileY);
  }

  public boolean isBuildable(int buildTileX, int buildTileY) {
    return myGame.isBuildable(buildTileX, buildTileY);
  }

  public boolean isVisible(int buildTileX, int buildTileY) {
    return myGame.isVisible(buildTileX, buildTileY);
  }

  public boolean isVisible(TilePosition buildTilePosition) {
    // Unpacks the tile's x and y into the int form; a null position throws NullPointerException.
    return isVisible(buildTilePosition.x(), buildTilePosition.y());
  }

  /**
   * Whether a building of that size in build tiles, its top left tile at x, y, has psi power.
   */
  public boolean hasPower(int buildTileX, int buildTileY, int tileWidth, int tileHeight) {
    // Example: a 2 by 2 building with its top left tile at 10, 12 passes 10, 12, 2, 2 and covers
    // tiles 10 to 11 across and 12 to 13 down.
    return myGame.hasPower(buildTileX, buildTileY, tileWidth, tileHeight);
  }

  public Set<TilePosition> getStartLocations() {
    Set<TilePosition> startLocations = new LinkedHashSet<TilePosition>();
    // Each element is copied into a Java TilePosition before its wrapper's delete(), so the
    // returned set holds plain values and no native wrappers.
    TilePositionSetIterator iterator = new TilePositionSetIterator(myGame.getStartLocations());
    while (iterator.hasNext()) {
      SWIG_TilePosition startLocation = iterator.next();
      startLocations.add(new TilePosition(startLocation.x(), startLocation.y()));
      startLocation.delete();
    }
    // The iterator is deleted as soon as the walk ends instead of being left to finalization;
    // getBaseLocations and getPlayers do the same.
    iterator.delete();
    return startLocations;
  }

  /**
   * Every base location the terrain analysis found on the map.
   */
  public Set<BaseLocation> getBaseLocations() {
    Set<BaseLocation> baseLocations = new LinkedHashSet<BaseLocation>();
    BaseLocationSetIterator iterator = new BaseLocationSetIterator(myGame.getBaseLocations());
    while (iterator.hasNext()) {
      // BaseLocation.get returns the cached proxy for each native address, so repeated calls yield
      // the same objects, which compare by identity.
      baseLocations.add(BaseLocation.get(iterator.next()));
    }
    iterator.delete();
    return baseLocations;
  }

  public Player self() {
    return Player.get(myGame.self());
  }

  public Set<Player> getPlayers() {
    Set<Player> players = new LinkedHashSet<Player>();
    PlayerSetIterator iterator = new PlayerSetIterator(myGame.getPlayers());
    while (iterator.hasNext()) {
      // The set keeps the order in which the native iterator yields players.
      players.add(Player.get(iterator.next()));
    }
    iterator.delete();
    return players;
  }

  public Set<Unit> getAllUnits() {
    // Builds a fresh set on each call; ProxyBotDispatcher.onFrame calls this every frame to find
    // the visible units.
    return Unit.toUnits(myGame.getAllUnits());
  }

  /**
   * The mineral fields as they were when the game started.
   */
  public Set<Unit> getStaticMinerals() {
    return Unit.toUnits(myGame.getStaticMinerals());
  }

  /**
   * The neutral units (mineral fields, geysers) as they were when the game started.
   */
  public Set<Unit> getStaticNeutralUnits() {
    // BaseLocation matches these units' initial tiles against its mineral and geyser tiles to find
    // its resources.
    return Unit.toUnits(myGame.getStaticNeutralUnits());
  }

  public Set<Unit> unitsOnTile(int buildTileX, int buildTileY) {
    return Unit.toUnits(myGame.unitsOnTile(buildTileX, buildTileY));
  }

  public void printf(String text) {
    // Only one string is passed; nothing is formatted on the Java side.
    myGame.printf(text);
  }

  public void setLocalSpeed(int speed) {
    myGame.setLocalSpeed(speed);
  }

  public int getMouseX() {
    return myGame.getMouseX();
  }

  public int getMouseY() {
    return myGame.getMouseY();
  }

  public int getScreenX() {
    return myGame.getScreenX();
  }

  public int getScreenY() {
    return myGame.getScreenY();
  }

  public void setScreenPosition(int x, int y) {
    myGame.setScreenPosition(x, y);
  }

  public void setDrawing(boolean drawingFlag) {
    // While off, every general draw method below returns without calling the game, and so do the
    // Map, Screen and Mouse forms that route through them.
    myDrawingFlag = drawingFlag;
  }

  // Drawing: the Map, Screen and Mouse forms pass their coordinate type to the general form.

  public void drawBox(CoordinateType ctype, int left, int top, int right, int bottom, Color color, boolean isSolid) {
    if (myDrawingFlag) {
      // ctype goes down as its ordinal (NONE 0, SCREEN 1, MAP 2, MOUSE 3) and the colour as three
      // ints; for example, Color.ORANGE becomes 255, 165, 0.
      myGame.drawBox(ctype.ordinal(), left, top, right, bottom, color.red(), color.green(), color.blue(), isSolid);
    }
  }

  public void drawBoxMap(int left, int top, int right, int bottom, Color color, boolean isSolid) {
    // Fixes the coordinate type to MAP, ordinal 2; the Mouse and Screen forms pass 3 and 1.
    drawBox(CoordinateType.MAP, left, top, right, bottom, color, isSolid);
  }

  public void drawBoxMouse(int left, int top, int right, int bottom, Color color, boolean isSolid) {
    drawBox(CoordinateType.MOUSE, left, top, right, bottom, color, isSolid);
  }

  public void drawBoxScreen(int left, int top, int right, int bottom, Color color, boolean isSolid) {
    drawBox(CoordinateType.SCREEN, left, top, right, bottom, color, isSolid);
  }

  public void drawCircle(CoordinateType ctype, int x, int y, int radius, Color color, boolean isSolid) {
    if (myDrawingFlag) {
      // Same switch and argument order as drawBox: coordinate type, shape, then red, green, blue
      // and the solid flag.
      myGame.drawCircle(ctype.ordinal(), x, y, radius, color.red(), color.green(), color.blue(), isSolid);
    }
  }

  public void drawCircleMap(int x, int y, int radius, Color color, boolean isSolid) {
    drawCircle(CoordinateType.MAP, x, y, radius, color, isSolid);
  }

  public void drawCircleMouse(int x, int y, int radius, Color color, boolean isSolid) {
    drawCircle(CoordinateType.MOUSE, x, y, radius, color, isSolid);
  }

  public void drawCircleScreen(int x, int y, int radius, Color color, boolean isSolid) {
    drawCircle(CoordinateType.SCREEN, x, y, radius, color, isSolid);
  }

  public void drawEllipse(CoordinateType ctype, int x, int y, int xrad, int yrad, Color color, boolean isSolid) {
    if (myDrawingFlag) {
      // Checked against the drawing switch like every general draw method.
      myGame.drawEllipse(ctype.ordinal(), x, y, xrad, yrad, color.red(), color.green(), color.blue(), isSolid);
    }
  }

  public void drawEllipseMap(int x, int y, int xrad, int yrad, Color color, boolean isSolid) {
    drawEllipse(CoordinateType.MAP, x, y, xrad, yrad, color, isSolid);
  }

  public void drawEllipseMouse(int x, int y, int xrad, int yrad, Color color, boolean isSolid) {
    drawEllipse(CoordinateType.MOUSE, x, y, xrad, yrad, color, isSolid);
  }

  public void drawEllipseScreen(int x, int y, int xrad, int yrad, Color color, boolean isSolid) {
    drawEllipse(CoordinateType.SCREEN, x, y, xrad, yrad, color, isSolid);
  }

  public void drawDot(CoordinateType ctype, int x, int y, Color color) {
    if (myDrawingFlag) {
      // Dots take no solid flag; only the colour parts follow the coordinates.
      myGame.drawDot(ctype.ordinal(), x, y, color.red(), color.green(), color.blue());
    }
  }

  public void drawDotMap(int x, int y, Color color) {
    drawDot(CoordinateType.MAP, x, y, color);
  }

  public void drawDotMouse(int x, int y, Color color) {
    drawDot(CoordinateType.MOUSE, x, y, color);
  }

  public void drawDotScreen(int x, int y, Color color) {
    drawDot(CoordinateType.SCREEN, x, y, color);
  }

  public void drawLine(CoordinateType ctype, int x1, int y1, int x2, int y2, Color color) {
    if (myDrawingFlag) {
      // Draws from x1, y1 to x2, y2 in the frame given by ctype, with no solid flag.
      myGame.drawLine(ctype.ordinal(), x1, y1, x2, y2, color.red(), color.green(), color.blue());
    }
  }

  public void drawLineMap(int x1, int y1, int x2, int y2, Color color) {
    drawLine(CoordinateType.MAP, x1, y1, x2, y2, color);
  }

  public void drawLineMouse(int x1, int y1, int x2, int y2, Color color) {
    drawLine(CoordinateType.MOUSE, x1, y1, x2, y2, color);
  }

  public void drawLineScreen(int x1, int y1, int x2, int y2, Color color) {
    drawLine(CoordinateType.SCREEN, x1, y1, x2, y2, color);
  }

  public void drawTriangle(CoordinateType ctype, int ax, int ay, int bx, int by, int cx, int cy, Color color,
      boolean isSolid) {
    if (myDrawingFlag) {
      // The three corners go down in the order a, b, c, followed by the colour parts and the solid
      // flag.
      myGame.drawTriangle(ctype.ordinal(), ax, ay, bx, by, cx, cy, color.red(), color.green(), color.blue(), isSolid);
    }
  }

  public void drawTriangleMap(int ax, int ay, int bx, int by, int cx, int cy, Color color, boolean isSolid) {
    drawTriangle(CoordinateType.MAP, ax, ay, bx, by, cx, cy, color, isSolid);
  }

  public void drawTriangleMouse(int ax, int ay, int bx, int by, int cx, int cy, Color color, boolean isSolid) {
    drawTriangle(CoordinateType.MOUSE, ax, ay, bx, by, cx, cy, color, isSolid);
  }

  public void drawTriangleScreen(int ax, int ay, int bx, int by, int cx, int cy, Color color, boolean isSolid) {
    drawTriangle(CoordinateType.SCREEN, ax, ay, bx, by, cx, cy, color, isSolid);
  }

  public void drawText(CoordinateType ctype, int x, int y, String text) {
    if (myDrawingFlag) {
      // Text takes no colour argument; only the coordinate type, the position and the string are
      // passed.
      myGame.drawText(ctype.ordinal(), x, y, text);
    }
  }

  public void drawTextMap(int x, int y, String text) {
    drawText(CoordinateType.MAP, x, y, text);
  }

  public void drawTextMouse(int x, int y, String text) {
    drawText(CoordinateType.MOUSE, x, y, text);
  }

  public void drawTextScreen(int x, int y, String text) {
    drawText(CoordinateType.SCREEN, x, y, text);
  }
}
