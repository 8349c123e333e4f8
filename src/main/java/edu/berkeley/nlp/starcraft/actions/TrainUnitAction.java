package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.construction.ConstructingProposal;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;

/**
 * Trains one unit of a type: waits for the unit that trains it (a building, or a Larva that turns
 * into it) and for the price in its account, gives the command once, and is done when a completed
 * unit of the type is in its account.
 */
public class TrainUnitAction extends Action {
  /**
   * Frames added to the build time in every promise.
   */
  protected static final int gBuildTimeBuffer = 20;

  protected UnitType myUnitType;
  protected OvermindUnit myTrainer = null;
  protected int myIssueFrame = -1;
  protected boolean myHasFailedFlag = false;
  protected boolean myIsDoneFlag = false;

  public TrainUnitAction(UnitType unitType, ActionProposal proposal) {
    super(proposal);
    myUnitType = unitType;
  }

  /**
   * Whether the player has completed units that make the type and its required units and tech. The
   * price is not looked at.
   */
  public static boolean canTrain(UnitType type) {
    Player self = Game.getInstance().self();
    Map.Entry<UnitType, Integer> whatBuilds = type.whatBuilds();
    if (self.completedUnitCount(whatBuilds.getKey()) < whatBuilds.getValue()) {
      return false;
    }
    for (Map.Entry<UnitType, Integer> e : type.requiredUnits().entrySet()) {
      if (self.completedUnitCount(e.getKey()) < e.getValue()) {
        return false;
      }
    }
    TechType tech = type.requiredTech();
    return tech == null || tech.equals(TechType.NONE) || self.hasResearched(tech);
  }

  /**
   * Whether the unit that makes the type turns into it (a Larva, a Drone, a Hatchery) rather than
   * staying what it is (a Barracks, a Command Center with its add-on).
   */
  protected static boolean makerTurnsIntoIt(UnitType type) {
    return !type.isAddon() && (!type.whatBuilds().getKey().isBuilding() || type.isBuilding());
  }

  /**
   * Units of the type one command gives.
   */
  protected static int outputCount(UnitType type) {
    return type.isTwoUnitsInOneEgg() ? 2 : 1;
  }

  /**
   * The price, the free supply the new units need and the units that make it.
   */
  protected static ResourceInventory cost(UnitType type) {
    UnitType maker = type.whatBuilds().getKey();
    int supply = type.supplyRequired() * outputCount(type);
    if (makerTurnsIntoIt(type)) {
      supply -= maker.supplyRequired() * type.whatBuilds().getValue();
    }
    ResourceInventory cost = new ResourceInventory(type.mineralPrice(), type.gasPrice(), Math.max(0, supply));
    cost.addInventory(new ResourceInventory(maker, type.whatBuilds().getValue()));
    return cost;
  }

  /**
   * The new units, with the supply they provide, and the maker if it stays what it is.
   */
  protected static ResourceInventory result(UnitType type) {
    ResourceInventory result = new ResourceInventory(0, 0, type.supplyProvided() * outputCount(type));
    result.addInventory(new ResourceInventory(type, outputCount(type)));
    if (!makerTurnsIntoIt(type)) {
      result.addInventory(new ResourceInventory(type.whatBuilds().getKey(), 1));
    }
    return result;
  }

  protected static ResourceProfile makeProfile(UnitType type) {
    ResourceProfile profile = ResourceProfile.createSingleRequestProfile(cost(type), 0);
    profile.addFinalPromise(result(type), type.buildTime() + gBuildTimeBuffer);
    return profile;
  }

  /**
   * Gives the command; the account is charged by the unit.
   */
  protected boolean issue(OvermindUnit trainer) {
    return trainer.train(myUnitType);
  }

  @Override
  public void onFrame(int frameNum) {
    if (myHasFailedFlag || myIsDoneFlag) {
      return;
    }
    if (myTrainer != null && !myTrainer.isValid()) {
      myHasFailedFlag = true;
      return;
    }
    if (myIssueFrame < 0) {
      if (myTrainer != null && getAccount().minerals() >= myUnitType.mineralPrice()
          && getAccount().gas() >= myUnitType.gasPrice() && issue(myTrainer)) {
        myIssueFrame = frameNum;
      }
    } else {
      for (OvermindUnit unit : getAccount().units()) {
        if (unit.getType().equals(myUnitType) && unit.isCompleted() && !unit.isMorphing()) {
          myIsDoneFlag = true;
        }
      }
    }
  }

  @Override
  public boolean isDone() {
    return myIsDoneFlag || myHasFailedFlag;
  }

  /**
   * Until the command is given, asks for what the account still lacks; then only promises the
   * result when the build time has run.
   */
  @Override
  public Collection<ActionProposal> proposeActionModifications(Model model) {
    int frame = model.getCurrentFrameNum();
    if (myIsDoneFlag) {
      return Collections.emptyList();
    }
    if (myHasFailedFlag) {
      return Arrays.<ActionProposal>asList(new CancelProposal(frame));
    }
    ResourceProfile profile;
    int remainingTime = myUnitType.buildTime() + gBuildTimeBuffer;
    if (myIssueFrame < 0) {
      ResourceInventory missing = cost(myUnitType);
      missing.subtractInventory(getAccount().inventory());
      profile = ResourceProfile.createSingleRequestProfile(missing.positivePart(), 0);
    } else {
      profile = new ResourceProfile();
      remainingTime = Math.max(0, myIssueFrame + remainingTime - frame);
    }
    profile.addFinalPromise(result(myUnitType), remainingTime);
    return Arrays.<ActionProposal>asList(new ReProposal(frame, profile), new CancelProposal(frame));
  }

  @Override
  public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.AllocationType type) {
    for (OvermindUnit unit : units) {
      if (myTrainer == null && myIssueFrame < 0 && unit.getType().equals(myUnitType.whatBuilds().getKey())) {
        myTrainer = unit;
      }
    }
  }

  @Override
  public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.ReleaseType type) {
    if (units.contains(myTrainer)) {
      if (type == ResourceAccount.ReleaseType.UNIT_DESTRUCTION) {
        myHasFailedFlag = true;
      }
      myTrainer = null;
    }
  }

  /**
   * Of the makers offered, the idle ones first.
   */
  @Override
  public List<OvermindUnit> suggestUnitsForAllocation(ResourceInventory request, Collection<OvermindUnit> units) {
    List<OvermindUnit> idle = new ArrayList<OvermindUnit>();
    for (OvermindUnit unit : units) {
      if (unit.isCompleted() && !unit.isMorphing() && unit.getUnit().getTrainingQueue().isEmpty()) {
        idle.add(unit);
      }
    }
    return idle;
  }

  public static class Proposal extends ActionProposal implements ConstructingProposal {
    protected UnitType myUnitType;

    public Proposal(UnitType unitType, String typeName, int currentFrame) {
      super(typeName, currentFrame, makeProfile(unitType));
      myUnitType = unitType;
    }

    @Override
    public UnitType createdUnit() {
      return myUnitType;
    }

    @Override
    protected Action createInstantiation() {
      return new TrainUnitAction(myUnitType, this);
    }
  }

  /**
   * Proposes one unit of the type whenever the player can train it.
   */
  public static class Proposer implements ActionProposer {
    private String myTypeNameSuffix;
    private UnitType myUnitType;

    public Proposer(String typeNameSuffix, UnitType unitType) {
      myTypeNameSuffix = typeNameSuffix;
      myUnitType = unitType;
    }

    @Override
    public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule,
        ResourceInventory endingInventory) {
      if (!canTrain(myUnitType)) {
        return Collections.emptyList();
      }
      return Arrays.<ActionProposal>asList(newProposal(myUnitType, Model.getInstance().getCurrentFrameNum(),
          myUnitType.getName().replace(" ", "") + myTypeNameSuffix));
    }

    protected ActionProposal newProposal(UnitType unitType, int currentFrame, String name) {
      return new Proposal(unitType, "Train" + name, currentFrame);
    }
  }
}
