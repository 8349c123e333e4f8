/*
 * Steers a build manager toward a fixed sequence of target states: first six flyer upgrade levels,
 * then at least ten mutalisks. The game framework asks this strategy for a scorer, a proposer, a
 * background action and a building placer. The proposer offers the manager's plan only until the
 * manager reports finished, and always adds supply proposals. The scorer stacks cancel, micro and
 * two construction rescorers in a SumScorer. The background action is created lazily and then
 * reused.
 */
package edu.berkeley.nlp.starcraft.strategies;

import collections.intCounter.ConstIntCounter;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.UnionProposer;
import edu.berkeley.nlp.starcraft.actions.BackgroundAction;
import edu.berkeley.nlp.starcraft.actions.BuildAction;
import edu.berkeley.nlp.starcraft.actions.scorers.CancelScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.MicroScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ReScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.SumScorer;
import edu.berkeley.nlp.starcraft.construction.BuildGraphBuildManager;
import edu.berkeley.nlp.starcraft.construction.BuildGraphBuildOrder;
import edu.berkeley.nlp.starcraft.construction.BuildGraphBuildOrderUtils;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.construction.ConstructionScorer;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

public class BuildGraphTestStrategy implements Strategy {
	// This is just a class that is responsible for managing the build order and creating proposals
	// to execute the plan defined in newBuildGraphBuildOrder();
	
	// In this case, we want to get to a point where we can make muta
	private BuildGraphBuildOrder newBuildGraphBuildOrder() {
		// Anonymous build order, so each call to getStateSequence rebuilds the state list from
		// scratch.
		return new BuildGraphBuildOrder() {
			@Override
			public List<ConstIntCounter<BuildNode>> getStateSequence() {
				// Two states in order: the first collects levels 1 to 3 of both flyer upgrades,
				// and the second asks for at least ten mutalisks, so the upgrades come ahead of
				// the mutalisk count in the sequence.
				return BuildGraphBuildOrderUtils.beginStateSequence().beginAccumulatedState()
					.withUpgrade(UpgradeType.ZERG_FLYER_CARAPACE, 1)
					.withUpgrade(UpgradeType.ZERG_FLYER_CARAPACE, 2)
					.withUpgrade(UpgradeType.ZERG_FLYER_CARAPACE, 3)
					.withUpgrade(UpgradeType.ZERG_FLYER_ATTACKS, 1)
					.withUpgrade(UpgradeType.ZERG_FLYER_ATTACKS, 2)
					.withUpgrade(UpgradeType.ZERG_FLYER_ATTACKS, 3)
					.endState()
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_MUTALISK, 10)
					.endState()
					.endStateSequence();
					
			}	
		};		
	}
	
	/**
	 * As an instance field initializer this runs during construction, so the manager gets `this`
	 * and one build order per strategy instance before any framework callback reaches it.
	 */
	BuildGraphBuildManager manager = new BuildGraphBuildManager("", this, newBuildGraphBuildOrder());

	@Override
	public ActionScorer getScorer() {
		// A new scorer tree is built on every call; nothing here caches it.
		SumScorer scorer = new SumScorer();
		scorer.addScorer(new CancelScorer());
		scorer.addScorer(new MicroScorer());
		// Map-backed scores for units and upgrades; the third map is passed empty.
		scorer.addScorer(new ReScorer(new ConstructionScorer.MapBacked(getBuildingScores(), upgradeScores(), new HashMap<>())));
		// Gives every unit, tech and upgrade a flat 1.0 on top of the map-backed scores.
		scorer.addScorer(new ReScorer(new ConstConstructionScorer()));

		return scorer;
	}
	
	/**
	 * Keyed by upgrade type, not level, so flyer carapace levels 1, 2 and 3 all get 4000.0, which
	 * ranks above flyer attacks at 3000.0.
	 */
	private HashMap<UpgradeType, Double> upgradeScores() {
		HashMap<UpgradeType, Double> scores = new HashMap<UpgradeType, Double>();
		scores.put(UpgradeType.ZERG_FLYER_ATTACKS, 3000.0);
		scores.put(UpgradeType.ZERG_FLYER_CARAPACE, 4000.0);
		scores.put(UpgradeType.ZERG_CARAPACE, 3000.0);
		scores.put(UpgradeType.ZERG_MISSILE_ATTACKS, 2000.0);
		scores.put(UpgradeType.ZERG_MELEE_ATTACKS, 2000.0);
		scores.put(UpgradeType.ADRENAL_GLANDS, 2000.0);
		scores.put(UpgradeType.ANABOLIC_SYNTHESIS, 2000.0);
		return scores;
	}
	
	/**
	 * Scores units with a random value in [0, 1) and gives tech and upgrades 0.0, so only unit
	 * choices vary between calls.
	 */
	public class RandomConstructionScorer extends ConstructionScorer {

		@Override
		protected double scoreOf(UnitType type) {
			return Math.random();
		}

		@Override
		protected double scoreOf(TechType type) {
			return 0.0;
		}

		@Override
		protected double scoreOf(UpgradeType type) {
			return 0.0;
		}
	}
	
	/**
	 * Constant scorer that returns 1.0 for every kind of construction.
	 */
	public class ConstConstructionScorer extends ConstructionScorer {

		@Override
		protected double scoreOf(UnitType type) {
			return 1.0;
		}

		@Override
		protected double scoreOf(TechType type) {
			return 1.0;
		}

		@Override
		protected double scoreOf(UpgradeType type) {
			return 1.0;
		}
	}
	
	/**
	 * Returns a fresh map on each call. Protoss and Terran entries are in the thousands while Zerg
	 * entries are 1.0 or 2.0.
	 */
	public Map<UnitType, Double> getBuildingScores() {
		Map<UnitType, Double> buildingScores = new HashMap<UnitType, Double>();
		buildingScores.put(UnitType.PROTOSS_GATEWAY, 3000.0);
		buildingScores.put(UnitType.PROTOSS_ZEALOT, 3000.0);
		buildingScores.put(UnitType.PROTOSS_DRAGOON, 3100.0);
		buildingScores.put(UnitType.PROTOSS_PROBE, 3100.0);
		buildingScores.put(UnitType.PROTOSS_PYLON, 4000.0);
		buildingScores.put(UnitType.PROTOSS_ASSIMILATOR, 2100.0);
		buildingScores.put(UnitType.PROTOSS_CYBERNETICS_CORE, 4000.0);
		buildingScores.put(UnitType.PROTOSS_NEXUS, 6000.0);
		buildingScores.put(UnitType.PROTOSS_FORGE, 2000.0);
		
		// At 2.0 the spawning pool and the spire outrank every other Zerg entry, which are all
		// 1.0.
		buildingScores.put(UnitType.ZERG_SPAWNING_POOL, 2.0);
	
		buildingScores.put(UnitType.ZERG_ZERGLING, 1.0);
		buildingScores.put(UnitType.ZERG_MUTALISK, 1.0);
		buildingScores.put(UnitType.ZERG_DRONE, 1.0);
		buildingScores.put(UnitType.ZERG_OVERLORD, 1.0);
		
		buildingScores.put(UnitType.ZERG_EXTRACTOR, 1.0);
		buildingScores.put(UnitType.ZERG_LAIR, 1.0);
		buildingScores.put(UnitType.ZERG_SPIRE, 2.0);
		
		buildingScores.put(UnitType.ZERG_CREEP_COLONY, 1.0);
		buildingScores.put(UnitType.ZERG_SUNKEN_COLONY, 1.0);
		
		buildingScores.put(UnitType.ZERG_HATCHERY, 1.0);
		
		// Units
		buildingScores.put(UnitType.ZERG_MUTALISK, 1.0);
		buildingScores.put(UnitType.ZERG_GUARDIAN, 1.0);
		buildingScores.put(UnitType.ZERG_DEVOURER, 1.0);
		buildingScores.put(UnitType.ZERG_ULTRALISK, 1.0);
		buildingScores.put(UnitType.ZERG_LURKER, 1.0);
	
		// Tech Buildings
		buildingScores.put(UnitType.ZERG_GREATER_SPIRE, 1.0);
		buildingScores.put(UnitType.ZERG_QUEENS_NEST, 1.0);
		
		// The control tower sits at 1000.0, well below the other high Terran entries.
		buildingScores.put(UnitType.TERRAN_CONTROL_TOWER, 1000.0);
		buildingScores.put(UnitType.TERRAN_STARPORT, 1.0);
		buildingScores.put(UnitType.TERRAN_FACTORY, 1.0);
		buildingScores.put(UnitType.TERRAN_BUNKER, 1.0);
		buildingScores.put(UnitType.TERRAN_BARRACKS, 3000.0);
		buildingScores.put(UnitType.TERRAN_MARINE, 3000.0);
		buildingScores.put(UnitType.TERRAN_FIREBAT, 3100.0);
		buildingScores.put(UnitType.TERRAN_MISSILE_TURRET, 3200.0);
		buildingScores.put(UnitType.TERRAN_SCV, 3100.0);
		buildingScores.put(UnitType.TERRAN_SUPPLY_DEPOT, 4000.0);
		buildingScores.put(UnitType.TERRAN_REFINERY, 2100.0);
		buildingScores.put(UnitType.TERRAN_ACADEMY, 4000.0);
		buildingScores.put(UnitType.TERRAN_COMMAND_CENTER, 6000.0);
		buildingScores.put(UnitType.TERRAN_ENGINEERING_BAY, 2000.0);
		buildingScores.put(UnitType.TERRAN_GOLIATH, 3400.0);
		buildingScores.put(UnitType.TERRAN_VALKYRIE, 3400.0);

		return buildingScores;
	}

	@Override
	public ActionProposer getProposer() {
		// Rebuilt on each call, so once manager.isFinished() is true the build plan drops out and
		// only supply proposals remain.
		UnionProposer union = new UnionProposer();
		if (!manager.isFinished()) {
			union.addProposer(manager);
		}
		
		// Added whatever state the manager is in.
		union.addProposer(new BuildAction.SupplyProposer(1));
		
		return union;
	}

	BackgroundAction backgroundAction = null;

	@Override
	public Action getBackgroundAction() {
		// Lazy creation on first call; later calls return the same instance.
		if (backgroundAction == null)
			backgroundAction = new BackgroundAction();
		return backgroundAction;
	}

	/**
	 * Builds a named proposal whose createInstantiation returns null.
	 */
	private ActionProposal dummyProposal(String name) {
		return new ActionProposal(name, 0, new ResourceProfile()) {
			@Override
			protected Action createInstantiation() {
				return null;
			}
		};
	}

	// Places around the starting main base, or the map centre if it is unknown
	@Override 
	public BuildingPlacer getPlacer(UnitType u) {
		// Places buildings around the starting main base location.
		TilePosition baseLocation = Model.getInstance().getBaseTracker().getStartingMainLocation();
		if (baseLocation == null)
			baseLocation = new TilePosition(Game.getInstance().mapWidth() / 2, Game.getInstance().mapHeight() / 2);
		return Model.getInstance().getBaseTracker().placerForPosition(baseLocation);
	}

	@Override
	public void addComands(TextCommandParser parser) {
	}
}
