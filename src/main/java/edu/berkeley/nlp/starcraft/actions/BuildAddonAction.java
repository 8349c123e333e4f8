/*
 * Has a building put up an add-on through its buildAddon command; when the game takes the command,
 * the action's account pays the price and expects the add-on as a new unit. The Proposal
 * instantiates this action.
 */
package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import org.zenveto.proxy.model.UnitType;

/**
 * Builds one add-on on a Terran building that makes it; otherwise like TrainUnitAction.
 */
public class BuildAddonAction extends TrainUnitAction {

  public BuildAddonAction(UnitType addonType, ActionProposal proposal) {
    super(addonType, proposal);
  }

  @Override
  protected boolean issue(OvermindUnit building) {
    // A refused command charges nothing.
    if (!building.getUnit().buildAddon(myUnitType)) {
      return false;
    }
    // Only minerals and gas are charged; the supply part is 0.
    getAccount().spend(new ResourceInventory(myUnitType.mineralPrice(), myUnitType.gasPrice(), 0));
    getAccount().expectUnit(myUnitType);
    return true;
  }

  public static class Proposal extends TrainUnitAction.Proposal {
    public Proposal(UnitType addonType, String typeName, int currentFrame) {
      super(addonType, typeName, currentFrame);
    }

    @Override
    protected Action createInstantiation() {
      return new BuildAddonAction(myUnitType, this);
    }
  }
}
