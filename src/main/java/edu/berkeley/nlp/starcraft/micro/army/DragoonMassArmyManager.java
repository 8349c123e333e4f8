/*
 * Each frame, this manager picks one action for all the units it has been given, based only on how
 * many dragoons it holds. addUnit files units by type into one map, removeUnit takes them out, and
 * onFrame reads that map. Once more than twelve dragoons are held, every idle unit of any type
 * attack-moves toward its nearest known enemy building. Below that count, idle units only
 * counter-attack an enemy that comes within a fixed distance of one of our landed buildings.
 */
package edu.berkeley.nlp.starcraft.micro.army;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.util.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Order;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class DragoonMassArmyManager implements ArmyManager {

  /**
   * Units are keyed by the type they had when addUnit ran. The onFrame loops walk every set in
   * this map, so all held types take part in attacks, not only dragoons.
   */
  protected Map<UnitType, Set<OvermindUnit>>   myTypesToUnitSets = new HashMap<UnitType, Set<OvermindUnit>>();

  @Override
  public void onFrame(int frameNum, ResourceAccount account) {
    Set<Position> selfBuildingPositions = new HashSet<Position>();
    SelfBuildingsTracker selfBuildingsTracker = Model.getInstance().getSelfBuildingsTracker();

    for (Unit selfBuilding : selfBuildingsTracker.getLandedBuildings()) {
      selfBuildingPositions.add(selfBuilding.getPosition());
    }

    // Without a landed building there is nothing to defend and nothing to measure enemy distance
    // from, so the frame does nothing.
    if (selfBuildingPositions.isEmpty()) {
      return;
    }

    Set<Unit> enemyUnits = XUnitUtils.getEnemyUnits();

    // Dragoon-based attack when Dragoon count exceeds 12.
    if (CollectionUtils.getValueSet(myTypesToUnitSets, UnitType.PROTOSS_DRAGOON).size() > 12) {

      // Identify the known locations of enemy buildings.
      Set<Position> myEnemyBuildingPositions = new HashSet<Position>();
      // Visible buildings give current positions. Hidden buildings are kept as phantom units, and
      // their stored positions are added too, so buildings out of sight can still be targeted.
      EnemyBuildingsTracker enemyBuildingsTracker = Model.getInstance().getEnemyBuildingsTracker();
      for (Unit enemyBuilding : enemyBuildingsTracker.getVisibleLandedBuildings())
        myEnemyBuildingPositions.add(enemyBuilding.getPosition());
      for (PhantomUnit enemyBuilding : enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().values())
        myEnemyBuildingPositions.add(enemyBuilding.getPosition());

      if (myEnemyBuildingPositions.isEmpty()) {
        // No enemy buildings known yet.
        return;
      }

      // Attack the nearest enemy building with all units that aren't currently
      // attacking something.
      for (UnitType unitType : myTypesToUnitSets.keySet()) {
        for (OvermindUnit unit : myTypesToUnitSets.get(unitType)) {
          // Only units in the guard order are given new orders, so a unit that is already
          // attacking or moving is not re-ordered every frame. With 13 dragoons this branch runs;
          // with exactly 12 it does not.
          if (unit.getOrder().getID() == Order.PLAYER_GUARD.getID()) {
            // Pairing the unit's single position against all building positions returns that
            // unit's closest building as the second element, so units can pick different targets.
            unit.attackMove(MapUtils.getPositionsNearestToEachOther(Collections.singleton(unit.getPosition()), myEnemyBuildingPositions).getSecond());
          }
        }
      }
      // Returning here keeps the defensive response below from also running on an attack frame.
      return;
    }

    if (enemyUnits.isEmpty()) {
      return;
    }

    // Counter attack against enemy units that are close to self buildings.
    Set<Position> visibleEnemyPositions = XUnitUtils.convertUnitsToPositions(enemyUnits);
    Pair<Position, Position> nearestSelfBuildingAndEnemyUnitPositions = MapUtils.getPositionsNearestToEachOther(selfBuildingPositions,
        visibleEnemyPositions);
    double distanceOfEnemyToSelfBuildings = nearestSelfBuildingAndEnemyUnitPositions.getFirst().getDistance(nearestSelfBuildingAndEnemyUnitPositions.getSecond());
    double maxDistanceOfEnemyToSelfBuildings = 288.0;
    // The comparison is strict: an enemy 250 from our nearest building triggers the response, and
    // one at 288.0 or farther does not.
    if (distanceOfEnemyToSelfBuildings < maxDistanceOfEnemyToSelfBuildings) {
      for (UnitType unitType : myTypesToUnitSets.keySet()) {
        for (OvermindUnit unit : myTypesToUnitSets.get(unitType)) {
          if (unit.getOrder().getID() == Order.PLAYER_GUARD.getID()) {
            // Every idle unit converges on the one enemy position that lies nearest to any of our
            // buildings.
            unit.attackMove(nearestSelfBuildingAndEnemyUnitPositions.getSecond());
          }
        }
      }
      return;
    }
  }

  @Override
  public void notifyInvalidate() {
  }

  @Override
  public void notifyMorph(OvermindUnit destroyedMorphedUnit) {
  }

  @Override
  public void addUnit(OvermindUnit unit) {
    CollectionUtils.addToValueSet(myTypesToUnitSets, unit.getType(), unit);
    System.out.println("Now have " + myTypesToUnitSets.get(unit.getType()).size() + " " + unit.getType().getName() + "s.");

  }

  @Override
  public void removeUnit(OvermindUnit unit) {
    // Lose track of this unit
    myTypesToUnitSets.get(unit.getType()).remove(unit);
  }

  @Override
  public Set<UnitType> getDesiredUnitTypes() {
    // A new mutable set naming the two requested types is built on each call.
    return new HashSet<UnitType>(Arrays.asList(new UnitType[] { UnitType.PROTOSS_DRAGOON, UnitType.PROTOSS_ZEALOT }));
  }

  @Override
  public int getTargetMinerals() {
    return 0;
  }

}
