package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;

import org.zenveto.proxy.model.UnitType;

/**
 * Morphs one unit into a type (a Larva into a Drone, a Hatchery into a Lair, a Creep Colony into a
 * Sunken Colony); otherwise like TrainUnitAction.
 */
public class MorphAction extends TrainUnitAction {

  public MorphAction(UnitType unitType, ActionProposal proposal) {
    super(unitType, proposal);
  }

  @Override
  protected boolean issue(OvermindUnit morpher) {
    return morpher.morph(myUnitType);
  }

  public static class Proposal extends TrainUnitAction.Proposal {
    public Proposal(UnitType unitType, String typeName, int currentFrame) {
      super(unitType, typeName, currentFrame);
    }

    @Override
    protected Action createInstantiation() {
      return new MorphAction(myUnitType, this);
    }
  }

  /**
   * Proposes one morph into the type whenever the player has what it takes.
   */
  public static class Proposer extends TrainUnitAction.Proposer {
    public Proposer(String typeNameSuffix, UnitType unitType) {
      super(typeNameSuffix, unitType);
    }

    @Override
    protected ActionProposal newProposal(UnitType unitType, int currentFrame, String name) {
      return new Proposal(unitType, "Morph" + name, currentFrame);
    }
  }
}
