/*
 * Each frame, this manager loads marines into bunkers that have room, then decides what the rest
 * of the army does. Once fifteen goliaths are held, idle units attack known enemy buildings;
 * otherwise, idle units other than marines and bunkers counter-attack enemies near our landed
 * buildings. Last, it may fire one comsat scanner sweep at cloaked or burrowed enemies. addUnit
 * files units by type into one map that all three steps read. A frame counter kept across calls
 * spaces the scans apart.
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
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class GoliathMassArmyManager implements ArmyManager {

  protected Map<UnitType, Set<OvermindUnit>> myTypesToUnitSets          = new HashMap<UnitType, Set<OvermindUnit>>();
  /**
   * Counts frames since the last scan. It starts at 0 and is incremented at the end of each
   * onFrame that gets past the building check. A call sees the count of earlier such calls, so the
   * first scan is possible on the 122nd one, where the value is 121 and above 120.
   */
  protected int                              myNumFramesAgoOfComsatScan = 0;

  @Override
  public void onFrame(int frameNum, ResourceAccount account) {
    Set<Position> selfBuildingPositions = new HashSet<Position>();
    SelfBuildingsTracker selfBuildingsTracker = Model.getInstance().getSelfBuildingsTracker();
    for (Unit selfBuilding : selfBuildingsTracker.getLandedBuildings()) {
      selfBuildingPositions.add(selfBuilding.getPosition());
    }

    // Returning here also skips the counter increment, so frames without buildings do not count
    // toward the scan delay.
    if (selfBuildingPositions.isEmpty()) {
      return;
    }

    Set<Unit> enemyUnits = XUnitUtils.getEnemyUnits();

    // Have all marines not attached to a Bunker and not assigned a Bunker to
    // enter a Bunker.
    outer: for (OvermindUnit myMarine : CollectionUtils.getValueSet(myTypesToUnitSets, UnitType.TERRAN_MARINE)) {
      // Marines already in a transport, or already ordered to enter one, are skipped so their
      // loading is not issued again.
      if (myMarine.getTransport() != null || myMarine.getOrder().getID() == Order.ENTER_TRANSPORT.getID()) {
        continue;
      }

      // Enter the first bunker on our side with an empty slot.
      for (OvermindUnit myBunker : CollectionUtils.getValueSet(myTypesToUnitSets, UnitType.TERRAN_BUNKER)) {
        // A bunker holding fewer than four units has room. The marine right-clicks the first such
        // bunker, and continue outer moves on to the next marine, so each marine is sent to at
        // most one bunker.
        if (myBunker.getLoadedUnits().size() < 4) {
          myMarine.rightClick(myBunker);
          continue outer;
        }
      }
    }

    // With 15 goliaths the attack branch runs; with 14 the defensive branch runs. Neither branch
    // returns, so the scan step below runs after either one.
    if (CollectionUtils.getValueSet(myTypesToUnitSets, UnitType.TERRAN_GOLIATH).size() >= 15) {
      // Identify the known locations of enemy buildings.
      Set<Position> myEnemyBuildingPositions = new HashSet<Position>();
      EnemyBuildingsTracker enemyBuildingsTracker = Model.getInstance().getEnemyBuildingsTracker();
      for (Unit enemyBuilding : enemyBuildingsTracker.getVisibleLandedBuildings())
        myEnemyBuildingPositions.add(enemyBuilding.getPosition());
      for (PhantomUnit enemyBuilding : enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().values())
        myEnemyBuildingPositions.add(enemyBuilding.getPosition());

      if (!myEnemyBuildingPositions.isEmpty()) {
        // Attack the nearest enemy building with all units that aren't
        // currently attacking something.
        for (UnitType unitType : myTypesToUnitSets.keySet()) {
          for (OvermindUnit unit : myTypesToUnitSets.get(unitType)) {
            // In this branch every idle unit of every held type is sent, marines and bunkers
            // included. Each goes toward the enemy building nearest its own position.
            if (unit.getOrder().getID() == Order.PLAYER_GUARD.getID()) {
              unit.attackMove(MapUtils.getPositionsNearestToEachOther(Collections.singleton(unit.getPosition()), myEnemyBuildingPositions).getSecond());
            }
          }
        }
      }
    } else {
      // Counter attack against enemy units that are close to self buildings.
      if (!enemyUnits.isEmpty()) {
        Set<Position> visibleEnemyPositions = XUnitUtils.convertUnitsToPositions(enemyUnits);
        Pair<Position, Position> nearestSelfBuildingAndEnemyUnitPositions = MapUtils.getPositionsNearestToEachOther(selfBuildingPositions,
            visibleEnemyPositions);
        double distanceOfEnemyToSelfBuildings = nearestSelfBuildingAndEnemyUnitPositions.getFirst().getDistance(nearestSelfBuildingAndEnemyUnitPositions.getSecond());
        double maxDistanceOfEnemyToSelfBuildings = 288.0;
        // The response happens only when the closest enemy is strictly under 288.0 from its
        // nearest building. At exactly 288.0, nothing is ordered.
        if (distanceOfEnemyToSelfBuildings < maxDistanceOfEnemyToSelfBuildings) {
          for (UnitType unitType : myTypesToUnitSets.keySet()) {
            for (OvermindUnit unit : myTypesToUnitSets.get(unitType)) {
              // Marines and bunkers are left out by type ID, so only other idle units go out to
              // meet the enemy.
              if (unit.getType().getID() != UnitType.TERRAN_MARINE.getID() && unit.getType().getID() != UnitType.TERRAN_BUNKER.getID()
                  && unit.getOrder().getID() == Order.PLAYER_GUARD.getID()) {
                unit.attackMove(nearestSelfBuildingAndEnemyUnitPositions.getSecond());
              }
            }
          }
        }
      }

    }

    // Goliath mass and Comsat support for cloaked enemy units.
    if ((CollectionUtils.getValueSet(myTypesToUnitSets, UnitType.TERRAN_GOLIATH).size() >= 5) && (CollectionUtils.getValueSet(myTypesToUnitSets, UnitType.TERRAN_COMSAT_STATION).size() > 0)
        && (myNumFramesAgoOfComsatScan > 120)) {
      // This step is reached only with at least five goliaths, at least one comsat station, and
      // the counter above 120. It gathers cloaked or burrowed units from a fresh enemy query.
      Set<Unit> invisibleEnemyUnits = new HashSet<Unit>();
      for (Unit unit : XUnitUtils.getEnemyUnits()) {
        if (unit.isCloaked() || unit.isBurrowed()) {
          invisibleEnemyUnits.add(unit);
        }
      }

      if (!invisibleEnemyUnits.isEmpty()) {
        Set<Position> invisibleEnemyUnitPositions = XUnitUtils.convertUnitsToPositions(invisibleEnemyUnits);
        Position invisibleCloakedUnitsCenter = MapUtils.getAveragePosition(invisibleEnemyUnitPositions);
        // The average position can fall where no unit stands, so the sweep is aimed at the real
        // invisible unit nearest that average. For example, units at x=0 and x=100 average to
        // x=50, and the sweep goes to one of those two units.
        Position positionNearestToInvisibleEnemyUnitsCenter = MapUtils.getPositionsNearestToEachOther(Collections.singleton(invisibleCloakedUnitsCenter), invisibleEnemyUnitPositions)
            .getSecond();

        for (OvermindUnit comsatStation : CollectionUtils.getValueSet(myTypesToUnitSets, UnitType.TERRAN_COMSAT_STATION)) {
          // Only a station with at least the sweep's energy cost is used, and break stops after
          // the first one, so at most one scan fires per frame.
          if (comsatStation.getEnergy() >= TechType.SCANNER_SWEEP.energyUsed()) {
            comsatStation.useTech(TechType.SCANNER_SWEEP, positionNearestToInvisibleEnemyUnitsCenter);
            // The reset to 0 is followed by the increment below, so the counter ends this frame at
            // 1.
            myNumFramesAgoOfComsatScan = 0;
            System.out.println("Comsat scan used!!!");
            break;
          }
        }
      }
    }
    myNumFramesAgoOfComsatScan += 1;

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
    // Wraps the five requested types in an unmodifiable set, so callers cannot change it.
    return Collections.unmodifiableSet(new HashSet<UnitType>(Arrays.asList(new UnitType[] { UnitType.TERRAN_MARINE, UnitType.TERRAN_BUNKER, UnitType.TERRAN_GOLIATH,
        UnitType.TERRAN_VALKYRIE, UnitType.TERRAN_COMSAT_STATION })));
  }

  @Override
  public int getTargetMinerals() {
    return 0;
  }

}
