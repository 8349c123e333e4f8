package edu.berkeley.nlp.starcraft.micro;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.micro.missions.Mission;
import edu.berkeley.nlp.starcraft.micro.missions.SurgicalStrikeMission;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.clusters.TargetUnitCluster;
import edu.berkeley.nlp.starcraft.overmind.Overmind;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.simulation.Simulation;
import edu.berkeley.nlp.starcraft.util.ConvexHull;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.PriorityQueue;
import edu.berkeley.nlp.starcraft.util.Timer;
import edu.berkeley.nlp.starcraft.util.UnitUtils;
import edu.berkeley.nlp.starcraft.util.Vector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.DamageType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;
import org.zenveto.proxy.model.WeaponType;

/**
 * Apply micros to keep force intact. To use it, create a MicroSquad manager and
 * then add units
 */
public class MicroSquadManager implements Underling {

	public static final Log logger = Log.getLog("micro.MicroSquadManager");

	public static boolean trackMainSquad = false;
	private static boolean useLinearStarcraftPredictions = false;
	private static boolean QUIET = true;
	private static final boolean PRINT_CURRENT_MISSION = false;

	private final Model m;
	private Position homeBase;
	private Squad squad;

	int timeSinceChange = -1;
	double distanceTraveled = 0;
	double speedEstimate = 0.0;
	Position start, end;
	boolean going = true;
	boolean runonce = true;

	// TODO: make this a parameter, one that can be learned
	private int availableMutasDistanceThreshold = 500;
	private double availableMutasDiscount = 0.9;
	private double stationaryDefenseUtilityBoost = 100.0;
	private double stationaryDefenseGuardingWorkersUtilityBoost = 200.0;
	private boolean includeComputedUtilityForDefendedWorkers = true;
	private double workerFractionMultiplier = .5;

	private int minSquadHarassStrength = 5;
	private int maxSquadLimit = 16;
	private int squadStep = 4;
	/**
	 * By default, five mutas' worth of hit points.
	 */
	private double minSquadHarassHP = minSquadHarassStrength
			* UnitType.ZERG_MUTALISK.maxHitPoints();
	private int minSquadStrength = 5;
	private int minSquadConfidentStrength = 18;

	private int riskBases = -1;
	private int killTargets = -1;
	private int harassTargets = -1;

	private boolean drawTargeting = true;
	private static final String gTargetingWindowName = "Targeting";

	private static final int CLUSTER_UPDATE_FREQUENCY = 17;

	private Mission currentMission = null;
	private TargetUnitCluster targetCluster = null;
	private Position targetPosition;
	private Collection<TargetUnitCluster> basesAtRisk;
	private Collection<TargetUnitCluster> killableTargets;
	private Collection<TargetUnitCluster> harassmentTargets;

	private Map<Unit, Integer> hidingWorkers = new HashMap<Unit, Integer>();
	private int hidingTimerLength = 240;

	private int maxForceSize;
	private double maxForceHP;

	private Status status = Status.STARTING;
	private boolean wandering = false;
	private boolean completedBaseLocationCircuit = false;
	private List<TilePosition> baseLocations;
	private boolean[] baseLocationsChecked;
	private int currentBaseLocation = -1;

	private Pathfinder pathfinder = new BuildTilePathfinder();

	private boolean drawMission = true;

	private Collection<ConvexHull> lastHulls = new ArrayList<ConvexHull>();
	private Collection<Unit> lastThreats;
	private Collection<OvermindUnit> lastSquadSubset;

	// don't go on a mission unless there's at least this much net utility per
	// second
	private static double utilityThreshold = 0;

	private Collection<Unit> enemiesAttackingBase;
	private Collection<Unit> friendliesInBase;

	public MicroSquadManager(Position homebase, Squad squad) {
		m = Model.getInstance();
		this.homeBase = homebase;
		this.squad = squad;
		m.squadTracker.registerMainSquad(squad);

		// initially wander
		status = Status.WANDERING;
		// Wander first, so a destination exists even if no mission qualifies.
		updateWanderingPosition();

		// pick something to do
		updateMission();
	}

	/**
	 * Choose a new target to move towards
	 */
	private void pickNextTarget() {
		Position squadPosition = squad.getPosition();
		// Builds the circuit on the first call: every base location not already known as an enemy
		// base. Each later call marks the location chosen by the previous call as checked, which
		// relies on currentBaseLocation having been set then.
		if (!completedBaseLocationCircuit) {
			if (baseLocations == null) {
				Set<TilePosition> possibleEnemyBaseLocations = new HashSet<TilePosition>(
						m.baseTracker.getLocationsToBaseInfos().keySet());
				possibleEnemyBaseLocations.removeAll(m.baseTracker
						.getOrderedEnemyBaseLocations());
				baseLocations = new ArrayList<TilePosition>(
						possibleEnemyBaseLocations);
				baseLocationsChecked = new boolean[baseLocations.size()];
			} else {
				baseLocationsChecked[currentBaseLocation] = true;
			}

			// An empty candidate list counts as all checked, so the circuit completes at once and
			// the squad switches to random tiles.
			if (!allTrue(baseLocationsChecked)) {
				// pick the next possible enemy base location
				this.currentBaseLocation = getClosestLocation(squadPosition,
						baseLocations, baseLocationsChecked);
				Position position = new Position(
						baseLocations.get(currentBaseLocation));
				logger.info("Checking next possible enemy base location: "
						+ positionString(position));
				setTarget(position);
				return;
			} else {
				// we've been everywhere, switch to doing a random walk
				completedBaseLocationCircuit = true;
			}
		}

		// A uniformly random tile inside the map, converted to a pixel position.
		Position position = new Position(new TilePosition(
				Overmind.random.nextInt(Game.getInstance().mapWidth()),
				Overmind.random.nextInt(Game.getInstance().mapHeight())));

		logger.info("Checking random location: " + positionString(position));
		setTarget(position);
	}

	private int getClosestLocation(Position squadPosition,
			List<TilePosition> candidates, boolean[] checked) {
		TilePosition p1 = new TilePosition(squadPosition);
		int bestPosition = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < candidates.size(); i++) {
			if (!checked[i]) {
				TilePosition p2 = candidates.get(i);
				double d = p1.getDistance(p2);
				if (d < bestDistance) {
					bestDistance = d;
					bestPosition = i;
				}
			}
		}
		return bestPosition;
	}

	private boolean allTrue(boolean[] checked) {
		for (boolean b : checked)
			if (!b)
				return false;
		return true;
	}

	private String positionString(Position position) {
		return "(" + position.x() + ", " + position.y() + ")";
	}

	private void setTarget(Position position) {
		targetPosition = position;
		squad.setDestination(targetPosition);
	}

	private TilePosition flip(TilePosition p) {
		Game g = Game.getInstance();
		return new TilePosition(g.mapWidth() - p.x(), g.mapHeight() - p.y());
	}

	@Override
	public void onFrame(int frameNum) {
		Timer timer = new Timer(logger);

		// check for dodging bullets
		if (squad instanceof AerialSquad) {
			((AerialSquad) squad).checkBullets();
		}

		if (squad.size() > 0) {
			// update mission
			if (frameNum % CLUSTER_UPDATE_FREQUENCY == 0
					|| (currentMission != null && currentMission.complete())) {

				if (currentMission != null && currentMission.complete()) {
					System.out.print("");
				}

				updateMission();
				timer.tick("updateMission");
			}

			if (status == Status.WANDERING && timeToSwitchWanderingPosition()) {
				updateWanderingPosition();
				timer.tick("wandering");
			}
		}

		squad.onFrame(frameNum);
		timer.tick("squad onFrame");

		if (drawMission) {
			drawMission();
			timer.tick("draw");
		}

		if (trackMainSquad) {
			Position position = squad.getPosition();
			// Offsets the camera so the squad sits roughly mid-screen. The max keeps the screen
			// position non-negative near the top-left corner.
			Game.getInstance().setScreenPosition(
					Math.max(0, position.x() - 300),
					Math.max(0, position.y() - 200));
		}
	}

	/**
	 * Check whether it is time to switch to a new position
	 */
	private boolean timeToSwitchWanderingPosition() {
		// Leave the current wandering spot as soon as it becomes covered by air threats, or once
		// the squad is within 200 pixels of it.
		if (squad.size() > 0) {
			if (Model.getInstance().threatTracker
					.getBuildTileAirThreat(MapUtils
							.convertPositionToBuildTilePosition(targetPosition)) > 0) {
				return true;
			} else if (squad.getPosition().getDistance(targetPosition) < 200) {
				// close to the current target
				return true;
			}
		}
		return false;
	}

	private void drawMission() {
		if (lastHulls != null && !lastHulls.isEmpty()) {
			for (ConvexHull hull : lastHulls)
				hull.draw();
		}
		if (lastThreats != null) {
			for (Unit u : lastThreats) {
				if (Model.getInstance().opponentTracker.exists(u)) {
					DrawUtils.drawUnitDimension(GameDrawingContext.INSTANCE, u,
							0, Color.RED, false);
				}
			}
		}
		if (lastSquadSubset != null) {
			for (OvermindUnit u : lastSquadSubset) {
				if (u.exists()) {
					DrawUtils.drawUnitDimension(GameDrawingContext.INSTANCE,
							u.getUnit(), 0, Color.GREEN, false);
				}
			}
		}

	}

	private void updateWanderingPosition() {
		Set<Unit> enemyBaseUnits = new HashSet<Unit>();
		for (TargetUnitCluster c : Model.getInstance().opponentTracker
				.getEnemyClusters()) {
			if (c.hasEnemyBase()) {
				enemyBaseUnits.addAll(c.getAllEnemyUnits());
			}
		}

		// no known enemy base
		if (enemyBaseUnits.isEmpty()) {
			// pick the next possible enemy base location as a target; once
			// we've reached the end of the circuit, jump to the wanderer
			pickNextTarget();
			return;
		}

		// otherwise let's pick a new place to go ..
		// choose the right direction
		ConvexHull overallHull = new ConvexHull(enemyBaseUnits);
		ConvexHull threatHull = getConvexHullOfThreats(enemyBaseUnits);
		Position center = UnitUtils.avePos(overallHull.getPointsAsUnits());
		Vector toSquad = Vector.diff(center, squad.getPosition());

		// find a post along the perimeter and go toward that
		for (int i = 3; i <= 15; i++) {
			double angle = (double) i * Math.PI / 9.;
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
			Vector directionFromCenter = new Vector(cos * toSquad.dx - sin
					* toSquad.dy, sin * toSquad.dx + cos * toSquad.dy)
					.normalize(200);

			// now go in that direction from the center until it's okay
			Position attempt = center;
			boolean success = true;
			// Walk outward from the center until the build tile has no air threat and the point is
			// outside the hull of anti-air threats. A direction fails once the walk comes within
			// 100 pixels of the map edge (map size in tiles times 32 pixels).
			while (Model.getInstance().threatTracker
					.getBuildTileAirThreat(MapUtils
							.convertPositionToBuildTilePosition(attempt)) > 0
					|| threatHull.withinHull(attempt.toVector())) {
				attempt = directionFromCenter.addTo(attempt);
				if (attempt.x() <= 100
						|| attempt.x() >= Game.getInstance().getMapWidth() * 32 - 100
						|| attempt.y() <= 100
						|| attempt.y() >= Game.getInstance().getMapHeight() * 32 - 100) {
					success = false;
					break;
				}
			}
			// A spot within 300 pixels of the current target is rejected, so a switch always moves
			// the squad somewhere new.
			if (success && (targetPosition == null
					|| attempt.getDistance(targetPosition) > 300)) {
				setTarget(attempt);
				return;
			}
		}

		// If no direction works, fall back to the base-location circuit or a random walk.
		logger.warn("Couldn't find a safe position on the enemy base perimeter");
		pickNextTarget();
	}

	private ConvexHull getConvexHullOfThreats(TargetUnitCluster enemyBaseCluster) {
		return getConvexHullOfThreats(enemyBaseCluster.getAllEnemyUnits());
	}

	private ConvexHull getConvexHullOfThreats(Collection<Unit> allEnemyUnits) {
		List<Unit> enemies = pickOutThreats(allEnemyUnits);
		ConvexHull hull = new ConvexHull(enemies);
		return hull;
	}

	/**
	 * Keeps only units that can hurt air. Interceptors are skipped because their carrier is
	 * counted instead. Photon cannons count only when completed and powered. Other buildings count
	 * only once completed. Bunkers and carriers are included although they have no air weapon of
	 * their own.
	 */
	private List<Unit> pickOutThreats(Collection<Unit> allEnemyUnits) {
		List<Unit> enemies = new ArrayList<Unit>();
		for (Unit u : allEnemyUnits) {
			// Keep completed units that can attack air units
			if (u == null)
				continue;
			else if (u.getType().equals(UnitType.PROTOSS_INTERCEPTOR))
				continue;
			else if (u.getType().equals(UnitType.PROTOSS_PHOTON_CANNON)
					&& u.wasCompleted()) {
				if (!u.isUnpowered()) {
					enemies.add(u);
				}
			} else if ((!u.getType().isBuilding() || (u.getType().isBuilding() && u
					.wasCompleted()))
					&& (u.getType().airWeapon().targetsAir()
							|| u.getType().equals(UnitType.TERRAN_BUNKER) || u
								.getType().equals(UnitType.PROTOSS_CARRIER))) {
				enemies.add(u);
			}
		}
		return enemies;
	}

	private Position clip(Position pos) {
		Position clipped = pos;
		if (clipped.x() < 100)
			clipped = new Position(100, clipped.y());
		if (clipped.x() >= Game.getInstance().getMapWidth() * 32 - 100)
			clipped = new Position(Game.getInstance().getMapWidth() * 32 - 100,
					clipped.y());
		if (clipped.y() < 100)
			clipped = new Position(clipped.x(), 100);
		if (clipped.y() >= Game.getInstance().getMapHeight() * 32)
			clipped = new Position(clipped.x(), Game.getInstance().getMapHeight()
					* 32 - 100);
		return clipped;
	}

	/**
	 * Order the mutalisks to go on a (new) mission if it makes sense
	 */
	private void updateMission() {
		Mission newMission = chooseMission();

		// With no worthwhile mission, drop the old one and go back to wandering.
		if (newMission == null && currentMission != null) {
			// no new mission
			// wrap up
			currentMission = newMission;
			targetCluster = null;
			status = Status.WANDERING;
			updateWanderingPosition();
			squad.setTargetCluster(targetCluster, status);
		}

		// A mission equal to the current one leaves the squad undisturbed. A different one
		// retargets the squad and restarts the base-location circuit.
		if (newMission != null && !newMission.equals(currentMission)) {
			// pick a new mission
			currentMission = newMission;
			targetCluster = newMission.getCluster();
			status = Status.ATTACKING;
			squad.setTargetCluster(targetCluster, status);

			// start moving
			setTarget(targetCluster.getCenter());
			resetCurrentWanderingCircuit();
		}
	}

	private Mission chooseMission() {
		// The base-unit sets are rebuilt at most once per decision and then shared by every
		// mission's utility estimate. Clearing them here keeps them from going stale between
		// decisions.
		clearFriendlyBaseUnitsCache();
		Collection<Mission> missions = getMissions();
		Mission bestMission = null;
		double bestUtility = Double.NEGATIVE_INFINITY;
		int i = 0;

		Collection<Unit> allKnownUnits = Model.getInstance().opponentTracker
				.getAllKnownUnits();
		List<Unit> allThreats = pickOutThreats(allKnownUnits);

		for (Mission m : missions) {
			// make sure that we're not going on a mission that's * too * stupid
			i++;
			double utility = getFightUtility(squad.getUnits(), allKnownUnits,
					allThreats, m.getOrderedTargetList(), m.getSourceCluster()
							.getAllEnemyUnits());
			if (!QUIET)
				logger.info(utility + ": " + "(" + i + "/" + missions.size()
						+ ") " + m);
			// A mission can win if it beats the threshold, or if supply used is at least 380
			// (ZENVETO counts supply doubled, so this is near the cap), or if it defends a friendly
			// base. It must still beat the best utility so far. Because the best starts at
			// negative infinity, any eligible mission replaces "none".
			if ((utility > utilityThreshold
					|| Game.getInstance().self().supplyUsed() >= 380 || m
					.getSourceCluster().hasFriendlyBase())
					&& utility > bestUtility) {
				bestUtility = utility;
				bestMission = m;
			}
		}

		if (bestMission != null) {
			Collection<Unit> targets = flatten(bestMission
					.getOrderedTargetList());
			lastThreats = constructThreatList(allKnownUnits, targets);
			lastSquadSubset = mutasInAssault(UnitUtils.getClosest(
					squad.getPosition(), targets).getLastKnownPosition());
		} else {
			lastThreats = null;
			lastSquadSubset = null;
		}

		return bestMission;
	}

	private Collection<Mission> getMissions() {
		// look for the possible missions we could go in
		// Because we're intending to simulate the consequences of our
		// decisions, this needs to be complete, rather than just taking
		// appealing clusters into account.
		Set<Mission> set = new HashSet<Mission>();
		// The unfinished current mission is always a candidate, so it can be kept. The set removes
		// duplicate missions using their equals.
		if (currentMission != null && !currentMission.complete())
			set.add(currentMission);

		// Hulls are rebuilt on every call. They are kept only for drawing.
		lastHulls.clear();

		for (TargetUnitCluster c : Model.getInstance().opponentTracker
				.getEnemyClusters()) {
			// ignore empty clusters
			if (c.isEmpty())
				continue;

			if (c.hasEnemyBase() || c.hasFriendlyBase()) {
				// consider surgical strikes on points on the enemy base
				// perimeter
				// or any lone units outside the perimeter
				ConvexHull hull = getConvexHullOfThreats(c);
				for (Unit targetOnHull : hull.getPointsAsUnits()) {
					if (UnitUtils.isUntargetable(targetOnHull))
						continue;
					else if (Model.getInstance().opponentTracker
							.isDoomed(targetOnHull))
						continue;
					set.add(new SurgicalStrikeMission(targetOnHull, c));
				}

				for (Unit u : c.getAllEnemyUnits()) {
					if (u.getType().equals(UnitType.PROTOSS_INTERCEPTOR))
						continue;
					else if (hull.isEmpty()
							|| hull.DistanceToHull(u.getLastKnownPosition()
									.toVector()) > 16.0) {
						// POSSIBLE ENHANCEMENT: ignore targets that have
						// already been surgically struck
						if ((u.isVisible() || u.getType().isWorker() || u
								.getType().isBuilding())
								&& !UnitUtils.isUntargetable(u)
								&& !Model.getInstance().opponentTracker
										.isDoomed(u)) {
							set.add(new SurgicalStrikeMission(u, c));
						}
					}
				}

				lastHulls.add(hull);
			} else {
				// see if there are any easy kills
				for (Unit u : c.getAllEnemyUnits()) {
					// Clusters without a base offer only visible units as quick kills.
					if (u.getType().equals(UnitType.PROTOSS_INTERCEPTOR))
						continue;
					else if (u.isVisible()
							&& !UnitUtils.isUntargetable(u)
							&& !Model.getInstance().opponentTracker
									.isDoomed(u)) {
						set.add(new SurgicalStrikeMission(u, c));
					}
				}
			}
		}
		return set;
	}

	private double getFightTimeInSeconds(Collection<Unit> targets,
			double mutasAvailable) {
		double time = 0;
		for (Unit e : targets) {
			if (!e.isVisible()) {
				e = e.getPreviousUnitData();
			}
			if (e == null)
				continue;

			// estimate how long to kill them
			int hitPoints = e.getHitPoints() + e.getShields();
			// Marines count double hit points, which makes them take twice as long to kill in this
			// estimate.
			if (e.getType().equals(UnitType.TERRAN_MARINE))
				hitPoints *= 2;
			// Damage per second of the available mutas against this unit: weapon damage minus
			// armor, or minus the larger of shield upgrade and armor while shields remain, times
			// shots per second (24 frames per second over the cooldown), times mutas. For example,
			// damage 9, armor 1, cooldown 30 and 4 mutas give 8 * 0.8 * 4 = 25.6, so a unit with
			// 40 hit points plus shields adds about 1.56 s.
			double myDps = (Game.getInstance()
					.self()
					.getWeaponDamage(WeaponType.GLAVE_WURM)
					- (e.getShields() > 0 ? Math.max(e.getShieldUpgradeLevel(),
							e.getArmor()) : e.getArmor()))
					* (24.0 / WeaponType.GLAVE_WURM.damageCooldown())
					* mutasAvailable;
			time += (double) hitPoints / myDps;
		}
		return time;
	}

	/**
	 * Estimate the utility per second of a fight versus a set of units
	 * 
	 * @param myUnits
	 * @param enemyUnitsToConsider
	 * @param allThreats
	 * @param orderedEnemyTargets
	 * @param targetsFromSourceCluster
	 * @return
	 */
	private double getFightUtility(Collection<OvermindUnit> myUnits,
			Collection<Unit> enemyUnitsToConsider,
			Collection<Unit> allThreats,
			List<Collection<Unit>> orderedEnemyTargets,
			Collection<Unit> targetsFromSourceCluster) {
		// how much will it cost to run this mission?

		Collection<Unit> flattened = flatten(orderedEnemyTargets);
		Set<Unit> enemyThreats = constructThreatList(enemyUnitsToConsider,
				flattened);

		double mutaUtility = UnitUtils.getUtility(UnitType.ZERG_MUTALISK)
				* squad.size();

		double mutasRequired = mutasNeededToWin(enemyThreats);
		Pair<Unit, Double> closestAndDistance = UnitUtils.getClosestAndDistance(
				squad.getPosition(), flattened);
		double mutasAvailable = mutasAvailable(closestAndDistance.getFirst()
				.getLastKnownPosition());
		if (mutasRequired > mutasAvailable) {
			logger.debug("Mission: " + flattened);
			logger.debug("Threats: " + enemyThreats);
			logger.debug("Mutas: " + mutasAvailable + "Mutas needed: "
					+ mutasRequired + " Muta loss: " + mutaUtility);
			// When outnumbered, the mission is scored as losing the whole squad, which puts it
			// below any mission the squad can win.
			return -mutaUtility;
		}
		double targetUtility = totalUtility(flattened, enemyUnitsToConsider,
				allThreats);

		// estimate how long to kill them
		// then subtract how much it costs us
		double fightTime = getFightTimeInSeconds(flattened, mutasAvailable);
		// topSpeed is in pixels per frame, so multiplying by 24 gives pixels per second, and
		// distance over that gives travel time in seconds.
		double travelTime = closestAndDistance.getSecond()
				/ (UnitType.ZERG_MUTALISK.topSpeed() * 24.0);
		// now we do some estimation of our actual mutalisk loss
		double vsMutasDps = dpsVsSquad(enemyThreats);
		double damageToMutas = fightTime * vsMutasDps;
		// Damage taken is turned into lost mutas by dividing by one muta's max hit points, then
		// priced at one muta's utility. For example, 240 damage against mutas of 120 hit points
		// costs two mutas' utility.
		double mutaCost = damageToMutas / UnitType.ZERG_MUTALISK.maxHitPoints()
				* UnitUtils.getUtility(UnitType.ZERG_MUTALISK);

		double fightUtility = targetUtility - mutaCost;
		// Now we have to subtract the utility lost when
		// we haven't been defending our base for the duration
		// of the time we've been away
		Set<Unit> threatsToHomeBase = new HashSet<Unit>(
				allUnitsAttackingOurBase());
		// Enemies in the target's own cluster are removed, because the mission fights them anyway
		// and they should not also be charged as base damage.
		threatsToHomeBase.removeAll(targetsFromSourceCluster);

		double ignoreCost = 0, ignoreDamage = 0;
		if (!threatsToHomeBase.isEmpty()) {
			double vsBaseDps = computeDamagePotential(threatsToHomeBase, false,
					false); // vs ground
			// The base is left undefended for the fight plus the trip, so ground damage accrues
			// over both times.
			ignoreDamage = vsBaseDps * (fightTime + travelTime);
			ignoreCost = lostUtility(allUnitsInOurBase(), ignoreDamage);
		}

		double oldFightUtility = fightUtility;
		double oldFightTime = fightTime;
		double oldTotalUtility = fightUtility - ignoreCost;
		double oldTotalTime = fightTime + travelTime;

		double totalUtility, totalTime;
		if (useLinearStarcraftPredictions) {
			Simulation sim = Model.getInstance().simulationManager.doFightSim(
					myUnits, enemyUnitsToConsider, orderedEnemyTargets);
			fightUtility = sim.getUtility() - sim.getStartUtility();

			// single game frame = 41.7ms on melee fastest
			fightTime = sim.getTime() / 24.0;
			totalUtility = fightUtility;
			totalTime = fightTime;

			// Now we have to subtract the utility lost when
			// we haven't been defending our base for the duration
			// of the time we've been away
			if (!threatsToHomeBase.isEmpty()) {
				logger.debug("Base under attack: simulate loss until we get there.");

				// estimate how long to get there
				travelTime = closestAndDistance.getSecond()
						/ UnitType.ZERG_MUTALISK.topSpeed();
				totalTime += travelTime;

				// simulate occupying our base for that time
				Set<Unit> friendliesInHomeBase = new HashSet<Unit>(
						allUnitsInOurBase());

				Simulation simBase = Model.getInstance().simulationManager
						.doBaseSim(friendliesInHomeBase, threatsToHomeBase,
								totalTime);
				double baseUtility = simBase.getUtility()
						- simBase.getStartUtility();

				totalUtility += baseUtility;
			}

			if (!QUIET) {
				List<ResourceInventory> orderedList = new ArrayList<ResourceInventory>();
				for (Collection<Unit> units : orderedEnemyTargets) {
					orderedList.add(new ResourceInventory().incrementCounts(units));
				}

				logger.debug("Q: myUnits=" + new ResourceInventory(myUnits)
						+ " orderedEnemyTargets=" + orderedList
						+ " enemyUnitsToConsider="
						+ new ResourceInventory(enemyUnitsToConsider));

				logger.debug("Sim state delta: us="
						+ ResourceInventory.getDifference(
								new ResourceInventory(sim.getUsUnits()),
								new ResourceInventory(myUnits)) + " them="
						+ ResourceInventory.getDifference(new ResourceInventory(
								sim.getThemUnits()), new ResourceInventory(
								enemyUnitsToConsider)));

				logger.debug("A: fightUtility=" + fightUtility
						+ " totalUtility=" + totalUtility + " fightTime="
						+ fightTime + " totalTime=" + totalTime);
				logger.debug("A: oldFightUtility=" + oldFightUtility
						+ " oldTotalUtility=" + oldTotalUtility
						+ " oldFightTime=" + oldFightTime + " oldTotalTime="
						+ oldTotalTime);
			}
		} else {
			totalUtility = oldTotalUtility;
			totalTime = oldTotalTime;
		}

		double utility;
		// The result is utility per second. A zero total time gives 0 rather than dividing by
		// zero, and a negative total utility stays negative.
		if (totalTime > 0) {
			utility = totalUtility / totalTime;
		} else
			utility = 0;

		logger.debug("Mission: " + flattened);
		logger.debug("Threats: " + enemyThreats);
		logger.debug("Mutas: " + mutasAvailable + " Muta loss: " + mutaCost
				+ " Kill utility: " + targetUtility + " Fight time: "
				+ fightTime + " Travel time: " + travelTime + " utility: "
				+ utility);

		return utility;
	}

	private void clearFriendlyBaseUnitsCache() {
		enemiesAttackingBase = null;
		friendliesInBase = null;
	}

	private void checkFriendlyBaseUnitsCache() {
		if (enemiesAttackingBase == null || friendliesInBase == null) {
			// fill it in
			enemiesAttackingBase = new HashSet<Unit>();
			friendliesInBase = new HashSet<Unit>();
			for (TargetUnitCluster c : Model.getInstance().opponentTracker
					.getEnemyClusters()) {
				// only friendly bases with enemies in them
				if (c.hasFriendlyBase() && !c.getAllEnemyUnits().isEmpty()) {
					enemiesAttackingBase.addAll(c.getAllEnemyUnits());
					friendliesInBase.addAll(c.getFriendlyUnits());
				}
			}
		}
	}

	private Collection<Unit> allUnitsInOurBase() {
		checkFriendlyBaseUnitsCache();
		return friendliesInBase;
	}

	private Collection<Unit> allUnitsAttackingOurBase() {
		checkFriendlyBaseUnitsCache();
		return enemiesAttackingBase;
	}

	// Return the subset of mutas we can use from here
	private Collection<OvermindUnit> mutasInAssault(Position targetPosition) {
		List<OvermindUnit> list = new ArrayList<OvermindUnit>();
		OvermindUnit closest = UnitUtils.getClosestOvermind(targetPosition,
				squad.getUnits());
		for (OvermindUnit u : squad.getUnits()) {
			// TODO: adjust for threats
			if (closest.getDistance(u) <= availableMutasDistanceThreshold) {
				list.add(u);
			}
		}
		return list;
	}

	private double mutasAvailable(Position targetPosition) {
		// TODO: adjust for threats
		OvermindUnit closest = UnitUtils.getClosestOvermind(targetPosition,
				squad.getUnits());
		int count = 0;
		for (OvermindUnit u : squad.getUnits()) {
			if (closest.getDistance(u) <= availableMutasDistanceThreshold)
				count++;
		}
		// The discount makes the count fractional, so a mission must strictly exceed its need. Six
		// mutas within range give 5.1. A spore colony needs 4, so at least five mutas near the
		// target are required (4.1 > 4).
		return count - availableMutasDiscount;
	}

	// Estimate the utility lost when the given total damage is dealt to our
	// units: the units with the highest utility per hitpoint soak up the
	// damage first, and each loses utility in proportion to the damage taken.
	private double lostUtility(Collection<Unit> homeBase, double damage) {
		// Zero damage costs nothing. An empty set of units also yields 0, since the loop never
		// runs.
		if (damage == 0.)
			return 0.;

		// order things according to utility per hitpoint
		PriorityQueue<Unit> pq = new PriorityQueue<Unit>();
		for (Unit f : homeBase) {
			pq.add(f, (double) lostBaseUnitUtility(f)
					/ (f.getType().maxHitPoints() + f.getType().maxShields()));
		}

		// now we aggregate damage and soak up units
		double damageRemaining = damage;
		double totalLoss = 0;
		while (pq.hasNext() && damageRemaining > 0) {
			Unit f = pq.next();
			double damageInflicted = Math.min(damageRemaining,
					f.getHitPoints() + f.getShields());
			totalLoss += (lostBaseUnitUtility(f) * damageInflicted)
					/ (f.getType().maxHitPoints() + f.getType().maxShields());
			damageRemaining -= damageInflicted;
		}

		return totalLoss;
	}

	private int lostBaseUnitUtility(Unit f) {
		int utility = UnitUtils.getUtility(f.getType());
		// Losing a spire or pool is priced double, and a lair or hive adds 200.
		if (f.getType().equals(UnitType.ZERG_SPIRE)
				|| f.getType().equals(UnitType.ZERG_GREATER_SPIRE)
				|| f.getType().equals(UnitType.ZERG_SPAWNING_POOL)) {
			// to account for how long it takes to rebuild defenses
			utility *= 2;
		}
		if (f.getType().equals(UnitType.ZERG_LAIR)) {
			// to account for how long it takes to rebuild defenses
			utility += 200;
		}
		if (f.getType().equals(UnitType.ZERG_HIVE)) {
			// to account for how long it takes to rebuild defenses
			utility += 200;
		}
		return utility;
	}

	private double totalUtility(Collection<Unit> set,
			Collection<Unit> enemyUnitsToConsider, Collection<Unit> allThreats) {
		double utility = utilityForKills(set);

		List<Unit> threats = pickOutThreats(set);
		List<Unit> allStationaryDefenses = pickOutBuildings(allThreats);
		List<Unit> stationaryDefenses = pickOutBuildings(threats);
		if (!stationaryDefenses.isEmpty()) {
			if (includeComputedUtilityForDefendedWorkers) {
				double extra = getDefendedWorkersUtility(
						enemyUnitsToConsider, allStationaryDefenses,
						stationaryDefenses);
				utility += extra;
			} else {
				// add in a special bonus for destroying stationary defenses
				// that guard workers
				if (findWorkersInRange(threats, enemyUnitsToConsider).size() > 2)
					utility += stationaryDefenseGuardingWorkersUtilityBoost
							* stationaryDefenses.size();
			}
		}

		return utility;
	}

	private List<Unit> pickOutBuildings(Collection<Unit> units) {
		List<Unit> buildings = new ArrayList<Unit>();
		for (Unit u : units) {
			if (u.getType().isBuilding())
				buildings.add(u);
		}
		return buildings;
	}

	private double getDefendedWorkersUtility(
			Collection<Unit> enemyUnitsToConsider,
			Collection<Unit> allThreats, List<Unit> threats) {
		Collection<Unit> workersDefended = findWorkersInRange(threats,
				enemyUnitsToConsider);
		if (workersDefended.isEmpty()) {
			return 0;
		}

		// sometime the stationary defenses aren't being returned by allThreats?
		List<Unit> allDefenders = enemiesDefending(workersDefended, allThreats);

		double threatFraction = 1.;

		// If fewer defenders are found than targeted buildings, the fraction stays 1. Otherwise it
		// is targeted over all defenders; for example, 1 of 3 cannons gives 1/3.
		if (allDefenders.size() < threats.size()) {
			logger.warn("target set isn't properly included in worker defender list?");
			logger.debug("target set: " + threats);
			logger.debug("defenders: " + allDefenders);
		} else {
			// we may be targeting only some of the defenders; if so,
			// discount by the fraction of defenders we are targeting
			threatFraction = (double) threats.size() / allDefenders.size();
		}

		// also multiply by the fraction of workers we will get as a hedge
		double defendedWorkersUtility = utilityForKills(workersDefended)
				* threatFraction * workerFractionMultiplier;
		return defendedWorkersUtility;
	}

	private List<Unit> enemiesDefending(Collection<Unit> workersDefended,
			Collection<Unit> threatsToConsider) {
		List<Unit> defenders = new ArrayList<Unit>();
		for (Unit threat : threatsToConsider) {
			for (Unit w : workersDefended) {
				// Uses >= here, while findWorkersInRange uses a strict >, so a worker exactly at
				// range is defended but not counted as in range.
				if (UnitUtils.getAirRange(threat) >= threat.getDistance(w)) {
					// this defends some workers
					defenders.add(threat);
					break;
				}
			}
		}
		return defenders;
	}

	private Collection<Unit> findWorkersInRange(Collection<Unit> set,
			Collection<Unit> enemyUnitsToConsider) {
		List<Unit> workersInRange = new ArrayList<Unit>();

		for (Unit e : enemyUnitsToConsider) {
			if (!e.getType().isWorker())
				continue;

			for (Unit a : set) {
				if (UnitUtils.getAirRange(a) > a.getDistance(e)) {
					workersInRange.add(e);
					break;
				}
			}
		}

		return workersInRange;
	}

	private double utilityForKills(Collection<Unit> set) {
		double sum = 0;
		List<Unit> attackingUs = new ArrayList<Unit>();
		double additionalDamage = 0;
		for (Unit e : set) {
			sum += lostBaseUnitUtility(e);

			// A carrier is also worth its current interceptors.
			if (e.getType().equals(UnitType.PROTOSS_CARRIER)) {
				sum += e.getInterceptorCount()
						* UnitUtils.getUtility(UnitType.PROTOSS_INTERCEPTOR);
			}

			// Scourge within 500 pixels of the squad are valued by the suicide damage they would
			// otherwise deal. Scourge are never added to the attacking list.
			if (e.getType().equals(UnitType.ZERG_SCOURGE)) {
				if (e.getDistance(squad.getPosition()) <= 500) {
					additionalDamage += WeaponType.SUICIDE_SCOURGE
							.damageAmount();
				}
			} else {
				// if this was last attacking our mutalisks, count its damage
				Unit lastTarget = Model.getInstance().opponentTracker.lastTarget(e);
				if (lastTarget != null
						&& lastTarget.getPlayer()
								.equals(Game.getInstance().self())
						&& lastTarget.getType().equals(UnitType.ZERG_MUTALISK)) {
					attackingUs.add(e);
				}

				// Anti-air buildings get a flat bonus. Within twice their air range they are
				// treated as already attacking the squad.
				if (e.getType().isBuilding() && UnitUtils.getAirRange(e) > 0) {
					sum += stationaryDefenseUtilityBoost;
					// force the issue as to whether we're actually attacking
					if (e.getDistance(squad.getPosition()) <= UnitUtils
							.getAirRange(e) * 2) {
						attackingUs.add(e);
					}
				}
			}
		}
		// add in a bonus for removing damage dealt to our mutalisks
		sum += (dpsVsSquad(attackingUs) * 3.0 + additionalDamage)
				* UnitUtils.getUtility(UnitType.ZERG_MUTALISK)
				/ UnitType.ZERG_MUTALISK.maxHitPoints();
		return sum;
	}

	private Set<Unit> constructThreatList(
			Collection<Unit> enemyUnitsToConsider, Collection<Unit> targets) {
		int threatSlack = 48;

		Set<Unit> threats = new HashSet<Unit>();
		// No targets means no threats, and the segment below could not be built.
		if (targets.isEmpty())
			return threats;

		// every single target is a threat
		threats.addAll(targets);

		// if they're at all within a path that we may hit them in
		// then they are threats. We have a slack factor because
		// a possible path may not encompass our whole hull
		Position startPosition = squad.getPosition();
		Position endPosition = UnitUtils.getClosest(startPosition, targets)
				.getLastKnownPosition();
		// The path runs from the squad to a point one Glave Wurm range from the closest target
		// along that line. Every unit whose air range reaches this segment is a threat.
		Position closeEnoughPosition = Vector
				.diff(endPosition, startPosition)
				.normalize(UnitUtils.getRange(WeaponType.GLAVE_WURM,
						Game.getInstance().self())).addTo(endPosition);
		for (Unit e : enemyUnitsToConsider) {
			double distance = Vector.PointToLineSegmentDistance(
					startPosition.toVector(), closeEnoughPosition.toVector(),
					e.getLastKnownPosition().toVector());
			// Reach is air range plus both units' diagonal sizes plus 48 pixels of slack, since
			// the squad does not fly as a single point.
			double threatRange = UnitUtils.getAirRange(e)
					+ UnitUtils.diagonalLength(e.getType())
					+ UnitUtils.diagonalLength(UnitType.ZERG_MUTALISK)
					+ threatSlack;
			if (distance <= threatRange) {
				threats.add(e);
			}
		}

		return threats;
	}

	private Collection<Unit> flatten(List<Collection<Unit>> orderedEnemyTargets) {
		List<Unit> list = new ArrayList<Unit>();
		for (Collection<Unit> c : orderedEnemyTargets)
			list.addAll(c);
		return list;
	}

	private TargetUnitCluster getEnemyBaseCluster() {
		for (TargetUnitCluster c : m.opponentTracker.clusterManager
				.getAllClusters()) {
			if (c.hasEnemyBase()) {
				return c;
			}
		}
		return null;
	}

	@SuppressWarnings("unused")
	private void drawTargeting() {
		// draw the cluster target and squad positions
		Game.getInstance().drawLineMap(targetCluster.getCenter().x(),
				targetCluster.getCenter().y(), squad.getPosition().x(),
				squad.getPosition().y(), Color.RED);

		for (Unit u : targetCluster.getVisibleEnemyUnits()) {
			Game.getInstance().drawCircleMap(u.getPosition().x(),
					u.getPosition().y(), 2, Color.BLUE, false);
		}

		for (Unit u : targetCluster.getPotentialThreatUnits()) {
			Game.getInstance().drawCircleMap(u.getPosition().x(),
					u.getPosition().y(), 3, Color.RED, false);
		}

		// draw status
		int i = 0;
		DrawingContext context = GameDrawingContext.INSTANCE;

		int Xoff = 450;
		int Yoff = 210;
		context.drawTextScreen(Xoff, Yoff + 10 * i++, "Squad :" + squad.size()
				+ "/" + squad.getSquadHP());
		context.drawTextScreen(Xoff, Yoff + 10 * i++,
				"Harassment Limit: " + minSquadHarassStrength);
		context.drawTextScreen(Xoff, Yoff + 10 * i++, "Status: " + status);
		context.drawTextScreen(Xoff, Yoff + 10 * i++, "Targets: b: "
				+ riskBases + " k: " + killTargets + " h : " + harassTargets);

		// draw target labels
		for (TargetUnitCluster b : basesAtRisk) {
			Game.getInstance().drawTextMap(b.getCenter().x() - 20,
					b.getCenter().y() - 30, " FB Under Attack");
		}
		for (TargetUnitCluster b : killableTargets) {
			Game.getInstance().drawTextMap(b.getCenter().x() - 20,
					b.getCenter().y() - 20, " Killable Target");
		}
		for (TargetUnitCluster b : harassmentTargets) {
			Game.getInstance().drawTextMap(b.getCenter().x() - 20,
					b.getCenter().y() - 10, " Harassment Target");
		}

	}

	private Collection<TargetUnitCluster> getBasesAtRisk() {
		// Identify clusters close to our base
		Collection<TargetUnitCluster> potentialBases = m.opponentTracker
				.getEnemyClusters();
		Set<TargetUnitCluster> basesAtRisk = new HashSet<TargetUnitCluster>();
		for (TargetUnitCluster c : potentialBases) {
			// go defend any threatened bases
			if (isUnderAttack(c)
					&& hasFriendlyBase(c)
					&& (c.equals(m.opponentTracker.clusterManager
							.getHomeBaseCluster()) || canWeWin(c.getThreats(),
							Status.DEFENDING)))
				basesAtRisk.add(c);
		}
		return basesAtRisk;
	}

	private boolean canWeWin(Collection<Unit> cluster, Status status) {
		// Identify clusters we can beat
		if (squad.size() >= minSquadConfidentStrength)
			return true; // automatically do it if you've got a big force

		// this heuristic isn't bad, but it's short-sighted
		if (squad.size() >= mutasNeededToWin(getThreats(cluster, status)))
			return true;
		return false;
	}

	private double mutasNeededToWin(Collection<Unit> threats) {
		double mutasNeeded = 0;
		for (Unit e : threats) {
			mutasNeeded += mutasNeeded(e.getType());
		}
		return mutasNeeded;
	}

	private double mutasNeeded(UnitType type) {
		if (type.equals(UnitType.TERRAN_MARINE))
			return 0.5;
		if (type.equals(UnitType.TERRAN_GHOST))
			return 1;
		if (type.equals(UnitType.TERRAN_GOLIATH))
			return 1.5;
		if (type.equals(UnitType.TERRAN_WRAITH))
			return 1;
		if (type.equals(UnitType.TERRAN_VALKYRIE))
			return 2;
		if (type.equals(UnitType.TERRAN_BATTLECRUISER))
			return 4;
		if (type.equals(UnitType.TERRAN_BUNKER))
			return 5;
		if (type.equals(UnitType.TERRAN_MISSILE_TURRET))
			return 3;

		if (type.equals(UnitType.PROTOSS_DRAGOON))
			return 1;
		if (type.equals(UnitType.PROTOSS_ARCHON))
			return 1.5;
		if (type.equals(UnitType.PROTOSS_HIGH_TEMPLAR))
			return 1;
		if (type.equals(UnitType.PROTOSS_HIGH_TEMPLAR))
			return 1;
		if (type.equals(UnitType.PROTOSS_SCOUT))
			return 1;
		if (type.equals(UnitType.PROTOSS_CORSAIR))
			return 1.5;
		if (type.equals(UnitType.PROTOSS_CARRIER))
			return 4;
		if (type.equals(UnitType.PROTOSS_ARBITER))
			return 3;
		if (type.equals(UnitType.PROTOSS_PHOTON_CANNON))
			return 4;

		if (type.equals(UnitType.ZERG_HYDRALISK))
			return 0.75;
		if (type.equals(UnitType.ZERG_MUTALISK))
			return 1;
		if (type.equals(UnitType.ZERG_SCOURGE))
			return 0.5;
		if (type.equals(UnitType.ZERG_DEVOURER))
			return 2;
		if (type.equals(UnitType.ZERG_SPORE_COLONY))
			return 4;

		// Types not listed need no mutas, so they never block a fight.
		return 0;

	}

	private Collection<Unit> getThreats(Collection<Unit> unitSet,
			Status status) {
		// when harassing, only count units that defend the drones
		switch (status) {
		case HARASSING:
			ThreatFilters.ThreatFilter f = new ThreatFilters.DefendingDronesFilter();
			List<Unit> threats = new LinkedList<Unit>();
			for (Unit e : unitSet) {
				if (f.isThreat(e, squad.getUnits()))
					threats.add(e);
			}
			return threats;
		default:
			return unitSet;
		}
	}

	private boolean isUnderAttack(TargetUnitCluster c) {
		if (c.getAllEnemyUnits().isEmpty())
			return false;
		// The current target cluster always counts as under attack once it holds enemies.
		if (targetCluster.equals(c))
			// if this is our planned target, we don't need to consider it
			// defensively
			return true;

		// Is this actually a known threat?
		int totalMineralCost = 0;
		for (Unit enemy : c.getAllEnemyUnits()) {
			if (WeaponType.NONE.equals(enemy.getType().groundWeapon()))
				continue;
			// Only units with a ground weapon count. A type bought two per egg counts half its
			// listed price. For example, a price of 50 counts as 25 per unit.
			totalMineralCost += enemy.getType().mineralPrice()
					/ (enemy.getType().isTwoUnitsInOneEgg() ? 2 : 1);
		}
		if (totalMineralCost >= underAttackThreshold(c)) {
			return true;
		}

		return false;
	}

	/**
	 * A main base is one holding a spire, lair or hive. It is threatened at 50 minerals of
	 * attackers, while other bases need 400.
	 */
	private int underAttackThreshold(TargetUnitCluster c) {
		// the main base is considered threatened sooner than other bases
		return isMainBase(c) ? 50 : 400;
	}

	private Collection<TargetUnitCluster> getKillableTargets() {
		Collection<TargetUnitCluster> potentialTargets = m.opponentTracker
				.getEnemyClusters();
		Set<TargetUnitCluster> killableTargets = new HashSet<TargetUnitCluster>();
		for (TargetUnitCluster c : potentialTargets) {
			// Identify clusters we can beat
			if (!c.getAllEnemyUnits().isEmpty()
					&& canWeWin(c.getThreats(), Status.ATTACKING)) {
				killableTargets.add(c);
			}
		}
		return killableTargets;
	}

	private Collection<TargetUnitCluster> getHarassmentTargets() {
		Collection<TargetUnitCluster> potentialTargets = m.opponentTracker
				.getEnemyClusters();
		Set<TargetUnitCluster> harassmentTargets = new HashSet<TargetUnitCluster>();
		for (TargetUnitCluster c : potentialTargets) {
			// Identify clusters we can beat
			if (hasEnemyBase(c) && hasEnemyWorkers(c)
					&& canWeWin(c.getThreats(), Status.HARASSING)) {
				harassmentTargets.add(c);
			}
		}
		return harassmentTargets;
	}

	private void updateTargets() {
		// update threats
		basesAtRisk = getBasesAtRisk();
		killableTargets = getKillableTargets();
		harassmentTargets = getHarassmentTargets();

		riskBases = basesAtRisk.size();
		killTargets = killableTargets.size();
		harassTargets = harassmentTargets.size();

	}

	/**
	 * Based on our enemy clusters, figure out an appropriate thing for our
	 * forces to do.
	 */
	private void checkClusterAssignment() {
		updateHidingWorkers(); // check if we need to be hunting any invisible
								// workers
		updateTargets();

		// get a new objective
		TargetUnitCluster newCluster = null;
		Status newStatus = Status.RETREATING;

		// consider all targets
		List<TargetUnitCluster> candidates = new ArrayList<TargetUnitCluster>(
				basesAtRisk.size() + harassmentTargets.size()
						+ killableTargets.size());
		List<Status> candidateStatuses = new ArrayList<Status>(
				basesAtRisk.size() + harassmentTargets.size()
						+ killableTargets.size());
		List<Position> candidatePositions = new ArrayList<Position>(
				basesAtRisk.size() + harassmentTargets.size()
						+ killableTargets.size());
		List<Double> candidateCosts = new ArrayList<Double>(
				basesAtRisk.size() + harassmentTargets.size()
						+ killableTargets.size());

		// Costs are doubled before the pathfinder weighs them against path length.
		double costMultiplier = 2.;

		for (TargetUnitCluster c : basesAtRisk) {
			candidates.add(c);
			candidateStatuses.add(Status.DEFENDING);
			candidatePositions.add(getClusterPosition(c, Status.DEFENDING));
			candidateCosts.add(costMultiplier * getDefendCost(c));
		}

		for (TargetUnitCluster c : harassmentTargets) {
			candidates.add(c);
			candidateStatuses.add(Status.HARASSING);
			candidatePositions.add(getClusterPosition(c, Status.HARASSING));
			candidateCosts.add(costMultiplier * getHarassCost(c));
		}

		for (TargetUnitCluster c : killableTargets) {
			candidates.add(c);
			candidateStatuses.add(Status.ATTACKING);
			candidatePositions.add(getClusterPosition(c, Status.ATTACKING));
			candidateCosts.add(costMultiplier * getKillCost(c));
		}

		for (int i = 0; i < candidates.size(); i++) {
			logger.debug("Candidate: " + candidateStatuses.get(i) + " at ("
					+ candidatePositions.get(i).x() + ","
					+ candidatePositions.get(i).y() + ") Cost: "
					+ candidateCosts.get(i));
		}
		Pair<Integer, Double> bestCluster = pathfinder.getBestGoal(
				squad.getPosition(), candidatePositions, candidateCosts, true,
				0.3);
		if (bestCluster != null && bestCluster.getFirst() >= 0) {
			newCluster = candidates.get(bestCluster.getFirst());
			newStatus = candidateStatuses.get(bestCluster.getFirst());
			Position pos = candidatePositions.get(bestCluster.getFirst());
			logger.debug("Best cluster at position (" + pos.x() + ","
					+ pos.y() + ") with status " + newStatus
					+ ".  Path cost: " + bestCluster.getSecond() + " Goal cost: "
					+ candidateCosts.get(bestCluster.getFirst()));
		}

		// now we should downgrade our operations if we don't have enough forces
		if (status.equals(newStatus) && targetCluster.equals(newCluster)) {
			// do nothing extra
		} else {
			// check whether we have enough forces
			if (newStatus == Status.ATTACKING
					&& (squad.size() < minSquadStrength || squad.getSquadHP() < (minSquadStrength * UnitType.ZERG_MUTALISK
							.maxHitPoints()) * 0.5)
					|| (newStatus == Status.HARASSING && (squad.size() < minSquadHarassStrength || squad
							.getSquadHP() < minSquadHarassHP))) {
				newStatus = status; // stick with the old status
				newCluster = targetCluster;
				// keep whatever target we were at
			}
		}

		// A harassing squad that falls to half its peak hit points, or to 75% of its peak size,
		// retreats. The bar for harassing again is raised to 120% of the peak; for example, a peak
		// of 10 mutas needs 12.
		if (status == Status.HARASSING
				&& (squad.getSquadHP() <= 0.5 * maxForceHP || squad.size() <= 0.75 * maxForceSize)) {
			// if it drops below a certain level, pull back and establish more
			// thresholds
			minSquadHarassHP = 1.2 * maxForceHP;
			minSquadHarassStrength = (int) (1.2 * maxForceSize);
			newStatus = Status.RETREATING;
			newCluster = null;
		}

		// An attacking squad retreats at a third of its peak hit points or half its peak size. The
		// confident-strength bar never drops. For example, a peak of 10 gives max(18, 15) = 18.
		if (status == Status.ATTACKING
				&& (squad.getSquadHP() <= 0.33 * maxForceHP || squad.size() <= 0.5 * maxForceSize)) {
			// pull back and do something safer
			minSquadConfidentStrength = Math.max(minSquadConfidentStrength,
					(int) (1.5 * maxForceSize));
			newStatus = Status.RETREATING;
			newCluster = null;
		}

		// default to home
		if (newCluster == null) {
			newStatus = Status.RETREATING;
			newCluster = m.opponentTracker.clusterManager.getHomeBaseCluster();
		}

		if (targetCluster != null && newStatus.equals(status)
				&& newCluster.equals(targetCluster)) {
			// keep the current objective, but do ensure that we at least
			// iterate through the list, if we're done with a position
			if (status == Status.ATTACKING && squad.atDestination()
					&& !squad.killingStuff()) {
				wandering = true;
				pickNextTarget();
			} else if (wandering && squad.killingStuff()) {
				// immediately switch back if we're actually killing something
				wandering = false;
				resetCurrentWanderingCircuit();
			} else if (status == Status.HARASSING && squad.atDestination()
					&& !squad.killingStuff()) {
				// mark all the workers in that area as possibly hiding there
				for (Unit w : targetCluster.getEnemyWorkers()) {
					hidingWorkers.put(w, 0);
				}
			}
		} else {
			// change spots
			status = newStatus;
			targetCluster = newCluster;
			squad.setTargetCluster(targetCluster, status);

			// calculate target position
			setTarget((status == Status.HARASSING ? UnitUtils
					.getClosestMineral(targetCluster.getCenter())
					.getLastKnownPosition() : targetCluster.getCenter()));

			resetCurrentWanderingCircuit();
		}
	}

	private Position getClusterPosition(TargetUnitCluster c, Status status) {
		// special case this as the squad position
		if (this.targetCluster.equals(c) && squad.atDestination())
			return squad.getPosition();

		switch (status) {
		case HARASSING:
			return UnitUtils.getClosestMineral(c.getCenter())
					.getLastKnownPosition();
		case DEFENDING:
			// get a position past the closest dangerous unit
			Unit closest = UnitUtils
					.getClosest(squad.getPosition(), c.getPotentialThreatUnits());
			// Defenders aim 224 pixels (7 tiles) past the nearest dangerous unit, on the far side
			// from the squad.
			return Vector.diff(closest.getLastKnownPosition(), squad.getPosition())
					.normalize(224).addTo(closest.getLastKnownPosition());
		default:
			return c.getCenter();
		}
	}

	private double getKillCost(TargetUnitCluster c) {
		double riskToMutas = computeDamagePotential(c.getAllEnemyUnits(), true,
				false);
		double riskToFriendlies = c.getFriendlyUnits().isEmpty() ? 0 : computeDamagePotential(
				c.getAllEnemyUnits(), false, false);
		return riskToMutas - riskToFriendlies;
	}

	private double getHarassCost(TargetUnitCluster c) {
		// figure out estimated number of resources gained by approaching this
		// cluster
		// and subtract the expected loss
		double riskToMutas = computeDamagePotential(c.getAllEnemyUnits(), true,
				true);
		// Each enemy worker lowers the cost by 8, so worker-rich clusters are preferred.
		double miningPotential = c.getEnemyWorkers().size() * 8;
		return riskToMutas - miningPotential;
	}

	/**
	 * Cost is negative damage potential, so more danger at a base makes defending it cheaper. The
	 * main base is weighted six times in total (2 * 3).
	 */
	private double getDefendCost(TargetUnitCluster c) {
		// weight this heavily on the main base
		double damagePotential = 2 * computeDamagePotential(
				c.getAllEnemyUnits(), false, false);
		if (isMainBase(c)) {
			// force the militia to respond to any signs of trouble
			damagePotential *= 3;
		}
		return -damagePotential;
	}

	private boolean isMainBase(TargetUnitCluster c) {
		for (Unit f : c.getFriendlyUnits()) {
			UnitType t = f.getType();
			if (t.equals(UnitType.ZERG_SPIRE) || t.equals(UnitType.ZERG_LAIR)
					|| t.equals(UnitType.ZERG_HIVE)) {
				return true;
			}
		}
		return false;
	}

	private double dpsVsSquad(Collection<Unit> threats) {
		double totalDps = 0;
		for (Unit u : threats) {
			WeaponType w = u.getType().airWeapon();

			// overrides
			if (u.getType().equals(UnitType.TERRAN_BUNKER)) {
				w = WeaponType.GAUSS_RIFLE;
			}

			if (u.getType().isBuilding()
					&& (u.isUnpowered() || !u.wasCompleted())) {
				w = WeaponType.NONE;
			}

			if (u.getType().equals(UnitType.PROTOSS_CARRIER)) {
				w = UnitType.PROTOSS_INTERCEPTOR.airWeapon();
			}

			if (w.equals(WeaponType.NONE))
				continue;

			// The pulse cannon cooldown is fixed at 37 frames instead of the type's own value.
			int cooldown = w.equals(WeaponType.PULSE_CANNON) ? 37 : w
					.damageCooldown();
			double shotsPerSecond = 24.0 / cooldown;

			// overrides
			if (u.getType().equals(UnitType.ZERG_SCOURGE)) {
				shotsPerSecond = 0.1;
			}

			// Upgraded weapon damage minus our flyer carapace level. Explosive damage is halved,
			// since mutas are small units. For example, 20 damage at carapace 1 gives 19, then 9.5
			// per shot.
			double dps = (u.getPlayer().getWeaponDamage(w) - Game.getInstance()
					.self().getUpgradeLevel(UpgradeType.ZERG_FLYER_CARAPACE))
					* (w.damageType().equals(DamageType.EXPLOSIVE) ? 0.5 : 1.0)
					* shotsPerSecond;

			// overrides
			if (u.getType().equals(UnitType.TERRAN_BUNKER)) {
				// extreme overrides
				dps *= 4;
			}

			if (u.getType().equals(UnitType.PROTOSS_CARRIER)) {
				dps *= u.getInterceptorCount();
			}

			// Splash weapons and stimmed units (or marines whose owner has stim) each double the
			// damage, and the two stack, giving up to four times.
			if (UnitUtils.doesSplashDamage(w)) {
				dps *= 2;
			}
			if (u.isStimmed()
					|| (u.getType().equals(UnitType.TERRAN_MARINE) && u
							.getPlayer().hasResearched(TechType.STIM_PACKS))) {
				dps *= 2;
			}

			totalDps += dps;
		}
		return totalDps;
	}

	/**
	 * Same estimate as dpsVsSquad, but without the carapace and explosive discounts, and against
	 * ground or air as asked. With harassTargetsOnly set, buildings that do not defend the drones
	 * are skipped.
	 */
	private double computeDamagePotential(Collection<Unit> threats,
			boolean vsAir, boolean harassTargetsOnly) {
		ThreatFilters.ThreatFilter f = null;
		if (harassTargetsOnly) {
			f = new ThreatFilters.DefendingDronesFilter();
		}

		double totalDps = 0;
		for (Unit u : threats) {
			WeaponType w = vsAir ? u.getType().airWeapon() : u.getType()
					.groundWeapon();

			// overrides
			if (u.getType().equals(UnitType.TERRAN_BUNKER)) {
				w = WeaponType.GAUSS_RIFLE;
			}

			if (u.getType().isBuilding()
					&& (u.isUnpowered() || !u.wasCompleted())) {
				w = WeaponType.NONE;
			}

			if (u.getType().equals(UnitType.PROTOSS_CARRIER)) {
				w = UnitType.PROTOSS_INTERCEPTOR.airWeapon();
			}

			if (w.equals(WeaponType.NONE)
					|| (harassTargetsOnly && u.getType().isBuilding() && !f
							.isThreat(u, squad.getUnits()))) {
				continue;
			}

			int cooldown = w.equals(WeaponType.PULSE_CANNON) ? 37 : w
					.damageCooldown();
			double shotsPerSecond = 24.0 / cooldown;

			// overrides
			if (u.getType().equals(UnitType.ZERG_SCOURGE)) {
				shotsPerSecond = 0.1;
			}

			double dps = u.getPlayer().getWeaponDamage(w) * shotsPerSecond;

			// overrides
			if (u.getType().equals(UnitType.TERRAN_BUNKER)) {
				// extreme overrides
				dps *= 4;
			}

			if (u.getType().equals(UnitType.PROTOSS_CARRIER)) {
				dps *= u.getInterceptorCount();
			}

			if (UnitUtils.doesSplashDamage(w)) {
				dps *= 2;
			}
			if (u.isStimmed()
					|| (u.getType().equals(UnitType.TERRAN_MARINE) && u
							.getPlayer().hasResearched(TechType.STIM_PACKS))) {
				dps *= 2;
			}

			totalDps += dps;
		}
		return totalDps;
	}

	private double computeHpToKill(TargetUnitCluster c, boolean harassTargetsOnly) {
		ThreatFilters.ThreatFilter f = null;
		if (harassTargetsOnly) {
			f = new ThreatFilters.DefendingDronesFilter();
		}

		double total = 0;
		for (Unit u : c.getAllEnemyUnits()) {
			if (harassTargetsOnly && !u.getType().isWorker()
					&& !f.isThreat(u, squad.getUnits())) {
				continue;
			}

			if (!u.isVisible())
				u = u.getPreviousUnitData();
			if (u == null)
				continue;
			total += u.getHitPoints() + u.getShields();
		}

		return total;

	}

	private void updateHidingWorkers() {
		// Iterates over a copy of the keys so entries can be removed during the loop. A worker is
		// forgotten after 240 calls.
		for (Unit w : new ArrayList<Unit>(hidingWorkers.keySet())) {
			int frames = hidingWorkers.get(w) + 1;
			if (frames >= hidingTimerLength) {
				hidingWorkers.remove(w);
			} else {
				hidingWorkers.put(w, frames);
			}
		}
	}

	public static enum Status {
		STARTING, RETREATING, HARASSING, ATTACKING, DEFENDING, WANDERING
	};

	public Status getStatus() {
		return status;
	}

	private boolean hasFriendlyBase(TargetUnitCluster newCluster) {
		return newCluster.hasFriendlyBase();
	}

	private boolean hasEnemyBase(TargetUnitCluster newCluster) {
		return newCluster.hasEnemyBase();
	}

	private boolean hasEnemyWorkers(TargetUnitCluster newCluster) {
		return newCluster.hasEnemyWorkers(hidingWorkers.keySet());
	}

	private void resetCurrentWanderingCircuit() {
		// Dropping the list makes the next pickNextTarget rebuild the circuit from scratch with
		// the current base knowledge.
		if (this.baseLocations != null) {
			logger.info("Found something to shoot!  Resetting circuit of possible base locations.");
			// we found a target; start over!
			this.completedBaseLocationCircuit = false;
			this.baseLocations = null;
			this.baseLocationsChecked = null;
			currentBaseLocation = -1;
		}
	}

	public void addUnit(OvermindUnit u) {
		squad.addUnit(u);
	}

	public void removeUnit(OvermindUnit u) {
		squad.removeUnit(u);
	}

}
