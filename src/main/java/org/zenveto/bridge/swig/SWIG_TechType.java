/*
 * Describes a native tech type by address: id, name, race, energy cost, mineral and gas prices,
 * research time, and the unit type that researches it. Built from an id, it owns a new native
 * object; the race and researcher results are non-owning wrappers that become null on address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_TechType implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_TechType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_TechType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The wrapper is marked non-owning before the native free, so finalization after an explicit
   * delete() cannot free the same tech type again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_TechType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_TechType(int id) {
    this(bridgeJNI.new_SWIG_TechType__SWIG_1(id), true);
  }

  public int getID() {
    return bridgeJNI.SWIG_TechType_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_TechType_getName(swigCPtr, this);
  }

  public SWIG_Race getRace() {
    long cPtr = bridgeJNI.SWIG_TechType_getRace(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Race(cPtr, false);
  }

  public int energyUsed() {
    return bridgeJNI.SWIG_TechType_energyUsed(swigCPtr, this);
  }

  public int mineralPrice() {
    return bridgeJNI.SWIG_TechType_mineralPrice(swigCPtr, this);
  }

  public int gasPrice() {
    return bridgeJNI.SWIG_TechType_gasPrice(swigCPtr, this);
  }

  public int researchTime() {
    return bridgeJNI.SWIG_TechType_researchTime(swigCPtr, this);
  }

  public SWIG_UnitType whatResearches() {
    long cPtr = bridgeJNI.SWIG_TechType_whatResearches(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

}
