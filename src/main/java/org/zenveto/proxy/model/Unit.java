package org.zenveto.proxy.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.bridge.swig.SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t;
import org.zenveto.bridge.swig.SWIG_Position;
import org.zenveto.bridge.swig.SWIG_TechType;
import org.zenveto.bridge.swig.SWIG_TilePosition;
import org.zenveto.bridge.swig.SWIG_Unit;
import org.zenveto.bridge.swig.SWIG_UnitType;
import org.zenveto.bridge.swig.SWIG_UpgradeType;
import org.zenveto.bridge.swig.UnitListIterator;
import org.zenveto.bridge.swig.UnitSetIterator;
import org.zenveto.bridge.swig.UnitTypeListIterator;

/**
 * A unit of the game. There is one object per game unit, so units compare by identity and work as
 * map keys. The proxy layer also keeps a copy of the unit's data as it was seen at the end of the
 * last frame in which it was visible (getPreviousUnitData); such a copy is a Unit of its own that
 * the game no longer updates.
 */
public class Unit {
  private static final Map<Long, Unit> gUnits = new HashMap<Long, Unit>();

  private final SWIG_Unit myUnit;

  private Unit myPreviousUnitData;

  private Unit(SWIG_Unit unit) {
    myUnit = unit;
  }

  /**
   * The one proxy of a game unit; null for null.
   */
  public static synchronized Unit get(SWIG_Unit unit) {
    if (unit == null) {
      return null;
    }
    Unit proxy = gUnits.get(unit.getCPtr());
    if (proxy == null) {
      proxy = new Unit(unit);
      gUnits.put(unit.getCPtr(), proxy);
    }
    return proxy;
  }

  static Set<Unit> toUnits(SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t set) {
    Set<Unit> units = new LinkedHashSet<Unit>();
    UnitSetIterator iterator = new UnitSetIterator(set);
    while (iterator.hasNext()) {
      units.add(get(iterator.next()));
    }
    iterator.delete();
    return units;
  }

  private static Position toPosition(SWIG_Position position) {
    if (position == null) {
      return null;
    }
    Position result = new Position(position.x(), position.y());
    position.delete();
    return result;
  }

  private static TilePosition toTilePosition(SWIG_TilePosition tilePosition) {
    if (tilePosition == null) {
      return null;
    }
    TilePosition result = new TilePosition(tilePosition.x(), tilePosition.y());
    tilePosition.delete();
    return result;
  }

  /**
   * Takes a copy of the unit's data as it is now, which getPreviousUnitData returns from then on.
   * The proxy layer calls this at the end of each frame for every visible unit.
   */
  public void updatePreviousUnitData() {
    myPreviousUnitData = new Unit(new SWIG_Unit(myUnit));
  }

  /**
   * The unit's data at the end of the last frame in which it was visible; null if it never was.
   */
  public Unit getPreviousUnitData() {
    return myPreviousUnitData;
  }

  public int getID() {
    return myUnit.getID();
  }

  public boolean exists() {
    return myUnit.exists();
  }

  public boolean isVisible() {
    return myUnit.isVisible();
  }

  public UnitType getType() {
    return UnitType.get(myUnit.getType());
  }

  public Player getPlayer() {
    return Player.get(myUnit.getPlayer());
  }

  /**
   * The center of the unit, in pixels.
   */
  public Position getPosition() {
    return toPosition(myUnit.getPosition());
  }

  public TilePosition getTilePosition() {
    return toTilePosition(myUnit.getTilePosition());
  }

  public TilePosition getInitialTilePosition() {
    return toTilePosition(myUnit.getInitialTilePosition());
  }

  public Position getTargetPosition() {
    return toPosition(myUnit.getTargetPosition());
  }

  /**
   * Where the unit is while it is visible, else where it was last seen (null if never).
   */
  public Position getLastKnownPosition() {
    if (isVisible()) {
      return getPosition();
    }
    return (myPreviousUnitData == null) ? null : myPreviousUnitData.getPosition();
  }

  /**
   * Whether the unit was completed: now while it is visible, else when it was last seen.
   */
  public boolean wasCompleted() {
    if (isVisible()) {
      return isCompleted();
    }
    return myPreviousUnitData != null && myPreviousUnitData.isCompleted();
  }

  public double getDistance(Position position) {
    return getPosition().getDistance(position);
  }

  public double getDistance(Unit unit) {
    return getDistance(unit.getPosition());
  }

  public int getHitPoints() {
    return myUnit.getHitPoints();
  }

  public int getShields() {
    return myUnit.getShields();
  }

  public int getEnergy() {
    return myUnit.getEnergy();
  }

  public int getResources() {
    return myUnit.getResources();
  }

  public int getArmor() {
    return myUnit.getArmor();
  }

  public int getInterceptorCount() {
    return myUnit.getInterceptorCount();
  }

  public int getGroundWeaponCooldown() {
    return myUnit.getGroundWeaponCooldown();
  }

  public int getAirWeaponCooldown() {
    return myUnit.getAirWeaponCooldown();
  }

  public int getShieldUpgradeLevel() {
    return myUnit.getShieldUpgradeLevel();
  }

  public Order getOrder() {
    return Order.get(myUnit.getOrder());
  }

  public Unit getOrderTarget() {
    return get(myUnit.getOrderTarget());
  }

  public Unit getTarget() {
    return get(myUnit.getTarget());
  }

  public List<UnitType> getTrainingQueue() {
    List<UnitType> trainingQueue = new ArrayList<UnitType>();
    UnitTypeListIterator iterator = new UnitTypeListIterator(myUnit.getTrainingQueue());
    while (iterator.hasNext()) {
      trainingQueue.add(UnitType.get(iterator.next()));
    }
    iterator.delete();
    return trainingQueue;
  }

  public Set<Unit> getLoadedUnits() {
    Set<Unit> loadedUnits = new LinkedHashSet<Unit>();
    UnitListIterator iterator = new UnitListIterator(myUnit.getLoadedUnits());
    while (iterator.hasNext()) {
      loadedUnits.add(get(iterator.next()));
    }
    iterator.delete();
    return loadedUnits;
  }

  public UpgradeType getUpgrade() {
    return UpgradeType.get(myUnit.getUpgrade());
  }

  public boolean isBurrowed() {
    return myUnit.isBurrowed();
  }

  public boolean isCloaked() {
    return myUnit.isCloaked();
  }

  public boolean isCompleted() {
    return myUnit.isCompleted();
  }

  public boolean isConstructing() {
    return myUnit.isConstructing();
  }

  public boolean isBeingConstructed() {
    return myUnit.isBeingConstructed();
  }

  public int getRemainingBuildTime() {
    return myUnit.getRemainingBuildTime();
  }

  public Unit getTransport() {
    return get(myUnit.getTransport());
  }

  public boolean isGatheringGas() {
    return myUnit.isGatheringGas();
  }

  public boolean isGatheringMinerals() {
    return myUnit.isGatheringMinerals();
  }

  public boolean isLifted() {
    return myUnit.isLifted();
  }

  public boolean isMorphing() {
    return myUnit.isMorphing();
  }

  public boolean isStimmed() {
    return myUnit.isStimmed();
  }

  public boolean isTraining() {
    return myUnit.isTraining();
  }

  public boolean isUnpowered() {
    return myUnit.isUnpowered();
  }

  public boolean isUpgrading() {
    return myUnit.isUpgrading();
  }

  // Commands: each returns whether the game took it. Type and position arguments go down as native
  // copies, freed again once the call is done.

  public boolean train(UnitType type) {
    SWIG_UnitType swigType = new SWIG_UnitType(type.getID());
    boolean result = myUnit.train(swigType);
    swigType.delete();
    return result;
  }

  public boolean morph(UnitType type) {
    SWIG_UnitType swigType = new SWIG_UnitType(type.getID());
    boolean result = myUnit.morph(swigType);
    swigType.delete();
    return result;
  }

  public boolean build(TilePosition position, UnitType type) {
    SWIG_TilePosition swigPosition = new SWIG_TilePosition(position.x(), position.y());
    SWIG_UnitType swigType = new SWIG_UnitType(type.getID());
    boolean result = myUnit.build(swigPosition, swigType);
    swigPosition.delete();
    swigType.delete();
    return result;
  }

  public boolean buildAddon(UnitType type) {
    SWIG_UnitType swigType = new SWIG_UnitType(type.getID());
    boolean result = myUnit.buildAddon(swigType);
    swigType.delete();
    return result;
  }

  public boolean research(TechType tech) {
    SWIG_TechType swigTech = new SWIG_TechType(tech.getID());
    boolean result = myUnit.research(swigTech);
    swigTech.delete();
    return result;
  }

  public boolean upgrade(UpgradeType upgrade) {
    SWIG_UpgradeType swigUpgrade = new SWIG_UpgradeType(upgrade.getID());
    boolean result = myUnit.upgrade(swigUpgrade);
    swigUpgrade.delete();
    return result;
  }

  public boolean rightClick(Position position) {
    SWIG_Position swigPosition = new SWIG_Position(position.x(), position.y());
    boolean result = myUnit.rightClick(swigPosition);
    swigPosition.delete();
    return result;
  }

  public boolean rightClick(Unit target) {
    return myUnit.rightClick(target.myUnit);
  }

  public boolean attackMove(Position position) {
    SWIG_Position swigPosition = new SWIG_Position(position.x(), position.y());
    boolean result = myUnit.attackMove(swigPosition);
    swigPosition.delete();
    return result;
  }

  public boolean attackUnit(Unit target) {
    return myUnit.attackUnit(target.myUnit);
  }

  public boolean useTech(TechType tech, Position position) {
    SWIG_TechType swigTech = new SWIG_TechType(tech.getID());
    SWIG_Position swigPosition = new SWIG_Position(position.x(), position.y());
    boolean result = myUnit.useTech(swigTech, swigPosition);
    swigTech.delete();
    swigPosition.delete();
    return result;
  }

  public boolean stop() {
    return myUnit.stop();
  }

  public String toString() {
    return getType().getName() + " " + getID();
  }
}
