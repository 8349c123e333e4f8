/*
 * Holds a native object, identified by an int ID and able to render itself as text, through a long
 * address and an ownership flag. Each operation passes that address to a bridgeJNI native call.
 * delete frees the object only when the flag is set and always zeroes the address, and finalize
 * falls back to delete.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_Error implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Error(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Error obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit delete and the finalizer run one at a time; a wrapper that
   * does not own its object is only detached, not freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_Error(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_Error() {
    this(bridgeJNI.new_SWIG_Error__SWIG_0(), true);
  }

  public SWIG_Error(int id) {
    this(bridgeJNI.new_SWIG_Error__SWIG_1(id), true);
  }

  /**
   * The copy gets its own native object, owned by the new wrapper; a null other is passed on as
   * address 0.
   */
  public SWIG_Error(SWIG_Error other) {
    this(bridgeJNI.new_SWIG_Error__SWIG_2(SWIG_Error.getCPtr(other), other), true);
  }

  public SWIG_Error opAssign(SWIG_Error other) {
    // Ownership false means the returned wrapper never frees what it points to, even after delete.
    return new SWIG_Error(bridgeJNI.SWIG_Error_opAssign(swigCPtr, this, SWIG_Error.getCPtr(other), other), false);
  }

  public boolean opEquals(SWIG_Error other) {
    return bridgeJNI.SWIG_Error_opEquals(swigCPtr, this, SWIG_Error.getCPtr(other), other);
  }

  public boolean opNotEquals(SWIG_Error other) {
    return bridgeJNI.SWIG_Error_opNotEquals(swigCPtr, this, SWIG_Error.getCPtr(other), other);
  }

  public boolean opLessThan(SWIG_Error other) {
    return bridgeJNI.SWIG_Error_opLessThan(swigCPtr, this, SWIG_Error.getCPtr(other), other);
  }

  public int getID() {
    return bridgeJNI.SWIG_Error_getID(swigCPtr, this);
  }

  /**
   * The text is produced natively from the wrapped object.
   */
  public String toErrorString() {
    return bridgeJNI.SWIG_Error_toErrorString(swigCPtr, this);
  }

}
