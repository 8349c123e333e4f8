/*
 * Wraps a native weapon-type object for Java by holding its address and forwarding every query to
 * a matching bridgeJNI native function. Objects made by the no-arg, id and copy constructors own
 * their native object, while the (long, boolean) constructor takes ownership only when told to.
 * Getters that return other wrapped types give back non-owning wrappers, or null when the native
 * side returns address 0. delete, called directly or from finalize, frees an owned object at most
 * once and leaves the wrapper with address 0, after which it refers to nothing.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_WeaponType implements ZenvetoPointable {
  /**
   * Native address of the wrapped object; 0 means there is none, either never set or cleared by
   * delete.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper must free the native object; delete clears it before the native
   * free, so a second delete cannot free again.
   */
  protected boolean swigCMemOwn;

  /**
   * Stores the address and ownership as given, with no checks; passing true makes delete free cPtr
   * later, so true must only be given for memory nobody else frees.
   */
  public SWIG_WeaponType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static form accepts a null wrapper and maps it to address 0, which the native calls then
   * receive in its place.
   */
  public static long getCPtr(SWIG_WeaponType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
	return this.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector reclaims the wrapper, so owned native memory is
   * released even if delete was never called.
   */
  protected void finalize() {
    delete();
  }

  /**
   * synchronized so an explicit call and the finalizer cannot both pass the ownership check and
   * free twice; a non-owning wrapper only forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_WeaponType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_WeaponType() {
    this(bridgeJNI.new_SWIG_WeaponType__SWIG_0(), true);
  }

  public SWIG_WeaponType(int id) {
    this(bridgeJNI.new_SWIG_WeaponType__SWIG_1(id), true);
  }

  public SWIG_WeaponType(SWIG_WeaponType other) {
    // The copy gets its own native object owned by this wrapper, separate from other; other is
    // also passed as a reference, which keeps it reachable during the call.
    this(bridgeJNI.new_SWIG_WeaponType__SWIG_2(SWIG_WeaponType.getCPtr(other), other), true);
  }

  public SWIG_WeaponType opAssign(SWIG_WeaponType other) {
    // The returned address is wrapped with ownership false, so deleting the result never frees
    // that object.
    return new SWIG_WeaponType(bridgeJNI.SWIG_WeaponType_opAssign(swigCPtr, this, SWIG_WeaponType.getCPtr(other), other), false);
  }

  public boolean opEquals(SWIG_WeaponType other) {
    return bridgeJNI.SWIG_WeaponType_opEquals(swigCPtr, this, SWIG_WeaponType.getCPtr(other), other);
  }

  public boolean opNotEquals(SWIG_WeaponType other) {
    return bridgeJNI.SWIG_WeaponType_opNotEquals(swigCPtr, this, SWIG_WeaponType.getCPtr(other), other);
  }

  public boolean opLessThan(SWIG_WeaponType other) {
    return bridgeJNI.SWIG_WeaponType_opLessThan(swigCPtr, this, SWIG_WeaponType.getCPtr(other), other);
  }

  public int getID() {
    return bridgeJNI.SWIG_WeaponType_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_WeaponType_getName(swigCPtr, this);
  }

  public SWIG_TechType getTech() {
    // A native result of 0 becomes null rather than a wrapper holding address 0; otherwise the
    // wrapper does not own the object, and whatUses, upgradeType, damageType and explosionType
    // follow the same rule.
    long cPtr = bridgeJNI.SWIG_WeaponType_getTech(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_TechType(cPtr, false);
  }

  public SWIG_UnitType whatUses() {
    long cPtr = bridgeJNI.SWIG_WeaponType_whatUses(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

  public int damageAmount() {
    return bridgeJNI.SWIG_WeaponType_damageAmount(swigCPtr, this);
  }

  public int damageBonus() {
    return bridgeJNI.SWIG_WeaponType_damageBonus(swigCPtr, this);
  }

  public int damageCooldown() {
    return bridgeJNI.SWIG_WeaponType_damageCooldown(swigCPtr, this);
  }

  public int damageFactor() {
    return bridgeJNI.SWIG_WeaponType_damageFactor(swigCPtr, this);
  }

  public SWIG_UpgradeType upgradeType() {
    long cPtr = bridgeJNI.SWIG_WeaponType_upgradeType(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UpgradeType(cPtr, false);
  }

  public SWIG_DamageType damageType() {
    long cPtr = bridgeJNI.SWIG_WeaponType_damageType(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_DamageType(cPtr, false);
  }

  public SWIG_ExplosionType explosionType() {
    long cPtr = bridgeJNI.SWIG_WeaponType_explosionType(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_ExplosionType(cPtr, false);
  }

  public int minRange() {
    return bridgeJNI.SWIG_WeaponType_minRange(swigCPtr, this);
  }

  public int maxRange() {
    return bridgeJNI.SWIG_WeaponType_maxRange(swigCPtr, this);
  }

  public int innerSplashRadius() {
    return bridgeJNI.SWIG_WeaponType_innerSplashRadius(swigCPtr, this);
  }

  public int medianSplashRadius() {
    return bridgeJNI.SWIG_WeaponType_medianSplashRadius(swigCPtr, this);
  }

  public int outerSplashRadius() {
    return bridgeJNI.SWIG_WeaponType_outerSplashRadius(swigCPtr, this);
  }

  public boolean targetsAir() {
    return bridgeJNI.SWIG_WeaponType_targetsAir(swigCPtr, this);
  }

  public boolean targetsGround() {
    return bridgeJNI.SWIG_WeaponType_targetsGround(swigCPtr, this);
  }

  public boolean targetsMechanical() {
    return bridgeJNI.SWIG_WeaponType_targetsMechanical(swigCPtr, this);
  }

  public boolean targetsOrganic() {
    return bridgeJNI.SWIG_WeaponType_targetsOrganic(swigCPtr, this);
  }

  public boolean targetsNonBuilding() {
    return bridgeJNI.SWIG_WeaponType_targetsNonBuilding(swigCPtr, this);
  }

  public boolean targetsNonRobotic() {
    return bridgeJNI.SWIG_WeaponType_targetsNonRobotic(swigCPtr, this);
  }

  public boolean targetsTerrain() {
    return bridgeJNI.SWIG_WeaponType_targetsTerrain(swigCPtr, this);
  }

  public boolean targetsOrgOrMech() {
    return bridgeJNI.SWIG_WeaponType_targetsOrgOrMech(swigCPtr, this);
  }

  public boolean targetsOwn() {
    return bridgeJNI.SWIG_WeaponType_targetsOwn(swigCPtr, this);
  }

}
