/*
 * Wraps a native upgrade type by address and forwards each query, with that address, to its
 * bridgeJNI call. The race and the upgrading unit type come back as non-owning wrappers, or as
 * null for address 0. An instance made from an id owns its native object until delete() or
 * finalization frees it.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_UpgradeType implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_UpgradeType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_UpgradeType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing ownership before the native free and zeroing the address make repeat calls, the
   * finalizer's included, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_UpgradeType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_UpgradeType(int id) {
    this(bridgeJNI.new_SWIG_UpgradeType__SWIG_1(id), true);
  }

  public int getID() {
    return bridgeJNI.SWIG_UpgradeType_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_UpgradeType_getName(swigCPtr, this);
  }

  public SWIG_Race getRace() {
    long cPtr = bridgeJNI.SWIG_UpgradeType_getRace(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Race(cPtr, false);
  }

  public int mineralPrice() {
    return bridgeJNI.SWIG_UpgradeType_mineralPrice(swigCPtr, this);
  }

  public int gasPrice() {
    return bridgeJNI.SWIG_UpgradeType_gasPrice(swigCPtr, this);
  }

  public int upgradeTime() {
    return bridgeJNI.SWIG_UpgradeType_upgradeTime(swigCPtr, this);
  }

  public int maxRepeats() {
    return bridgeJNI.SWIG_UpgradeType_maxRepeats(swigCPtr, this);
  }

  public SWIG_UnitType whatUpgrades() {
    long cPtr = bridgeJNI.SWIG_UpgradeType_whatUpgrades(swigCPtr, this);
    // The unit type is wrapped without ownership, so deleting it leaves the native object alone.
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

}
