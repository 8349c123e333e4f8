/*
 * Gives Java access to a native unit type: each query hands the stored address to its bridgeJNI
 * call and returns the answer. Object results come back as an address; 0 becomes null, and any
 * other address is wrapped without ownership, so deleting the result frees nothing. The address
 * stays in swigCPtr until delete() zeroes it. Whether delete() also frees the native object
 * depends on the ownership flag given at construction.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native unit-type object by address. Types returned by its methods are not owned.
 */
public class SWIG_UnitType implements ZenvetoPointable {
  /**
   * Native address of the wrapped object; 0 once deleted.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper must free the native object in delete().
   */
  protected boolean swigCMemOwn;

  public SWIG_UnitType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * The static form lets callers pass a wrapper that may be null to native code; null becomes
   * address 0.
   */
  public static long getCPtr(SWIG_UnitType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  /**
   * Finalization runs the same delete(), so an owning wrapper that was never deleted still frees
   * its object, only later.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit delete() and the finalizer cannot both free the object. Ownership
   * is dropped before the native delete, and the address is zeroed afterwards.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_UnitType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new native type from its id and owns it.
   */
  public SWIG_UnitType(int id) {
    this(bridgeJNI.new_SWIG_UnitType__SWIG_1(id), true);
  }

  public int getID() {
    // Passing this along with the address keeps the wrapper reachable during the native call, so
    // finalization cannot free the object mid-call.
    return bridgeJNI.SWIG_UnitType_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_UnitType_getName(swigCPtr, this);
  }

  public SWIG_Race getRace() {
    long cPtr = bridgeJNI.SWIG_UnitType_getRace(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Race(cPtr, false);
  }

  public int mineralPrice() {
    return bridgeJNI.SWIG_UnitType_mineralPrice(swigCPtr, this);
  }

  public int gasPrice() {
    return bridgeJNI.SWIG_UnitType_gasPrice(swigCPtr, this);
  }

  public int buildTime() {
    return bridgeJNI.SWIG_UnitType_buildTime(swigCPtr, this);
  }

  public int supplyRequired() {
    return bridgeJNI.SWIG_UnitType_supplyRequired(swigCPtr, this);
  }

  public int supplyProvided() {
    return bridgeJNI.SWIG_UnitType_supplyProvided(swigCPtr, this);
  }

  public int tileWidth() {
    return bridgeJNI.SWIG_UnitType_tileWidth(swigCPtr, this);
  }

  public int tileHeight() {
    return bridgeJNI.SWIG_UnitType_tileHeight(swigCPtr, this);
  }

  public int dimensionLeft() {
    return bridgeJNI.SWIG_UnitType_dimensionLeft(swigCPtr, this);
  }

  public int dimensionUp() {
    return bridgeJNI.SWIG_UnitType_dimensionUp(swigCPtr, this);
  }

  public int dimensionRight() {
    return bridgeJNI.SWIG_UnitType_dimensionRight(swigCPtr, this);
  }

  public int dimensionDown() {
    return bridgeJNI.SWIG_UnitType_dimensionDown(swigCPtr, this);
  }

  public double topSpeed() {
    return bridgeJNI.SWIG_UnitType_topSpeed(swigCPtr, this);
  }

  public int maxHitPoints() {
    return bridgeJNI.SWIG_UnitType_maxHitPoints(swigCPtr, this);
  }

  public int maxShields() {
    return bridgeJNI.SWIG_UnitType_maxShields(swigCPtr, this);
  }

  public int armor() {
    return bridgeJNI.SWIG_UnitType_armor(swigCPtr, this);
  }

  public SWIG_UnitSizeType size() {
    // Address 0 means no size type and gives null.
    long cPtr = bridgeJNI.SWIG_UnitType_size(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitSizeType(cPtr, false);
  }

  public SWIG_WeaponType groundWeapon() {
    // Address 0 means the type has no such weapon and gives null; airWeapon below works the same
    // way.
    long cPtr = bridgeJNI.SWIG_UnitType_groundWeapon(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_WeaponType(cPtr, false);
  }

  public SWIG_WeaponType airWeapon() {
    long cPtr = bridgeJNI.SWIG_UnitType_airWeapon(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_WeaponType(cPtr, false);
  }

  public UnitTypeIntPair whatBuilds() {
    // Returned by value: the new pair is owned by its wrapper.
    return new UnitTypeIntPair(bridgeJNI.SWIG_UnitType_whatBuilds(swigCPtr, this), true);
  }

  /**
   * Wrapped without ownership and with no check for 0, so this never returns null. Walk the result
   * with UnitTypeIntMapIterator, whose constructor takes this type.
   */
  public SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t requiredUnits() {
    return new SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t(bridgeJNI.SWIG_UnitType_requiredUnits(swigCPtr, this), false);
  }

  public SWIG_TechType requiredTech() {
    // Address 0, meaning no required tech, gives null.
    long cPtr = bridgeJNI.SWIG_UnitType_requiredTech(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_TechType(cPtr, false);
  }

  public boolean isBuilding() {
    return bridgeJNI.SWIG_UnitType_isBuilding(swigCPtr, this);
  }

  public boolean isWorker() {
    return bridgeJNI.SWIG_UnitType_isWorker(swigCPtr, this);
  }

  public boolean isResourceDepot() {
    return bridgeJNI.SWIG_UnitType_isResourceDepot(swigCPtr, this);
  }

  public boolean isRefinery() {
    return bridgeJNI.SWIG_UnitType_isRefinery(swigCPtr, this);
  }

  public boolean isFlyer() {
    return bridgeJNI.SWIG_UnitType_isFlyer(swigCPtr, this);
  }

  public boolean isResourceContainer() {
    return bridgeJNI.SWIG_UnitType_isResourceContainer(swigCPtr, this);
  }

  public boolean isAddon() {
    return bridgeJNI.SWIG_UnitType_isAddon(swigCPtr, this);
  }

  public boolean requiresPsi() {
    return bridgeJNI.SWIG_UnitType_requiresPsi(swigCPtr, this);
  }

  public boolean canAttack() {
    return bridgeJNI.SWIG_UnitType_canAttack(swigCPtr, this);
  }

  public boolean isTwoUnitsInOneEgg() {
    return bridgeJNI.SWIG_UnitType_isTwoUnitsInOneEgg(swigCPtr, this);
  }

  public boolean isFlyingBuilding() {
    return bridgeJNI.SWIG_UnitType_isFlyingBuilding(swigCPtr, this);
  }

}
