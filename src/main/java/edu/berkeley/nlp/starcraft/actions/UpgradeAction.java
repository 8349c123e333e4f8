/*
 * Runs one upgrade level through the resource planner. The proposal asks for the price plus one
 * upgrading building up front, and promises the building back after the upgrade time plus a
 * buffer. Allocation picks the upgrader, and onFrame gives the upgrade command once the account
 * holds the price. The target level is fixed when the proposal is built, and the action ends when
 * the player reaches it or fails. Until then, each planning round offers a re-proposal with the
 * time left and a cancellation.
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
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * Upgrades one level: waits for the building that upgrades it and for the price in its account,
 * gives the command once, and is done when the player has the level.
 */
public class UpgradeAction extends Action {
  /**
   * Frames of slack added to the upgrade time in every promise.
   */
  private static final int gUpgradeTimeBuffer = 20;

  private UpgradeType myUpgradeType;
  /**
   * The action ends once the player's level of the upgrade is this value or more.
   */
  private int myLevel;
  private OvermindUnit myUpgrader = null;
  /**
   * Frame on which the command went through, or -1 before that; it blocks a second command and
   * anchors the countdown.
   */
  private int myIssueFrame = -1;
  private boolean myHasFailedFlag = false;

  public UpgradeAction(UpgradeType upgradeType, int level, ActionProposal proposal) {
    super(proposal);
    myUpgradeType = upgradeType;
    myLevel = level;
  }

  /**
   * Before the command, the profile requests the price and the building at offset 0. After it,
   * only the promise of the building after remainingTime is left, because the price is already
   * spent.
   */
  private static ResourceProfile makeProfile(UpgradeType upgradeType, boolean isIssued, int remainingTime) {
    UnitType upgraderType = upgradeType.whatUpgrades();
    ResourceProfile profile = new ResourceProfile();
    if (!isIssued) {
      profile.addFinalRequest(new ResourceInventory(upgradeType.mineralPrice(), upgradeType.gasPrice(), 0, upgraderType), 0);
    }
    profile.addFinalPromise(new ResourceInventory(upgraderType, 1), remainingTime);
    return profile;
  }

  @Override
  public void onFrame(int frameNum) {
    if (isDone()) {
      return;
    }
    // An invalid upgrader fails the action at any stage.
    if (myUpgrader != null && !myUpgrader.isValid()) {
      myHasFailedFlag = true;
    } else if (myIssueFrame < 0 && myUpgrader != null && getAccount().minerals() >= myUpgradeType.mineralPrice()
        && getAccount().gas() >= myUpgradeType.gasPrice() && myUpgrader.getUnit().upgrade(myUpgradeType)) {
      // The price leaves the account on the frame the command is accepted; myIssueFrame keeps this
      // from happening twice.
      getAccount().spend(new ResourceInventory(myUpgradeType.mineralPrice(), myUpgradeType.gasPrice(), 0));
      myIssueFrame = frameNum;
    }
  }

  @Override
  public boolean isDone() {
    // Completion is read from the player's upgrade level, so the level being reached by any means
    // ends the action.
    return myHasFailedFlag || hasLevel();
  }

  private boolean hasLevel() {
    return Game.getInstance().self().getUpgradeLevel(myUpgradeType) >= myLevel;
  }

  @Override
  public Collection<ActionProposal> proposeActionModifications(Model model) {
    int frame = model.getCurrentFrameNum();
    // Once the level is reached nothing is proposed, not even a cancellation.
    if (hasLevel()) {
      return Collections.emptyList();
    }
    if (myHasFailedFlag) {
      return Arrays.<ActionProposal>asList(new CancelProposal(frame));
    }
    // For upgrade time 4000, issued at frame 2000 and now at frame 3000: 2000 + 4020 - 3000 = 3020
    // frames left, floored at 0.
    int remainingTime = myUpgradeType.upgradeTime() + gUpgradeTimeBuffer;
    if (myIssueFrame >= 0) {
      remainingTime = Math.max(0, myIssueFrame + remainingTime - frame);
    }
    return Arrays.<ActionProposal>asList(new ReProposal(frame, makeProfile(myUpgradeType, myIssueFrame >= 0, remainingTime)),
        new CancelProposal(frame));
  }

  @Override
  public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.AllocationType type) {
    for (OvermindUnit unit : units) {
      // Only the first unit of the upgrading type is kept.
      if (myUpgrader == null && unit.getType().equals(myUpgradeType.whatUpgrades())) {
        myUpgrader = unit;
      }
    }
  }

  @Override
  public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.ReleaseType type) {
    // Destruction fails the action. Any other release drops the upgrader only before the command,
    // so another can be allocated.
    if (units.contains(myUpgrader) && type == ResourceAccount.ReleaseType.UNIT_DESTRUCTION) {
      myHasFailedFlag = true;
    } else if (units.contains(myUpgrader) && myIssueFrame < 0) {
      myUpgrader = null;
    }
  }

  public static class Proposal extends ActionProposal {
    private UpgradeType myUpgradeType;
    private int myLevel;

    /**
     * For the level after the player's current one.
     */
    public Proposal(UpgradeType upgradeType, String typeName, int currentFrame) {
      // A new proposal asks for the full price and promises the building after the full upgrade
      // time plus the buffer.
      super(typeName, currentFrame, makeProfile(upgradeType, false, upgradeType.upgradeTime() + gUpgradeTimeBuffer));
      myUpgradeType = upgradeType;
      // The target is one above the level at the time the proposal is made; level 1 now gives a
      // target of 2.
      myLevel = Game.getInstance().self().getUpgradeLevel(upgradeType) + 1;
    }

    public UpgradeType getUpgrade() {
      return myUpgradeType;
    }

    @Override
    protected Action createInstantiation() {
      return new UpgradeAction(myUpgradeType, myLevel, this);
    }
  }
}
