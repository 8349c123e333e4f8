/*
 * Drives a single worker scout against one chosen enemy base through a four-state machine.
 * setBaseLocation seeds the set of build tiles to visit and fixes a chokepoint wall. onFrame then
 * sweeps the base by sending the scout to the least recently seen free tile. Once shouldCanary
 * finds a unit or building outside the harmless-type lists, the scout moves to a waiting spot 224
 * pixels out from that wall and holds there. It flees along a planned path while enemies are
 * within range, then walks back. Search tiles, the panic cooldown and the repath counter are
 * updated every frame, while the state logic is skipped for 12 frames after any command and needs
 * both a scout from addUnit and a base location.
 */
package edu.berkeley.nlp.starcraft.micro.army;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.geo.AABB;
import edu.berkeley.nlp.starcraft.geo.Vector2D;
import edu.berkeley.nlp.starcraft.geo.Wall2D;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.FogOfWarTimeStampData;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.OpponentTracker;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.MotionController;
import edu.berkeley.nlp.starcraft.pathing.PathFollowingMotionController;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;
import edu.berkeley.nlp.starcraft.pathing.WildGooseChaseGoalGenerator;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Holds at most one scout; addUnit and removeUnit enforce that, and every order goes through that
 * single unit.
 */
public class OldWorkerLoiterAndHarassController2 implements ArmyManager {
  static Log logger = Log.getLog("WorkerLoiterAndHarassController");
  
  private static Random gRandom = new Random();
  
  /**
   * The only unit this manager commands; null until addUnit and again after removeUnit, and
   * onFrame runs its state machine only while it is set.
   */
  private OvermindUnit myScout = null;
  
  /**
   * Frames that must pass after a command before the state machine runs again; frames on which no
   * command is issued do not reset the counter, so the state logic then retries on the very next
   * frame.
   */
  private static final int gNumFramesPerCommand = 12;
  /**
   * Starting at the interval lets the first onFrame call pass the throttle at once: 12 is
   * incremented to 13, which is not below 12.
   */
  private int myNumFramesSinceLastCommand = gNumFramesPerCommand;
  
  private State myState = State.SEARCH_BASE;
  
  /**
   * Build tile of the enemy base being scouted; set by setBaseLocation, and while null onFrame
   * only draws and updates counters.
   */
  private TilePosition myEnemyBaseLocation = null;
  
  /**
   * Build tiles not yet seen in the current sweep; currently visible tiles are dropped each frame,
   * and the set is refilled when it runs empty.
   */
  private Set<TilePosition> myBuildTilePositionsToSearchFor = new HashSet<TilePosition>();
  /**
   * Decides which base a refill targets when the scouted base is a main; it is flipped before each
   * refill, so starting at true sends the first refill to the natural.
   */
  private boolean myIsSearchingMainFlag = true;
  
  /**
   * Types that never count as scary, whether finished or under construction.
   */
  private static final Set<UnitType> gNonScaryCompleteUnits = new HashSet<UnitType>();
  /**
   * Types harmless only while under construction; a visible finished one counts as scary, while a
   * hidden one never does because its completion state is unknown.
   */
  private static final Set<UnitType> gNonScaryIncompleteUnits = new HashSet<UnitType>();
  
  /**
   * Computed once by getCanaryChokepointWall and reused on every later call.
   */
  private Wall2D myCanaryChokepointWall = null;
  /**
   * Static copy of the chosen wall, refreshed on every getCanaryChokepointWall call, so it can be
   * read without an instance.
   */
  public static Wall2D aCanaryChokepointWall = null; // TODO - fix
  
  /**
   * Pixel radius around the waiting spot within which the scout counts as arrived and switches to
   * CANARY.
   */
  final double gMinDistanceToTargetPositionToCanary = 64.0;
  
  /**
   * SEARCH_BASE sweeps the base, MOVE_TO_CANARY walks to the waiting spot, CANARY holds it and
   * LEAD_WILD_GOOSE_CHASE flees; the chase only ever returns to CANARY, and SEARCH_BASE is never
   * re-entered.
   */
  private static enum State {
    SEARCH_BASE,
    MOVE_TO_CANARY,
    CANARY,
    LEAD_WILD_GOOSE_CHASE,
  }
  
  static {
    // Complete.
    gNonScaryCompleteUnits.add(UnitType.PROTOSS_PROBE);
    gNonScaryCompleteUnits.add(UnitType.PROTOSS_NEXUS);
    gNonScaryCompleteUnits.add(UnitType.PROTOSS_PYLON);
    gNonScaryCompleteUnits.add(UnitType.PROTOSS_ASSIMILATOR);
    gNonScaryCompleteUnits.add(UnitType.TERRAN_SCV);
    gNonScaryCompleteUnits.add(UnitType.TERRAN_COMMAND_CENTER);
    gNonScaryCompleteUnits.add(UnitType.TERRAN_SUPPLY_DEPOT);
    gNonScaryCompleteUnits.add(UnitType.TERRAN_REFINERY);
    gNonScaryCompleteUnits.add(UnitType.TERRAN_ENGINEERING_BAY);
    gNonScaryCompleteUnits.add(UnitType.ZERG_LARVA);
    gNonScaryCompleteUnits.add(UnitType.ZERG_EGG);
    gNonScaryCompleteUnits.add(UnitType.ZERG_DRONE);
    gNonScaryCompleteUnits.add(UnitType.ZERG_HATCHERY);
    gNonScaryCompleteUnits.add(UnitType.ZERG_OVERLORD);
    gNonScaryCompleteUnits.add(UnitType.ZERG_EXTRACTOR);
    gNonScaryCompleteUnits.add(UnitType.ZERG_CREEP_COLONY);
    gNonScaryCompleteUnits.add(UnitType.ZERG_EVOLUTION_CHAMBER);
    gNonScaryCompleteUnits.add(UnitType.ZERG_SPORE_COLONY);
    
    // Incomplete.
    gNonScaryIncompleteUnits.add(UnitType.PROTOSS_GATEWAY);
    gNonScaryIncompleteUnits.add(UnitType.PROTOSS_FORGE);
    gNonScaryIncompleteUnits.add(UnitType.TERRAN_BARRACKS);
    gNonScaryIncompleteUnits.add(UnitType.TERRAN_BUNKER);
    gNonScaryIncompleteUnits.add(UnitType.ZERG_SPAWNING_POOL);
  }
  
  /**
   * Seeds the search with the base's ordered buildable tiles and resolves the chokepoint wall
   * right away, so a base type without a usable chokepoint throws here rather than later in
   * onFrame; the location must be a key of the base tracker's map.
   */
  public void setBaseLocation(TilePosition baseLocation) {
    myEnemyBaseLocation = baseLocation;
    myBuildTilePositionsToSearchFor.addAll(Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation).getOrderedBuildableBuildTilePositions());
    getCanaryChokepointWall();
  }
  
  @Override
  public void onFrame(int frameNum, ResourceAccount account) {
    // TODO - REMOVE!
    updateBuildTilePositionsToSearch();
    // Draws the candidate goals of the latest escape plan and the start-to-goal line of the latest
    // repath.
    for(Position goalPosition : myGoalPositions) {
      DrawUtils.drawXAt(GameDrawingContext.INSTANCE, CoordinateType.MAP, goalPosition.x(), goalPosition.y(), 20.0, Color.GREEN);
    }
    if (myStartPosition != null && myGoalPosition != null) {
      Game.getInstance().drawLineMap(myStartPosition.x(), myStartPosition.y(), myGoalPosition.x(), myGoalPosition.y(), Color.GREEN);
    }
    
    // The panic cooldown and the repath counter advance every frame, before the throttle check, so
    // their durations are counted in frames rather than in state-machine steps.
    if (myPanicCooldown > 0) {
      myPanicCooldown--;
    }
    myNumFramesSinceRepathing++;
    // TODO - REMOVE ABOVE!
    
    if (myScout != null) {
      Game.getInstance().drawTextMap(myScout.getPosition().x(), myScout.getPosition().y() + 14, "" + myState);
    }
    if (myEnemyBaseLocation != null) {
      // This resolves the wall every frame once a base is set, even before a scout is assigned.
      Position canaryPosition = getCanaryChokepointWall().getCenter().toPosition();
      DrawUtils.drawXAt(GameDrawingContext.INSTANCE, CoordinateType.MAP, canaryPosition.x(), canaryPosition.y(), 30.0, Color.ORANGE);
    }
    
    // Example: after a command sets the counter to 0, the next 11 frames return here and the 12th
    // frame runs the switch.
    myNumFramesSinceLastCommand++;
    if (myNumFramesSinceLastCommand < gNumFramesPerCommand) {
      return;
    }
    
    // Without a scout or a base location, onFrame only draws and updates counters.
    if (myScout != null && myEnemyBaseLocation != null) {
      switch (myState) {
        case SEARCH_BASE:
          // Leaving the search is one-way: after the switch, updateBuildTilePositionsToSearch
          // keeps the tile set empty and no path leads back to SEARCH_BASE.
          if (shouldCanary()) {
            myState = State.MOVE_TO_CANARY;
            // Fall through to move to canary.
          } else {
            searchBase();
            break;
          }
        case MOVE_TO_CANARY:
          moveToCanary();
          break;
        case CANARY:
          // Arming the cooldown here keeps the scout in the chase state for at least 200 frames,
          // since leadWildGooseChase will not head back while it is positive.
          if (canaryIsThreatened()) {
            myPanicCooldown = gPanicDuration;
            myState = State.LEAD_WILD_GOOSE_CHASE;
            leadWildGooseChase();
          } else {
            canary();
          }
          break;
        case LEAD_WILD_GOOSE_CHASE:
          leadWildGooseChase();
          break;
        default:
          throw new RuntimeException("All states should be enumerated. Was the implementation changed?");
      }
    }
  }
  
  /**
   * Runs every frame. During SEARCH_BASE it drops currently visible tiles, since seeing a tile
   * counts as having searched it, and refills the set once it is empty; in any other state it
   * empties the set.
   */
  private void updateBuildTilePositionsToSearch() {
    if (myState == State.SEARCH_BASE) {
      // Removals are collected first because removing from the HashSet inside its own for-each
      // loop would throw ConcurrentModificationException.
      List<TilePosition> buildTilePositionsToRemove = new ArrayList<TilePosition>();
      for (TilePosition buildTilePosition : myBuildTilePositionsToSearchFor) {
        if (Game.getInstance().isVisible(buildTilePosition)) {
          buildTilePositionsToRemove.add(buildTilePosition);
        }
      }
      for (TilePosition buildTilePositionToRemove : buildTilePositionsToRemove) {
        myBuildTilePositionsToSearchFor.remove(buildTilePositionToRemove);
      }
      // Example for a main: setBaseLocation seeded the main's tiles; when all are seen the flag
      // goes from true to false and the natural is loaded, the next time from false to true and
      // the main is loaded again. A base of any other type is reloaded with its own tiles every
      // time.
      if (myBuildTilePositionsToSearchFor.isEmpty() && myEnemyBaseLocation != null) {
        myIsSearchingMainFlag = !myIsSearchingMainFlag;
        BaseTracker baseTracker = Model.getInstance().getBaseTracker();
        BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(myEnemyBaseLocation);
        if ((baseInfo.getStaticType() == BaseTracker.StaticBaseType.MAIN && myIsSearchingMainFlag) || baseInfo.getStaticType() != BaseTracker.StaticBaseType.MAIN) {
          // Search the main.
          myBuildTilePositionsToSearchFor.addAll(baseInfo.getOrderedBuildableBuildTilePositions());
        } else {
          // Search the natural.
          BaseInfo naturalBaseInfo = baseTracker.getLocationsToBaseInfos().get(getBestNaturalBaseLocation(myEnemyBaseLocation));
          myBuildTilePositionsToSearchFor.addAll(naturalBaseInfo.getOrderedBuildableBuildTilePositions());
        }
      }
    } else {
      myBuildTilePositionsToSearchFor.clear();
    }
  }
  
  /**
   * Picks, among the natural base locations the main lists behind its chokepoint walls, the one
   * whose center is closest to the map center. It throws if the base is not a MAIN or lists no
   * natural.
   */
  private static TilePosition getBestNaturalBaseLocation(TilePosition mainBaseLocation) {
    BaseTracker baseTracker = Model.getInstance().getBaseTracker();
    BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(mainBaseLocation);
    
    // Map size is in build tiles, so multiplying by 32 and halving gives the center in pixels; on
    // a 128 by 128 tile map this is (2048, 2048).
    Position seekPosition = new Position(Game.getInstance().mapWidth() * 32 / 2, Game.getInstance().mapHeight() * 32 / 2);
    if (baseInfo.getStaticType() != BaseTracker.StaticBaseType.MAIN) {
      throw new RuntimeException("Static base type is not MAIN: " + baseInfo.getStaticType());
    }
    TilePosition bestNaturalBaseLocation = null;
    double minDistanceToSeekPosition = Double.POSITIVE_INFINITY;
    for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToNaturalBaseLocationSet : baseInfo.getChokepointWallsToNaturalBaseLocationSets()) {
      for (TilePosition naturalBaseLocation : chokepointWallToNaturalBaseLocationSet.getValue()) {
        BaseInfo naturalBaseInfo = baseTracker.getLocationsToBaseInfos().get(naturalBaseLocation);
        double distanceToSeekPosition = naturalBaseInfo.getCenter().getDistance(seekPosition);
        // Strict less-than keeps the first natural found when two are equally close.
        if (distanceToSeekPosition < minDistanceToSeekPosition) {
          minDistanceToSeekPosition = distanceToSeekPosition;
          bestNaturalBaseLocation = naturalBaseLocation;
        }
      }
    }
    if (bestNaturalBaseLocation == null) {
      throw new RuntimeException("Unable to find a natural for the main.");
    }
    return bestNaturalBaseLocation;
  }

  /**
   * Only MAIN and NATURAL_EXPANSION bases qualify. Units come from the per-base sets for this
   * base, while buildings come from the enemy buildings tracker without filtering by base; the
   * first scary match returns true.
   */
  private boolean shouldCanary() {
    BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
    if (baseInfo.getStaticType() != BaseTracker.StaticBaseType.MAIN
        && baseInfo.getStaticType() != BaseTracker.StaticBaseType.NATURAL_EXPANSION) {
      return false;
    }
    
    // Check visible units.
    Set<Unit> visibleEnemyUnitsInBase = Model.getInstance().getBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets().get(myEnemyBaseLocation);
    for (Unit enemyUnit : visibleEnemyUnitsInBase) {
      if (isScaryVisibleUnit(enemyUnit)) {
        return true;
      }
    }
    
    // Check hidden units.
    Set<Unit> hiddenEnemyUnitsInBase = Model.getInstance().getBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets().get(myEnemyBaseLocation);
    // Hidden units have only a type to go on, so isScaryHiddenUnit treats any listed type as
    // harmless.
    for (Unit hiddenEnemyUnit : hiddenEnemyUnitsInBase) {
      if (isScaryHiddenUnit(hiddenEnemyUnit.getType())) {
        return true;
      }
    }
    
    // Check visible buildings.
    EnemyBuildingsTracker enemyBuildingsTracker = Model.getInstance().getEnemyBuildingsTracker();
    for (Unit enemyBuilding : enemyBuildingsTracker.getVisibleLandedBuildings()) {
      if (isScaryVisibleUnit(enemyBuilding)) {
        return true;
      }
    }
    
    // Check hidden buildings.
    for (Unit hiddenBuilding : enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().keySet()) {
      // The type is read from the tracker's phantom record rather than from the Unit key.
      PhantomUnit trackedEnemyBuilding = enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(hiddenBuilding);
      if (isScaryHiddenUnit(trackedEnemyBuilding.getType())) {
        return true;
      }
    }
    
    return false;
  }
  
  private static boolean isNonScaryCompleteUnit(UnitType unitType) {
    return gNonScaryCompleteUnits.contains(unitType);
  }
  
  private static boolean isNonScaryIncompleteUnit(UnitType unitType) {
    return gNonScaryIncompleteUnits.contains(unitType);
  }
  
  /**
   * Example: a visible gateway under construction is not scary, a completed one is, a probe never
   * is, and any type in neither set, such as a zealot, always is.
   */
  private static boolean isScaryVisibleUnit(Unit enemyUnit) {
    if (isNonScaryCompleteUnit(enemyUnit.getType())) {
      return false;
    }
    if (isNonScaryIncompleteUnit(enemyUnit.getType())) {
      if (enemyUnit.isCompleted()) {
        logger.info("Scared of a visible complete " + enemyUnit.getType().getName() + ".");
        return true;
      }
      return false;
    }
    
    // If it is not known to be non-scary, it is scary.
    logger.info("Scared of a visible " + enemyUnit.getType().getName() + ".");
    return true;
  }
  
  /**
   * Unlike the visible check, a type from the incomplete list is never scary here, because a
   * hidden unit's completion cannot be read.
   */
  private static boolean isScaryHiddenUnit(UnitType unitType) {
    if (isNonScaryCompleteUnit(unitType)) {
      return false;
    }
    if (isNonScaryIncompleteUnit(unitType)) {
      return false;
    }
    
    // If it is not known to be non-scary, it is scary.
    logger.info("Scared of a hidden " + unitType.getName() + ".");
    return true;
  }

  /**
   * Sends the scout to the free search tile with the oldest fog-of-war time stamp, breaking ties
   * by distance to the scout. If no tile qualifies, nothing is ordered and the counter is not
   * reset, so the search is retried on the next frame.
   */
  private void searchBase() {
    FogOfWarTimeStampData fogOfWarTimeStampData = Model.getInstance().getFogOfWarTimeStampData();
    // Starting at Integer.MAX_VALUE lets the first qualifying tile win; even a stamp equal to
    // MAX_VALUE goes to the tie-break against an infinite distance and still wins.
    int oldestTimeStamp = Integer.MAX_VALUE;
    TilePosition oldestBaseBuildTile = null;
    Position oldestBasePosition = null;
    double minDistanceToScout = Double.POSITIVE_INFINITY;
    final Model model = Model.getInstance();
    for (TilePosition baseBuildTile : myBuildTilePositionsToSearchFor) {
      // Only consider base build tiles that are not occupied. The purpose of this is to only search
      // baseBuildTiles that are actually part of base locations. Ignore the possity that a baseBuildTile
      // location not belonging to a base is actually a base, rather also search around those places.
      if (!model.getSelfBuildingsTracker().buildTilePositionIsOccupied(baseBuildTile) &&
          model.getEnemyBuildingsTracker().getBuildTileValue(baseBuildTile) <= 0 &&
          model.getMineralFieldsTracker().getBuildTileValue(baseBuildTile) <= 0 &&
          model.getVespeneGeysersTracker().getBuildTileValue(baseBuildTile) <= 0 &&
          model.getNeutralBuildingsTracker().getBuildTileValue(baseBuildTile) <= 0) {
        int timeStamp = fogOfWarTimeStampData.getBuildTileValue(baseBuildTile);
        // Example: stamps 40, 10 and 10, with the second tile 300 pixels away and the third 100
        // pixels away, select the third tile.
        if (timeStamp < oldestTimeStamp) {
          oldestTimeStamp = timeStamp;
          oldestBaseBuildTile = baseBuildTile;
          oldestBasePosition = MapUtils.convertBuildTilePositionToPositionCentered(baseBuildTile);
          // The distance of the new oldest tile is stored so that later tiles with an equal stamp
          // are compared against it.
          minDistanceToScout = myScout.getDistance(oldestBasePosition);
        } else if (timeStamp == oldestTimeStamp) {
          // Break ties with distance to the scout.
          Position basePosition = MapUtils.convertBuildTilePositionToPositionCentered(baseBuildTile);
          double distanceToScout = myScout.getDistance(basePosition);
          if (distanceToScout < minDistanceToScout) {
            oldestTimeStamp = timeStamp;
            oldestBaseBuildTile = baseBuildTile;
            oldestBasePosition = basePosition;
            minDistanceToScout = distanceToScout;
          }
        }
      }
    }
    
    if (oldestBaseBuildTile != null) {
      myScout.rightClick(oldestBasePosition);
      myNumFramesSinceLastCommand = 0;
      Game.getInstance().drawLine(CoordinateType.MAP, myScout.getPosition().x(), myScout.getPosition().y(), oldestBasePosition.x(), oldestBasePosition.y(), Color.RED);
    }
  }
  
  /**
   * Orders the scout toward the waiting spot while it is more than 64 pixels away. Once within
   * range it only switches to CANARY and issues no command, so the CANARY step runs on the next
   * frame.
   */
  private void moveToCanary() {
    Position targetPositionToCanary = getTargetPositionToCanary();
    if (myScout.getDistance(targetPositionToCanary) > gMinDistanceToTargetPositionToCanary) {
      myScout.rightClick(targetPositionToCanary);
      myNumFramesSinceLastCommand = 0;
    } else {
      myState = State.CANARY;
    }
  }

  /**
   * The waiting spot is the chokepoint center pushed 224 pixels, seven build tiles, along the
   * wall's face normal.
   */
  private Position getTargetPositionToCanary() {
    final Wall2D canaryChokepointWall = getCanaryChokepointWall();
    final double distanceFromChokepointToCanary = 224.0;
    return canaryChokepointWall.getCenter().add(canaryChokepointWall.getFacePlane().getNormal().scale(distanceFromChokepointToCanary)).toPosition();
  }

  /**
   * Picks the chokepoint to watch: for a MAIN it uses the best natural's chokepoint that does not
   * lead to a main, and for a natural or plain expansion that chokepoint of the base itself. Any
   * other base type throws, and the result is computed only on the first call.
   */
  private Wall2D getCanaryChokepointWall() {
    if (myCanaryChokepointWall == null) {
      BaseTracker baseTracker = Model.getInstance().getBaseTracker();
      BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(myEnemyBaseLocation);
      
      final Position seekPosition = new Position(Game.getInstance().mapWidth() * 32 / 2, Game.getInstance().mapHeight() * 32 / 2);
      switch (baseInfo.getStaticType()) {
        case MAIN:
          TilePosition bestNaturalBaseLocation = getBestNaturalBaseLocation(myEnemyBaseLocation);
          myCanaryChokepointWall = getNonMainChokepointWallFromNaturalBaseLocation(bestNaturalBaseLocation, seekPosition);
          break;
        case NATURAL_EXPANSION:
        case EXPANSION:
          myCanaryChokepointWall = getNonMainChokepointWallFromNaturalBaseLocation(myEnemyBaseLocation, seekPosition);
          break;
        default:
          throw new RuntimeException("Unexpected static base type: " + baseInfo.getStaticType());
      }
    }
    aCanaryChokepointWall = myCanaryChokepointWall; // TODO - fix
    return myCanaryChokepointWall;
  }

  /**
   * Returns the base's chokepoint wall whose center lies closest to seekPosition, skipping any
   * wall with a MAIN among its adjacent bases; it throws if every wall leads to a main.
   */
  private Wall2D getNonMainChokepointWallFromNaturalBaseLocation(TilePosition naturalBaseLocation, Position seekPosition) {
    BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(naturalBaseLocation);
    double distanceToNearestChokepointWall = Double.POSITIVE_INFINITY;
    Wall2D nearestChokepointWall = null;
    for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : baseInfo.getChokepointWallsToAdjacentBaseLocationSets()) {
      boolean leadsToMain = false;
      for (TilePosition adjacentBaseLocation : chokepointWallToAdjacentBaseLocationSet.getValue()) {
        BaseInfo adjacentBaseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(adjacentBaseLocation);
        if (adjacentBaseInfo.getStaticType() == BaseTracker.StaticBaseType.MAIN) {
          leadsToMain = true;
          // One adjacent main is enough to rule out the wall, so the scan stops there.
          break;
        }
      }
      if (leadsToMain) {
        // Ignore chokepoints leading to a main. Of course, there may not be other
        // chokepoints, which we address afterwards.
        continue;
      }
      Position chokepointPosition = chokepointWallToAdjacentBaseLocationSet.getKey().getCenter().toPosition();
      double distanceToChokepointWall = seekPosition.getDistance(chokepointPosition);
      if (distanceToChokepointWall < distanceToNearestChokepointWall) {
        distanceToNearestChokepointWall = distanceToChokepointWall;
        nearestChokepointWall = chokepointWallToAdjacentBaseLocationSet.getKey();
      }
    }
    if (nearestChokepointWall == null) {
      throw new RuntimeException("The assumption that the base has a chokepoint other than the one leading to the main is incorrect.");
    }
    return nearestChokepointWall;
  }
  
  /**
   * Pixel range within which an enemy counts as a threat, ten build tiles.
   */
  private static final double gMaxThreateningDistance = 320.0;
  /**
   * Frames the scout keeps fleeing or waiting after the last threat was seen before heading back
   * to the waiting spot.
   */
  private static final int gPanicDuration = 200;
  /**
   * Set to the full duration whenever a threat is seen, and decremented once per frame in onFrame.
   */
  private int myPanicCooldown = 0;
  
  /**
   * Path follower for the current escape; null outside a chase, and rebuilt on a timer so the path
   * reflects where the threats are now.
   */
  private MotionController myWildGooseChaseMotionController = null;
  
  /**
   * Only units from XUnitUtils.getEnemyUnits are checked; last known positions of hidden units
   * play no part here, unlike in leadWildGooseChase.
   */
  private boolean canaryIsThreatened() {
    // If any enemy unit is close enough to the scout, then the canary is threatened.
    Set<Unit> enemyUnits = XUnitUtils.getEnemyUnits();
    for (Unit enemyUnit : enemyUnits) {
      if (myScout.getDistance(enemyUnit) <= gMaxThreateningDistance) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * While holding the waiting spot, a command is issued only when the scout stands in a base
   * region and its footprint overlaps that base's resource depot rectangle. It then steps 32
   * pixels, one build tile, along the chokepoint normal.
   */
  private void canary() {
    // If the canary is nestled close to the base tile wall, then get slightly beyond it so we
    // can get the eye in the sky vision up to the base tile wall.
    TilePosition canaryWalkTilePosition = MapUtils.convertPositionToWalkTilePosition(myScout.getPosition());
    int baseId = Model.getInstance().getBaseTracker().getBaseIdFromWalkTilePosition(canaryWalkTilePosition);
    // Only a positive id is looked up; any other value leaves the scout where it is.
    if (baseId > 0) {
      BaseInfo baseInfo = Model.getInstance().getBaseTracker().getIdsToBaseInfos().get(baseId);
      AABB resourceDepotAABB = baseInfo.getResourceDepotBuildTileRect().toAABB();
      AABB scoutAABB = XUnitUtils.getDimensionBox(myScout.getUnit());
      if (scoutAABB.overlaps(resourceDepotAABB)) {
        // The canary overlaps the base tile.
        Wall2D canaryChokepointWall = getCanaryChokepointWall();
        Vector2D offset = canaryChokepointWall.getFacePlane().getNormal().scale(32.0);
        Position targetPosition = new Vector2D(myScout.getPosition()).add(offset).toPosition();
        myScout.rightClick(targetPosition);
        myNumFramesSinceLastCommand = 0;
      }
    }
  }
  
  /**
   * Frames after which an ongoing chase discards its controller and plans a fresh path.
   */
  private static final int gRepathingInterval = 100;
  private int myNumFramesSinceRepathing = 0;

  /**
   * Each step gathers threats within range from visible enemies and from the last known positions
   * of hidden ones. With threats, it builds a new controller toward a fresh escape goal when there
   * is none or the repath interval has passed, or else advances the current one, and re-arms the
   * cooldown. Without threats, it waits out the cooldown, drops the controller and walks back,
   * returning to CANARY once within 64 pixels.
   */
  private void leadWildGooseChase() {
    // If there is an enemy unit threatening, then get further away. If it makes sense to
    // move the motion controller, then do that.
    Set<Unit> enemyUnits = XUnitUtils.getEnemyUnits();
    List<Position> threateningPositions = new ArrayList<Position>();
    for (Unit enemyUnit : enemyUnits) {
      if (myScout.getDistance(enemyUnit) <= gMaxThreateningDistance) {
        threateningPositions.add(enemyUnit.getPosition());
      }
    }
    
    OpponentTracker opponentTracker = Model.getInstance().opponentTracker;
    for (Unit hiddenEnemyUnit : opponentTracker.getHiddenUnits()) {
      Position hiddenPosition = opponentTracker.getLastKnownPositions().get(hiddenEnemyUnit);
      // A hidden unit without a recorded position is skipped.
      if (hiddenPosition != null && myScout.getDistance(hiddenPosition) <= gMaxThreateningDistance) {
        threateningPositions.add(hiddenPosition);
      }
    }
    
    if (!threateningPositions.isEmpty()) {
      final double minTargetDistance = 100.0;
      final double maxTargetDistance = 300.0;
        
      if (myWildGooseChaseMotionController == null || myNumFramesSinceRepathing >= gRepathingInterval) {
        Pathfinder pathfinder = new BuildTilePathfinder();
        myWildGooseChaseMotionController = new PathFollowingMotionController(myScout, pathfinder, minTargetDistance, maxTargetDistance);
        Position goalPosition = getWildGooseChaseTargetPosition(threateningPositions);
        myStartPosition = myScout.getPosition();
        myGoalPosition = goalPosition;
        // Both counters restart here: the command counter holds the next step off for 12 frames,
        // and the repath counter starts the 100-frame timer.
        myWildGooseChaseMotionController.moveTo(goalPosition, Model.getInstance().getCurrentFrameNum());
        myNumFramesSinceLastCommand = 0;
        myNumFramesSinceRepathing = 0;
      } else {
        myWildGooseChaseMotionController.update(Model.getInstance().getCurrentFrameNum());
        myNumFramesSinceLastCommand = 0;
      }
      myPanicCooldown = gPanicDuration;
    } else {
      // Returning without a command makes this check repeat every frame until onFrame has counted
      // the cooldown down to zero.
      if (myPanicCooldown > 0) {
        return;
      }
      // Clearing the controller forces a fresh path on the next chase.
      myWildGooseChaseMotionController = null;
      Position targetPositionToCanary = getTargetPositionToCanary();
      if (myScout.getDistance(targetPositionToCanary) > gMinDistanceToTargetPositionToCanary) {
        myScout.rightClick(targetPositionToCanary);
        myNumFramesSinceLastCommand = 0;
      } else {
        myState = State.CANARY;
      }
    }
  }

  /**
   * Candidate goals from the most recent goal generation, kept only for drawing in onFrame.
   */
  private List<Position> myGoalPositions = new ArrayList<>();

  /**
   * Scores each generated goal by the dot product of the escape direction, pointing away from the
   * threats' average position, with the vector from scout to goal. Because that vector is not
   * normalized, farther goals along the escape direction score higher; with escape (10, 0), a goal
   * offset (64, 0) scores 640 and (32, 96) scores 320, so the first wins.
   */
  private Position getWildGooseChaseTargetPosition(List<Position> threateningPositions) {
    if (threateningPositions.isEmpty()) {
      return getBackoffWildGooseChaseTargetPosition();
    }
    Position averageThreateningPosition = MapUtils.getAveragePosition(threateningPositions);
    // With the scout exactly at the average position the escape direction would be zero and every
    // score equal, so the backoff goal is used instead.
    if (myScout.getPosition().equals(averageThreateningPosition)) {
      return getBackoffWildGooseChaseTargetPosition();
    }
    
    
    Vector2D escapeDirection = new Vector2D(myScout.getPosition().subtract(averageThreateningPosition));
    final int goalDepth = 20;
    // The generator starts from the scout's build tile with a search depth of 20.
    WildGooseChaseGoalGenerator goalGenerator = new WildGooseChaseGoalGenerator(MapUtils.convertPositionToBuildTilePosition(myScout.getPosition()), goalDepth);
    Vector2D scoutPositionVector = new Vector2D(myScout.getPosition());
    List<Position> goalPositions = goalGenerator.getGoalPositions(threateningPositions);
    myGoalPositions.clear();
    myGoalPositions.addAll(goalPositions);
    Position bestGoalPosition = null;
    // Starting at negative infinity means any generated goal is accepted, so null below only means
    // the generator returned no goals.
    double maxDotProduct = Double.NEGATIVE_INFINITY;
    for (Position goalPosition : goalPositions) {
      Vector2D goalDirection = new Vector2D(goalPosition).subtract(scoutPositionVector);
      double dotProduct = escapeDirection.getDotProduct(goalDirection);
      if (dotProduct > maxDotProduct) {
        maxDotProduct = dotProduct;
        bestGoalPosition = goalPosition;
      }
    }
    if (bestGoalPosition == null) {
      return getBackoffWildGooseChaseTargetPosition();
    }
    return bestGoalPosition;
  }

  /**
   * Fallback goal: collects the center of every tracked base into a set, so equal centers count
   * once, and returns the second element of the pair that
   * MapUtils.getPositionsFarthestFromEachOther yields for the scout's position against those
   * centers.
   */
  private Position getBackoffWildGooseChaseTargetPosition() {
    Set<Position> basePositions = new HashSet<>();
    BaseTracker baseTracker = Model.getInstance().getBaseTracker();
    for (TilePosition baseLocation : baseTracker.getLocationsToBaseInfos().keySet()) {
      BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(baseLocation);
      basePositions.add(baseInfo.getCenter());
    }
    return MapUtils.getPositionsFarthestFromEachOther(Collections.singleton(myScout.getPosition()), basePositions).getSecond();
  }
  
  @Override
  public void notifyInvalidate() {
  }

  @Override
  public void notifyMorph(OvermindUnit unit) {
  }

  /**
   * Only one scout is accepted; adding a second unit before the first is removed throws.
   */
  @Override
  public void addUnit(OvermindUnit unit) {
    if (myScout != null) {
      throw new RuntimeException("Should not have a scout already. " + unit + " was added.");
    }
    myScout = unit;
  }

  /**
   * Removing any unit other than the current scout, or removing when there is none, throws.
   */
  @Override
  public void removeUnit(OvermindUnit unit) {
    if (myScout != null && myScout.equals(unit)) {
      myScout = null;
    } else {
      throw new RuntimeException("Should have a scout before it can be removed. " + unit + " was notified as removed.");
    }
  }

  /**
   * Requests one worker of the player's own race to serve as the scout.
   */
  @Override
  public Set<UnitType> getDesiredUnitTypes() {
    return Collections.singleton(Game.getInstance().self().getRace().getWorker());
  }

  /**
   * This manager asks for no mineral budget.
   */
  @Override
  public int getTargetMinerals() {
    return 0;
  }
  
  // TODO - REMOVE!
  private Position myStartPosition = null;
  /**
   * Together with myStartPosition, records the endpoints of the latest repath for the line drawn
   * in onFrame.
   */
  private Position myGoalPosition = null;
}
