/*
 * Proposes Protoss macro actions for one planning step: assimilators, nexuses, gateways, upgrades
 * and probes. propose takes a snapshot of the build state, scans the player's units to count
 * gateways as completed, idle and total, and sums geysers and mineral fields over owned bases.
 * Each check that holds starts a goal from completed plus in-progress counts, raises a target by
 * one, queues it on one shared BuildGraphBuildManager and appends its proposals. Probes come from
 * two TrainUnitAction proposers instead. Proposals accumulate in the order assimilator, nexus,
 * level 3 upgrades, gateway, singularity charge, probes.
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

public class ProtossMacroProposer implements ActionProposer {
    /**
     * Strategy handed to the build manager.
     */
    private Strategy strat;

    public ProtossMacroProposer(Strategy strat) {
        this.strat = strat;
    }

    ;

    @Override
    public List<ActionProposal> propose( final Collection<Action> currentActions, final ResourceSchedule resourceSchedule, final ResourceInventory endingInventory ) {
        final List<ActionProposal> proposals = new ArrayList<ActionProposal>();

        BuildGraphBuildState baseState = BuildGraphBuildState.newBuildState( Game.getInstance().self(), endingInventory, Model.getInstance().getPlannedBuildingsTracker().getPlannedBuildings() );
        // Each goal below starts from a fresh IntCounter seeded with these completed plus
        // in-progress counts.
        IntCounter<BuildNode> baseStateCounts = new IntCounter<BuildNode>();
        baseStateCounts.incrementAll( baseState.getCompletedCounts() );
        baseStateCounts.incrementAll( baseState.getInProgressCounts() );
        // One manager serves every branch, and each branch after the first clears its queue before
        // adding its own goal.
        BuildGraphBuildManager manager = new BuildGraphBuildManager( "", strat );
        // Assimilators play the extractor role here. This count and the nexus count come from
        // baseState.getCount, while currentBaseCount is the game's all-unit count of nexuses.
        int plannedExtractorCount = baseState.getCount( new UnitNode( UnitType.PROTOSS_ASSIMILATOR ) );
        int plannedBaseCount = baseState.getCount( new UnitNode( UnitType.PROTOSS_NEXUS ) );
        int currentBaseCount = Game.getInstance().self().allUnitCount( UnitType.PROTOSS_NEXUS );
        int completedGatewayCount = 0;
        int inProgressGatewayCount = 0;
        int availableGatewayCount = 0;
        int totalGatewayCount = 0;
        for ( Unit g : Game.getInstance().self().getUnits() ) {
            if ( g.getType().equals( UnitType.PROTOSS_GATEWAY ) ) {
                if ( g.isCompleted() ) {
                    completedGatewayCount += 1;
                    // Idleness is judged per gateway: a completed gateway that is not training
                    // counts as available. For example, 3 completed gateways with 1 training give
                    // 2 available.
                    if ( !g.isTraining() ) availableGatewayCount += 1;
                } else inProgressGatewayCount += 1;
                totalGatewayCount += 1;
            }
        }

        int geyserCount = 0;
        int mineralsCount = 0;
        // Sums geysers and mineral fields over owned bases; the geyser sum bounds the assimilator
        // target and the field sum feeds the probe cap.
        for ( TilePosition location : Model.getInstance().getBaseTracker().getOrderedSelfBaseLocations() ) {
            BaseInfo info = Model.getInstance().getBaseTracker().getLocationsToBaseInfos().get( location );
            geyserCount += info.getVespeneGeyserLocationsToMiningZones().size();
            mineralsCount += info.getMineralFieldsToMiningZones().size();
        }
        // One more assimilator is targeted while geysers outnumber assimilators; for example, 2
        // assimilators with 4 geysers queue a target of 3.
        if ( plannedExtractorCount < geyserCount ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.PROTOSS_ASSIMILATOR ), 1 );
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }
        // Needs planned nexuses no greater than the game's nexus count, plus at least 500
        // minerals.
        if ( plannedBaseCount < currentBaseCount + 1 && endingInventory.minerals() >= 500 ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.PROTOSS_NEXUS ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // When no completed gateway is idle (or none is finished), there are more than 9 dragoons
        // and more than one nexus, ground weapons, armor and plasma shields are all targeted at
        // level 3 in one goal.
        if ( availableGatewayCount == 0 && baseState.getCount( new UnitNode( UnitType.PROTOSS_DRAGOON ) ) > 9 && currentBaseCount > 1 ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UpgradeNode( UpgradeType.PROTOSS_GROUND_WEAPONS, 3 ), 1 );
            state.incrementCount( new UpgradeNode( UpgradeType.PROTOSS_ARMOR, 3 ), 1 );
            state.incrementCount( new UpgradeNode( UpgradeType.PROTOSS_PLASMA_SHIELDS, 3 ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }
        // Needs no idle gateway, none under construction, over 400 minerals, and fewer gateways
        // than three times the planned nexus count. For example, 2 nexuses and 5 gateways give 6 >
        // 5 and pass, while a sixth gateway stops the check.
        if ( availableGatewayCount == 0 && totalGatewayCount == completedGatewayCount && endingInventory.minerals() > 400 && plannedBaseCount * 3 > totalGatewayCount ) {
            // We can afford a gateway and have limited gateways!
            // Build more gateways
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UnitNode( UnitType.PROTOSS_GATEWAY ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // More than 4 dragoons queue the single level of singularity charge.
        if (baseState.getCount( new UnitNode( UnitType.PROTOSS_DRAGOON ) ) > 4 ) {
            IntCounter<BuildNode> state = new IntCounter<BuildNode>( baseStateCounts );
            state.incrementCount( new UpgradeNode( UpgradeType.SINGULARITY_CHARGE, 1 ), 1 );
            manager.clearQueue();
            manager.addToQueue( state );
            proposals.addAll( manager.propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // The probe cap is min(70, 3 per assimilator + 2 per mineral field); for example, 2
        // assimilators and 16 fields give 38.
        if ( baseState.getCount( new UnitNode( UnitType.PROTOSS_PROBE ) ) < Math.min( 70, 3 * plannedExtractorCount + 2 * mineralsCount ) ) {
            // Add two probes
            proposals.addAll( new TrainUnitAction.Proposer( "", UnitType.PROTOSS_PROBE ).propose( currentActions, resourceSchedule, endingInventory ) );
            proposals.addAll( new TrainUnitAction.Proposer( "", UnitType.PROTOSS_PROBE ).propose( currentActions, resourceSchedule, endingInventory ) );
        }

        // The list is empty when no check holds; otherwise it keeps the branch order.
        return proposals;
    }
}
