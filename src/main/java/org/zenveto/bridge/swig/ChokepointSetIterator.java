/*
 * Steps through a native set of chokepoints. Building one from a set creates a native iterator
 * that this wrapper owns. delete or finalization releases that iterator.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class ChokepointSetIterator implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ChokepointSetIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChokepointSetIterator obj) {
    // Address 0 stands for a null wrapper.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // Ownership is dropped before the native delete and the address is zeroed, so only the first
    // call, explicit or from finalize, frees anything.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_ChokepointSetIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public ChokepointSetIterator(SWIGTYPE_p_std__setT_ZENVETO__Chokepoint_p_t _s) {
    this(bridgeJNI.new_ChokepointSetIterator(SWIGTYPE_p_std__setT_ZENVETO__Chokepoint_p_t.getCPtr(_s)), true);
  }
  
  public boolean hasNext() {
    return bridgeJNI.ChokepointSetIterator_hasNext(swigCPtr, this);
  }
  
  public SWIG_Chokepoint next() {
    long cPtr = bridgeJNI.ChokepointSetIterator_next(swigCPtr, this);
    // Chokepoints are wrapped without ownership, and address 0 becomes null.
    return (cPtr == 0) ? null : new SWIG_Chokepoint(cPtr, false);
  }
  
}
