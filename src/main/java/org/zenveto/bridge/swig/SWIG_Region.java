/*
 * Reaches a native region's outline polygon and its sets of chokepoints and base locations through
 * bridgeJNI calls on the stored address. All three results are non-owning, so they depend on the
 * region's native data staying alive.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native region of the terrain analysis. The analysis owns its regions, so wrappers handed out don't.
 */
public class SWIG_Region implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Region(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Region obj) {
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
        bridgeJNI.delete_SWIG_Region(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Only the polygon getter turns address 0 into null; the two set getters wrap whatever address
   * comes back, 0 included.
   */
  public SWIG_Polygon getPolygon() {
    long cPtr = bridgeJNI.SWIG_Region_getPolygon(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Polygon(cPtr, false);
  }

  /**
   * A handle over address 0 gives 0 again through getCPtr when it is passed on as an argument.
   */
  public SWIGTYPE_p_std__setT_ZENVETO__Chokepoint_p_t getChokepoints() {
    return new SWIGTYPE_p_std__setT_ZENVETO__Chokepoint_p_t(bridgeJNI.SWIG_Region_getChokepoints(swigCPtr, this), false);
  }

  public SWIGTYPE_p_std__setT_ZENVETO__BaseLocation_p_t getBaseLocations() {
    return new SWIGTYPE_p_std__setT_ZENVETO__BaseLocation_p_t(bridgeJNI.SWIG_Region_getBaseLocations(swigCPtr, this), false);
  }

}
