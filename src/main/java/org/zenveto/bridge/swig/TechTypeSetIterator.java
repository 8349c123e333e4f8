/*
 * Walks a native tech-type set through a native iterator object created from the set's address.
 * hasNext and next query that same native iterator, and each next result comes back as its own
 * owning wrapper.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class TechTypeSetIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TechTypeSetIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TechTypeSetIterator obj) {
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
        bridgeJNI.delete_TechTypeSetIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TechTypeSetIterator(SWIGTYPE_p_std__setT_ZENVETO__TechType_t original) {
    // The iterator object is owned by this wrapper and freed by delete; the set it was made from
    // is not.
    this(bridgeJNI.new_TechTypeSetIterator(SWIGTYPE_p_std__setT_ZENVETO__TechType_t.getCPtr(original)), true);
  }

  public boolean hasNext() {
    return bridgeJNI.TechTypeSetIterator_hasNext(swigCPtr, this);
  }

  public SWIG_TechType next() {
    // Each result is wrapped as owning, so every returned tech type holds native memory until it
    // is deleted or finalized; there is no check for address 0 here.
    return new SWIG_TechType(bridgeJNI.TechTypeSetIterator_next(swigCPtr, this), true);
  }

}
