/*
 * Wraps a native set of tech types with size, membership, add, remove and clear, each a single
 * bridgeJNI call on this wrapper's address. A wrapper built from an existing set owns the new
 * native set, and delete frees it once and then zeroes the address.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class TechTypeSet implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TechTypeSet(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TechTypeSet obj) {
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
        bridgeJNI.delete_TechTypeSet(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TechTypeSet(SWIGTYPE_p_std__setT_ZENVETO__TechType_t original) {
    // Creates a native set from the given set's address; this wrapper owns the result, not the set
    // passed in.
    this(bridgeJNI.new_TechTypeSet(SWIGTYPE_p_std__setT_ZENVETO__TechType_t.getCPtr(original)), true);
  }

  public int size() {
    return bridgeJNI.TechTypeSet_size(swigCPtr, this);
  }

  public boolean contains(SWIG_TechType item) {
    return bridgeJNI.TechTypeSet_contains(swigCPtr, this, SWIG_TechType.getCPtr(item), item);
  }

  public boolean add(SWIG_TechType item) {
    // The boolean comes back from the native add unchanged; a null item is sent as address 0.
    return bridgeJNI.TechTypeSet_add(swigCPtr, this, SWIG_TechType.getCPtr(item), item);
  }

  public void clear() {
    bridgeJNI.TechTypeSet_clear(swigCPtr, this);
  }

  public boolean remove(SWIG_TechType item) {
    return bridgeJNI.TechTypeSet_remove(swigCPtr, this, SWIG_TechType.getCPtr(item), item);
  }

}
