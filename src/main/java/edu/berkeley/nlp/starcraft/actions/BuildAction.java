package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.construction.ConstructingProposal;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.UnitType;

/**
 * Proposers of buildings for the actions that put them up (ProbeOrSCVBuildAction, and a Larva's
 * TrainUnitAction for the Zerg supply).
 */
public class BuildAction {
  /**
   * Proposes a supply provider of our race when the free supply, counting what the providers under
   * way will add, is below gMinFreeSupply, as long as fewer than a given number are under way.
   * Supply is counted in half units, as the game does (a Drone needs 2).
   */
  public static class SupplyProposer implements ActionProposer {
    private static final int gMinFreeSupply = 8;
    private static final int gMaxSupply = 400;

    private int myMaxInProgress;

    public SupplyProposer(int maxInProgress) {
      myMaxInProgress = maxInProgress;
    }

    @Override
    public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule,
        ResourceInventory endingInventory) {
      Player self = Game.getInstance().self();
      UnitType supplyType = self.getRace().getSupplyProvider();
      // Providers under way are those of running actions, or those already started, if more.
      int inProgress = 0;
      for (Action action : currentActions) {
        if (!action.isDone() && action.getInitialProposal() instanceof ConstructingProposal
            && ((ConstructingProposal) action.getInitialProposal()).createdUnit().equals(supplyType)) {
          inProgress++;
        }
      }
      inProgress = Math.max(inProgress, self.allUnitCount(supplyType) - self.completedUnitCount(supplyType));
      int supply = self.supplyTotal() + inProgress * supplyType.supplyProvided();
      if (inProgress >= myMaxInProgress || supply - self.supplyUsed() >= gMinFreeSupply || supply >= gMaxSupply) {
        return Collections.emptyList();
      }
      int frame = Model.getInstance().getCurrentFrameNum();
      // One name per provider under way, so a second one is not taken for the same proposal.
      String name = "Supply" + supplyType.getName().replace(" ", "") + inProgress;
      if (supplyType.getRace().equals(Race.ZERG)) {
        return Arrays.<ActionProposal>asList(new TrainUnitAction.Proposal(supplyType, name, frame));
      }
      BaseTracker baseTracker = Model.getInstance().getBaseTracker();
      BuildingPlacer placer = baseTracker.placerForPosition(baseTracker.getStartingMainLocation());
      return Arrays.<ActionProposal>asList(new ProbeOrSCVBuildAction.Proposal(supplyType, placer, name, frame));
    }
  }
}
