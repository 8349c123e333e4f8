/*
 * Exposes the native game to Java through a stored address: the static getGame fetches the running
 * game, and every other method forwards that address and the wrapper itself to a bridgeJNI
 * function. Map queries, player and unit sets, screen and mouse state, text output and on-screen
 * drawing all travel this one path. Set results come back as non-owning opaque handles, or as null
 * when the native side returns address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps the native game by address. The game is never owned by its wrapper.
 */
public class SWIG_Game implements ZenvetoPointable {
  private long swigCPtr;
  /**
   * Only a wrapper built with true here has delete() call the native free; getGame always passes
   * false.
   */
  protected boolean swigCMemOwn;

  public SWIG_Game(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Game obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both pass the owning
   * check and free the same game.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_Game(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The game that runs now. It is not owned: delete() never frees it.
   */
  public static SWIG_Game getGame() {
    // An address of 0 from the native side is turned into null rather than into a wrapper over
    // address 0.
    long cPtr = bridgeJNI.Game_get();
    return (cPtr == 0) ? null : new SWIG_Game(cPtr, false);
  }

  /**
   * Each call passes this along with the address, which keeps the wrapper reachable for the length
   * of the native call, so its finalizer cannot clear the address in the middle of it.
   */
  public int getFrameCount() {
    return bridgeJNI.SWIG_Game_getFrameCount(swigCPtr, this);
  }

  public int mapWidth() {
    return bridgeJNI.SWIG_Game_mapWidth(swigCPtr, this);
  }

  public int mapHeight() {
    return bridgeJNI.SWIG_Game_mapHeight(swigCPtr, this);
  }

  public String mapName() {
    return bridgeJNI.SWIG_Game_mapName(swigCPtr, this);
  }

  /**
   * The coordinates go to the native side as given; their allowed range is decided there.
   */
  public boolean isWalkable(int x, int y) {
    return bridgeJNI.SWIG_Game_isWalkable(swigCPtr, this, x, y);
  }

  public boolean isBuildable(int x, int y) {
    return bridgeJNI.SWIG_Game_isBuildable(swigCPtr, this, x, y);
  }

  public int getGroundHeight(int x, int y) {
    return bridgeJNI.SWIG_Game_getGroundHeight(swigCPtr, this, x, y);
  }

  public boolean isVisible(int x, int y) {
    return bridgeJNI.SWIG_Game_isVisible(swigCPtr, this, x, y);
  }

  public boolean hasPower(int x, int y, int tileWidth, int tileHeight) {
    return bridgeJNI.SWIG_Game_hasPower(swigCPtr, this, x, y, tileWidth, tileHeight);
  }

  /**
   * Set getters wrap the native set's address without taking ownership, so the handle frees
   * nothing and can be used only while the native set lives.
   */
  public SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t getStartLocations() {
    long cPtr = bridgeJNI.SWIG_Game_getStartLocations(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t(cPtr, false);
  }

  public SWIGTYPE_p_std__setT_ZENVETO__BaseLocation_p_t getBaseLocations() {
    long cPtr = bridgeJNI.SWIG_Game_getBaseLocations(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__BaseLocation_p_t(cPtr, false);
  }

  public SWIG_Player self() {
    long cPtr = bridgeJNI.SWIG_Game_self(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Player(cPtr, false);
  }

  public SWIGTYPE_p_std__setT_ZENVETO__Player_p_t getPlayers() {
    long cPtr = bridgeJNI.SWIG_Game_getPlayers(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__Player_p_t(cPtr, false);
  }

  public SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t getAllUnits() {
    long cPtr = bridgeJNI.SWIG_Game_getAllUnits(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t(cPtr, false);
  }

  public SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t getStaticMinerals() {
    long cPtr = bridgeJNI.SWIG_Game_getStaticMinerals(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t(cPtr, false);
  }

  public SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t getStaticNeutralUnits() {
    long cPtr = bridgeJNI.SWIG_Game_getStaticNeutralUnits(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t(cPtr, false);
  }

  /**
   * A fresh handle is made on every call, even for the same tile, so comparing two handles with ==
   * tells nothing about the sets.
   */
  public SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t unitsOnTile(int x, int y) {
    long cPtr = bridgeJNI.SWIG_Game_unitsOnTile(swigCPtr, this, x, y);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t(cPtr, false);
  }

  /**
   * The flag is a plain int forwarded as is; its value is not checked here.
   */
  public void enableFlag(int flag) {
    bridgeJNI.SWIG_Game_enableFlag(swigCPtr, this, flag);
  }

  public void printf(String text) {
    bridgeJNI.SWIG_Game_printf(swigCPtr, this, text);
  }

  public void setLocalSpeed(int speed) {
    bridgeJNI.SWIG_Game_setLocalSpeed(swigCPtr, this, speed);
  }

  public int getMouseX() {
    return bridgeJNI.SWIG_Game_getMouseX(swigCPtr, this);
  }

  public int getMouseY() {
    return bridgeJNI.SWIG_Game_getMouseY(swigCPtr, this);
  }

  public int getScreenX() {
    return bridgeJNI.SWIG_Game_getScreenX(swigCPtr, this);
  }

  public int getScreenY() {
    return bridgeJNI.SWIG_Game_getScreenY(swigCPtr, this);
  }

  public void setScreenPosition(int x, int y) {
    bridgeJNI.SWIG_Game_setScreenPosition(swigCPtr, this, x, y);
  }

  /**
   * Every drawing call forwards its arguments untouched: ctype first, then the shape's
   * coordinates, then red, green and blue as separate ints, and isSolid for the shapes that have
   * an area.
   */
  public void drawBox(int ctype, int left, int top, int right, int bottom, int red, int green, int blue, boolean isSolid) {
    bridgeJNI.SWIG_Game_drawBox(swigCPtr, this, ctype, left, top, right, bottom, red, green, blue, isSolid);
  }

  public void drawCircle(int ctype, int x, int y, int radius, int red, int green, int blue, boolean isSolid) {
    bridgeJNI.SWIG_Game_drawCircle(swigCPtr, this, ctype, x, y, radius, red, green, blue, isSolid);
  }

  public void drawEllipse(int ctype, int x, int y, int xrad, int yrad, int red, int green, int blue, boolean isSolid) {
    bridgeJNI.SWIG_Game_drawEllipse(swigCPtr, this, ctype, x, y, xrad, yrad, red, green, blue, isSolid);
  }

  public void drawDot(int ctype, int x, int y, int red, int green, int blue) {
    bridgeJNI.SWIG_Game_drawDot(swigCPtr, this, ctype, x, y, red, green, blue);
  }

  public void drawLine(int ctype, int x1, int y1, int x2, int y2, int red, int green, int blue) {
    bridgeJNI.SWIG_Game_drawLine(swigCPtr, this, ctype, x1, y1, x2, y2, red, green, blue);
  }

  public void drawTriangle(int ctype, int ax, int ay, int bx, int by, int cx, int cy, int red, int green, int blue, boolean isSolid) {
    bridgeJNI.SWIG_Game_drawTriangle(swigCPtr, this, ctype, ax, ay, bx, by, cx, cy, red, green, blue, isSolid);
  }

  /**
   * Text drawing takes ctype and a position but no colour arguments.
   */
  public void drawText(int ctype, int x, int y, String text) {
    bridgeJNI.SWIG_Game_drawText(swigCPtr, this, ctype, x, y, text);
  }

}
