package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native polygon (its vertices in pixels) of a region. Regions hand it out without ownership.
 */
public class SWIG_Polygon implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Polygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Polygon obj) {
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
        bridgeJNI.delete_SWIG_Polygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    return bridgeJNI.SWIG_Polygon_size(swigCPtr, this);
  }

  public SWIG_Position get(int i) {
    // The vertex comes back as an owned copy.
    return new SWIG_Position(bridgeJNI.SWIG_Polygon_get(swigCPtr, this, i), true);
  }

  public boolean isInside(SWIG_Position position) {
    return bridgeJNI.SWIG_Polygon_isInside(swigCPtr, this, SWIG_Position.getCPtr(position), position);
  }

}
