/*
 * Gives Java a handle to one native unit and forwards every query and command through bridgeJNI
 * with the stored address. Related objects come back in two ways: units, players, types, orders
 * and unit lists are non-owning views that become null on address 0, while positions and tile
 * positions are fresh copies owned by the caller. Command methods pass their argument wrappers by
 * address and return the native boolean result.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

/**
 * Wraps a native unit by address. Units of the game come back non-owning; only a copy made
 * with the copy constructor is owned and freed by delete().
 */
public class SWIG_Unit implements ZenvetoPointable {
  private long swigCPtr;
  /**
   * Decides whether delete() hands the address to the native free; it is set once per wrapper and
   * cleared by the first delete().
   */
  protected boolean swigCMemOwn;

  public SWIG_Unit(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIG_Unit obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long getCPtr() {
    return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The owning flag is dropped before the native free and the address is zeroed after it, so
   * repeated calls and the later finalizer do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_Unit(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_Unit(SWIG_Unit other) {
    // The new wrapper owns a separate native copy of other's data, which the game no longer
    // updates.
    this(bridgeJNI.new_SWIG_Unit(SWIG_Unit.getCPtr(other), other), true);
  }

  public int getID() {
    return bridgeJNI.SWIG_Unit_getID(swigCPtr, this);
  }

  public boolean exists() {
    return bridgeJNI.SWIG_Unit_exists(swigCPtr, this);
  }

  public boolean isVisible() {
    return bridgeJNI.SWIG_Unit_isVisible(swigCPtr, this);
  }

  /**
   * Type and player results are non-owning, so dropping or deleting them leaves the native objects
   * untouched.
   */
  public SWIG_UnitType getType() {
    long cPtr = bridgeJNI.SWIG_Unit_getType(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

  public SWIG_Player getPlayer() {
    long cPtr = bridgeJNI.SWIG_Unit_getPlayer(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Player(cPtr, false);
  }

  public SWIG_Position getPosition() {
    // The position is a new copy that the caller owns.
    long cPtr = bridgeJNI.SWIG_Unit_getPosition(swigCPtr, this);
    // Each call allocates a native position owned by the result, so reading the position every
    // frame creates one native object per call until delete() or finalization frees it.
    return (cPtr == 0) ? null : new SWIG_Position(cPtr, true);
  }

  public SWIG_TilePosition getTilePosition() {
    long cPtr = bridgeJNI.SWIG_Unit_getTilePosition(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_TilePosition(cPtr, true);
  }

  public SWIG_TilePosition getInitialTilePosition() {
    long cPtr = bridgeJNI.SWIG_Unit_getInitialTilePosition(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_TilePosition(cPtr, true);
  }

  /**
   * Target positions are copied and owned like the others; address 0 still becomes null rather
   * than a wrapper over 0.
   */
  public SWIG_Position getTargetPosition() {
    long cPtr = bridgeJNI.SWIG_Unit_getTargetPosition(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Position(cPtr, true);
  }

  public int getHitPoints() {
    return bridgeJNI.SWIG_Unit_getHitPoints(swigCPtr, this);
  }

  public int getShields() {
    return bridgeJNI.SWIG_Unit_getShields(swigCPtr, this);
  }

  public int getEnergy() {
    return bridgeJNI.SWIG_Unit_getEnergy(swigCPtr, this);
  }

  public int getResources() {
    return bridgeJNI.SWIG_Unit_getResources(swigCPtr, this);
  }

  public int getArmor() {
    return bridgeJNI.SWIG_Unit_getArmor(swigCPtr, this);
  }

  public int getInterceptorCount() {
    return bridgeJNI.SWIG_Unit_getInterceptorCount(swigCPtr, this);
  }

  public int getGroundWeaponCooldown() {
    return bridgeJNI.SWIG_Unit_getGroundWeaponCooldown(swigCPtr, this);
  }

  public int getAirWeaponCooldown() {
    return bridgeJNI.SWIG_Unit_getAirWeaponCooldown(swigCPtr, this);
  }

  public int getShieldUpgradeLevel() {
    return bridgeJNI.SWIG_Unit_getShieldUpgradeLevel(swigCPtr, this);
  }

  /**
   * The order is a non-owning view, unlike a SWIG_Order built from an id, which owns its native
   * object.
   */
  public SWIG_Order getOrder() {
    long cPtr = bridgeJNI.SWIG_Unit_getOrder(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Order(cPtr, false);
  }

  /**
   * Target units come back as new non-owning wrappers on each call, so two calls that reach the
   * same native unit give distinct Java objects; compare them with getCPtr() rather than ==.
   */
  public SWIG_Unit getOrderTarget() {
    long cPtr = bridgeJNI.SWIG_Unit_getOrderTarget(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Unit(cPtr, false);
  }

  public SWIG_Unit getTarget() {
    long cPtr = bridgeJNI.SWIG_Unit_getTarget(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Unit(cPtr, false);
  }

  /**
   * The training queue and the loaded units come back as non-owning handles, valid only while the
   * native lists behind them exist.
   */
  public SWIGTYPE_p_std__listT_ZENVETO__UnitType_t getTrainingQueue() {
    long cPtr = bridgeJNI.SWIG_Unit_getTrainingQueue(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__listT_ZENVETO__UnitType_t(cPtr, false);
  }

  public SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t getLoadedUnits() {
    long cPtr = bridgeJNI.SWIG_Unit_getLoadedUnits(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t(cPtr, false);
  }

  public SWIG_UpgradeType getUpgrade() {
    long cPtr = bridgeJNI.SWIG_Unit_getUpgrade(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_UpgradeType(cPtr, false);
  }

  public boolean isBurrowed() {
    return bridgeJNI.SWIG_Unit_isBurrowed(swigCPtr, this);
  }

  public boolean isCloaked() {
    return bridgeJNI.SWIG_Unit_isCloaked(swigCPtr, this);
  }

  public boolean isCompleted() {
    return bridgeJNI.SWIG_Unit_isCompleted(swigCPtr, this);
  }

  public boolean isConstructing() {
    return bridgeJNI.SWIG_Unit_isConstructing(swigCPtr, this);
  }

  public boolean isBeingConstructed() {
    return bridgeJNI.SWIG_Unit_isBeingConstructed(swigCPtr, this);
  }

  public int getRemainingBuildTime() {
    return bridgeJNI.SWIG_Unit_getRemainingBuildTime(swigCPtr, this);
  }

  public SWIG_Unit getTransport() {
    long cPtr = bridgeJNI.SWIG_Unit_getTransport(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIG_Unit(cPtr, false);
  }

  public boolean isGatheringGas() {
    return bridgeJNI.SWIG_Unit_isGatheringGas(swigCPtr, this);
  }

  public boolean isGatheringMinerals() {
    return bridgeJNI.SWIG_Unit_isGatheringMinerals(swigCPtr, this);
  }

  public boolean isLifted() {
    return bridgeJNI.SWIG_Unit_isLifted(swigCPtr, this);
  }

  public boolean isMorphing() {
    return bridgeJNI.SWIG_Unit_isMorphing(swigCPtr, this);
  }

  public boolean isStimmed() {
    return bridgeJNI.SWIG_Unit_isStimmed(swigCPtr, this);
  }

  public boolean isTraining() {
    return bridgeJNI.SWIG_Unit_isTraining(swigCPtr, this);
  }

  public boolean isUnpowered() {
    return bridgeJNI.SWIG_Unit_isUnpowered(swigCPtr, this);
  }

  public boolean isUpgrading() {
    return bridgeJNI.SWIG_Unit_isUpgrading(swigCPtr, this);
  }

  /**
   * Commands pass each argument wrapper as its address plus the object and return whatever boolean
   * the native side reports; a null type goes across as address 0.
   */
  public boolean train(SWIG_UnitType type) {
    return bridgeJNI.SWIG_Unit_train(swigCPtr, this, SWIG_UnitType.getCPtr(type), type);
  }

  public boolean morph(SWIG_UnitType type) {
    return bridgeJNI.SWIG_Unit_morph(swigCPtr, this, SWIG_UnitType.getCPtr(type), type);
  }

  /**
   * The position comes before the type, matching the native argument order; each is turned into an
   * address by its own class's getCPtr.
   */
  public boolean build(SWIG_TilePosition position, SWIG_UnitType type) {
    return bridgeJNI.SWIG_Unit_build(swigCPtr, this, SWIG_TilePosition.getCPtr(position), position, SWIG_UnitType.getCPtr(type), type);
  }

  public boolean buildAddon(SWIG_UnitType type) {
    return bridgeJNI.SWIG_Unit_buildAddon(swigCPtr, this, SWIG_UnitType.getCPtr(type), type);
  }

  public boolean research(SWIG_TechType tech) {
    return bridgeJNI.SWIG_Unit_research(swigCPtr, this, SWIG_TechType.getCPtr(tech), tech);
  }

  public boolean upgrade(SWIG_UpgradeType upgrade) {
    return bridgeJNI.SWIG_Unit_upgrade(swigCPtr, this, SWIG_UpgradeType.getCPtr(upgrade), upgrade);
  }

  /**
   * The two rightClick overloads map to separate native entry points; a bare null argument is
   * ambiguous between them and does not compile, so it must be cast to SWIG_Position or SWIG_Unit.
   */
  public boolean rightClick(SWIG_Position position) {
    return bridgeJNI.SWIG_Unit_rightClick__SWIG_0(swigCPtr, this, SWIG_Position.getCPtr(position), position);
  }

  public boolean rightClick(SWIG_Unit target) {
    return bridgeJNI.SWIG_Unit_rightClick__SWIG_1(swigCPtr, this, SWIG_Unit.getCPtr(target), target);
  }

  public boolean attackMove(SWIG_Position position) {
    return bridgeJNI.SWIG_Unit_attackMove(swigCPtr, this, SWIG_Position.getCPtr(position), position);
  }

  public boolean attackUnit(SWIG_Unit target) {
    return bridgeJNI.SWIG_Unit_attackUnit(swigCPtr, this, SWIG_Unit.getCPtr(target), target);
  }

  /**
   * Both the tech and the target position go across by address, so a null position is sent as 0.
   */
  public boolean useTech(SWIG_TechType tech, SWIG_Position position) {
    return bridgeJNI.SWIG_Unit_useTech(swigCPtr, this, SWIG_TechType.getCPtr(tech), tech, SWIG_Position.getCPtr(position), position);
  }

  /**
   * Takes no argument beyond the unit itself and returns the native result.
   */
  public boolean stop() {
    return bridgeJNI.SWIG_Unit_stop(swigCPtr, this);
  }

}
