/*
 * Proposes Zerg economy and upgrade actions for one planning step. propose takes a snapshot of the
 * build state from the live game, the ending resource inventory and the planned-buildings tracker.
 * It then tests a series of thresholds on unit counts, larvae, minerals, and the geysers and
 * mineral fields of owned bases. Each threshold that holds starts a goal from the snapshot counts,
 * raises one or more targets by one, queues that goal on a single BuildGraphBuildManager and
 * appends whatever it proposes. Drone proposals come straight from MorphAction proposers, and all
 * proposals are gathered into one list.
 */
package edu.berkeley.nlp.starcraft.macro;

import collections.intCounter.IntCounter;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.actions.MorphAction;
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
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

public class BuildGraphZergMacroProposer implements ActionProposer {
    /**
     * Strategy handed to every build manager this proposer creates.
     */
    private Strategy myStrategy;

    public BuildGraphZergMacroProposer(Strategy strategy) {
        myStrategy = strategy;
    }

    ;

    @Override
    public List<ActionProposal> propose( final Collection<Action> currentActions, final ResourceSchedule resourceSchedule, final ResourceInventory endingInventory ) {
        final List<ActionProposal> proposals = new ArrayList<ActionProposal>();
        // Every later count comes from this snapshot or from the game directly, so the snapshot
        // must be taken before any goal is built.
        BuildGraphBuildState baseState = BuildGraphBuildState.newBuildState( Game.getInstance().self(), endingInventory, Model.getInstance().getPlannedBuildingsTracker().getPlannedBuildings() );
        // Goals start from completed plus in-progress counts, so "one more extractor" means one
        // beyond everything finished or underway.
        IntCounter<BuildNode> baseStateCounts = new IntCounter<BuildNode>();
        baseStateCounts.incrementAll( baseState.getCompletedCounts() );
        baseStateCounts.incrementAll( baseState.getInProgressCounts() );
        // One manager serves every branch below, and each branch after the first clears its queue
        // before adding its own goal.
        BuildGraphBuildManager manager = new BuildGraphBuildManager( "Macro", myStrategy );
        int larvaCount = Game.getInstance().self().completedUnitCount( UnitType.ZERG_LARVA );
        int plannedExtractorCount = baseStateCounts.getCount( new UnitNode( UnitType.ZERG_EXTRACTOR ) );
        // Only in-progress hatcheries, lairs and hives count here, while the current count below
        // uses the game's all-unit count of the same three types; lairs and hives count as
        // hatcheries in both.
        int plannedHatcheryCount = baseState.getInProgressCounts().getCount( new UnitNode( UnitType.ZERG_HATCHERY ) ) + baseState.getInProgressCounts().getCount( new UnitNode( UnitType.ZERG_LAIR ) )
                + baseState.getInProgressCounts().getCount( new UnitNode( UnitType.ZERG_HIVE ) );
        int currentHatcheryCount = Game.getInstance().self().allUnitCount( UnitType.ZERG_HATCHERY ) + Game.getInstance().self().allUnitCount( UnitType.ZERG_LAIR )
                + Game.getInstance().self().allUnitCount( UnitType.ZERG_HIVE );

        int geyserCount = 0;
        int mineralsCount = 0;
        // Sums the geysers and mineral fields of all owned bases; the geyser sum bounds the
        // extractor target and the field sum feeds the drone cap.
        for ( TilePosition location : Model.getInstance().getBaseTracker().getOrderedSelfBaseLocations() ) {
            BaseInfo info = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get( location );
            geyserCount += info.getVespeneGeyserLocationsToMiningZones().size();
            mineralsCount += info.getMineralFieldsToMiningZones().size();
        }
        // Asks for exactly one more extractor while owned geysers outnumber extractors; for
        // example, 1 extractor with 2 geysers queues a target of 2.
        if ( plannedExtractorCount < geyserCount ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.ZERG_EXTRACTOR ), 1 );
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }
        // Because && binds tighter than ||, this needs in-progress hatcheries at most equal to the
        // current count, plus either no larvae with at least 300 minerals or at least 800 minerals
        // regardless of larvae. For example, 2 larvae with 500 minerals fail, while 0 larvae with
        // 350 minerals pass.
        if ( plannedHatcheryCount < currentHatcheryCount + 1 && (larvaCount == 0 && endingInventory.minerals() >= 300 || endingInventory.minerals() >= 800) ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.ZERG_HATCHERY ), 1 );
            // Clearing first leaves the hatchery goal alone in the queue instead of behind the
            // extractor goal.
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // With no larva to spend, or more than 10 mutalisks, both flyer upgrades are targeted at
        // level 3 in one goal.
        if ( larvaCount == 0 || baseState.getCount( new UnitNode( UnitType.ZERG_MUTALISK ) ) > 10) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UpgradeNode( UpgradeType.ZERG_FLYER_ATTACKS, 3 ), 1 );
            state.incrementCount( new UpgradeNode( UpgradeType.ZERG_FLYER_CARAPACE, 3 ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // Above 12 mutalisks the single level of pneumatized carapace is targeted too; at 11 or 12
        // mutalisks only the flyer upgrade branch can fire.
        if ( baseState.getCount( new UnitNode( UnitType.ZERG_MUTALISK ) ) > 12 ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UpgradeNode( UpgradeType.PNEUMATIZED_CARAPACE, 1 ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // The drone cap is 3 per finished or planned extractor plus 2 per mineral field, at most 70. Example:
        // 2 extractors and 16 fields give min(70, 6 + 32) = 38.
        if ( baseState.getCount( new UnitNode( UnitType.ZERG_DRONE ) ) < Math.min( 70, 3 * plannedExtractorCount + 2 * mineralsCount )) {
            // Add two drones
            proposals.addAll( new MorphAction.Proposer( "", UnitType.ZERG_DRONE ).propose( currentActions, resourceSchedule, endingInventory ) );
            proposals.addAll( new MorphAction.Proposer( "", UnitType.ZERG_DRONE ).propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // The list is empty when no threshold holds; otherwise it holds each fired branch's
        // proposals in branch order.
        return proposals;
    }
}
