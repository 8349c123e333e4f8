package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Walks a native list of unit types. It is created owning, so delete() or finalization frees the native
 * iterator.
 */
public class UnitTypeListIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UnitTypeListIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnitTypeListIterator obj) {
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
        bridgeJNI.delete_UnitTypeListIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UnitTypeListIterator(SWIGTYPE_p_std__listT_ZENVETO__UnitType_t original) {
    this(bridgeJNI.new_UnitTypeListIterator(SWIGTYPE_p_std__listT_ZENVETO__UnitType_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.UnitTypeListIterator_hasNext(swigCPtr, this);
  }

  public SWIG_UnitType next() {
    // Types come back non-owning, so deleting the result never frees the type. Address 0 becomes
    // null.
    long cPtr = bridgeJNI.UnitTypeListIterator_next(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

}
