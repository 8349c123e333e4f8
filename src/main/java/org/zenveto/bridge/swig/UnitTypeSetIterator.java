/*
 * Iterates a native unit-type set. The constructor makes an owning native iterator over the set's
 * address, hasNext() and next() step it through the bridge, and delete() or finalization frees it.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Walks a native unit-type set. Every element is wrapped as owning.
 */
public class UnitTypeSetIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UnitTypeSetIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnitTypeSetIterator obj) {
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
        bridgeJNI.delete_UnitTypeSetIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UnitTypeSetIterator(SWIGTYPE_p_std__setT_ZENVETO__UnitType_t original) {
    // A null set becomes address 0 through getCPtr.
    this(bridgeJNI.new_UnitTypeSetIterator(SWIGTYPE_p_std__setT_ZENVETO__UnitType_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.UnitTypeSetIterator_hasNext(swigCPtr, this);
  }

  public SWIG_UnitType next() {
    // There is no check for 0 here: every address, 0 included, gets a wrapper, so next() never
    // returns null. Check hasNext() first.
    return new SWIG_UnitType(bridgeJNI.UnitTypeSetIterator_next(swigCPtr, this), true);
  }

}
