package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Walks a native player set. It is created owning, so delete() or finalization frees the native
 * iterator.
 */
public class PlayerSetIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PlayerSetIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlayerSetIterator obj) {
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
        bridgeJNI.delete_PlayerSetIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PlayerSetIterator(SWIGTYPE_p_std__setT_ZENVETO__Player_p_t original) {
    this(bridgeJNI.new_PlayerSetIterator(SWIGTYPE_p_std__setT_ZENVETO__Player_p_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.PlayerSetIterator_hasNext(swigCPtr, this);
  }

  public SWIG_Player next() {
    // Players come back non-owning, so deleting the result never frees the player. Address 0
    // becomes null.
    long cPtr = bridgeJNI.PlayerSetIterator_next(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Player(cPtr, false);
  }

}
