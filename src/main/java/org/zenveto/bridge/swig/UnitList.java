/*
 * Wraps a native list of units, with size, contains, add, remove and clear passed to bridgeJNI on
 * this wrapper's address. The underlying list can also be read or replaced directly through
 * get_list and set_list. A wrapper made from an existing list owns the new native object, and
 * delete frees it at most once before zeroing the address.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class UnitList implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UnitList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnitList obj) {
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
        bridgeJNI.delete_UnitList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set_list(SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t value) {
    // Only value's address is sent, so the native side receives no Java reference to value; the
    // value wrapper keeps its own ownership.
    bridgeJNI.UnitList__list_set(swigCPtr, this, SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t get_list() {
    // Returns a non-owning view of the stored list, or null if its address is 0; deleting that
    // view never frees the list.
    long cPtr = bridgeJNI.UnitList__list_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t(cPtr, false);
  }

  public UnitList(SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t original) {
    // Creates a native object from original's address and owns it; the original list wrapper is
    // not changed.
    this(bridgeJNI.new_UnitList(SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t.getCPtr(original)), true);
  }

  public int size() {
    return bridgeJNI.UnitList_size(swigCPtr, this);
  }

  public boolean contains(SWIG_Unit item) {
    return bridgeJNI.UnitList_contains(swigCPtr, this, SWIG_Unit.getCPtr(item), item);
  }

  public boolean add(SWIG_Unit item) {
    // The unit is sent as address and wrapper, null becoming address 0; the boolean is whatever
    // the native add returns.
    return bridgeJNI.UnitList_add(swigCPtr, this, SWIG_Unit.getCPtr(item), item);
  }

  public void clear() {
    bridgeJNI.UnitList_clear(swigCPtr, this);
  }

  public boolean remove(SWIG_Unit item) {
    return bridgeJNI.UnitList_remove(swigCPtr, this, SWIG_Unit.getCPtr(item), item);
  }

}
