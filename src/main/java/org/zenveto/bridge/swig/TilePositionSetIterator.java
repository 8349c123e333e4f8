/*
 * Iterates a native tile-position set through a native iterator owned by this wrapper. hasNext and
 * next both work on the iterator's address, and each next result is a separate wrapper that owns
 * its native memory.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class TilePositionSetIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TilePositionSetIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TilePositionSetIterator obj) {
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
        bridgeJNI.delete_TilePositionSetIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TilePositionSetIterator(SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t original) {
    // Only the iterator belongs to this wrapper; delete frees it but leaves the underlying set
    // alone.
    this(bridgeJNI.new_TilePositionSetIterator(SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.TilePositionSetIterator_hasNext(swigCPtr, this);
  }

  public SWIG_TilePosition next() {
    // Wrapped with ownership true and no 0 check, so each returned position must be deleted or
    // finalized to release its native memory.
    return new SWIG_TilePosition(bridgeJNI.TilePositionSetIterator_next(swigCPtr, this), true);
  }

}
