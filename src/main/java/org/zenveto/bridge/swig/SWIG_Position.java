/*
 * Holds a native pixel position by address and reads its x and y through bridgeJNI. The int
 * constructor allocates a new native position owned by its wrapper; the address constructor takes
 * ownership only when told to.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native position (pixels) by address. Only an owning wrapper frees it in delete().
 */
public class SWIG_Position implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Position(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Position obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A second call finds the address already 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_Position(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_Position(int x, int y) {
    this(bridgeJNI.new_SWIG_Position(x, y), true);
  }

  public int x() {
    return bridgeJNI.SWIG_Position_x(swigCPtr, this);
  }

  public int y() {
    return bridgeJNI.SWIG_Position_y(swigCPtr, this);
  }

}
