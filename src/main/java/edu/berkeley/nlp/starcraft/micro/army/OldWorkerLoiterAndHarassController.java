/*
 * Drives one worker scout through a small state machine around a given enemy base. It first sweeps
 * the base by heading for the free build tile seen least recently. Once any scary enemy unit or
 * building is known, and only when the base is a main or natural, it moves to a watch point
 * outside a non-main chokepoint. It sits there, flees from enemies that come within range, and
 * returns after a cooldown. onFrame acts only on every twelfth call, and only after addUnit has
 * supplied the scout and setBaseLocation the base; the chosen chokepoint wall is computed once and
 * cached.
 */
package edu.berkeley.nlp.starcraft.micro.army;

import collections.ConcatenatingIterator;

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
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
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
 * Worker scout that searches the enemy base, then watches a chokepoint near it as a canary and
 * runs away from nearby threats.
 */
public class OldWorkerLoiterAndHarassController implements ArmyManager {
	static Log logger = Log.getLog("WorkerLoiterAndHarassController");

    private static Random gRandom = new Random();
    
    /**
     * The single worker under control. addUnit sets it and removeUnit clears it; onFrame issues no
     * commands while it is null.
     */
    private OvermindUnit myScout = null;
    /**
     * Key into the base tracker's maps for every lookup here; while null, onFrame only draws the
     * state label and gives no orders.
     */
    private TilePosition myEnemyBaseLocation = null;
    private State myState = State.SEARCH_BASE;
    /**
     * Filled on the first call to getCanaryChokepointWall and never reassigned afterwards, so a
     * later setBaseLocation keeps the wall chosen for the earlier base.
     */
    private Wall2D myCanaryChokepointWall = null;
    /**
     * Static mirror of the cached wall, rewritten on every getCanaryChokepointWall call and shared
     * by all instances, so the last instance to call wins.
     */
    public static Wall2D aCanaryChokepointWall = null;
    /**
     * Commands go out on one onFrame call in twelve; the panic cooldown is not throttled by this.
     */
    private static final int gNumFramesPerCommand = 12;
    /**
     * Cycles 0 to 11; a command tick happens when it wraps back to 0.
     */
    private int myNumFramesSinceLastCommand = 0;
    /**
     * Types judged harmless whether built or not.
     */
    private static final Set<UnitType> gNonScaryCompleteUnits = new HashSet<UnitType>();
    /**
     * Types judged harmless only while still under construction; a completed one is scary.
     */
    private static final Set<UnitType> gNonScaryIncompleteUnits = new HashSet<UnitType>();
    /**
     * Two tiles at 32 pixels per tile. Within this range of the watch point, the scout counts as
     * arrived and switches to CANARY.
     */
    final double gMinDistanceToTargetPositionToCanary = 64.0;
    /**
     * Shared by canaryIsThreatened and leadWildGooseChase, so the range that starts a flight is
     * the same range the scout flees from; the bound is inclusive.
     */
    private static final double gMaxThreateningDistance = 320.0; // 10 tiles.
    /**
     * Counted in onFrame calls, not command ticks, so a full panic lasts about eight command ticks
     * (100 / 12).
     */
    private static final int gPanicDuration = 100;
    /**
     * Reset to gPanicDuration whenever threats are seen; the scout only walks back toward the
     * watch point once this reaches 0.
     */
    private int myPanicCooldown = 0;
    
    static {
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
        gNonScaryIncompleteUnits.add(UnitType.PROTOSS_GATEWAY);
        gNonScaryIncompleteUnits.add(UnitType.PROTOSS_FORGE);
        gNonScaryIncompleteUnits.add(UnitType.TERRAN_BARRACKS);
        gNonScaryIncompleteUnits.add(UnitType.TERRAN_BUNKER);
        gNonScaryIncompleteUnits.add(UnitType.ZERG_SPAWNING_POOL);
    }
    
    /**
     * Normal flow is SEARCH_BASE to MOVE_TO_CANARY to CANARY. A threat in CANARY leads to
     * LEAD_WILD_GOOSE_CHASE, which returns straight to CANARY once calm and close enough. No state
     * leads back to SEARCH_BASE.
     */
    private static enum State {
        SEARCH_BASE,
        MOVE_TO_CANARY,
        CANARY,
        LEAD_WILD_GOOSE_CHASE,
    }
 
    /**
     * The location must be a key of the base tracker's location map, since every later lookup uses
     * it directly.
     */
    public void setBaseLocation(TilePosition baseLocation) {
        myEnemyBaseLocation = baseLocation;
    }
    
    @Override
    public void onFrame(int frameNum, ResourceAccount account) {
        // Decremented before the frame throttle, so the cooldown falls by one on every call, not
        // once per command tick.
        if (myPanicCooldown > 0) {
            --myPanicCooldown;
        }
        
        if (myScout != null) {
            Game.getInstance().drawTextMap(
                    myScout.getPosition().x(), 
                    myScout.getPosition().y() + 14, 
                    "" + myState);
        }
        // Besides drawing, this call computes and caches the chokepoint wall on the first frame a
        // base location is known, whatever the state.
        if (myEnemyBaseLocation != null) {
            Position canaryPosition = getCanaryChokepointWall().getCenter().toPosition();
            DrawUtils.drawXAt(
                    GameDrawingContext.INSTANCE, 
                    CoordinateType.MAP, 
                    canaryPosition.x(), 
                    canaryPosition.y(), 
                    30.0,
                    Color.ORANGE);
        }
        
        // Example: the counter goes 0, 1, ... 11, then wraps to 0, so the first command tick is
        // the twelfth call.
        myNumFramesSinceLastCommand = (myNumFramesSinceLastCommand + 1) % gNumFramesPerCommand;
        if (myNumFramesSinceLastCommand != 0) {
            return;
        }
        
        if (myScout == null) {
        	return;
        }

        if (myEnemyBaseLocation == null) {
        	return;
        }
        
        switch(myState) {
        case LEAD_WILD_GOOSE_CHASE: 
            leadWildGooseChase();
            return;
        // There is no break after the state change: when shouldCanary turns true, control falls
        // into MOVE_TO_CANARY and the scout moves in the same tick.
        case SEARCH_BASE:
            if (shouldCanary()) {
                myState = State.MOVE_TO_CANARY;
            }
            else {
                searchBase();
                return;
            }
        case MOVE_TO_CANARY:
            moveToCanary();
        	return;
        // On a threat, the cooldown is armed and the scout flees in this same tick instead of
        // waiting for the next command tick.
        case CANARY: {
            if (canaryIsThreatened()) {
                myPanicCooldown = gPanicDuration;
                myState = State.LEAD_WILD_GOOSE_CHASE;
                leadWildGooseChase();
                return;
            }
            canary();
            return;
        }
        default:
            throw new RuntimeException(
                    "All states should be enumerated. Was the implementation changed?");
        }
    }
    
    /**
     * Returns true on the first scary item found, checking in order: visible ground non-building
     * units in this base, hidden ones, every visible landed enemy building, then every hidden
     * landed building. For bases that are not a main or natural it is always false, so the scout
     * keeps searching such bases.
     */
    private boolean shouldCanary() {
        BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
        switch (baseInfo.getStaticType()) {
        case MAIN:
        case NATURAL_EXPANSION:
            Set<Unit> enemyUnitsInBase = 
                Model.getInstance().getBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets().get(myEnemyBaseLocation);
            for (Unit enemyUnit : enemyUnitsInBase) {
                if (isScaryVisibleUnit(enemyUnit)) {
                    return true;
                }
            }
            Set<Unit> hiddenUnitsInBase = 
                Model.getInstance().getBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets().get(myEnemyBaseLocation);
            for (Unit enemyUnit : hiddenUnitsInBase) {
                UnitType enemyUnitType = enemyUnit.getType();
                if (isScaryHiddenUnit(enemyUnitType)) {
                    return true;
                }
            }
            // The building checks use the tracker's whole lists, not only buildings inside this
            // base, so a scary building anywhere known also triggers the switch.
            EnemyBuildingsTracker enemyBuildingsTracker = Model.getInstance().getEnemyBuildingsTracker();
            for (Unit visibleLandedBuilding : enemyBuildingsTracker.getVisibleLandedBuildings()) {
                if (isScaryVisibleUnit(visibleLandedBuilding)) {
                    return true;
                }
            }
            // For a hidden building, the phantom's recorded type is what gets judged, not the live
            // unit.
            for (Unit hiddenLandedBuilding : enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().keySet()) {
                PhantomUnit phantomEnemyUnit = enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(hiddenLandedBuilding);
                if (isScaryHiddenUnit(phantomEnemyUnit.getType())) {
                    return true;
                }
            }
            return false;
        default:
            // Canary is only used for the main and natural expansion.
            return false;
        }
    }
    
    private static boolean isNonScaryCompleteUnit(UnitType unitType) {
        return gNonScaryCompleteUnits.contains(unitType);
    }
    
    private static boolean isNonScaryIncompleteUnit(UnitType unitType) {
        return gNonScaryIncompleteUnits.contains(unitType);
    }

    /**
     * Example: a visible Terran Barracks under construction is not scary, but once isCompleted it
     * is; a marine, being in neither set, is scary at once; an SCV never is.
     */
    private static boolean isScaryVisibleUnit(Unit enemyUnit) {
        if (!isNonScaryCompleteUnit(enemyUnit.getType())) {
            if (!isNonScaryIncompleteUnit(enemyUnit.getType())) {
                logger.info("Scared of a visible " + enemyUnit.getType().getName() + ".");
                return true;
            }
            else if (enemyUnit.isCompleted()) {
                logger.info("Scared of a visible complete " + enemyUnit.getType().getName() + ".");
                return true;
            }
        }
        return false;
    }

    /**
     * A hidden unit whose type is in either set passes as harmless, so a hidden completed Barracks
     * does not trigger the canary.
     */
    private static boolean isScaryHiddenUnit(UnitType unitType) {
        // Technically not correct (since a hidden unit might be incomplete).
        if (!isNonScaryCompleteUnit(unitType) && !isNonScaryIncompleteUnit(unitType)) {
            logger.info("Scared of a hidden " + unitType.getName() + ".");
            return true;
        }
        return false;
    }
    
    /**
     * For a main, builds one lazy iterator over the main's ordered buildable tiles followed by the
     * tiles of each natural reached through the main's chokepoints. Naturals and other expansions
     * use only their own tiles. It then sends the scout to the free tile with the smallest fog
     * timestamp, the one seen least recently.
     */
    private void searchBase() {
        BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
        Iterator<TilePosition> buildTilesIterator;
        switch (baseInfo.getStaticType()) {
        case MAIN: {
            buildTilesIterator = baseInfo.getOrderedBuildableBuildTilePositions().iterator();
            for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToNaturalBaseLocationSet : baseInfo.getChokepointWallsToNaturalBaseLocationSets()) {
                for (TilePosition naturalBaseLocation : chokepointWallToNaturalBaseLocationSet.getValue()) {
                    BaseInfo naturalBaseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(naturalBaseLocation);
                    buildTilesIterator = ConcatenatingIterator.make(buildTilesIterator, naturalBaseInfo.getOrderedBuildableBuildTilePositions().iterator());
                }
            }
        }
        break;
        case NATURAL_EXPANSION:
        case EXPANSION:
            buildTilesIterator = baseInfo.getOrderedBuildableBuildTilePositions().iterator();
            break;
        default:
            throw new RuntimeException("All static base types should be enumerated. Was the implementation changed?");
        }
        
        FogOfWarTimeStampData fogOfWarTimeStampData = Model.getInstance().getFogOfWarTimeStampData();
        // Starting at MAX_VALUE means the first free tile is always taken, because even a tile
        // stamped MAX_VALUE wins the tie branch against an infinite distance.
        int oldestTimeStamp = Integer.MAX_VALUE;
        TilePosition oldestBaseBuildTile = null;
        Position oldestBasePosition = null;
        double minDistanceToScout = Double.POSITIVE_INFINITY;
        Model model = Model.getInstance();
        while (buildTilesIterator.hasNext()) {
            TilePosition baseBuildTile = buildTilesIterator.next();
            // Skip tiles that are occupied by buildings or resources.
            if (model.getSelfBuildingsTracker().buildTilePositionIsOccupied(baseBuildTile)) {
                continue;
            }
            
            if (model.getEnemyBuildingsTracker().getBuildTileValue(baseBuildTile) > 0) {
                continue;
            }
            
            if (model.getMineralFieldsTracker().getBuildTileValue(baseBuildTile) > 0) {
                continue;
            }
            
            if (model.getVespeneGeysersTracker().getBuildTileValue(baseBuildTile) > 0) {
                continue;
            }
            
            if (model.getNeutralBuildingsTracker().getBuildTileValue(baseBuildTile) > 0) {
                continue;
            }
            
            int timeStamp = fogOfWarTimeStampData.getBuildTileValue(baseBuildTile);
            if (timeStamp < oldestTimeStamp) {
                oldestTimeStamp = timeStamp;
                oldestBaseBuildTile = baseBuildTile;
                oldestBasePosition = MapUtils.convertBuildTilePositionToPositionCentered(baseBuildTile);
                minDistanceToScout = myScout.getDistance(oldestBasePosition);
            }
            else if (timeStamp == oldestTimeStamp) {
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
        
        // If every tile was skipped, no order is issued and the scout keeps its previous command.
        if (oldestBaseBuildTile != null) {
            myScout.rightClick(oldestBasePosition);
            Game.getInstance().drawLine(
                    CoordinateType.MAP, 
                    myScout.getPosition().x(), 
                    myScout.getPosition().y(), 
                    oldestBasePosition.x(), 
                    oldestBasePosition.y(), 
                    Color.RED);
        }
    }

    /**
     * Reissues the move each command tick until within 64 px; the tick that detects arrival only
     * changes state, it gives no order.
     */
    private void moveToCanary() {
        Position targetPositionToCanary = getTargetPositionToCanary();
        double distanceToTargetPositionToCanary = myScout.getDistance(targetPositionToCanary);
        if (distanceToTargetPositionToCanary > gMinDistanceToTargetPositionToCanary) {
            myScout.rightClick(targetPositionToCanary);
        }
        else {
            myState = State.CANARY;
        }
    }

    /**
     * Offsets 224 px (seven tiles) from the wall's center along its face-plane normal. Example:
     * center (1000,500) with normal (1,0) gives (1224,500).
     */
    private Position getTargetPositionToCanary() {
        Wall2D canaryChokepointWall = getCanaryChokepointWall();
        double distanceFromChokepointToCanary = 224.0;
        Position targetPositionToCanary = canaryChokepointWall.getCenter()
                .add(canaryChokepointWall.getFacePlane().getNormal().scale(distanceFromChokepointToCanary))
                .toPosition();
        return targetPositionToCanary;
    }

    private Wall2D getCanaryChokepointWall() {
        if (myCanaryChokepointWall == null) {
            BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
            // Map center in pixels, the reference for picking among chokepoints. Example: a 128 by
            // 128 tile map gives (2048,2048).
            Position seekPosition = 
                new Position(
                        Game.getInstance().mapWidth() * 32 / 2, 
                        Game.getInstance().mapHeight() * 32 / 2);
            switch (baseInfo.getStaticType()) {
            case MAIN: {
                // Only the first chokepoint entry of the main, and the first natural its set
                // yields, are used; other naturals are ignored.
                Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToNaturalBaseLocationSet = 
                    baseInfo.getChokepointWallsToNaturalBaseLocationSets().get(0);
                TilePosition naturalBaseLocation = chokepointWallToNaturalBaseLocationSet.getValue().iterator().next();
                myCanaryChokepointWall = getNonMainChokepointWallFromNaturalBaseLocation(naturalBaseLocation, seekPosition);
            }
            break;
            case NATURAL_EXPANSION:
            case EXPANSION:
                myCanaryChokepointWall = getNonMainChokepointWallFromNaturalBaseLocation(myEnemyBaseLocation, seekPosition);
                break;
            default:
                throw new RuntimeException("Unexpected static base type: " + baseInfo.getStaticType());
            }
        }
        // Runs on every call, even on a cache hit, so the static copy always tracks this
        // instance's wall.
        aCanaryChokepointWall = myCanaryChokepointWall;
        return myCanaryChokepointWall;
    }

    /**
     * Returns the chokepoint wall of the given base that does not lead to a main base and is closest
     * to the seek position.
     */
    private Wall2D getNonMainChokepointWallFromNaturalBaseLocation(TilePosition naturalBaseLocation, Position seekPosition) {
        // A chokepoint is excluded if any base across it is a main. Ties keep the first wall
        // found, since the comparison is strict.
        BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(naturalBaseLocation);
        double distanceToNearestChokepointWall = Double.POSITIVE_INFINITY;
        Wall2D nearestChokepointWall = null;
        for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : baseInfo.getChokepointWallsToAdjacentBaseLocationSets()) {
            boolean leadsToMain = false;
            for (TilePosition adjacentBaseLocation : chokepointWallToAdjacentBaseLocationSet.getValue()) {
                BaseInfo adjacentBaseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(adjacentBaseLocation);
                if (adjacentBaseInfo.getStaticType() == BaseTracker.StaticBaseType.MAIN) {
                    leadsToMain = true;
                    break;
                }
            }
            if (!leadsToMain) {
                Position chokepointPosition = chokepointWallToAdjacentBaseLocationSet.getKey().getCenter().toPosition();
                double distanceToChokepointWall = seekPosition.getDistance(chokepointPosition);
                if (distanceToChokepointWall < distanceToNearestChokepointWall) {
                    distanceToNearestChokepointWall = distanceToChokepointWall;
                    nearestChokepointWall = chokepointWallToAdjacentBaseLocationSet.getKey();
                }
            }
        }
        
        if (nearestChokepointWall == null) {
            throw new RuntimeException("The assumption that the base has a chokepoint other than the one "
                                       + "leading to the main is incorrect.");
        }
        return nearestChokepointWall;
    }
    
    /**
     * Unlike shouldCanary, this ignores the harmless-type sets: any enemy unit within 320 px,
     * worker or building included, counts as a threat.
     */
    private boolean canaryIsThreatened() {
        Set<Unit> enemyUnits = XUnitUtils.getEnemyUnits();
        for (Unit enemyUnit : enemyUnits) {
            double distanceToEnemyUnit = myScout.getDistance(enemyUnit);
            if (distanceToEnemyUnit <= gMaxThreateningDistance) {
                return true;
            }
        }
        return false;
    }

    /**
     * A base id of 0 or less is taken to mean the scout is in no base. While the scout's dimension
     * box overlaps that base's resource-depot rectangle, each tick nudges it one tile along the
     * wall normal; once clear, it holds still.
     */
    private void canary() {
        TilePosition canaryWalkTilePosition = MapUtils.convertPositionToWalkTilePosition(myScout.getPosition());
        int baseId = Model.getInstance().getBaseTracker().getBaseIdFromWalkTilePosition(canaryWalkTilePosition);
        if (baseId <= 0) {
            // Then the canary must be in the transition area and it is not possible to determine which base it is in.
            return;
        }
        
        BaseInfo baseInfo = Model.getInstance().getBaseTracker().getIdsToBaseInfos().get(baseId);
        AABB resourceDepotAABB = baseInfo.getResourceDepotBuildTileRect().toAABB();
        AABB scoutAABB = XUnitUtils.getDimensionBox(myScout.getUnit());
        if (!scoutAABB.overlaps(resourceDepotAABB)) {
            // Then the canary is sufficiently far out of the base to think it is spotting enemy units while
            // still being able to avoid threats.
            return;
        }
        
        Wall2D canaryChokepointWall = getCanaryChokepointWall();
        Vector2D offset = canaryChokepointWall.getFacePlane().getNormal().scale(32.0);
        Position targetPosition = new Vector2D(myScout.getPosition()).add(offset).toPosition();
        myScout.rightClick(targetPosition);
    }

    /**
     * Gathers the positions of visible enemies within 320 px and the last known positions of
     * hidden enemies within the same range. The scout then runs from their average by a random 64
     * to 192 px. Example: scout (1000,1000), average (900,1000), drawn length 128 gives target
     * (1128,1000).
     */
    private void leadWildGooseChase() {
        Set<Unit> enemyUnits = XUnitUtils.getEnemyUnits();
        Set<Position> threateningPositions = new HashSet<Position>();
        for (Unit enemyUnit : enemyUnits) {
            double distanceToEnemyUnit = myScout.getDistance(enemyUnit);
            if (distanceToEnemyUnit <= gMaxThreateningDistance) {
                threateningPositions.add(enemyUnit.getPosition());
            }
        }

        OpponentTracker opponentTracker = Model.getInstance().opponentTracker;
        for (Unit hiddenEnemyUnit : opponentTracker.getHiddenUnits()) {
            Position hiddenPosition = opponentTracker.getLastKnownPositions().get(hiddenEnemyUnit);
            // Hidden units with no recorded last position are skipped.
            if (hiddenPosition != null && myScout.getDistance(hiddenPosition) <= gMaxThreateningDistance) {
                threateningPositions.add(hiddenPosition);
            }
        }
        
        if (!threateningPositions.isEmpty()) {
            Position averageThreateningPosition = MapUtils.getAveragePosition(threateningPositions);
            // With the scout exactly on the average there is no direction to flee, so no order is
            // given, but the cooldown is still reset below.
            if (!myScout.getPosition().equals(averageThreateningPosition)) {
                Vector2D escapeDirection = new Vector2D(myScout.getPosition().subtract(averageThreateningPosition));
                double minEscapeDistance = 64.0;
                double maxEscapeDistance = 192.0;
                double escapeDistanceDifference = maxEscapeDistance - minEscapeDistance;
                escapeDirection.resize(minEscapeDistance + Math.random() * escapeDistanceDifference);
                Position targetPosition = myScout.getPosition().add(escapeDirection.toPosition());
                myScout.rightClick(targetPosition);
            }
            myPanicCooldown = gPanicDuration;
        }
        else {
            // The enemy threat has passed, but the canary has been spooked and should return to watch the base location again.
            if (myPanicCooldown == 0) {
                Position targetPositionToCanary = getTargetPositionToCanary();
                double distanceToTargetPositionToCanary = myScout.getDistance(targetPositionToCanary);
                if (distanceToTargetPositionToCanary > gMinDistanceToTargetPositionToCanary) {
                    myScout.rightClick(targetPositionToCanary);
                }
                else {
                    myState = State.CANARY;
                }
            }
        }
    }
    
    /**
     * Invalidation and morphs are ignored; the scout reference stays as it is.
     */
    @Override
    public void notifyInvalidate() {}

    @Override
    public void notifyMorph(OvermindUnit unit) {}
    
    @Override
    public void addUnit(OvermindUnit unit) {
        if (myScout != null) {
            throw new RuntimeException(
                    "Should not have a scout already. " + unit + " was added.");
        }
        myScout = unit;
    }
    
    @Override
    public void removeUnit(OvermindUnit unit) {
        if (myScout != null && myScout.equals(unit)) {
            myScout = null;
            return;
        }
        throw new RuntimeException(
                "Should have a scout before it can be removed. " + unit + " was notified as removed.");
    }
    
    @Override
    public Set<UnitType> getDesiredUnitTypes() {
        return Collections.singleton(Game.getInstance().self().getRace().getWorker());
    }
    
    /** The scout requests no minerals. */
    @Override
    public int getTargetMinerals() {
        return 0;
    }
}
