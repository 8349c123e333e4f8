package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native pair of a unit type and a count, e.g. what builds a type and how many of it.
 */
public class UnitTypeIntPair implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UnitTypeIntPair(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnitTypeIntPair obj) {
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
        bridgeJNI.delete_UnitTypeIntPair(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_UnitType getFirst() {
    long cPtr = bridgeJNI.UnitTypeIntPair_getFirst(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

  public int getSecond() {
    return bridgeJNI.UnitTypeIntPair_getSecond(swigCPtr, this);
  }

}
