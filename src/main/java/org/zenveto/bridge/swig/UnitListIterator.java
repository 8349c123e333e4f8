/*
 * Steps through a native unit list with an iterator object owned by this wrapper. hasNext and next
 * query that iterator, and each unit comes back as a non-owning wrapper.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class UnitListIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UnitListIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnitListIterator obj) {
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
        bridgeJNI.delete_UnitListIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UnitListIterator(SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t original) {
    // Frees only the iterator on delete; the list whose address it was built from is left alone.
    this(bridgeJNI.new_UnitListIterator(SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.UnitListIterator_hasNext(swigCPtr, this);
  }

  public SWIG_Unit next() {
    // Units are not owned by the returned wrapper, and a native result of 0 becomes null.
    long cPtr = bridgeJNI.UnitListIterator_next(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Unit(cPtr, false);
  }

}
