package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Walks a native map from unit types to counts, one key and value pair at a time.
 */
public class UnitTypeIntMapIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UnitTypeIntMapIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnitTypeIntMapIterator obj) {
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
        bridgeJNI.delete_UnitTypeIntMapIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UnitTypeIntMapIterator(SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t original) {
    this(bridgeJNI.new_UnitTypeIntMapIterator(SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.UnitTypeIntMapIterator_hasNext(swigCPtr, this);
  }

  public UnitTypeIntPair next() {
    // Each entry comes as a new pair of its key and value, owned by its wrapper.
    return new UnitTypeIntPair(bridgeJNI.UnitTypeIntMapIterator_next(swigCPtr, this), true);
  }

}
