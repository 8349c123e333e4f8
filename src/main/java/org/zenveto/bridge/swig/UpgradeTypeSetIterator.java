/*
 * Iterates a native upgrade-type set. The constructor builds an owning native iterator from the
 * set's address, hasNext() and next() advance it through the bridge, and delete() or finalization
 * frees it.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Walks a native upgrade-type set. Every element is wrapped as owning.
 */
public class UpgradeTypeSetIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UpgradeTypeSetIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UpgradeTypeSetIterator obj) {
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
        bridgeJNI.delete_UpgradeTypeSetIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UpgradeTypeSetIterator(SWIGTYPE_p_std__setT_ZENVETO__UpgradeType_t original) {
    // A null set becomes address 0 through getCPtr.
    this(bridgeJNI.new_UpgradeTypeSetIterator(SWIGTYPE_p_std__setT_ZENVETO__UpgradeType_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.UpgradeTypeSetIterator_hasNext(swigCPtr, this);
  }

  public SWIG_UpgradeType next() {
    // Every address, 0 included, is wrapped with no null check, so next() never returns null.
    // Check hasNext() before each call.
    return new SWIG_UpgradeType(bridgeJNI.UpgradeTypeSetIterator_next(swigCPtr, this), true);
  }

}
