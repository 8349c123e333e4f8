/*
 * On each call, picks which proposers take part and merges their proposals through a fresh union.
 * Only the build order manager and the macro proposer are kept between calls, so their state
 * carries over. The supply and training proposers are rebuilt on every call.
 */
package edu.berkeley.nlp.starcraft.macro;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.UnionProposer;
import edu.berkeley.nlp.starcraft.actions.BuildAction;
import edu.berkeley.nlp.starcraft.actions.TrainUnitAction;
import edu.berkeley.nlp.starcraft.construction.BuildGraphBuildManager;
import edu.berkeley.nlp.starcraft.construction.BuildGraphBuildOrder;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;
import java.util.List;

import org.zenveto.proxy.model.UnitType;

/**
 * Zerg proposer: follows a build order with one overlord under way at a time; once the order is
 * done, macro (extractors, hatcheries, upgrades, drones), up to two overlords under way, and
 * mutalisks and zerglings.
 */
public class StandardZergProposer implements ActionProposer {
    private BuildGraphBuildManager myBuildOrderManager;
    private BuildGraphZergMacroProposer myMacroProposer;

    /**
     * The same strategy goes to both proposers; the build order manager also takes the order and a
     * display name.
     */
    public StandardZergProposer(Strategy strategy, BuildGraphBuildOrder buildOrder) {
        myBuildOrderManager = new BuildGraphBuildManager("Build order", strategy, buildOrder);
        myMacroProposer = new BuildGraphZergMacroProposer(strategy);
    }

    @Override
    public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule,
            ResourceInventory endingInventory) {
        UnionProposer union = new UnionProposer();
        // Tested on every call, so the switch to macro happens on the first call after the order
        // is done. The order's own proposer is not asked again after that.
        if (!myBuildOrderManager.isFinished()) {
            union.addProposer(myBuildOrderManager);
            union.addProposer(new BuildAction.SupplyProposer(1));
        } else {
            union.addProposer(myMacroProposer);
            union.addProposer(new BuildAction.SupplyProposer(2));
            // Mutalisks and zerglings are proposed by two separate proposers that are added to the
            // same union, so neither one has priority over the other here.
            union.addProposer(new TrainUnitAction.Proposer("", UnitType.ZERG_MUTALISK));
            union.addProposer(new TrainUnitAction.Proposer("", UnitType.ZERG_ZERGLING));
        }
        // The union passes the current actions, the schedule and the ending inventory to each
        // proposer it holds, and returns what they propose.
        return union.propose(currentActions, resourceSchedule, endingInventory);
    }
}
