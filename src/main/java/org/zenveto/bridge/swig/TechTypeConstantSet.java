/*
 * Wraps a native set of tech-type entries behind a small collection interface. size, contains,
 * add, remove and clear all pass this wrapper's address straight to bridgeJNI and return the
 * native result unchanged. Ownership and cleanup follow the same delete rule as the other
 * wrappers: free once if owned, then zero the address.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class TechTypeConstantSet implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TechTypeConstantSet(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TechTypeConstantSet obj) {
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
        bridgeJNI.delete_TechTypeConstantSet(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TechTypeConstantSet(SWIGTYPE_p_std__setT_ZENVETO__TechType_const_p_t original) {
    // Builds a new native set from original's address and owns it, so delete or finalize frees it;
    // the wrapper for original keeps whatever ownership it already had.
    this(bridgeJNI.new_TechTypeConstantSet(SWIGTYPE_p_std__setT_ZENVETO__TechType_const_p_t.getCPtr(original)), true);
  }

  public int size() {
    return bridgeJNI.TechTypeConstantSet_size(swigCPtr, this);
  }

  public boolean contains(SWIG_TechType item) {
    // The item goes in both as an address and as a wrapper; a null item becomes address 0, and how
    // that is treated is decided on the native side.
    return bridgeJNI.TechTypeConstantSet_contains(swigCPtr, this, SWIG_TechType.getCPtr(item), item);
  }

  public boolean add(SWIG_TechType item) {
    return bridgeJNI.TechTypeConstantSet_add(swigCPtr, this, SWIG_TechType.getCPtr(item), item);
  }

  public void clear() {
    bridgeJNI.TechTypeConstantSet_clear(swigCPtr, this);
  }

  public boolean remove(SWIG_TechType item) {
    return bridgeJNI.TechTypeConstantSet_remove(swigCPtr, this, SWIG_TechType.getCPtr(item), item);
  }

}
