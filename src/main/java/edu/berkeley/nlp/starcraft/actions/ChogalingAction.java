package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.geo.Wall2D;
import edu.berkeley.nlp.starcraft.micro.army.ProxyScoutController;
import edu.berkeley.nlp.starcraft.micro.army.WorkerChaserController;
import edu.berkeley.nlp.starcraft.micro.zerglings.DefendState;
import edu.berkeley.nlp.starcraft.micro.zerglings.FindEnemyState;
import edu.berkeley.nlp.starcraft.micro.zerglings.HarassState;
import edu.berkeley.nlp.starcraft.micro.zerglings.ZerglingOrder;
import edu.berkeley.nlp.starcraft.micro.zerglings.ZerglingState;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Timer;
import edu.berkeley.nlp.starcraft.util.UnitUtils;
import edu.berkeley.nlp.starcraft.valhalla.ValhallaClusterManager;
import edu.berkeley.nlp.starcraft.valhalla.ValhallaFlag;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.BaseLocation;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Drives the zerglings through a FIND, HARASS and DEFEND state machine. Outside Valhalla mode, it
 * also peels off one proxy scout and one worker chaser once the group is big enough. Each frame
 * the current state writes orders into lings_to_orders, and commitOrders issues them.
 */
public class ChogalingAction extends Action {
	
	
	  public static final Log log = Log.getLog("valhalla.ChogalingAction");
	
	public HashSet<OvermindUnit> lings = new HashSet<OvermindUnit>();
	Map<OvermindUnit, ZerglingOrder> lings_to_orders = new HashMap<OvermindUnit, ZerglingOrder>();
	 ZerglingState currentState;
	/**
	 * Per-ling countdown of frames left before its next order may be issued; see commitOrders.
	 */
	HashMap<OvermindUnit, Integer> OrderDelays = new HashMap<OvermindUnit, Integer>();
		
	
	/**
	 * This is decremented every frame with no floor, so it goes negative until a transition resets
	 * it to 20.
	 */
	public int behaviorDelay = 0; //how much to delay between transitioning from HARASS to Find and back
	//chogalings serve two purposes, they can either be sent as a pair to proxy and harrass/kill the enemy worker
	public OvermindUnit proxyScout=null;
	public OvermindUnit workerChaser=null;
	private ProxyScoutController proxyScoutController = new ProxyScoutController(UnitType.ZERG_ZERGLING);
	private WorkerChaserController workerChaserController;
	
	public boolean isValhalla =false;
	
	public Set<Unit> enemies; //all of the enemy ground attackers we know about
	public Set<Unit> combatEnemies; //enemies that are actually fighting
	public Set<Unit> workers; //all of the enemy worker we know about
	public Set<Unit> enemyMainBuildings; // enemy resource depots and attacking buildings under construction
	public Set<Unit> otherBuildings; // all enemy buildings we know about
	public HashSet<Unit> knownWorkers; //workers still known to be alive
	
	// BaseTracker interprets the map into the following objects. Most of the data
	// for this action will come from the following.
	
	// Our own bases
	public TilePosition ourMainBaseLocation = null;
	public TilePosition ourNaturalBaseLocation = null;
	public Set<TilePosition> ourExpansionBaseLocations = new HashSet<TilePosition>();
	
	public BaseInfo ourMainBaseInfo;
	public BaseInfo ourNaturalBaseInfo;
	public Set<BaseInfo> ourExpansionBaseInfo = new HashSet<BaseInfo>();

	// Enemy bases, only known once they have been seen
	public TilePosition enemyMainBaseLocation = null;
	public TilePosition enemyNaturalBaseLocation = null;
	public Set<TilePosition> enemyExpansionBaseLocations = new HashSet<TilePosition>();
	
	public TilePosition enemyMainBaseBestGuess = null;
	
	public BaseInfo enemyMainBaseInfo;
	public BaseInfo enemyNaturalBaseInfo;
	public Set<BaseInfo> enemyExpansionBaseInfos = new HashSet<BaseInfo>();
	
	//enemy units split by whether they are at the current harass target
	public HashSet<Unit> workersInsideEnemyBase;
	public HashSet<Unit> enemyMainBuildingsInsideEnemyBase;
	public HashSet<Unit> otherBuildingsInsideEnemyBase;
	public HashSet<Unit> workersOutsideEnemyBase;
	public HashSet<Unit> otherBuildingsCloserToOurs;
	public HashSet<Unit> visibleEnemiesCloserToOurs;
	public int frameNum;
	
	public Map<Unit,Position> lastKnownLocations;
	HashMap<Unit, Integer> workerThreatCounter;
	
	private int pathBlockedCounter = 0;
	
	public int enemiesInBase;
	
	/**
	 * Latched true once more than six lings are held and never cleared, so a released scout or
	 * chaser is replaced from lings on a later frame.
	 */
	private boolean shouldProxyAndChase = false;
	
	private TilePosition harassTarget = null; //which base to harass
	/**
	 * A value of -1 marks a base that isTimeToReturnHarass has seen but that has not been harassed
	 * yet. onFrame reads a negative value at the enemy main as never visited. Real visits store
	 * the frame number.
	 */
	private HashMap<TilePosition, Integer> harassVisited = new HashMap<TilePosition, Integer>(); //places we've harassed and the framenumber of the last visits to see if it's appropriate to revisit the base again
	private BaseInfo myBaseInfo;
	
	
	public ChogalingAction() {
		// The proposal is a placeholder; its createInstantiation returns null.
		super(new ActionProposal("dummy", 0, new ResourceProfile()) {
			@Override
			protected Action createInstantiation() {
				return null;
			}
		});
		
		// Valhalla mode is on whenever a flag unit is present. The cluster manager is then centred
		// on the flag, and the lings start harassing instead of searching.
		if (ValhallaFlag.findFlag() != null) {
			isValhalla = true;
		}
		
		if (isValhalla) {
			Position homebase = findStartingPosition();
			Model.getInstance().opponentTracker.setClusterManager(new ValhallaClusterManager(homebase));
			currentState = new HarassState(this);
		} else {
			Model.getInstance().baseTracker.getStartingMainLocation();
			currentState = new FindEnemyState(this);
		}
		
		workerChaserController = new WorkerChaserController(this,UnitType.ZERG_ZERGLING);
	}
	
	private Position findStartingPosition() {
		return ValhallaFlag.findFlag().getPosition();
	}

	/**
	 * Rebuilds every enemy set from scratch each frame from the opponent tracker's last known
	 * positions. The split against enemyMainBaseBestGuess uses the previous frame's guess, because
	 * onFrame refreshes it after this runs. On the first frame the guess is null and the sets
	 * closer to ours stay empty.
	 */
	public void sensorScan() {
		Game g = Game.getInstance();
		Player self = g.self();
		
		// our own start location
		TilePosition myLoc = g.self().getStartLocation();
		enemiesInBase = 0;
		
		
		enemies = new HashSet<Unit>();
		combatEnemies = new HashSet<Unit>();
		workers = new HashSet<Unit>();
		knownWorkers = new HashSet<Unit>();
		enemyMainBuildings = new HashSet<Unit>();
		otherBuildings = new HashSet<Unit>();
		workerThreatCounter=new HashMap<Unit,Integer>();
		workersOutsideEnemyBase = new HashSet<Unit>();

		otherBuildingsCloserToOurs = new HashSet<Unit>();

		visibleEnemiesCloserToOurs = new HashSet<Unit>();

		lastKnownLocations = Model.getInstance().opponentTracker.getLastKnownPositions();
		
		myBaseInfo = Model.getInstance().baseTracker.getLocationsToBaseInfos().get(myLoc);
		
		//grab all the enemies that we know about
		for (Unit u : Model.getInstance().opponentTracker.getLastKnownPositions().keySet()) {
			// getPreviousUnitData gives the unit as last seen, so the type, owner and order checks
			// below describe that snapshot.
			if (!u.isVisible()) { //out of sight, use the last known data
				u = u.getPreviousUnitData();
			}
			// Only enemy ground units that can attack count here. A worker is a combat enemy
			// unless it is mining or constructing, and even then if its last target belongs to us.
			if (self.isEnemy(u.getPlayer()) && u.getType().canAttack() && !u.getType().isFlyer()) {
				enemies.add(u);
				
				// Handle workers (if the unit can attack and isn't a flyer, then it at least isn't a scout!)
				if (!u.getType().isWorker())
				{
					combatEnemies.add(u); // not a worker, add to combat enemies (normal)
				} else if (!u.isGatheringGas() && !u.isGatheringMinerals() && !u.isConstructing()) {
					combatEnemies.add(u); // worker is not gathering or constructing, may be attacking (normal)
				} else {
					// Case where worker is doing those things:
					Unit target = Model.getInstance().opponentTracker.lastTarget(u);
					if (target != null && target.getPlayer().equals(Game.getInstance().self())) {
						combatEnemies.add(u); // worker is harvesting/constructing and targets us
					} else {
						workers.add(u); // just a worker doing its thing
					}
				}
				
				TilePosition unitPos = new TilePosition(u.getLastKnownPosition());
				if (u.isVisible() && enemyMainBaseBestGuess != null && enemyMainBaseBestGuess.getDistance(unitPos) > myLoc.getDistance(unitPos))
					visibleEnemiesCloserToOurs.add(u);
				
					// Only combat enemies inside our start base count; any positive count forces
					// DEFEND in onFrame.
					if (myBaseInfo != null && myBaseInfo.containsUnit(u) && combatEnemies.contains(u)) {
						enemiesInBase++;
					}
			}
			if (self.isEnemy(u.getPlayer()) && u.getType().isResourceDepot())
				enemyMainBuildings.add(u);
			if (self.isEnemy(u.getPlayer()) && u.getType().isBuilding())
				otherBuildings.add(u);				
		}
		
		for (Unit u : lastKnownLocations.keySet()) {
			if (!self.isEnemy(u.getPlayer())) continue;
			// A finished attacking building is both an enemy and a combat enemy. One still under
			// construction goes with the resource depots instead, as a target rather than a
			// threat.
			if (u.getType().canAttack() && u.getType().isBuilding() && !u.isConstructing()) {
				enemies.add(u);
				combatEnemies.add(u);
			}
			
			if (u.getType().equals(UnitType.PROTOSS_NEXUS) || 
					u.getType().equals(UnitType.ZERG_HATCHERY) || 
					u.getType().equals(UnitType.TERRAN_COMMAND_CENTER) ) {
				enemyMainBuildings.add(u);
			}
			
			if (u.getType().canAttack() && u.getType().isBuilding() && u.isConstructing()) {
				enemyMainBuildings.add(u);
			}
			
			if (u.getType().isWorker()) {
				knownWorkers.add(u);
			}
		}
		
		
		// Update our idea of where enemy units inside their base are
		workersInsideEnemyBase = new HashSet<Unit>();
		// While harassTarget has no BaseInfo entry, atEmitter is false for every unit, so all
		// known workers land in the outside set and the inside sets stay empty.
		workersOutsideEnemyBase = new HashSet<Unit>();
		for (Unit u : knownWorkers) {
			if (atEmitter(u, harassTarget)) {
				workersInsideEnemyBase.add(u);
			} else {
				workersOutsideEnemyBase.add(u);
			}
		}
		enemyMainBuildingsInsideEnemyBase = new HashSet<Unit>();
		for (Unit u : enemyMainBuildings) {
			if (atEmitter(u, harassTarget)) {
				enemyMainBuildingsInsideEnemyBase.add(u);
			}
		}
		
		otherBuildingsInsideEnemyBase = new HashSet<Unit>();
		for (Unit u : otherBuildings) {	
			if (!u.isVisible()) { //out of sight, use the last known data
				u = u.getPreviousUnitData();
			}
			
			TilePosition unitPos = new TilePosition(u.getLastKnownPosition());
			if (enemyMainBaseBestGuess != null && enemyMainBaseBestGuess.getDistance(unitPos) > myLoc.getDistance(unitPos))
				otherBuildingsCloserToOurs.add(u);
	
			if (atEmitter(u, harassTarget)) {
				otherBuildingsInsideEnemyBase.add(u);
			}
		}	
	}
	
	@Override
	public void onFrame(int frameNum) {
		
		Timer timer = new Timer(logger);
		timer.setLogging(false);
		
		this.frameNum=frameNum;
		
		// sensorScan must run first, because the defend and harass checks below read the sets it
		// rebuilds.
		sensorScan();
		timer.tick("sensor");
				
		if(!isValhalla)
		{ 
			// Seven or more lings.
			if (lings.size() > 6) {
				shouldProxyAndChase = true;
			}
			
			if (proxyScout == null && shouldProxyAndChase ) {
				setProxyScout();
			}
			if (workerChaser == null && shouldProxyAndChase) {
				setWorkerChaser();
			}
		}
		proxyScoutController.onFrame(frameNum, getAccount());
		workerChaserController.onFrame(frameNum, getAccount());
		timer.tick("proxy scout");	
		
		
		// Orders are rebuilt from nothing each frame, so a ling the state skips gets no order and
		// its countdown does not advance. getEnemyBaseLocation must run before updateHarassTarget,
		// which reads enemyMainBaseBestGuess and the enemy base fields.
		lings_to_orders.clear();
		
		//decrease the behaviorDelay to signal another transiton between the groupings can occur
		behaviorDelay --;
		
		// Update the enemy best guess at which base is theirs
		enemyMainBaseBestGuess = getEnemyBaseLocation();
		
		// Update our own base location information
		getOurBaseLocations();
		
		//pick a new harass target if needed
		updateHarassTarget();
		timer.tick("base");
		//Assign Orders to glings
		currentState.setOrders(lings_to_orders);
		timer.tick("set orders");
		TilePosition ourStart = Game.getInstance().self().getStartLocation();
		
		//switch to defend when enemies are in our base or too many are heading our way
		if(!currentState.isType("DEFEND"))
		{
			// Defend when any combat enemy is inside our start base, or when the visible enemies
			// nearer our start than theirs are worth more than a third of our lings. Example: with
			// 9 lings, 3.5 zergling equivalents triggers and 3.0 does not. Double.MAX_VALUE puts
			// no range limit on that sum.
			if(enemiesInBase > 0 
					|| UnitUtils.simpleZerglingEquivalent(new Position(ourStart), visibleEnemiesCloserToOurs, Double.MAX_VALUE) > lings.size()/3.0)
			{
				log.debug("defend!" + enemiesInBase + " " + UnitUtils.simpleZerglingEquivalent(new Position(ourStart), visibleEnemiesCloserToOurs, Double.MAX_VALUE));

				currentState = new DefendState(this);
			}
		}
		
		//return back to harass when you're in defend and the danger is cleared
		if(currentState.isType("DEFEND")
				&&(enemyMainBaseLocation == null || (harassVisited.containsKey(enemyMainBaseLocation) && harassVisited.get(enemyMainBaseLocation) < 0)|| Model.getInstance().squadTracker.getMainSquadSize() >= 6)
				&& enemiesInBase == 0
				&& UnitUtils.simpleZerglingEquivalent(new Position(ourStart), visibleEnemiesCloserToOurs, Double.MAX_VALUE) <= lings.size()/3.0)
		{
			log.debug("harass!" + enemiesInBase + " " + UnitUtils.simpleZerglingEquivalent(new Position(ourStart), visibleEnemiesCloserToOurs, Double.MAX_VALUE));

			// Reached only from DEFEND with our base clear and the threat back under a third of
			// the lings. In addition, the enemy main is unknown, the enemy main was never
			// harassed, or the main squad holds at least six. The null target makes
			// updateHarassTarget pick one on the next frame.
			currentState = new HarassState(this);			
			harassTarget = null;
			behaviorDelay = 20;
			pathBlockedCounter = 0;
		}

		//give up on the harass target when the path has been blocked for too long
		if(currentState.isType("HARASS")){
			HarassState state = (HarassState)currentState;
			// pathingBlocked is cleared after reading, so the counter measures consecutive frames
			// on which the state reports a blocked path.
			if (state.pathingBlocked) {
				pathBlockedCounter++;
				state.pathingBlocked = false;	
			} else {
				pathBlockedCounter = 0;
			}
			
			boolean toolong = false;
			// A never-harassed target gets 600 blocked frames before giving up; any other target
			// gets 300.
			if (harassTarget != null && harassVisited.get(harassTarget) != null && harassVisited.get(harassTarget) < 0) {
				if (pathBlockedCounter > 600) {
					toolong = true;
				}
			} else {
			 if (pathBlockedCounter > 300) {
				 toolong = true;
			 }
			}
			
			if (toolong) {
				// Giving up on an enemy main that was never harassed switches to DEFEND instead of
				// choosing another target.
				if (harassTarget.equals(enemyMainBaseLocation) && harassVisited.get(harassTarget) < 0) {
					currentState = new DefendState(this);
				}
				// Storing the frame number keeps isTimeToReturnHarass from choosing this base
				// again for 2000 frames.
				harassVisited.put(harassTarget, frameNum);
				harassTarget = null;
				state.init();
				behaviorDelay = 20;
				pathBlockedCounter = 0;
			}
			timer.tick("harass");
		}

		//check to see if you found the enemy base by observation, go to harass mode
		if(currentState.isType("FIND"))
		{
			if (Model.getInstance().baseTracker.getOrderedEnemyBaseLocations().size() > 0) {
				currentState = new HarassState(this);	
				harassTarget = null;
				behaviorDelay = 20;
				pathBlockedCounter = 0;
			}
			timer.tick("find");
		}
		
		if(currentState.isType("HARASS")){
			HarassState state = (HarassState)currentState;
				log.debug("arrived: " + state.arrived + " emitter: " + state.emitter
					 + " harass size: " + UnitUtils.harassZerglingEquivalent(state.emitter, combatEnemies)
					 +  " timeout: " + state.timeOut +  " ling size: " + lings.size() + " available size: " + state.available.size());
			// map is null when the emitter has no BaseInfo, which turns off the empty-base check
			// below.
			BaseInfo map= Model.getInstance().baseTracker.getLocationsToBaseInfos().get(state.emitter);
			if(map!=null)
		{
				log.debug("landedenemy: "+map.getEnemyLandedBuildings().size());
		}
			//if we arrived and there are too many enemies or we're timed out/ run out of lings, go back to defensive
			if((state.arrived && UnitUtils.harassZerglingEquivalent(state.emitter, combatEnemies)> state.available.size()) 
					|| UnitUtils.harassZerglingEquivalent(state.emitter, combatEnemies)> lings.size() 
					|| state.timeOut < 0 
					|| (state.arrived && map!=null && map.getEnemyLandedBuildings().size() == 0 && UnitUtils.getClosest(map.getCenter(), lings) < 150 )
					|| state.allGone)
				{
				log.debug("Harass done at: " +state.emitter);
				if (harassTarget.equals(enemyMainBaseLocation)&& harassVisited.get(harassTarget) < 0) {
					currentState = new DefendState(this);
				}
				harassVisited.put(harassTarget, frameNum);
				harassTarget = null;
				state.init();
				behaviorDelay = 20;
				pathBlockedCounter = 0;
			}	
			timer.tick("harass2");
		}
		commitOrders();
		timer.tick("commit");
		// label each ling with the current state
		for (OvermindUnit u : lings) {
			Game.getInstance().drawTextMap(u.getPosition().x(), u.getPosition().y(), currentState.state);
		}
	}
	
	/** Given a position, this checks to see if we've been away for long enough to 
	 * bother coming back to that place **/
	private boolean isTimeToReturnHarass(TilePosition pos) {
		// Never picks a null position or one of our own bases. The first call for a position
		// records -1 in harassVisited as a side effect.
		if (pos == null) {
			return false;
		}
		
		if (ourMainBaseLocation != null && ourMainBaseLocation.equals(pos)) {
			return false;
		}
		
		if (ourExpansionBaseLocations != null && ourExpansionBaseLocations.contains(pos)) {
			return false;
		}
		
		if (ourNaturalBaseLocation != null && ourNaturalBaseLocation.equals(pos)) {
			return false;
		}
		
		if (!harassVisited.containsKey(pos) ) {
			harassVisited.put(pos, -1);	
		}
		
		// A -1 entry becomes eligible once frameNum reaches 2000. A base visited at frame 5000 is
		// eligible again from frame 7001.
		if (harassVisited.get(pos) + 2000 < frameNum) {
			return true;
		}
		
		return false;
	}
	
	//picks a new harass target when harassing without one
	private void updateHarassTarget() {
		// Priority: enemy buildings nearer our side and within 1000 of our main, then the enemy
		// main guess, the natural, expansions, any non-island base, and finally our own start.
		// Enemy bases need more than four lings; the non-island fallback does not.
		if (currentState.isType("HARASS") && harassTarget == null) {
			if (otherBuildingsCloserToOurs.size() > 0  
					&& UnitUtils.getClosestDistance(new Position(ourMainBaseLocation), otherBuildingsCloserToOurs) < 1000) {
				harassTarget = new TilePosition(UnitUtils.getClosest(new Position(ourMainBaseLocation), (Collection) otherBuildingsCloserToOurs).getLastKnownPosition());
			} else if (isTimeToReturnHarass(enemyMainBaseBestGuess) && lings.size() > 4) {
				log.debug("enemy main time");
				harassTarget = enemyMainBaseBestGuess;
			} else if (isTimeToReturnHarass(enemyNaturalBaseLocation) && lings.size() > 4) {
				log.debug("enemy natural time");
				harassTarget = enemyNaturalBaseLocation;
			} else {
				// When several expansions qualify, the last one iterated wins. The message is
				// logged for every expansion checked.
				for (TilePosition pos : enemyExpansionBaseLocations) {
					log.debug("enemy expansion time");
					if (isTimeToReturnHarass(pos) && lings.size() > 4) {
						harassTarget = pos;
					}
				}
				
				if (harassTarget == null) {
					log.debug("random expo time");
					// Each isTimeToReturnHarass call here also marks unseen bases with -1.
					for (BaseLocation pos : Model.getInstance().terrainAnalysis.getBaseLocations()) {
						// Skip island bases
						if (pos.isIsland()) {
							continue;
						}
						
						if (isTimeToReturnHarass(pos.getTilePosition())) {
							harassTarget = pos.getTilePosition();
						}
					}
				}
				
				// Nothing else known, fall back to our own start location
				if (harassTarget == null)
				{
					harassTarget = Game.getInstance().self().getStartLocation();
				}
			}
			
			((HarassState)currentState).setEmitter(harassTarget);
		}
	}
	private double distanceTo(OvermindUnit ling, Unit u)
	{
		return ling.getPosition().getDistance(u.getPosition());
	}
	/**
	 * Returns pi/2 minus the angle, wrapped by at most one turn into [0, 2pi]. Example: 0 gives
	 * pi/2, and pi gives 3pi/2. Inputs more than one turn outside that range are not fully
	 * wrapped.
	 */
	public double convertAngleToHeading(double angle)
	{
		angle = Math.PI/2 - angle;
		if (angle < 0) angle += 2*Math.PI;
		if (angle > 2*Math.PI) angle -= 2*Math.PI;
		return angle;
	}

	/**
	 * A ling acts when its countdown is at or below zero, then waits getDelay frames. With a delay
	 * of 3 it acts on frames 0, 4 and 8 of the frames it receives orders. A ling seen for the
	 * first time starts at 0 and acts at once.
	 */
	public void commitOrders(){
		for(OvermindUnit u : lings_to_orders.keySet()){
			ZerglingOrder o = lings_to_orders.get(u);
			if(!OrderDelays.containsKey(u))
				OrderDelays.put(u, 0);
			if(OrderDelays.get(u) <= 0){
				o.act();
				OrderDelays.put(u, o.getDelay());
			}
			else
				OrderDelays.put(u, OrderDelays.get(u) - 1);
			
		}
	}
	
	/**
	 * Get the enemy's base location, or the best guess of it. Always null until
	 * a base has been found for the opponent
	 */
	protected TilePosition getEnemyBaseLocation() {
		// All enemy base locations are recomputed from the tracker on every call. The BaseInfo
		// fields are only overwritten when a location is found.
		enemyMainBaseLocation = null;
		enemyNaturalBaseLocation = null;
		enemyExpansionBaseLocations.clear();
		
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();
		for (TilePosition enemyBaseLocation : baseTracker.getOrderedEnemyBaseLocations()) {
			BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(enemyBaseLocation);

			// Any static type other than MAIN, NATURAL_EXPANSION or EXPANSION aborts the frame
			// with a RuntimeException.
			switch (baseInfo.getStaticType()) {
			case MAIN:
				enemyMainBaseLocation = enemyBaseLocation;
				break;
			case NATURAL_EXPANSION:
				enemyNaturalBaseLocation = enemyBaseLocation;
				break;
			case EXPANSION:
				enemyExpansionBaseLocations.add(enemyBaseLocation);
				break;
			default:
				throw new RuntimeException(String.format("Unexpected static base type: %s. Was the implementation changed?", baseInfo.getStaticType()));
			}
		}

		// Populate BaseInfos
		Map<TilePosition, BaseInfo> map = Model.getInstance().getBaseTracker().getLocationsToBaseInfos();
		if (enemyMainBaseLocation != null) {
			enemyMainBaseInfo = map.get(enemyMainBaseLocation);
		}
		if (enemyNaturalBaseLocation != null) {
			enemyNaturalBaseInfo = map.get(enemyNaturalBaseLocation);
		}
		
		enemyExpansionBaseInfos.clear();
		for (TilePosition loc : enemyExpansionBaseLocations) {
			enemyExpansionBaseInfos.add(map.get(loc));
		}
		
		// Return the main if we have it
		if (enemyMainBaseLocation != null) {
			return enemyMainBaseLocation;
		}

		// ... else a main base adjacent to the natural expo
		if (enemyNaturalBaseLocation != null) {
			// With only the natural known, the guess is the first main base location behind any of
			// its chokepoint walls. If none is listed the result is null, and expansions are not
			// tried.
			BaseInfo naturalBaseInfo = baseTracker.getLocationsToBaseInfos().get(enemyNaturalBaseLocation);
			for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToMainBaseLocationSet
					: naturalBaseInfo.getChokepointWallsToMainBaseLocationSets()) {
				for (TilePosition adjacentMainBaseLocation : chokepointWallToMainBaseLocationSet.getValue()) {
					return adjacentMainBaseLocation;
				}
			}
			return null;
		}

		// ... if we don't have even that, try to find a naive expansion
		if (enemyExpansionBaseLocations.size() > 0) {
			// Falls back to an arbitrary expansion; the set is a HashSet, so which one is not
			// fixed.
			return enemyExpansionBaseLocations.iterator().next();
		}

		return null; // nothing known
	}
	
	/**
	 * Get our own base location.
	 */
	protected void getOurBaseLocations() {
		ourMainBaseLocation = null;
		ourNaturalBaseLocation = null;
		ourExpansionBaseLocations.clear();
		
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();
		for (TilePosition baseLocation : baseTracker.getOrderedSelfBaseLocations()) {
			BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(baseLocation);

			switch (baseInfo.getStaticType()) {
			case MAIN:
				ourMainBaseLocation = baseLocation;
				break;
			case NATURAL_EXPANSION:
				ourNaturalBaseLocation = baseLocation;
				break;
			case EXPANSION:
				ourExpansionBaseLocations.add(baseLocation);
				break;
			default:
				throw new RuntimeException(String.format("Unexpected static base type: %s. Was the implementation changed?", baseInfo.getStaticType()));
			}
		}

		// Populate BaseInfos
		Map<TilePosition, BaseInfo> map = Model.getInstance().getBaseTracker().getLocationsToBaseInfos();
		if (ourMainBaseLocation != null) {
			ourMainBaseInfo = map.get(ourMainBaseLocation);
		}
		if (ourNaturalBaseLocation != null) {
			ourNaturalBaseInfo = map.get(ourNaturalBaseLocation);
		}
		
		for (TilePosition loc : ourExpansionBaseLocations) {
			ourExpansionBaseInfo.add(map.get(loc));
		}
	}
	
	public boolean atEnemyBase(Unit u) {
		if (enemyMainBaseInfo != null && enemyMainBaseInfo.containsUnit(u))
			return true;
		if (enemyNaturalBaseInfo != null && enemyNaturalBaseInfo.containsUnit(u))
			return true;
		for (BaseInfo enemyExpansionBaseInfo : enemyExpansionBaseInfos) {
			if (enemyExpansionBaseInfo.containsUnit(u))
				return true;
		}
		return false;
	}
	
	public boolean atEnemyBase(OvermindUnit u) {
		if (enemyMainBaseInfo != null && enemyMainBaseInfo.containsUnit(u))
			return true;
		if (enemyNaturalBaseInfo != null && enemyNaturalBaseInfo.containsUnit(u))
			return true;
		for (BaseInfo enemyExpansionBaseInfo : enemyExpansionBaseInfos) {
			if (enemyExpansionBaseInfo.containsUnit(u))
				return true;
		}
		return false;
	}
	
	@Override
	public void notifyAllocation(ResourceInventory inventory,
			Collection<OvermindUnit> units, ResourceAccount.AllocationType type) {
		// Every new ling resets an ongoing harass, so the target is chosen again with the larger
		// group.
		for (OvermindUnit u: units)
		{
			lings.add(u);
			if(currentState.isType("HARASS"))
			{
				harassTarget = null;
				pathBlockedCounter = 0;
				((HarassState)currentState).init();
				behaviorDelay = 20;
			}
		}
		
	}

	@Override
	public void notifyRelease(ResourceInventory inventory,
			Collection<OvermindUnit> units, ResourceAccount.ReleaseType type) {
		for (OvermindUnit u: units)
		{
			// The scout and the chaser are not in lings, so releasing them only frees their slot.
			if(proxyScout != null && proxyScout.equals(u))
			{
				proxyScoutController.removeUnit(proxyScout);
				proxyScout = null;
			}
			else if (workerChaser != null && workerChaser.equals(u))
			{
				workerChaserController.removeUnit(workerChaser);
				workerChaser = null;
			}
			else lings.remove(u);
		}
	}
	
	private void setProxyScout() {
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();
		// Takes the ling nearest the center of our starting main out of the harass group. This
		// expects the starting main to have a BaseInfo.
		Position startingBaseCenter = baseTracker.getLocationsToBaseInfos().get(baseTracker.getStartingMainLocation()).getCenter();
		OvermindUnit closestLing = UnitUtils.getClosestOvermind(startingBaseCenter, lings);
		if (closestLing != null) {
			lings.remove(closestLing);
			proxyScout = closestLing;
			proxyScoutController.addUnit(proxyScout);
		}
	}
	private void setWorkerChaser() {
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();
		Position startingBaseCenter = baseTracker.getLocationsToBaseInfos().get(baseTracker.getStartingMainLocation()).getCenter();
		OvermindUnit closestLing = UnitUtils.getClosestOvermind(startingBaseCenter, lings);
		if (closestLing != null) {
			lings.remove(closestLing);
			workerChaser = closestLing;
			workerChaserController.addUnit(workerChaser);
		}
	}

	@Override
	public void notifyMorph(OvermindUnit unit) {
		
	}

	@Override
	public void invalidate() {
		
	}
	
	/**
	 * True only when the emitter has a BaseInfo that contains the unit.
	 */
	public boolean atEmitter(Unit u, TilePosition emitter) {
		BaseInfo info = Model.getInstance().baseTracker.getLocationsToBaseInfos().get(emitter);
		if (info != null && info.containsUnit(u)) {
			return true;
		}
		return false;
	}
	
	public boolean atEmitter(OvermindUnit u, TilePosition emitter) {
		BaseInfo info = Model.getInstance().baseTracker.getLocationsToBaseInfos().get(emitter);
		if (info != null && info.containsUnit(u)) {
			return true;
		}
		return false;
	}
}
