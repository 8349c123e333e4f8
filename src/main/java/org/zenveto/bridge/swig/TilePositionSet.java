/*
 * Wraps a native set of tile positions, forwarding size, contains, add, remove and clear to
 * bridgeJNI with this wrapper's address. A wrapper made from an existing set owns the new native
 * copy, and delete frees it at most once before setting the address to 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class TilePositionSet implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TilePositionSet(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TilePositionSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
	return this.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_TilePositionSet(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TilePositionSet(SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t original) {
    // Builds a native set from original's address and takes ownership of it, so it must be deleted
    // or left to finalize.
    this(bridgeJNI.new_TilePositionSet(SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t.getCPtr(original)), true);
  }

  public int size() {
    return bridgeJNI.TilePositionSet_size(swigCPtr, this);
  }

  public boolean contains(SWIG_TilePosition item) {
    return bridgeJNI.TilePositionSet_contains(swigCPtr, this, SWIG_TilePosition.getCPtr(item), item);
  }

  public boolean add(SWIG_TilePosition item) {
    // Passes the tile position as address and wrapper; null becomes address 0, and the returned
    // boolean is the native result as is.
    return bridgeJNI.TilePositionSet_add(swigCPtr, this, SWIG_TilePosition.getCPtr(item), item);
  }

  public void clear() {
    bridgeJNI.TilePositionSet_clear(swigCPtr, this);
  }

  public boolean remove(SWIG_TilePosition item) {
    return bridgeJNI.TilePositionSet_remove(swigCPtr, this, SWIG_TilePosition.getCPtr(item), item);
  }

}
