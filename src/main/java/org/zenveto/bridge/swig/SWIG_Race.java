/*
 * Wraps a native race by address, reading its id, its name, and the unit types of its worker and
 * supply provider. Those two types come back as non-owning wrappers, or as null for address 0, so
 * their delete() frees nothing.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_Race implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Race(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Race obj) {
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
        bridgeJNI.delete_SWIG_Race(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new native race from the id; this wrapper owns it, unlike the races handed out by
   * players and tech types.
   */
  public SWIG_Race(int id) {
    this(bridgeJNI.new_SWIG_Race__SWIG_1(id), true);
  }

  public int getID() {
    return bridgeJNI.SWIG_Race_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_Race_getName(swigCPtr, this);
  }

  public SWIG_UnitType getWorker() {
    long cPtr = bridgeJNI.SWIG_Race_getWorker(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

  public SWIG_UnitType getSupplyProvider() {
    long cPtr = bridgeJNI.SWIG_Race_getSupplyProvider(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

}
