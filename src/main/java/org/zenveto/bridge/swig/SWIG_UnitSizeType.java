/*
 * Wraps a native unit size type by address and reads its id through the bridge. An instance built
 * from an id owns the native object, so delete() or finalization frees it once.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_UnitSizeType implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_UnitSizeType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_UnitSizeType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address is zeroed, so a second delete()
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_UnitSizeType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_UnitSizeType(int id) {
    this(bridgeJNI.new_SWIG_UnitSizeType__SWIG_1(id), true);
  }

  public int getID() {
    return bridgeJNI.SWIG_UnitSizeType_getID(swigCPtr, this);
  }

}
