/*
 * Wraps a native order by address, either as a non-owning view handed out by other wrappers or as
 * an owned object built from an id. Both forms read the id and name through bridgeJNI.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_Order implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Order(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Order obj) {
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
        bridgeJNI.delete_SWIG_Order(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a new native order from the id, so this wrapper owns it and delete() or finalization
   * frees it.
   */
  public SWIG_Order(int id) {
    this(bridgeJNI.new_SWIG_Order__SWIG_1(id), true);
  }

  public int getID() {
    return bridgeJNI.SWIG_Order_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_Order_getName(swigCPtr, this);
  }

}
