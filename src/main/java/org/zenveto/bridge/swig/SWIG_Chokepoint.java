/*
 * Gives Java access to one native chokepoint by its address: its center, its width and the two
 * regions it joins, each read through a bridgeJNI call on the stored address. The region results
 * are wrapped non-owning, while the center comes back as a position the caller owns.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native chokepoint of the terrain analysis. The analysis owns its chokepoints, so wrappers handed out don't.
 */
public class SWIG_Chokepoint implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Chokepoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Chokepoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The owning flag is cleared before the native free and the address is zeroed afterwards, so a
   * second call, or finalization after an explicit call, frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_Chokepoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_Position getCenter() {
    // The returned address is wrapped as owning without a null check; if it is 0, the wrapper's
    // delete() does nothing.
    return new SWIG_Position(bridgeJNI.SWIG_Chokepoint_getCenter(swigCPtr, this), true);
  }

  public double getWidth() {
    return bridgeJNI.SWIG_Chokepoint_getWidth(swigCPtr, this);
  }

  public SWIG_Region getFirstRegion() {
    long cPtr = bridgeJNI.SWIG_Chokepoint_getFirstRegion(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Region(cPtr, false);
  }

  public SWIG_Region getSecondRegion() {
    long cPtr = bridgeJNI.SWIG_Chokepoint_getSecondRegion(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Region(cPtr, false);
  }

}
