/*
 * Proposes macro actions for a Zerg hydralisk build in one planning step. propose takes a snapshot
 * of the build state, counts hatcheries by scanning the player's units, and sums geysers and
 * mineral fields over owned bases. A chain of independent checks follows. Each check that holds
 * starts a goal from completed plus in-progress counts, raises a target by one, queues it on a
 * shared BuildGraphBuildManager and appends that manager's proposals. The goals are an extractor,
 * a hatchery on spare minerals, level 3 missile attack and carapace upgrades, another hatchery
 * when no larva is free, and the grooved spines and muscular augments upgrades. Drones come from
 * TrainUnitAction proposers.
 */
package edu.berkeley.nlp.starcraft.macro;

import collections.intCounter.IntCounter;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.actions.TrainUnitAction;
import edu.berkeley.nlp.starcraft.construction.BuildGraphBuildManager;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UpgradeNode;
import edu.berkeley.nlp.starcraft.model.buildState.BuildGraphBuildState;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

public class HydraliskMacroProposer implements ActionProposer {
    /**
     * Strategy handed to the build manager.
     */
    private Strategy strat;

    public HydraliskMacroProposer(Strategy strat) {
        this.strat = strat;
    }

    ;

    @Override
    public List<ActionProposal> propose( final Collection<Action> currentActions, final ResourceSchedule resourceSchedule, final ResourceInventory endingInventory ) {
        final List<ActionProposal> proposals = new ArrayList<ActionProposal>();

        BuildGraphBuildState baseState = BuildGraphBuildState.newBuildState( Game.getInstance().self(), endingInventory, Model.getInstance().getPlannedBuildingsTracker().getPlannedBuildings() );
        // Each branch builds its goal in a fresh IntCounter started from these completed plus
        // in-progress counts.
        IntCounter<BuildNode> baseStateCounts = new IntCounter<BuildNode>();
        baseStateCounts.incrementAll( baseState.getCompletedCounts() );
        baseStateCounts.incrementAll( baseState.getInProgressCounts() );
        // One manager serves every branch; each branch after the first clears its queue before
        // adding its goal.
        BuildGraphBuildManager manager = new BuildGraphBuildManager( "", strat );
        // The extractor and hatchery targets compare against baseState.getCount, while
        // currentBaseCount is the game's count of hatcheries alone, with no lairs or hives.
        int plannedExtractorCount = baseState.getCount( new UnitNode( UnitType.ZERG_EXTRACTOR ) );
        int plannedBaseCount = baseState.getCount( new UnitNode( UnitType.ZERG_HATCHERY ) );
        int currentBaseCount = Game.getInstance().self().allUnitCount( UnitType.ZERG_HATCHERY );
        int completedHatcheryCount = 0;
        int inProgressHatcheryCount = 0;
        int availableHatcheryCount = 0;
        int totalHatcheryCount = 0;
        // The hatchery counters count completed ones, completed ones while a larva waits
        // (available: hatcheries never train, their larvae morph), and all. A hatchery still
        // building adds to the total but not to the completed count.
        for ( Unit unit : Game.getInstance().self().getUnits() ) {
            if ( unit.getType().equals( UnitType.ZERG_HATCHERY ) ) {
                if ( unit.isCompleted() ) {
                    completedHatcheryCount += 1;
                    // The larva test is global rather than per hatchery, so availableHatcheryCount
                    // ends as either 0 or completedHatcheryCount; for example, 3 completed
                    // hatcheries with 1 larva give 3, and with no larva they give 0.
                    if ( Game.getInstance().self().completedUnitCount( UnitType.ZERG_LARVA ) > 0 ) availableHatcheryCount += 1;
                } else inProgressHatcheryCount += 1;
                totalHatcheryCount += 1;
            }
        }

        int geyserCount = 0;
        int mineralsCount = 0;
        // Sums geysers and mineral fields over owned bases; the geyser sum bounds the extractor
        // target and the field sum feeds the drone cap.
        for ( TilePosition location : Model.getInstance().getBaseTracker().getOrderedSelfBaseLocations() ) {
            BaseInfo info = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get( location );
            geyserCount += info.getVespeneGeyserLocationsToMiningZones().size();
            mineralsCount += info.getMineralFieldsToMiningZones().size();
        }
        // One more extractor is targeted while geysers outnumber extractors; for example, 1
        // extractor with 2 geysers queues a target of 2.
        if ( plannedExtractorCount < geyserCount ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.ZERG_EXTRACTOR ), 1 );
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }
        // Needs planned hatcheries no greater than the game's hatchery count, plus at least 500
        // minerals; for example, 2 planned, 2 on the map and 520 minerals pass.
        if ( plannedBaseCount < currentBaseCount + 1 && endingInventory.minerals() >= 500 ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.ZERG_HATCHERY ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // Fires only when availableHatcheryCount is 0 (no larva waiting, or no finished hatchery),
        // the state holds more than 9 hydralisks, and more than one hatchery exists. Missile
        // attacks and carapace are then targeted at level 3 together.
        if ( availableHatcheryCount == 0 && baseState.getCount( new UnitNode( UnitType.ZERG_HYDRALISK ) ) > 9 && currentBaseCount > 1 ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UpgradeNode( UpgradeType.ZERG_MISSILE_ATTACKS, 3 ), 1 );
            state.incrementCount( new UpgradeNode( UpgradeType.ZERG_CARAPACE, 3 ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }
        // Needs no free larva, no hatchery under construction, over 400 minerals, and fewer
        // hatchery units than three times the planned count. For example, 2 planned and 5 on the
        // map give 6 > 5 and pass, while a sixth hatchery stops the check. This can fire in the
        // same call as the 500-mineral check, giving two hatchery goals.
        if ( availableHatcheryCount == 0 && totalHatcheryCount == completedHatcheryCount && endingInventory.minerals() > 400 && plannedBaseCount * 3 > totalHatcheryCount ) {
            // All hatcheries are busy and we can afford another one:
            // build more hatcheries
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.ZERG_HATCHERY ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // More than 4 hydralisks queue the single level of both upgrades in one goal.
        if (baseState.getCount( new UnitNode( UnitType.ZERG_HYDRALISK ) ) > 4 ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UpgradeNode( UpgradeType.GROOVED_SPINES, 1 ), 1 );
            state.incrementCount( new UpgradeNode( UpgradeType.MUSCULAR_AUGMENTS, 1 ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // The drone cap is min(70, 3 per extractor + 2 per mineral field); for example, 1
        // extractor and 8 fields give 19, and 3 extractors with 31 fields give 71, capped to 70.
        if ( baseState.getCount( new UnitNode( UnitType.ZERG_DRONE ) ) < Math.min( 70, 3 * plannedExtractorCount + 2 * mineralsCount ) ) {
            // Add two drones
            proposals.addAll( new TrainUnitAction.Proposer( "", UnitType.ZERG_DRONE ).propose( currentActions, resourceSchedule, endingInventory ) );
            proposals.addAll( new TrainUnitAction.Proposer( "", UnitType.ZERG_DRONE ).propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // The list is empty when no check holds; otherwise it keeps the branch order above.
        return proposals;
    }
}
