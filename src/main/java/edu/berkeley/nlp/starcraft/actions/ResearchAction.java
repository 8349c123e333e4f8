/*
 * Runs one research through the resource planner. The proposal's profile asks up front for the
 * price plus one researching building, and promises that building back after the research time
 * plus a buffer. Allocation notifications pick the researcher, and onFrame then gives the research
 * command once the account holds the price. After that, each planning round offers both a
 * re-proposal with the time left and a cancellation. Losing the researcher to destruction or
 * invalidity marks failure, and from then on only a cancellation is offered.
 */
package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;

/**
 * Researches one tech: waits for the building that researches it and for the price in its
 * account, gives the command once, and is done when the player has the tech.
 */
public class ResearchAction extends Action {
  /**
   * Frames of slack added to the research time in every promise, so the building is promised back
   * a little after the research should end.
   */
  private static final int gResearchTimeBuffer = 20;

  private TechType myTechType;
  private OvermindUnit myResearcher = null;
  /**
   * Frame on which the command went through, or -1 before that; it blocks a second command and
   * anchors the countdown of the promise.
   */
  private int myIssueFrame = -1;
  private boolean myHasFailedFlag = false;

  public ResearchAction(TechType techType, ActionProposal proposal) {
    super(proposal);
    myTechType = techType;
  }

  /**
   * Before the command, the profile requests the price and the building at offset 0. After it,
   * only the promise of the building (one unit) after remainingTime is left, because the price is
   * already spent.
   */
  private static ResourceProfile makeProfile(TechType techType, boolean isIssued, int remainingTime) {
    UnitType researcherType = techType.whatResearches();
    ResourceProfile profile = new ResourceProfile();
    if (!isIssued) {
      profile.addFinalRequest(new ResourceInventory(techType.mineralPrice(), techType.gasPrice(), 0, researcherType), 0);
    }
    profile.addFinalPromise(new ResourceInventory(researcherType, 1), remainingTime);
    return profile;
  }

  @Override
  public void onFrame(int frameNum) {
    if (isDone()) {
      return;
    }
    // An invalid researcher fails the action whether or not the command was already given.
    if (myResearcher != null && !myResearcher.isValid()) {
      myHasFailedFlag = true;
    } else if (myIssueFrame < 0 && myResearcher != null && getAccount().minerals() >= myTechType.mineralPrice()
        && getAccount().gas() >= myTechType.gasPrice() && myResearcher.getUnit().research(myTechType)) {
      // The price leaves the account here, on the same frame the command is accepted; myIssueFrame
      // keeps this from happening twice.
      getAccount().spend(new ResourceInventory(myTechType.mineralPrice(), myTechType.gasPrice(), 0));
      myIssueFrame = frameNum;
    }
  }

  @Override
  public boolean isDone() {
    // Completion is read from the player's tech state, not from a flag, so a research finished by
    // any means ends the action.
    return myHasFailedFlag || Game.getInstance().self().hasResearched(myTechType);
  }

  @Override
  public Collection<ActionProposal> proposeActionModifications(Model model) {
    int frame = model.getCurrentFrameNum();
    if (Game.getInstance().self().hasResearched(myTechType)) {
      return Collections.emptyList();
    }
    if (myHasFailedFlag) {
      return Arrays.<ActionProposal>asList(new CancelProposal(frame));
    }
    // For research time 1200, issued at frame 1000 and now at frame 1500: 1000 + 1220 - 1500 = 720
    // frames left. The result floors at 0 once that time has passed.
    int remainingTime = myTechType.researchTime() + gResearchTimeBuffer;
    if (myIssueFrame >= 0) {
      remainingTime = Math.max(0, myIssueFrame + remainingTime - frame);
    }
    return Arrays.<ActionProposal>asList(new ReProposal(frame, makeProfile(myTechType, myIssueFrame >= 0, remainingTime)),
        new CancelProposal(frame));
  }

  @Override
  public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.AllocationType type) {
    for (OvermindUnit unit : units) {
      // Only the first unit of the researching type is kept; later matches in this or any later
      // allocation are ignored.
      if (myResearcher == null && unit.getType().equals(myTechType.whatResearches())) {
        myResearcher = unit;
      }
    }
  }

  @Override
  public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.ReleaseType type) {
    // Destruction fails the action at any stage. Any other release drops the researcher only
    // before the command, so a later allocation can supply a new one.
    if (units.contains(myResearcher) && type == ResourceAccount.ReleaseType.UNIT_DESTRUCTION) {
      myHasFailedFlag = true;
    } else if (units.contains(myResearcher) && myIssueFrame < 0) {
      myResearcher = null;
    }
  }

  public static class Proposal extends ActionProposal {
    private TechType myTechType;

    public Proposal(TechType techType, String typeName, int currentFrame) {
      // A new proposal has not been issued yet, so it asks for the full price and promises the
      // building after the full research time plus the buffer.
      super(typeName, currentFrame, makeProfile(techType, false, techType.researchTime() + gResearchTimeBuffer));
      myTechType = techType;
    }

    public TechType getTechType() {
      return myTechType;
    }

    @Override
    protected Action createInstantiation() {
      return new ResearchAction(myTechType, this);
    }
  }
}
