/*
 * Supplies the Zerg bot's scoring, proposing, background and placement pieces. Scoring is a fixed
 * sum of scorers whose construction part reads the building and upgrade value maps. The proposer
 * union is rebuilt on every getProposer call from protected flags, which inner-class callbacks set
 * as scouting and gas stealing progress. The gas-steal proposer can therefore only appear after
 * the scouting callback has seen an enemy building. The background action is built once on first
 * request, and getPlacer picks a placer from the unit type and the current base and hatchery
 * counts.
 */
package edu.berkeley.nlp.starcraft.strategies;

import algorithms.Callback;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.UnionProposer;
import edu.berkeley.nlp.starcraft.actions.BackgroundAction;
import edu.berkeley.nlp.starcraft.actions.ChogalingAction;
import edu.berkeley.nlp.starcraft.actions.InitialWorkerScoutingAction;
import edu.berkeley.nlp.starcraft.actions.MicroSquadAction;
import edu.berkeley.nlp.starcraft.actions.MorphFromDroneAction;
import edu.berkeley.nlp.starcraft.actions.SunkenSquadAction;
import edu.berkeley.nlp.starcraft.actions.mining.MiningSquadAction;
import edu.berkeley.nlp.starcraft.actions.scorers.CallToArmsScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.CancelScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ConstantScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.InitialWorkerScoutingScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.MicroScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ReScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.SumScorer;
import edu.berkeley.nlp.starcraft.construction.BuildGraphBuildOrders;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.construction.ConstructionScorer;
import edu.berkeley.nlp.starcraft.construction.GasStealPlacer;
import edu.berkeley.nlp.starcraft.construction.GeyserPlacer;
import edu.berkeley.nlp.starcraft.construction.StaticDefenseLayoutPlacer;
import edu.berkeley.nlp.starcraft.construction.buildingLocationScorers.LayoutPlacerUtils;
import edu.berkeley.nlp.starcraft.macro.StandardZergProposer;
import edu.berkeley.nlp.starcraft.map.VespeneGeysersTracker;
import edu.berkeley.nlp.starcraft.micro.arms.CallToArmsAction;
import edu.berkeley.nlp.starcraft.micro.strategic.GlobalCombatPredictor;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overlords.OverlordAction;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;

import functions.UnaryPredicate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

public class ZergStrategy implements Strategy {

    /**
     * @return the myHasAttemptedGasStealFlag
     */
    public boolean hasAttemptedGasSteal() {
        return myHasAttemptedGasStealFlag;
    }

    /**
     * Stays null until the first getBackgroundAction call, which builds it and keeps it for all
     * later calls.
     */
    BackgroundAction backgroundAction = null;
    GlobalCombatPredictor predictor = new GlobalCombatPredictor();

    @Override
    public ActionScorer getScorer() {
        // Each added scorer contributes a term to the summed score, so a proposal is judged by all
        // six together.
        SumScorer scorer = new SumScorer();
        scorer.addScorer(new InitialWorkerScoutingScorer());
        scorer.addScorer(new CallToArmsScorer());
        scorer.addScorer(new CancelScorer());
        scorer.addScorer(new MicroScorer());

        // Building and upgrade priorities come from the two maps below; the third map passed in is
        // empty.
        scorer.addScorer(new ReScorer(new ConstructionScorer.MapBacked(getBuildingScores(), upgradeScores(),
                new HashMap<>())));

        // A constant 1.0 scorer, also wrapped in a ReScorer, is the last term of the sum.
        scorer.addScorer(new ReScorer(new ConstantScorer(1.)));
        return scorer;
    }

    /**
     * Builds a fresh map on each call. Flyer upgrades carry the largest values, with carapace 1000
     * above attacks, while ground and speed upgrades sit between 2000 and 3000.
     */
    private HashMap<UpgradeType, Double> upgradeScores() {
        HashMap<UpgradeType, Double> scores = new HashMap<UpgradeType, Double>();
        scores.put(UpgradeType.ZERG_FLYER_ATTACKS, 10000.0);
        scores.put(UpgradeType.ZERG_FLYER_CARAPACE, 11000.0);

        scores.put(UpgradeType.ZERG_CARAPACE, 3000.0);

        scores.put(UpgradeType.ZERG_MISSILE_ATTACKS, 2000.0);
        scores.put(UpgradeType.ZERG_MELEE_ATTACKS, 2000.0);

        scores.put(UpgradeType.ADRENAL_GLANDS, 2000.0);
        scores.put(UpgradeType.ANABOLIC_SYNTHESIS, 2000.0);

        scores.put(UpgradeType.METABOLIC_BOOST, 3000.0);

        return scores;
    }

    /**
     * Returns a new mutable map on each call, so callers cannot change the strategy's values
     * through it. Lair (40000) and Spire (60000) are an order of magnitude above everything else,
     * and Zergling (3100) sits just above Spawning Pool (3010) and Drone (3000).
     */
    public Map<UnitType, Double> getBuildingScores() {
        Map<UnitType, Double> buildingScores = new HashMap<UnitType, Double>();
        buildingScores.put(UnitType.ZERG_SPAWNING_POOL, 3010.);
        buildingScores.put(UnitType.ZERG_ZERGLING, 3100.0);
        buildingScores.put(UnitType.ZERG_MUTALISK, 6000.);
        buildingScores.put(UnitType.ZERG_DRONE, 3000.);
        buildingScores.put(UnitType.ZERG_OVERLORD, 5000.);
        buildingScores.put(UnitType.ZERG_EXTRACTOR, 4001.0);
        buildingScores.put(UnitType.ZERG_LAIR, 40000.);
        buildingScores.put(UnitType.ZERG_SPIRE, 60000.);
        buildingScores.put(UnitType.ZERG_CREEP_COLONY, 3500.);
        buildingScores.put(UnitType.ZERG_SUNKEN_COLONY, 4000.);
        buildingScores.put(UnitType.ZERG_HATCHERY, 6000.);
        buildingScores.put(UnitType.ZERG_SPORE_COLONY, 9000.);
        buildingScores.put(UnitType.ZERG_EVOLUTION_CHAMBER, 5000.);
        return buildingScores;
    }

    /**
     * Created once with this strategy and the 12-spire build order, and reused by every
     * getProposer call, so its state carries over while the surrounding union is rebuilt.
     */
    StandardZergProposer prop = new StandardZergProposer(this, BuildGraphBuildOrders._12spire());

    /**
     * These flags are written by the inner callbacks and read by getProposer; none is ever reset
     * to false here.
     */
    protected boolean myShouldAttemptGasStealFlag = false;
    protected boolean myIsDoneScoutingFlag = false;
    protected boolean myHasAttemptedGasStealFlag = false;
    protected boolean myHasCompensatedForGasStealFlag = false;

    protected class IsDoneScoutingPredicate implements UnaryPredicate<OvermindUnit> {
        public IsDoneScoutingPredicate() {
        }

        @Override
        public boolean test(final OvermindUnit scout) {
            return false;
        }
    }

    /**
     * Marks scouting done only once the enemy buildings tracker holds something. While it is empty
     * the flag stays false, so a later callback can still set it.
     */
    protected class IsDoneScoutingCallback implements Callback<Object> {
        public IsDoneScoutingCallback() {
        }

        @Override
        public Object callback() {
            if (!Model.getInstance().getEnemyBuildingsTracker().isEmpty()) {
                myIsDoneScoutingFlag = true;
            }
            return null;
        }
    }

    /**
     * Once this sets the flag, the next getProposer call fails its gas-steal condition and adds no
     * further gas-steal proposer.
     */
    protected class HasAttemptedGasStealCallback implements Callback<Object> {
        public HasAttemptedGasStealCallback() {
        }

        @Override
        public Object callback() {
            myHasAttemptedGasStealFlag = true;

            String message = "Attempting gas steal.";
            System.out.println(message);

            return null;
        }
    }

    protected class HasCompensatedForGasStealCallback implements Callback<Object> {
        public HasCompensatedForGasStealCallback() {
        }

        @Override
        public Object callback() {
            myHasCompensatedForGasStealFlag = true;

            String message = "Compensating for gas steal.";
            System.out.println(message);

            return null;
        }
    }

    /**
     * A new union is built on each call, so which proposers take part tracks the current flag
     * values. The standard macro proposer is always added last.
     */
    @Override
    public ActionProposer getProposer() {
        UnionProposer union = new UnionProposer();

        // The scouting proposer gets a predicate and a callback; the callback is what can flip
        // myIsDoneScoutingFlag.
        if (InitialWorkerScoutingAction.isApplicable()) {
            union.addProposer(new InitialWorkerScoutingAction.Proposer(new IsDoneScoutingPredicate(),
                    new IsDoneScoutingCallback()));
        }

        // All three must hold: a steal is wanted, scouting is done, and no steal has been
        // attempted yet.
        if (myShouldAttemptGasStealFlag && myIsDoneScoutingFlag && !myHasAttemptedGasStealFlag) {
          // Morphs a drone into an extractor at a position chosen by GasStealPlacer, then calls
          // the callback that records the attempt.
          union.addProposer(new MorphFromDroneAction.Proposer(" - Gas Steal", UnitType.ZERG_EXTRACTOR,
              new GasStealPlacer(), new HasAttemptedGasStealCallback()));
        }

        union.addProposer(new CallToArmsAction.Proposer());

        union.addProposer(prop);
        return union;
    }

    @Override
    public Action getBackgroundAction() {
        // Each registration maps one unit type to the action that handles it: drones mine,
        // mutalisks and sunkens form micro squads, overlords and zerglings get their own actions.
        if (backgroundAction == null){
            backgroundAction = new BackgroundAction();
            Action mining = new MiningSquadAction(dummyProposal("Mining"));
            backgroundAction.registerAction(UnitType.ZERG_DRONE, mining);
            Action micro = new MicroSquadAction(dummyProposal("Squad"), UnitType.ZERG_MUTALISK);
            backgroundAction.registerAction(UnitType.ZERG_MUTALISK, micro);
            Action overlords= new OverlordAction(dummyProposal("Overlords"));
            backgroundAction.registerAction(UnitType.ZERG_OVERLORD, overlords);
            Action zerglings = new ChogalingAction();
            backgroundAction.registerAction(UnitType.ZERG_ZERGLING, zerglings);
            Action sunkenlisk = new SunkenSquadAction(dummyProposal("squad"), UnitType.ZERG_SUNKEN_COLONY);
            backgroundAction.registerAction(UnitType.ZERG_SUNKEN_COLONY, sunkenlisk);
        }
        return backgroundAction;
    }

    /**
     * Wraps a name in an anonymous proposal whose createInstantiation returns null; it is used
     * only as the constructor argument for the background actions above.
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
        BaseTracker baseTracker = Model.getInstance().getBaseTracker();
        // Until the main base location is known, every type falls back to a placer at tile (0, 0).
        if (baseTracker.getStartingMainLocation() == null) {
            return Model.getInstance().getBaseTracker().placerForPosition(new TilePosition(0, 0));
        }

        if (u.getID() == UnitType.ZERG_HATCHERY.getID()) {
            // Lairs and hives are counted too, so a morphed hatchery still counts toward the
            // total.
            int allOfHatch = Game.getInstance().self().allUnitCount(UnitType.ZERG_HATCHERY);
            int allOfLair = Game.getInstance().self().allUnitCount(UnitType.ZERG_LAIR);
            int allOfHive = Game.getInstance().self().allUnitCount(UnitType.ZERG_HIVE);
            int total = allOfHatch + allOfLair + allOfHive;
            // With one hatchery-type building or none, the next one goes at the main base.
            if (total <= 1) {
                return baseTracker.placerForPosition(baseTracker.getStartingMainLocation());
            }
            int baseSize = baseTracker.getOrderedSelfBaseLocations().size();

            // Example: with 2 own bases, 2*2-1 = 3, so a total of 2 uses a layout placer near the
            // main base's nearest base info, while a total of 3 falls through to the main base.
            // With 5 or more bases this branch is never taken.
            if (baseSize <= 4 && (baseSize * 2 - 1 > total)) {
                return LayoutPlacerUtils
                        .newLayoutPlacer(baseTracker.nearestBaseInfo(baseTracker.getStartingMainLocation()));
            }
            return baseTracker.placerForPosition(baseTracker.getStartingMainLocation());
        }

        if (u.isRefinery()) {
            Set<TilePosition> priorLocations = new HashSet<TilePosition>();
            VespeneGeysersTracker vespeneGeysersTracker = Model.getInstance().getVespeneGeysersTracker();

            // Collects geysers only at own bases with at least one landed building, and only those
            // with a positive build tile value.
            for (TilePosition baseLocation : baseTracker.getOrderedSelfBaseLocations()) {
                BaseInfo info = baseTracker.getLocationsToBaseInfos().get(baseLocation);
                if (!info.getSelfLandedBuildings().isEmpty()) {
                    for (TilePosition geyserLocation : info.getVespeneGeyserLocationsToMiningZones().keySet()) {
                        if (vespeneGeysersTracker.getBuildTileValue(geyserLocation) > 0) {
                            priorLocations.add(geyserLocation);
                        }
                    }
                }
            }
            // If no geyser qualifies, the main location becomes the only candidate, so
            // GeyserPlacer always receives a non-empty set.
            if (priorLocations.isEmpty()) {
                priorLocations.add(Model.getInstance().getBaseTracker().getStartingMainLocation());
            }
            return new GeyserPlacer(priorLocations);
        } else if (u.getID() == UnitType.ZERG_CREEP_COLONY.getID()) {
            return new StaticDefenseLayoutPlacer();
        } 

        // Every other type is placed around the starting main location.
        return Model.getInstance().getBaseTracker()
                .placerForPosition(Model.getInstance().getBaseTracker().getStartingMainLocation());
    }

    @Override
    public void addComands(TextCommandParser parser) {
    }
}
