/*
 * Wraps a native set of units whose size, contains, add, remove and clear each make one bridgeJNI
 * call on this wrapper's address. A set built from an existing one is owned here and freed once by
 * delete, which then sets the address to 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class UnitSet implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UnitSet(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnitSet obj) {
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
        bridgeJNI.delete_UnitSet(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UnitSet(SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t original) {
    // Builds a native set from original's address and owns the result, so delete or finalize must
    // release it.
    this(bridgeJNI.new_UnitSet(SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t.getCPtr(original)), true);
  }

  public int size() {
    return bridgeJNI.UnitSet_size(swigCPtr, this);
  }

  public boolean contains(SWIG_Unit item) {
    return bridgeJNI.UnitSet_contains(swigCPtr, this, SWIG_Unit.getCPtr(item), item);
  }

  public boolean add(SWIG_Unit item) {
    // Sends the unit as address and wrapper, with null becoming address 0; the native add supplies
    // the boolean.
    return bridgeJNI.UnitSet_add(swigCPtr, this, SWIG_Unit.getCPtr(item), item);
  }

  public void clear() {
    bridgeJNI.UnitSet_clear(swigCPtr, this);
  }

  public boolean remove(SWIG_Unit item) {
    return bridgeJNI.UnitSet_remove(swigCPtr, this, SWIG_Unit.getCPtr(item), item);
  }

}
