/*
 * Reads one native player's state by address: resources, supply, race, units, start location,
 * relations, and tech or upgrade progress. Each query sends the stored address and the wrapper to
 * bridgeJNI; arguments that are wrappers go across as their addresses plus the objects themselves.
 * Race and unit-set results are non-owning, while the start location comes back owned by the
 * caller.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native player by address. Players of the game come back non-owning.
 */
public class SWIG_Player implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_Player(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Player obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Players from the game are wrapped with false, so calling this on one of them only zeroes the
   * address; later calls then hand 0 to the native side.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_Player(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getID() {
    return bridgeJNI.SWIG_Player_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_Player_getName(swigCPtr, this);
  }

  public SWIG_Race getRace() {
    long cPtr = bridgeJNI.SWIG_Player_getRace(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Race(cPtr, false);
  }

  /**
   * The returned handle owns nothing and must not outlive the native player's unit set.
   */
  public SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t getUnits() {
    long cPtr = bridgeJNI.SWIG_Player_getUnits(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t(cPtr, false);
  }

  public int minerals() {
    return bridgeJNI.SWIG_Player_minerals(swigCPtr, this);
  }

  public int gas() {
    return bridgeJNI.SWIG_Player_gas(swigCPtr, this);
  }

  public int supplyTotal() {
    return bridgeJNI.SWIG_Player_supplyTotal(swigCPtr, this);
  }

  public int supplyUsed() {
    return bridgeJNI.SWIG_Player_supplyUsed(swigCPtr, this);
  }

  /**
   * Wrapped as owning, so each call yields a separate native tile position, which this wrapper's
   * delete() or finalization frees.
   */
  public SWIG_TilePosition getStartLocation() {
    long cPtr = bridgeJNI.SWIG_Player_getStartLocation(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_TilePosition(cPtr, true);
  }

  /**
   * SWIG_Player.getCPtr turns a null player into address 0 instead of throwing, so a null argument
   * reaches the native side as 0.
   */
  public boolean isEnemy(SWIG_Player player) {
    return bridgeJNI.SWIG_Player_isEnemy(swigCPtr, this, SWIG_Player.getCPtr(player), player);
  }

  public boolean isNeutral() {
    return bridgeJNI.SWIG_Player_isNeutral(swigCPtr, this);
  }

  /**
   * The type goes across by address; passing null sends 0.
   */
  public int completedUnitCount(SWIG_UnitType type) {
    return bridgeJNI.SWIG_Player_completedUnitCount(swigCPtr, this, SWIG_UnitType.getCPtr(type), type);
  }

  public int allUnitCount(SWIG_UnitType type) {
    return bridgeJNI.SWIG_Player_allUnitCount(swigCPtr, this, SWIG_UnitType.getCPtr(type), type);
  }

  public int getUpgradeLevel(SWIG_UpgradeType upgrade) {
    return bridgeJNI.SWIG_Player_getUpgradeLevel(swigCPtr, this, SWIG_UpgradeType.getCPtr(upgrade), upgrade);
  }

  public boolean hasResearched(SWIG_TechType tech) {
    return bridgeJNI.SWIG_Player_hasResearched(swigCPtr, this, SWIG_TechType.getCPtr(tech), tech);
  }

  public boolean isResearching(SWIG_TechType tech) {
    return bridgeJNI.SWIG_Player_isResearching(swigCPtr, this, SWIG_TechType.getCPtr(tech), tech);
  }

  public boolean isUpgrading(SWIG_UpgradeType upgrade) {
    return bridgeJNI.SWIG_Player_isUpgrading(swigCPtr, this, SWIG_UpgradeType.getCPtr(upgrade), upgrade);
  }

  public int damage(SWIG_WeaponType weapon) {
    return bridgeJNI.SWIG_Player_damage(swigCPtr, this, SWIG_WeaponType.getCPtr(weapon), weapon);
  }

}
