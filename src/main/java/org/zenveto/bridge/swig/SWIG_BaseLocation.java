package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native base location of the terrain analysis. The analysis owns its base locations, so wrappers handed out don't.
 */
public class SWIG_BaseLocation implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_BaseLocation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_BaseLocation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_BaseLocation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_TilePosition getTilePosition() {
    return new SWIG_TilePosition(bridgeJNI.SWIG_BaseLocation_getTilePosition(swigCPtr, this), true);
  }

  public SWIG_Position getPosition() {
    return new SWIG_Position(bridgeJNI.SWIG_BaseLocation_getPosition(swigCPtr, this), true);
  }

  public SWIG_Region getRegion() {
    long cPtr = bridgeJNI.SWIG_BaseLocation_getRegion(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Region(cPtr, false);
  }

  /**
   * The build tiles of the base's mineral fields at the start of the game.
   */
  public SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t getMineralTilePositions() {
    return new SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t(bridgeJNI.SWIG_BaseLocation_getMineralTilePositions(swigCPtr, this), false);
  }

  /**
   * The build tiles of the base's vespene geysers at the start of the game.
   */
  public SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t getGeyserTilePositions() {
    return new SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t(bridgeJNI.SWIG_BaseLocation_getGeyserTilePositions(swigCPtr, this), false);
  }

  public boolean isIsland() {
    return bridgeJNI.SWIG_BaseLocation_isIsland(swigCPtr, this);
  }

}
