/*
 * Drives a Terran build toward marines and an academy. A BuildGraphBuildManager holds a fixed
 * sequence of target states and serves as a proposer until it reports that it is finished.
 * Training proposers for marines, medics and firebats are added on every getProposer call, and a
 * worker-scouting proposer is added while scouting still applies. The scorer sums scouting,
 * cancel, micro, a map-backed construction scorer and a constant of 1. SCVs mine through a
 * background action that is built on first use, and buildings are placed around the starting main
 * base or, failing that, the map centre.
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
import edu.berkeley.nlp.starcraft.actions.InitialWorkerScoutingAction;
import edu.berkeley.nlp.starcraft.actions.MiningAction;
import edu.berkeley.nlp.starcraft.actions.TrainUnitAction;
import edu.berkeley.nlp.starcraft.actions.scorers.CancelScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ConstantScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.InitialWorkerScoutingScorer;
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
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

public class TerranUpTheNightStrategy implements Strategy {

	protected BuildGraphBuildOrder getBuildOrder() {
		return new BuildGraphBuildOrder(){
			// Target states in order: the initial Terran state with at least 8 SCVs, then one
			// supply depot, then one barracks, then one refinery, and finally at least 14 SCVs, 20
			// marines and an academy; each withAtLeast sets a minimum count for its state.
			public List<ConstIntCounter<BuildNode>> getStateSequence() {
				return BuildGraphBuildOrderUtils.beginStateSequence()
				.beginAccumulatedState()
				  .withAtLeast(BuildGraphBuildOrderUtils.INITIAL_TERRAN_STATE)
				  .withAtLeast(UnitType.TERRAN_SCV, 8)
				.endState()
				.beginAccumulatedState()
				  .withAtLeast(UnitType.TERRAN_SUPPLY_DEPOT, 1)
				.endState()
				.beginAccumulatedState()
				  .withAtLeast(UnitType.TERRAN_BARRACKS, 1)
				.endState()
				.beginAccumulatedState()				
				  .withAtLeast(UnitType.TERRAN_REFINERY, 1)
				.endState()		
				.beginAccumulatedState()
		  		  .withAtLeast(UnitType.TERRAN_SCV, 14)
		  		  .withAtLeast(UnitType.TERRAN_MARINE, 20)
		  		  .withAtLeast(UnitType.TERRAN_ACADEMY, 1)		  		  
		        .endState()
				.endStateSequence();
			}			
		};
	}
	
	/**
	 * Field initializers run before the constructor body, and this one passes this to the manager;
	 * getBuildOrder is called once per strategy instance, and the same manager is kept across
	 * every getProposer call.
	 */
	BuildGraphBuildManager manager = new BuildGraphBuildManager("",this,getBuildOrder());
	
	BackgroundAction backgroundAction = null;
		
	public TerranUpTheNightStrategy() {
	}
	
	@Override
	public ActionScorer getScorer() {
		// The construction scorer is given the unit-type scores, the upgrade scores and an empty
		// third map; both it and the constant term are wrapped in a ReScorer before being summed.
		SumScorer scorer = new SumScorer();
		scorer.addScorer(new InitialWorkerScoutingScorer());
		scorer.addScorer(new CancelScorer());
		scorer.addScorer(new MicroScorer());
		scorer.addScorer(new ReScorer(new ConstructionScorer.MapBacked(getBuildingScores(),
		                                                               upgradeScores(),
		                                                               new HashMap<>())));
		scorer.addScorer(new ReScorer(new ConstantScorer(1)));
		return scorer;
	}
	
	/**
	 * Fixed per-upgrade values for the construction scorer; a new map is built on each getScorer
	 * call.
	 */
	private HashMap<UpgradeType, Double> upgradeScores() {
		HashMap<UpgradeType, Double> scores = new HashMap<>();
		scores.put(UpgradeType.SINGULARITY_CHARGE, 1400.0);
		scores.put(UpgradeType.PROTOSS_AIR_WEAPONS, 1000.0);
		scores.put(UpgradeType.PROTOSS_ARMOR, 1400.0);
		scores.put(UpgradeType.PROTOSS_GROUND_WEAPONS, 1000.0);
		scores.put(UpgradeType.PROTOSS_PLASMA_SHIELDS, 1500.0);
		scores.put(UpgradeType.PROTOSS_PLATING, 1000.0);

		return scores;
	}

	/**
	 * Scores cover both structures and trainable units: depots and the academy at 4000 and the
	 * command center at 6000 sit above the barracks and marine tier at 3000, while the refinery at
	 * 2100 and the bunker at 2000 sit below it.
	 */
	public Map<UnitType, Double> getBuildingScores() {
        Map<UnitType, Double> buildingScores = new HashMap<>();
        
        buildingScores.put(UnitType.TERRAN_BARRACKS, 3000.0);
        buildingScores.put(UnitType.TERRAN_MARINE, 3000.0);
        buildingScores.put(UnitType.TERRAN_FIREBAT, 3100.0);
        buildingScores.put(UnitType.TERRAN_SCV, 3100.0);
        
      // economy
        buildingScores.put(UnitType.TERRAN_SUPPLY_DEPOT, 4000.0);  
        buildingScores.put(UnitType.TERRAN_REFINERY, 2100.0);
        buildingScores.put(UnitType.TERRAN_ACADEMY, 4000.0);
        buildingScores.put(UnitType.TERRAN_COMMAND_CENTER, 6000.0);
        
        // Defense
        buildingScores.put(UnitType.TERRAN_BUNKER, 2000.0);        
        return buildingScores;
    }
	
	@Override
	public ActionProposer getProposer() {
		UnionProposer union = new UnionProposer();
		// Scouting is proposed only while InitialWorkerScoutingAction.isApplicable() holds; both
		// of the proposer's arguments are passed as null.
		if (InitialWorkerScoutingAction.isApplicable()) {
			union.addProposer(new InitialWorkerScoutingAction.Proposer(null,null));
		}
		// While the build order is unfinished, the manager itself proposes and the supply proposer
		// gets 1; once isFinished returns true, the manager is left out and the supply proposer
		// gets 2.
		if (!manager.isFinished()) {
			union.addProposer(manager);
			union.addProposer(new BuildAction.SupplyProposer(1));
		} else {
			union.addProposer(new BuildAction.SupplyProposer(2));
		}
		// The infantry proposers are added regardless of build-order progress, each with an empty
		// label.
		union.addProposer(new TrainUnitAction.Proposer("", UnitType.TERRAN_MARINE));
		union.addProposer(new TrainUnitAction.Proposer("", UnitType.TERRAN_MEDIC));
		union.addProposer(new TrainUnitAction.Proposer("", UnitType.TERRAN_FIREBAT));
		return union;
	}

	@Override
	public Action getBackgroundAction() {
	  // The background action is built only once; afterwards the cached instance with its SCV
	  // mining registration is returned.
	  if (backgroundAction == null) {
	    backgroundAction = new BackgroundAction();
	    
	    Action mining = new MiningAction(dummyProposal("Mining"));
	    backgroundAction.registerAction(UnitType.TERRAN_SCV, mining);
	    
	  }
	  return backgroundAction;
	}

	  /*
	   * Placeholder proposal for background actions; it never instantiates an action.
	   */
	  private ActionProposal dummyProposal(String name) {
	    return new ActionProposal(name, 0, new ResourceProfile()) {
	      @Override
	      protected Action createInstantiation() {
	        return null;
	      }
	    };
	  }
	
	@Override
	public BuildingPlacer getPlacer(UnitType u) {
	  // If the starting main location is unknown, the map centre is used instead, so a 128 by 96
	  // map gives tile (64, 48).
	  TilePosition baseLocation = Model.getInstance().getBaseTracker().getStartingMainLocation();
	  if (baseLocation == null) {
	    baseLocation = new TilePosition(Game.getInstance().mapWidth() / 2, Game.getInstance().mapHeight() / 2);
	  }
	    return Model.getInstance().getBaseTracker().placerForPosition(baseLocation);
	}

	@Override
	public void addComands(TextCommandParser tcp) {
		
	}

};
