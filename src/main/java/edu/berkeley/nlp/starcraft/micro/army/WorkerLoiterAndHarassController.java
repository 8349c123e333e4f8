/*
 * Drives one worker scout through the enemy base using a per-frame state machine. The scout is
 * given through addUnit and the enemy base through setBaseLocation, and onFrame runs the state
 * switch only once both are set. The scout first searches the base's buildable tiles, oldest-seen
 * first, and alternates between the main and its natural. It can switch to stealing gas, to
 * attacking or blocking enemy workers, or to a lookout spot past the natural's outer chokepoint.
 * At the lookout it flees from nearby enemies and returns when they are gone. Frame counters
 * shared by every state limit how often orders are sent, how often paths are rebuilt and how long
 * a panic lasts.
 */
package edu.berkeley.nlp.starcraft.micro.army;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.actions.mining.MiningInfo;
import edu.berkeley.nlp.starcraft.actions.mining.MiningSquadAction;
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
import edu.berkeley.nlp.starcraft.model.BaseTracker.StaticBaseType;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.OpponentTracker;
import edu.berkeley.nlp.starcraft.overmind.Overmind;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.MotionController;
import edu.berkeley.nlp.starcraft.pathing.PathFollowingMotionController;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;
import edu.berkeley.nlp.starcraft.pathing.WildGooseChaseGoalGenerator;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;
import edu.berkeley.nlp.starcraft.util.ConvexHull;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Manages exactly one unit: getDesiredUnitTypes asks for a worker of the player's own race, and
 * getTargetMinerals asks for no minerals.
 */
public class WorkerLoiterAndHarassController implements ArmyManager {
	
	static Log logger = Log.getLog("WorkerLoiterAndHarassController");
	
	private static Random gRandom = new Random();
	
	/**
	 * The only managed unit; addUnit throws if one is already held, and removeUnit clears it.
	 */
	private OvermindUnit myScout = null;
	
	/**
	 * Throttle for direct orders: searchBase, attackProbe and canary act only when
	 * myNumFramesSinceLastCommand has reached this value. onFrame increments the counter before
	 * the switch, so a method that sets it to 10 acts again two frames later (11, then 12).
	 */
	private static final int gNumFramesPerCommand = 12;
	/**
	 * Starts at the limit so the first eligible frame can issue an order at once.
	 */
	private int myNumFramesSinceLastCommand = gNumFramesPerCommand;
	
	private State myState = State.SEARCH_BASE;
	
	private TilePosition myEnemyBaseLocation = null;
	private BaseInfo myEnemyBaseInfo = null;
	private BaseInfo myBaseInfo = null;
	
	/**
	 * Tiles still to be seen in the current search pass; updateBuildTilePositionsToSearch removes
	 * a tile once it is visible and refills the set when it empties.
	 */
	private Set<TilePosition> myBuildTilePositionsToSearchFor = new HashSet<TilePosition>();
	/**
	 * Flag to indicate which phase of searching that the worker scout is in.
	 * A value of TRUE means that the scout is (or is about to be) searching
	 * the main base. And a value of FALSE means that the scout is (or is about
	 * to be) searching for enemy buildings at an expansion.
	 */
	private boolean myIsSearchingMainFlag = true;
	
	/**
	 * Enemy types that never make shouldCanary fire; any type outside this set, and outside
	 * gNonScaryIncompleteUnits, counts as a threat.
	 */
	private static final Set<UnitType> gNonScaryCompleteUnits = new HashSet<UnitType>();
	/**
	 * Types that are harmless only while unfinished; isScaryVisibleUnit treats a completed unit of
	 * such a type as scary, while a hidden one counts as harmless.
	 */
	private static final Set<UnitType> gNonScaryIncompleteUnits = new HashSet<UnitType>();
	static {
		// Protoss units and structures
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_PROBE);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_NEXUS);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_PYLON);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_ASSIMILATOR);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_CYBERNETICS_CORE);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_SHIELD_BATTERY);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_STARGATE);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_ROBOTICS_FACILITY);
		
		// Terran units and structures
		gNonScaryCompleteUnits.add(UnitType.TERRAN_SCV);
		gNonScaryCompleteUnits.add(UnitType.TERRAN_COMMAND_CENTER);
		gNonScaryCompleteUnits.add(UnitType.TERRAN_SUPPLY_DEPOT);
		gNonScaryCompleteUnits.add(UnitType.TERRAN_REFINERY);
		gNonScaryCompleteUnits.add(UnitType.TERRAN_ENGINEERING_BAY);
		
		// Zerg units and structures
		gNonScaryCompleteUnits.add(UnitType.ZERG_LARVA);
		gNonScaryCompleteUnits.add(UnitType.ZERG_EGG);
		gNonScaryCompleteUnits.add(UnitType.ZERG_DRONE);
		gNonScaryCompleteUnits.add(UnitType.ZERG_HATCHERY);
		gNonScaryCompleteUnits.add(UnitType.ZERG_OVERLORD);
		gNonScaryCompleteUnits.add(UnitType.ZERG_EXTRACTOR);
		gNonScaryCompleteUnits.add(UnitType.ZERG_CREEP_COLONY);
		gNonScaryCompleteUnits.add(UnitType.ZERG_EVOLUTION_CHAMBER);
		gNonScaryCompleteUnits.add(UnitType.ZERG_SPORE_COLONY);
		gNonScaryCompleteUnits.add(UnitType.ZERG_HYDRALISK_DEN);
		gNonScaryCompleteUnits.add(UnitType.ZERG_LAIR);
		gNonScaryCompleteUnits.add(UnitType.ZERG_SPIRE);
		
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_GATEWAY);
		gNonScaryCompleteUnits.add(UnitType.PROTOSS_FORGE);
		gNonScaryCompleteUnits.add(UnitType.TERRAN_BARRACKS);
		gNonScaryCompleteUnits.add(UnitType.TERRAN_ACADEMY);
		gNonScaryCompleteUnits.add(UnitType.ZERG_SPAWNING_POOL);

		gNonScaryCompleteUnits.add(UnitType.PROTOSS_ZEALOT);
		gNonScaryCompleteUnits.add(UnitType.ZERG_ZERGLING);
	}
	
	/**
	 * Computed lazily by getCanaryChokepointWall and then reused for the rest of the game.
	 */
	private Wall2D myCanaryChokepointWall = null;
	
	private MotionController myMoveToCanaryMotionController = null;
	// The threshold distance between this worker and the target position to canary.
	final double gMinDistanceToTargetPositionToCanary = 64;
	
	/**
	 * Radius in position units (32 per build tile, as the map-size arithmetic below uses) inside
	 * which an enemy counts as a threat to the lookout. It also places the lookout 320 - 96 = 224
	 * from the chokepoint centre, so an enemy standing on that centre is already within range.
	 */
	private static final double gMaxThreateningDistance = 320;
	/**
	 * Frames of fleeing kept after the last threat is seen; onFrame counts myPanicCooldown down by
	 * one per frame, never below 0.
	 */
	private static final int gPanicDuration = 200;
	private int myPanicCooldown = 0;
	
	private MotionController myWildGooseChaseMotionController = null;
	
	/**
	 * Path-following controllers are rebuilt once myNumFramesSinceRepathing reaches this; onFrame
	 * increments that counter every frame.
	 */
	private static final int gRepathingInterval = 30;
	private int myNumFramesSinceRepathing = 0;
	
	/**
	 * Start and goal of the last wild goose chase path, kept only so onFrame can draw the line
	 * between them.
	 */
	private Position myStartPosition = null;
	private List<Position> myGoalPositions = new ArrayList<Position>();
	private Position myGoalPosition= null;
	/**
	 * Latches true in onFrame as soon as the scout's hit points drop below its maximum; the only
	 * place that clears it is the BLOCK_BUILDING exit.
	 */
	private boolean theyAttackBack = false;
	private boolean searchedMainOnce = false;
	private MotionController myBlockingMotionController = null;
	/**
	 * Set by attackProbe when it found a worker to chase and cleared when it found none; this
	 * keeps the ATTACK_WORKER state alive.
	 */
	private boolean findWorker = false;
	/**
	 * Guarantees that the first ATTACK_WORKER frame calls attackProbe before the other exit
	 * conditions are checked.
	 */
	private boolean firstAttack;
	private Unit homeMineral;
	/**
	 * Recomputed on each call to shouldBlockBuilding and kiteAndBlockBuilding: true when any
	 * visible enemy targets the scout or has it as an order target.
	 */
	private boolean isUnderAttack = false;
	/**
	 * Once set by gasSteal, shouldGasSteal returns false for the rest of the game.
	 */
	private boolean mainGeyserIsTaken = false;
	
	private static enum State {
		SEARCH_BASE,
		GAS_STEAL,
		ATTACK_WORKER,
		KITE_WORKER,
		BLOCK_BUILDING,
		MOVE_TO_CANARY,
		CANARY,
		LEAD_WILD_GOOSE_CHASE
	}

	/**
	 * Must be called before the state switch in onFrame can run. It seeds the first search pass
	 * with the enemy base's tiles and looks up the player's own start base for findHomeMineral.
	 */
	public void setBaseLocation(TilePosition baseLocation) {
		myEnemyBaseLocation = baseLocation;
		
		myEnemyBaseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
		myBuildTilePositionsToSearchFor.addAll(myEnemyBaseInfo.getOrderedBuildableBuildTilePositions());
	    
	    myBaseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(Game.getInstance().self().getStartLocation());
	    
	    // Forces the lazy chokepoint computation now, so a base whose static type has no canary
	    // wall throws here rather than during a frame.
	    getCanaryChokepointWall();
	}

	@Override
	public void onFrame(int frameNum, ResourceAccount account) {
		// Runs even before a scout exists; outside the searching states it empties the tile set,
		// so the next search pass starts with a refill.
		updateBuildTilePositionsToSearch();
		
		// Every 50th frame, picks a fresh random mineral field at the player's own base.
		if (frameNum % 50 == 0){
			homeMineral = findHomeMineral();
		}
		
		for (Position goalPosition : myGoalPositions) {
			DrawUtils.drawXAt(GameDrawingContext.INSTANCE, CoordinateType.MAP, goalPosition.x(), goalPosition.y(), 20, Color.GREEN);
		}
		
		if (myStartPosition != null && myGoalPosition != null) {
			Game.getInstance().drawLineMap(myStartPosition.x(), myStartPosition.y(), myGoalPosition.x(), myGoalPosition.y(), Color.GREEN);
		}
		
		if (myPanicCooldown > 0) {
			myPanicCooldown--;
		}
		
		myNumFramesSinceRepathing++;
		
		if (myScout != null) {
			Game.getInstance().drawTextMap(myScout.getPosition().x(), myScout.getPosition().y() + 14, "" + myState);
		}
		if (myEnemyBaseLocation != null) {
			// The first call computes and caches the wall; later calls return the cached one.
			Position canaryPosition = getCanaryChokepointWall().getCenter().toPosition();
			DrawUtils.drawXAt(GameDrawingContext.INSTANCE, CoordinateType.MAP, canaryPosition.x(), canaryPosition.y(), 30, Color.ORANGE);
		}

		myNumFramesSinceLastCommand++;
		// Any loss of hit points (shields are not checked) marks the enemy as fighting back;
		// shouldAttack then refuses new attacks.
		if (!theyAttackBack && (myScout!=null)){
			if (myScout.getHitPoints() < myScout.getType().maxHitPoints()){
				theyAttackBack = true;
			}
		}
		// Dropping the controller when the state leaves MOVE_TO_CANARY means the next approach to
		// the lookout builds a fresh path.
		if (myState != State.MOVE_TO_CANARY && myMoveToCanaryMotionController != null) {
			myMoveToCanaryMotionController = null;
		}
		
		
		
		State previousState = myState;
		// No orders are given until both a scout and an enemy base are known.
		if (myScout != null && myEnemyBaseLocation != null) {
			switch (myState) {
				// Priority order when searching: gas steal, then lookout, then attack, then
				// otherwise keep searching.
				case SEARCH_BASE:
				
					if (shouldGasSteal()){
						myState = State.GAS_STEAL;
						gasSteal();
					}
					else if (shouldCanary()) {
						myState = State.MOVE_TO_CANARY;
						moveToCanary();
					} else if (shouldAttack()) {
						myState = State.ATTACK_WORKER;
						firstAttack = true;
					} else {
						searchBase();
					}
					break;
				
				// Holds the gas-steal state until shouldGasSteal turns false, for example when the
				// geyser is found taken.
				case GAS_STEAL:
					if (!shouldGasSteal()){
						myState = State.SEARCH_BASE;
						searchBase();
					}
					else {
						gasSteal();
					}
					break;
					
				// Keeps attacking while this is the first attack frame, the enemy has hurt the
				// scout, or attackProbe last found a worker; otherwise it falls back to searching.
				case ATTACK_WORKER:
					if (shouldGasSteal()){
						myState = State.GAS_STEAL;
						gasSteal();
					}
					else if (shouldCanary()) {
						myState = State.MOVE_TO_CANARY;
						moveToCanary();
					} else if (shouldBlockBuilding()) {
						myState = State.BLOCK_BUILDING;
						kiteAndBlockBuilding();
					} else if (firstAttack || theyAttackBack || findWorker){
						firstAttack = false;
						attackProbe();
					} else {
						myState = State.SEARCH_BASE;
						searchBase();
					}
					break;
					
				// This branch only exits when the scout is at full hit points, is not targeted and
				// sees no worker to block. Clearing the latch then lets ATTACK_WORKER fall back to
				// searching unless a worker is found.
				case BLOCK_BUILDING:
					if (shouldGasSteal()){
						myState = State.GAS_STEAL;
						gasSteal();
					}
					else if (shouldCanary()) {
						myState = State.MOVE_TO_CANARY;
						moveToCanary();
					} else if (!shouldBlockBuilding()) {
						myState = State.ATTACK_WORKER;
						theyAttackBack = false;
					} else {
						kiteAndBlockBuilding();
					}
					break;
					
				// The only exit is moveToCanary switching to CANARY once the scout is within 64 of
				// the lookout point.
				case MOVE_TO_CANARY:
					moveToCanary();
					break;
					
				case CANARY:
					// A threat resets the panic timer and drops into the next case in the same
					// frame, so the flight starts without a frame's delay.
					if (canaryIsThreatened()) {
						myPanicCooldown = gPanicDuration;
						myState = State.LEAD_WILD_GOOSE_CHASE;
						// NO break, so that the LEAD_WILD_GOOSE_CHASE branch is immediately entered.
					} else {
						canary();
						break;
					}
				// While fleeing, only a gas-steal opportunity overrides leadWildGooseChase; that
				// method itself switches back to CANARY when safe.
				case LEAD_WILD_GOOSE_CHASE:
					if (shouldGasSteal()){
						myState = State.GAS_STEAL;
						gasSteal();
					}
					else {
						leadWildGooseChase();
					}
					break;
				default:
					throw new RuntimeException("All states should be enumerated. Was the implementation changed?");
			}
		}
		if (myState != previousState) {
			System.out.println("New state for worker scout: " + myState);
		}
	}

	/**
	 * True only for an enemy MAIN whose geyser is not yet known to be taken, when the meta flag
	 * tracker allows gas stealing and at least one of its geysers is currently visible.
	 */
	private boolean shouldGasSteal(){
		BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
		if (baseInfo.getStaticType() != StaticBaseType.MAIN) {
			return false;
		}
		if (!mainGeyserIsTaken && Model.getInstance().metaFlagTracker.shouldGasSteal()){
			for (TilePosition geyserLocation : baseInfo.getVespeneGeyserLocationsToMiningZones().keySet()){
				if (Game.getInstance().isVisible(geyserLocation)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Set from outside through enableGasSteal and disableGasSteal; while true, gasSteal goes
	 * straight to building at positionForGasSteal.
	 */
	private boolean myAllowGasSteal;
	/**
	 * Becomes true when gasSteal finds a visible geyser without a refinery; exposed through
	 * wantsToGasSteal and never cleared here.
	 */
	private boolean wantToGasStealNowPlease = false;
	private TilePosition positionForGasSteal = null;
	/**
	 * Runs in three phases. Once allowed, it builds at the chosen geyser; while waiting for
	 * permission, it keeps walking there. Before either, it inspects the geysers to choose one or
	 * mark the main's geyser as taken.
	 */
	private void gasSteal(){
		BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
			
		if (myAllowGasSteal){
			// Orders go out only on every 11th frame and not while the scout is already
			// constructing, so the build order is not repeated once work has started.
			if (!myScout.isConstructing() && (Model.getInstance().getCurrentFrameNum()%11 == 0)){
				// Within 100 of the geyser it places a ZERG_EXTRACTOR there; farther away it walks
				// to the geyser.
				if (myScout.getDistance(new Position(positionForGasSteal)) < 100){
					myScout.build(positionForGasSteal, UnitType.ZERG_EXTRACTOR);
				}
				else {
					myScout.rightClick(new Position(positionForGasSteal));
				}
					
			}
			return;
		}
		if (wantToGasStealNowPlease){
			if ((Model.getInstance().getCurrentFrameNum()%11 == 0)){
				myScout.rightClick(new Position(positionForGasSteal));
			}
			return;
		}
		// Only the first visible geyser is judged; invisible ones are skipped, and the method
		// returns after the first visible one either way.
		Iterator<TilePosition> iterator = baseInfo.getVespeneGeyserLocationsToMiningZones().keySet().iterator();
		while (iterator.hasNext()){
			TilePosition geyserLocation = iterator.next();
			if (!Game.getInstance().isVisible(geyserLocation)){
				continue;
			}
			else {
				// Takes the first unit reported on the geyser's tile; a refinery-type unit there
				// marks the geyser as taken, anything else selects it for stealing.
				if (Game.getInstance().unitsOnTile(geyserLocation.x(), geyserLocation.y()).iterator().next().getType().isRefinery()){
					mainGeyserIsTaken  = true;
				}
				else {
					wantToGasStealNowPlease = true;
					System.out.println("Ready!");
					positionForGasSteal = geyserLocation;
					myScout.rightClick(new Position(positionForGasSteal));
				}
				return;
			}
		}
		
	}
	
	/**
	 * Two passes over the last-known enemy units. The first sets isUnderAttack from visible units
	 * that target the scout. The second looks for enemy workers that are constructing; hidden
	 * units are judged from their previous data.
	 */
	private boolean shouldBlockBuilding() {
		isUnderAttack = false;
		Set<Unit> enemyUnits = Model.getInstance().opponentTracker.getLastKnownPositions().keySet();
		for (Unit u : enemyUnits){
			if (u.isVisible()){
				if ((u.getTarget()!=null && u.getTarget().getID() == myScout.getUnit().getID()) || (u.getOrderTarget()!=null && u.getOrderTarget().getID() == myScout.getUnit().getID())){
						isUnderAttack = true;
				}
			}
		}
		boolean block = false;
		for (Unit unit : Model.getInstance().opponentTracker.getLastKnownPositions().keySet()) {
			if (!unit.isVisible()) unit = unit.getPreviousUnitData();
			if (unit.getType().isWorker()) {
				// A non-Terran worker counts as soon as it is constructing; a Terran worker only
				// while constructing with a target more than 50 away from it, which means it is
				// still walking to the site.
				if (!unit.getPlayer().getRace().equals(Race.TERRAN)) {
					if (unit.isConstructing()) {
						block = true;
					}
				} else {
					if (unit.isConstructing() && unit.getTargetPosition() != null && unit.getPosition().getDistance(unit.getTargetPosition()) > 50) {
						block = true;
					}
				}
			}
		}
		// Blocking is wanted if any one of four signals holds: the scout is targeted, a building
		// start is seen, the attack-back latch is set, or the scout is below full hit points.
		if (!isUnderAttack && !block && !theyAttackBack && myScout.getHitPoints() >= myScout.getType().maxHitPoints()) return false;
		
		return true;
	}
	
	/**
	 * Picks a random mineral field from the mining info of the player's own start base;
	 * Random.nextInt(0) throws IllegalArgumentException, so an empty mineral list fails here.
	 */
	private Unit findHomeMineral(){ 
		Map<BaseInfo, MiningInfo> miningMap = MiningSquadAction.updateBases();
		MiningInfo info = miningMap.get(myBaseInfo);
		List<Unit> minerals = info.getMinerals();
		return minerals.get(Overmind.random.nextInt(minerals.size()));
	}
	
	
	/**
	 * Throttled by the command counter. It collects workers and resource depots in enemy-occupied
	 * bases into a convex hull, then goes after the nearest worker among the units the hull
	 * returns.
	 */
	private void attackProbe() {
		if (myNumFramesSinceLastCommand < gNumFramesPerCommand) {
			return;
		}
		Set<Unit> workers = new HashSet<Unit>();
		
		for (Unit unit : Model.getInstance().opponentTracker.getLastKnownPositions().keySet()) {
			BaseInfo base = Model.getInstance().baseTracker.findBaseContainingUnit(unit);
			if (base.getType().equals(BaseTracker.BaseType.ENEMY_OCCUPIED)) {
				// Workers are collected only while the attack-back latch is clear; once it is set,
				// no worker can be chosen and the scout heads back to the enemy base with
				// findWorker false.
				if (unit.getType().isWorker() && !theyAttackBack) {
					workers.add(unit);
				}
				if (unit.getType().isResourceDepot()) {
					workers.add(unit);
				}
			}
		}
		ConvexHull h = new ConvexHull(workers);

		Unit nearest = null;
		double dist = Double.MAX_VALUE;

		for (Unit unit : h.getPointsAsUnits()) {
			if (!unit.getType().isWorker()) continue;
			Position lastpos = unit.getLastKnownPosition();
			double tmp = lastpos.getDistance(myScout.getPosition());
			// A candidate must be closer than the best so far and score below 0.5 on
			// simpleZerglingEquivalent over the collected units within 10. The distance between
			// the enemy base tile and the scout's tile must also be below 300.
			if (tmp < dist && UnitUtils.simpleZerglingEquivalent(unit.getLastKnownPosition(), workers, 10.0) < .5
					&& (myEnemyBaseLocation.getDistance(new TilePosition(myScout.getPosition()))) < 300){
				dist = tmp;
				nearest = unit;
			}
		}

		List<Unit> enemyWorkers = new ArrayList<Unit>();
		List<Unit> enemyBuildings = new ArrayList<Unit>();
		if (nearest != null) {
			// Within 100, it attacks directly; farther out, it walks to the worker's last known
			// position. Each branch sets the counter to 10 so the choice is redone two frames
			// later.
			if (dist < 100) {
				myScout.attackUnit(nearest);
				myNumFramesSinceLastCommand = gNumFramesPerCommand-2;
				findWorker = true;
			} else {
				findWorker = true;
				myNumFramesSinceLastCommand = gNumFramesPerCommand-2;
				myScout.rightClick(nearest.getLastKnownPosition());
			}
		} else {
			myScout.rightClick(new Position(myEnemyBaseLocation));
			findWorker = false;
			myNumFramesSinceLastCommand = gNumFramesPerCommand-2;
		}
	}
	
	/**
	 * Chooses movement targets from three sources: when not targeted, the sites enemy workers are
	 * about to build on; when targeted, points around the base outside the worker hull; otherwise
	 * the base centre. A path-following controller then moves toward the cheapest choice.
	 */
	private void kiteAndBlockBuilding() {
		isUnderAttack = false;
		
		Set<Unit> workers = new HashSet<Unit>();
		
		// Unlike attackProbe, this collects every last-known worker and resource depot with no
		// base filter, and also recomputes isUnderAttack in the same pass.
		for (Unit u : Model.getInstance().opponentTracker.getLastKnownPositions().keySet()){
			u.getPosition().getDistance(myScout.getPosition());
			if (u.getType().isWorker()){
				workers.add(u);
			}
			if (u.isVisible()){
				if ((u.getTarget()!=null && u.getTarget().getID() == myScout.getUnit().getID()) || (u.getOrderTarget()!=null && u.getOrderTarget().getID() == myScout.getUnit().getID())){
						isUnderAttack = true;
				}
			}
			if (u.getType().isResourceDepot()){
				workers.add(u);
			}
		}
		ConvexHull h = new ConvexHull(workers);
		
		List<Position> targets = new ArrayList<Position>();
		List<Double> costs = new ArrayList<Double>();
		// Target positions of enemy workers that are about to construct a building.
		boolean block = false;
		// Uses the same worker test as shouldBlockBuilding; each matching worker's target position
		// becomes a zero-cost target, drawn as a red circle.
		if (!isUnderAttack) {
			for (Unit unit : Model.getInstance().opponentTracker.getLastKnownPositions().keySet()) {
				if (!unit.isVisible()) unit = unit.getPreviousUnitData();
				block = false;
				if (unit.getType().isWorker()) {
					if (!unit.getPlayer().getRace().equals(Race.TERRAN)) {
						if (unit.isConstructing()) {
							block = true;
						}
					} else {
						if (unit.isConstructing() && unit.getTargetPosition() != null && unit.getPosition().getDistance(unit.getTargetPosition()) > 50) {
							block = true;
						}
					}
					if (block) {
						Position tocheck = unit.getTargetPosition();
						double dist = tocheck.getDistance(myScout.getPosition());
						targets.add(tocheck);
						costs.add(0.0);
						Game.getInstance().drawCircleMap(tocheck.x(), tocheck.y(), 15, Color.RED, true);
					}
				}				
			}
		}
		
		Position enemyBaseCenter = new Position(myEnemyBaseLocation);
		if (isUnderAttack) {
			// When targeted, four points 200 away along the axes from the base tile's position
			// (cost 30) and four diagonal points (cost 40) are candidates. Each is kept only if it
			// lies more than 100 from the scout and outside the worker hull.
			List<Position> positionsToCheck = new ArrayList<Position>(Arrays.asList(enemyBaseCenter.add(200, 0), enemyBaseCenter.add(-200, 0),
					enemyBaseCenter.add(0, 200), enemyBaseCenter.add(0, -200)));
			for (Position p : positionsToCheck) {
				if (myScout.getDistance(p) > 100 && !h.withinHull(p.toVector())) {
					targets.add(p);
					costs.add(30.0);
				}
			}
			positionsToCheck = new ArrayList<Position>(Arrays.asList(enemyBaseCenter.add(200,  200), enemyBaseCenter.add(-200, 200),
					enemyBaseCenter.add(-200, -200), enemyBaseCenter.add(200, -200)));
			for (Position p : positionsToCheck) {
				if (myScout.getDistance(p) > 100 && !h.withinHull(p.toVector())) {
					targets.add(p);
					costs.add(40.0);
				}	
			}
		}		
		
		// With no candidate, the scout falls back to the enemy base position at cost 25.
		if (targets.size() == 0){
			targets.add(enemyBaseCenter);
			costs.add(25.0);
		}
		if (targets.size() > 0){
			// The current path is reused until 30 frames have passed since the last repath or the
			// controller reports it has reached its end.
			if (myBlockingMotionController != null && myNumFramesSinceRepathing < gRepathingInterval && !myBlockingMotionController.isAtEnd()) {
				myBlockingMotionController.update(Model.getInstance().getCurrentFrameNum());
				myNumFramesSinceLastCommand = 0;
			} else {
				Pathfinder pathfinder = new BuildTilePathfinder();
				myBlockingMotionController = new PathFollowingMotionController(myScout, pathfinder, 100.0, 300.0, gNumFramesPerCommand);
				// The controller picks among all targets using their costs, so a blocking site at
				// cost 0 outranks the retreat points at 30 and 40.
				myBlockingMotionController.chooseMoveTo(targets, costs, Model.getInstance().getCurrentFrameNum());
				if (isUnderAttack){
					myNumFramesSinceLastCommand = gNumFramesPerCommand-3;
					myNumFramesSinceRepathing = gRepathingInterval - 5;
				} else {
					myNumFramesSinceLastCommand = 0;
				}
				myNumFramesSinceRepathing = 0;
			}
		}
	}
	
	/**
	 * Compile-time switch; when true, shouldAttack always returns false.
	 */
	static final boolean FORCE_NO_ATTACK = false;
	/**
	 * False once the enemy has hurt the scout. Otherwise true as soon as any enemy worker is
	 * within 300 of the scout; hidden units use their previous type and their last known position,
	 * and are skipped if they have no such position.
	 */
	private boolean shouldAttack() {
		if (FORCE_NO_ATTACK) return false;
		
		if (theyAttackBack){
			return false;
		}
		
		for (Unit unit : Model.getInstance().opponentTracker.getLastKnownPositions().keySet()){
			if (unit == null){
				continue;
			}
			UnitType unitType;
			Position unitPosition;
			if (unit.isVisible()){
				unitType = unit.getType();
				unitPosition = unit.getPosition();
			}
			else {
				unitType = unit.getPreviousUnitData().getType();
				unitPosition = Model.getInstance().opponentTracker.getLastKnownPositions().get(unit);
				if (unitPosition == null){
					continue;
				}
			}
			if (unitType.isWorker()){
				if (unitPosition.getDistance(myScout.getPosition()) < 300){
					return true;
				}
			}
		}
		return false;
	}

	private void updateBuildTilePositionsToSearch() {
		// Outside SEARCH_BASE and BLOCK_BUILDING the set is emptied, so re-entering the search
		// refills it on the next call and flips the main/natural phase again.
		if (!(myState == State.SEARCH_BASE || myState == State.BLOCK_BUILDING)) {
			myBuildTilePositionsToSearchFor.clear();
			return;
		}
		
		// Visible tiles are gathered first and removed afterwards, so the HashSet is not modified
		// while it is iterated.
		List<TilePosition> buildTilePositionsToRemove = new ArrayList<TilePosition>();
		for (TilePosition buildTilePosition : myBuildTilePositionsToSearchFor) {
			if (Game.getInstance().isVisible(buildTilePosition)) {
				buildTilePositionsToRemove.add(buildTilePosition);
			}
		}
		for (TilePosition buildTilePositionToRemove : buildTilePositionsToRemove) {
			myBuildTilePositionsToSearchFor.remove(buildTilePositionToRemove);
		}
		if (myBuildTilePositionsToSearchFor.isEmpty()) {
			// The last cycle of search is complete, so alternate between searching the main and
			// searching its natural expansion.
			
			myIsSearchingMainFlag = !myIsSearchingMainFlag;
			// searchedMainOnce becomes true the first time the phase flips from main to natural.
			if (!searchedMainOnce && !myIsSearchingMainFlag) {
				searchedMainOnce = true;
			}
			BaseTracker baseTracker = Model.getInstance().getBaseTracker();
			
			BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(myEnemyBaseLocation);
			// For a MAIN, the flag picks main tiles (true) or the natural's tiles (false). Any
			// other base type always refills with its own tiles. Starting from true, the passes
			// run main, natural, main, natural, and so on.
			if ((baseInfo.getStaticType() == StaticBaseType.MAIN && myIsSearchingMainFlag)
					|| !(baseInfo.getStaticType() == StaticBaseType.MAIN)) {
				myBuildTilePositionsToSearchFor.addAll(baseInfo.getOrderedBuildableBuildTilePositions());
			} else {
				// Search the natural expansion of the main.
				TilePosition naturalBaseLocation = getBestNaturalBaseLocation(myEnemyBaseLocation);
				BaseInfo naturalBaseInfo = baseTracker.getLocationsToBaseInfos().get(naturalBaseLocation);
				myBuildTilePositionsToSearchFor.addAll(naturalBaseInfo.getOrderedBuildableBuildTilePositions());
			}
		}
	}

	/**
	 * Among the natural base locations listed behind every chokepoint wall of the main, returns
	 * the one whose centre is closest to the map centre. The centre is found by multiplying the
	 * tile dimensions by 32 and halving, so a 128 by 96 map gives (2048, 1536).
	 */
	public static TilePosition getBestNaturalBaseLocation(TilePosition mainBaseLocation) {
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();		
		BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(mainBaseLocation);
		Position seekPosition = new Position((Game.getInstance().mapWidth() * 32) / 2, (Game.getInstance().mapHeight() * 32) / 2);	
		// An unknown location returns null; a known base that is not a MAIN, or a MAIN with no
		// naturals, throws.
		if (baseInfo == null) return null;
		if (baseInfo.getStaticType() != StaticBaseType.MAIN) {
			throw new RuntimeException("Static base type is not MAIN: " + baseInfo.getStaticType());
		}
		TilePosition bestNaturalBaseLocation = null;
		double minDistanceToSeekPosition = Double.POSITIVE_INFINITY;
		for (Entry<Wall2D, Set<TilePosition>> chokepointWallToNaturalBaseLocationSet : baseInfo.getChokepointWallsToNaturalBaseLocationSets()) {
			for (TilePosition naturalBaseLocation : chokepointWallToNaturalBaseLocationSet.getValue()) {
				BaseInfo naturalBaseInfo = baseTracker.getLocationsToBaseInfos().get(naturalBaseLocation);
				double distanceToSeekPosition = naturalBaseInfo.getCenter().getDistance(seekPosition);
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
	 * Only a MAIN or NATURAL_EXPANSION enemy base triggers the lookout. Ground units are checked
	 * within that base, but the building checks cover every landed enemy building the tracker
	 * knows, wherever it is.
	 */
	private boolean shouldCanary() {
		BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(myEnemyBaseLocation);
		if (!(baseInfo.getStaticType() == StaticBaseType.MAIN || baseInfo.getStaticType() == StaticBaseType.NATURAL_EXPANSION)) {
			// We only check for canary conditions on MAIN or NATURAL bases.
			return false;
		}
		
		// We look at enemy ground units that we can see.
		Set<Unit> visibleEnemyUnitsInBase = Model.getInstance().getBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets().get(myEnemyBaseLocation);
		for (Unit enemyUnit : visibleEnemyUnitsInBase) {
			if (isScaryVisibleUnit(enemyUnit)) {
				return true;
			}
		}
		
		// We also look at ground units that we remember from the fog of war.
		Set<Unit> hiddenEnemyUnitsInBase = Model.getInstance().getBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets().get(myEnemyBaseLocation);
		// Remembered units cannot show whether they are finished, so they use the stricter hidden
		// test.
		for (Unit hiddenEnemyUnit : hiddenEnemyUnitsInBase) {
			if (isScaryHiddenUnit(hiddenEnemyUnit.getType())) {
				return true;
			}
		}
		
		EnemyBuildingsTracker enemyBuildingsTracker = Model.getInstance().getEnemyBuildingsTracker();
		for (Unit enemyBuilding : enemyBuildingsTracker.getVisibleLandedBuildings()) {
			if (isScaryVisibleUnit(enemyBuilding)) {
				return true;
			}
		}
		for (Unit hiddenBuildingUnit : enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().keySet()) {
			PhantomUnit trackedBuilding = enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(hiddenBuildingUnit);
			if (isScaryHiddenUnit(trackedBuilding.getType())) {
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
	 * A visible unit is scary unless its type is in the complete set. If its type is only in the
	 * incomplete set, it is scary once it is completed.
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
	 * A remembered type is scary only if it appears in neither set.
	 */
	private static boolean isScaryHiddenUnit(UnitType unitType) {
		if (!isNonScaryCompleteUnit(unitType) && !isNonScaryIncompleteUnit(unitType)) {
			logger.info("Scared of a hidden " + unitType.getName() + ".");
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the searchable tile with the smallest fog-of-war timestamp, skipping tiles held by
	 * own buildings or by tracked enemy buildings, minerals, geysers or neutral buildings. Equal
	 * timestamps go to the tile whose centre is nearest the scout: two tiles stamped 40 at
	 * distances 300 and 120 yield the 120 one. The result is null if nothing qualifies.
	 */
	private TilePosition getOldestBuildableBuildTile() {
		FogOfWarTimeStampData fogOfWarTimeStampData = Model.getInstance().getFogOfWarTimeStampData();
		int oldestTimeStamp = Integer.MAX_VALUE;
		TilePosition oldestBaseBuildTile = null;
		Position oldestBasePosition = null;
		double minDistanceToScout = Double.POSITIVE_INFINITY;
		Model model = Model.getInstance();
		for (TilePosition baseBuildTile : myBuildTilePositionsToSearchFor) {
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
				oldestBasePosition = MapUtils.convertBuildTilePositionToPositionCentered(oldestBaseBuildTile);
				minDistanceToScout = myScout.getDistance(oldestBasePosition);
			} else if (timeStamp == oldestTimeStamp) {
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
		return oldestBaseBuildTile;
	}
	
	/**
	 * Throttled; when no tile qualifies, no order is sent and the counter is not reset, so the
	 * lookup runs again on the next frame.
	 */
	private void searchBase() {
		if (myNumFramesSinceLastCommand < gNumFramesPerCommand) {
			return;
		}
		TilePosition oldestBaseBuildTile = getOldestBuildableBuildTile();
		if (oldestBaseBuildTile != null) {
			Position oldestBasePosition = MapUtils.convertBuildTilePositionToPositionCentered(oldestBaseBuildTile);
			myScout.rightClick(oldestBasePosition);
			myNumFramesSinceLastCommand = 0;
			Game.getInstance().drawLine(CoordinateType.MAP, myScout.getPosition().x(), myScout.getPosition().y(), oldestBasePosition.x(), oldestBasePosition.y(), Color.RED);
		}
	}
	/**
	 * Farther than 64 from the lookout point, it follows a path with a controller that is built
	 * once and reused; within 64, it switches to CANARY.
	 */
	private void moveToCanary() {
		Position targetPositionToCanary = getTargetPositionToCanary();
		if (myScout.getDistance(targetPositionToCanary) > gMinDistanceToTargetPositionToCanary) {
			if (myMoveToCanaryMotionController == null) {
				Pathfinder pathfinder = new BuildTilePathfinder();
				myMoveToCanaryMotionController = new PathFollowingMotionController(myScout, pathfinder, 100.0, 300.0, gNumFramesPerCommand);
			}
			myMoveToCanaryMotionController.moveTo(targetPositionToCanary, Model.getInstance().getCurrentFrameNum());
			myNumFramesSinceLastCommand = 0;
		} else {
			myState = State.CANARY;
		}
	}

	/**
	 * The lookout lies 224 along the chokepoint wall's face normal from the wall centre; with
	 * centre (1000, 800) and normal (0, 1) it is (1000, 1024).
	 */
	private Position getTargetPositionToCanary() {
		Wall2D canaryChokepointWall = getCanaryChokepointWall();
		final double distanceFromChokepointToCanary = gMaxThreateningDistance - 96;
		return canaryChokepointWall.getCenter().add(canaryChokepointWall.getFacePlane().getNormal().scale(distanceFromChokepointToCanary)).toPosition();
	}

	/**
	 * For a MAIN, the wall is taken from its best natural; for a natural or other expansion, from
	 * the enemy base itself. Any other static type throws. The result is also copied into the
	 * static aCanaryChokepointWall.
	 */
	private Wall2D getCanaryChokepointWall() {
		if (myCanaryChokepointWall == null) {
			BaseTracker baseTracker = Model.getInstance().getBaseTracker();
			BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(myEnemyBaseLocation);
			Position seekPosition = new Position((Game.getInstance().mapWidth() * 32) / 2, (Game.getInstance().mapHeight() * 32) / 2);
			switch (baseInfo.getStaticType()) {
				case MAIN:
					TilePosition bestNaturalBaseLocation = getBestNaturalBaseLocation(myEnemyBaseLocation);
					// A missing natural returns null without caching, so the lookup is retried on
					// the next call.
					if (bestNaturalBaseLocation == null) {
						return null;
					}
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
		aCanaryChokepointWall = myCanaryChokepointWall;
		return myCanaryChokepointWall;
	}
	
	/**
	 * Static copy of the last wall returned by getCanaryChokepointWall, readable without an
	 * instance.
	 */
	public static Wall2D aCanaryChokepointWall = null;
	
	/**
	 * Skips every chokepoint that leads to a MAIN, then picks the remaining wall whose centre is
	 * closest to seekPosition; it throws if every chokepoint leads to a main.
	 */
	public static Wall2D getNonMainChokepointWallFromNaturalBaseLocation(TilePosition naturalBaseLocation, Position seekPosition) {
		BaseInfo baseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(naturalBaseLocation);
		double distanceToNearestChokepointWall = Double.POSITIVE_INFINITY;
		Wall2D nearestChokepointWall = null;
		for (Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : baseInfo.getChokepointWallsToAdjacentBaseLocationSets()) {
			boolean isAdjacentBaseTheMain = false;
			for (TilePosition adjacentBaseLocation : chokepointWallToAdjacentBaseLocationSet.getValue()) {
				BaseInfo adjacentBaseInfo = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get(adjacentBaseLocation);
				if (adjacentBaseInfo.getStaticType() == StaticBaseType.MAIN) {
					isAdjacentBaseTheMain = true;
					break;
				}
			}
			if (isAdjacentBaseTheMain) {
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
	 * Any enemy unit from XUnitUtils.getEnemyUnits within 320 of the scout counts, whatever its
	 * type.
	 */
	private boolean canaryIsThreatened() {
		Set<Unit> enemyUnits = XUnitUtils.getEnemyUnits();
		for (Unit enemyUnit : enemyUnits) {
			if (myScout.getDistance(enemyUnit) <= gMaxThreateningDistance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Throttled. If the scout's walk tile belongs to a base (an id above zero) and the scout's box
	 * overlaps that base's resource depot rectangle, it steps 32 along the chokepoint normal to
	 * leave that footprint.
	 */
	private void canary() {
		if (myNumFramesSinceLastCommand < gNumFramesPerCommand) {
			return;
		}
		TilePosition canaryWalkTilePosition = MapUtils.convertPositionToWalkTilePosition(myScout.getPosition());
		int baseId = Model.getInstance().getBaseTracker().getBaseIdFromWalkTilePosition(canaryWalkTilePosition);
		if (baseId > 0) {
			BaseInfo baseInfo = Model.getInstance().getBaseTracker().getIdsToBaseInfos().get(baseId);
			AABB resourceDepotAABB = baseInfo.getResourceDepotBuildTileRect().toAABB();
			AABB scoutAABB = XUnitUtils.getDimensionBox(myScout.getUnit());
			if (scoutAABB.overlaps(resourceDepotAABB)) {
				Wall2D canaryChokepointWall = getCanaryChokepointWall();
				Vector2D offset = canaryChokepointWall.getFacePlane().getNormal().scale(32);
				Position targetPosition = (new Vector2D(myScout.getPosition())).add(offset).toPosition();
				myScout.rightClick(targetPosition);
				myNumFramesSinceLastCommand = 0;
			}
		}
	}

	/**
	 * Threats are visible enemies within 320 plus hidden enemies whose last known position is
	 * within 320. While any exist, the scout keeps fleeing and the panic timer stays at 200.
	 */
	private void leadWildGooseChase() {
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
			if (hiddenPosition != null && myScout.getDistance(hiddenPosition) <= gMaxThreateningDistance) {
				threateningPositions.add(hiddenPosition);
			}
		}
		
		if (!threateningPositions.isEmpty()) {
			// A new path and goal are chosen on the first threat frame and then every 30 frames;
			// in between, the existing controller is only updated.
			if (myWildGooseChaseMotionController == null || myNumFramesSinceRepathing >= gRepathingInterval) {
				Pathfinder pathfinder = new BuildTilePathfinder();
				myWildGooseChaseMotionController = new PathFollowingMotionController(myScout, pathfinder, 100.0, 300.0, gNumFramesPerCommand);
				Position goalPosition = getWildGooseChaseTargetPosition(threateningPositions);
				myStartPosition = myScout.getPosition();
				myGoalPosition = goalPosition;
				myWildGooseChaseMotionController.moveTo(goalPosition, Model.getInstance().getCurrentFrameNum());		
				myNumFramesSinceLastCommand = 0;
				myNumFramesSinceRepathing = 0;
			} else {
				myWildGooseChaseMotionController.update(Model.getInstance().getCurrentFrameNum());
				myNumFramesSinceLastCommand = 0;
			}
			myPanicCooldown = gPanicDuration;
		} else if (myPanicCooldown == 0) {
			// Return to Canary and stay there.
			myWildGooseChaseMotionController = null;
			
			Position targetPositionToCanary = getTargetPositionToCanary();
			// Walks back with throttled right-clicks and switches to CANARY within 64; the lookout
			// logic resumes on the next frame.
			if (myScout.getDistance(targetPositionToCanary) > gMinDistanceToTargetPositionToCanary) {
				if (myNumFramesSinceLastCommand >= gNumFramesPerCommand) {
					myScout.rightClick(targetPositionToCanary);
					myNumFramesSinceLastCommand = 0;
				}
			} else {
				myState = State.CANARY;
				// This code will be executed on the next frame.
			}
		}
	}

	/**
	 * The escape direction points from the average threat position to the scout. Among the
	 * generator's goals, the one maximising the unnormalised dot product with (goal - scout) wins,
	 * which favours goals that are both aligned and far. With escape (10, 0), offsets (100, 0),
	 * (50, 0) and (0, 300) score 1000, 500 and 0, so (100, 0) is chosen.
	 */
	private Position getWildGooseChaseTargetPosition(List<Position> threateningPositions) {
		if (threateningPositions.isEmpty()) {
			return getBackoffWildGooseChaseTargetPosition();
		}
		Position averageThreateningPosition = MapUtils.getAveragePosition(threateningPositions);
		// A zero escape direction, like an empty threat list or an empty goal list, falls back to
		// a base centre.
		if (myScout.getPosition().equals(averageThreateningPosition)) {
			return getBackoffWildGooseChaseTargetPosition();
		}
		Vector2D escapeDirection = new Vector2D(myScout.getPosition().subtract(averageThreateningPosition));
		
		// FIXME: determine the following parameter.
		int goalDepth = 20;
		
		WildGooseChaseGoalGenerator goalGenerator = new WildGooseChaseGoalGenerator(MapUtils.convertPositionToBuildTilePosition(myScout.getPosition()), goalDepth);
		Vector2D scoutPositionVector = new Vector2D(myScout.getPosition());
		List<Position> goalPositions = goalGenerator.getGoalPositions(threateningPositions);
		// The goals are kept so onFrame can mark each one with a green X.
		myGoalPositions.clear();
		myGoalPositions.addAll(goalPositions);
		Position bestGoalPosition = null;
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
		} else {
			return bestGoalPosition;
		}
	}

	/**
	 * Fallback goal: the second element of the pair that
	 * MapUtils.getPositionsFarthestFromEachOther returns for the scout's position against the
	 * centres of all known bases.
	 */
	private Position getBackoffWildGooseChaseTargetPosition() {
		Set<Position> basePositions = new HashSet<Position>();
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
	 * Only one scout at a time; adding a second throws.
	 */
	@Override
	public void addUnit(OvermindUnit unit) {
		if (myScout != null) {
			throw new RuntimeException("Should not have a scout already. " + unit + " was added.");
		}
		myScout = unit;
	}

	@Override
	public void removeUnit(OvermindUnit unit) {
		// Throws unless the removed unit is the current scout, including when no scout is held.
		if (myScout != null && myScout.equals(unit)) {
			myScout = null;
		} else {
			throw new RuntimeException("Should have a scout before it can be removed. " + unit + " was notified as removed.");
		}
	}
	
	@Override
	public Set<UnitType> getDesiredUnitTypes() {
		return Collections.singleton(Game.getInstance().self().getRace().getWorker());
	}

	@Override
	public int getTargetMinerals() {
		return 0;
	}
	
	/**
	 * Signals that a free geyser has been chosen and the scout is waiting at it for
	 * enableGasSteal.
	 */
	public boolean wantsToGasSteal(){
		return wantToGasStealNowPlease;
	}
	
	/**
	 * Lets gasSteal start building at the geyser chosen during the waiting phase.
	 */
	public void enableGasSteal(){
		myAllowGasSteal = true;
	}
	
	public void disableGasSteal(){
		myAllowGasSteal = false;
	}

}
