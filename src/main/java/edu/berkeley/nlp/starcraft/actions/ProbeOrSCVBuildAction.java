/*
 * Drives one Probe or SCV through claiming a building site, walking there, waiting for funds,
 * issuing the build command and watching construction, as a per-frame state machine over Stage.
 * Proposer emits a Proposal whenever canBuild passes, and Proposal.createInstantiation creates the
 * action. The resource allocator then hands it the builder through a REQUEST allocation and the
 * new building through a UNIT_CREATION allocation, takes units back through notifyRelease, and
 * asks for an updated resource profile through proposeActionModifications. The chosen site is
 * registered in the Model's planned-buildings tracker and removed on failure; if the site vanishes
 * from the tracker while the builder travels or waits, the action stops the builder and picks a
 * new site.
 */
package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.construction.ConstructingProposal;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.pathing.ClickMotionController;
import edu.berkeley.nlp.starcraft.pathing.MotionController;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.util.Counter;

import functions.UnaryPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Order;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

// TODO: (deferred) Probe targeting method, to avoid movements along cliffs.
public class ProbeOrSCVBuildAction extends Action {
  /**
   * Stages in the order onFrame moves through them. MOVING_TO_CONSTRUCTION_SITE and
   * WAITING_FOR_RESOURCES can drop back to WAITING_TO_STOP when the site is revoked. Failure is a
   * separate flag, not a stage.
   */
  public static enum Stage {
    WAITING_FOR_BUILDER, WAITING_TO_STOP, MOVING_TO_CONSTRUCTION_SITE,
    WAITING_FOR_RESOURCES, WAITING_TO_BUILD, BUILDING, DONE
  };
  /**
   * Frames added to a building's build time in every promise of the finished building; makeProfile
   * also uses it as the frame at which a Probe is promised back.
   */
  private static final int gBuildTimeBuffer = 30;
  /**
   * Frames WAITING_TO_STOP waits for the builder to reach PLAYER_GUARD before it sends stop again;
   * reproposals also promise a Probe back after this many frames.
   */
  private static final int gWaitToStopTimeout = 30;
  protected static Log logger = Log.getLog("ProbeAndSCVBuildAction");
  private UnitType myBuildingType;
  /**
   * Null until a site is chosen in WAITING_TO_STOP, and reset to null when the tracker no longer
   * holds it so that a new site gets chosen.
   */
  private PhantomUnit myPlannedBuilding = null;
  private BuildingPlacer myBuildingPlacer;
  /**
   * Set only by a REQUEST allocation while no builder is held, and cleared by notifyRelease;
   * onFrame fails the action if it stops being valid.
   */
  private OvermindUnit myBuilder = null;
  /**
   * Set only by a UNIT_CREATION allocation in WAITING_TO_BUILD or BUILDING, and cleared by
   * notifyRelease.
   */
  private OvermindUnit myBuilding = null;
  private Stage myStage = Stage.WAITING_FOR_BUILDER;
  /**
   * Frames since the last stop command, compared against gWaitToStopTimeout.
   */
  private int myWaitToStopTime;
  /**
   * Nothing shown clears this once it is set. It turns onFrame and draw into no-ops, makes isDone
   * true, leaves only a cancel proposal, and makes suggestUnitsForRelease hand back every held
   * unit.
   */
  private boolean myHasFailedFlag = false;
  private MotionController.Factory myMotionControllerFactory;
  private MotionController myMotionController = null;
  /**
   * Built together with the motion controller once a site is known, and used only in
   * MOVING_TO_CONSTRUCTION_SITE.
   */
  private UnaryPredicate<OvermindUnit> myIsNearConstructionSiteGoalTest = null;

  /**
   * Builds nothing yet; the action stays in WAITING_FOR_BUILDER until the allocator assigns a
   * builder.
   */
  public ProbeOrSCVBuildAction(UnitType buildingType, ActionProposal proposal,
      BuildingPlacer placer,
      MotionController.Factory motionControllerFactory) {
    super(proposal);
    myBuildingPlacer = placer;
    myBuildingType = buildingType;
    myMotionControllerFactory = motionControllerFactory;
  }

  @Override
  public void onFrame(int frameNum) {
    logger.debug("Stage: " + myStage + " (" + (myHasFailedFlag ? "failed" : "active") + ")");
    // A failed action does no work and skips drawing.
    if (myHasFailedFlag) {
      return;
    }
    // A builder that is no longer valid fails the action in every stage. Stages without a builder
    // skip this check.
    if (myBuilder != null && !myBuilder.isValid()) {
      markAsFailed();
      return;
      // TODO: (deferred) Handle restoration (first probe lost).
    }
    switch (myStage) {
      case WAITING_FOR_BUILDER:
        // Stop is issued only once the assigned builder is visible. Its order is then checked in
        // WAITING_TO_STOP.
        if (myBuilder != null && myBuilder.isVisible()) {
          myBuilder.stop();
          myStage = Stage.WAITING_TO_STOP;
          myWaitToStopTime = 0;
        }
        break;
      case WAITING_TO_STOP:
        // The counter runs from 1 to 30. At 30 it resets to 0 and stop is sent again, so stop is
        // resent every 30 frames until the builder is idle.
        myWaitToStopTime++;
        if (myWaitToStopTime >= gWaitToStopTimeout) {
          logger.warn("Retrying to get builder to stop.");
          myWaitToStopTime = 0;
          myBuilder.stop();
          break;
        }
        // While the builder is gathering gas, stop is resent on each frame on which it is visible,
        // and no site is chosen.
        if (myBuilder.isGatheringGas()) {
          if (myBuilder.isVisible()) myBuilder.stop();
          break;
        }
        // A PLAYER_GUARD order is taken as the sign that the builder is idle. Only then does the
        // placer choose a site, and the builder itself is passed to the placer.
        if (myBuilder.getOrder().equals(Order.PLAYER_GUARD)) {
          // FIXME: Is there a better way to do target selection
          // (something closer to Probe mining)?
          TilePosition tilePositionForBuilding = myBuildingPlacer.findLocationForBuilding(myBuilder, myBuildingType);
          // No site found means failure. No planned building exists yet, so markAsFailed has
          // nothing to remove from the tracker.
          if (tilePositionForBuilding == null) {
            markAsFailed();
            break;
          }
          myPlannedBuilding = new PhantomUnit(
              tilePositionForBuilding, myBuildingType);
          // Registering the site lets other parts of the model see the reservation. Later,
          // buildingIsPlanned tests whether the site is still in the tracker, so removal by anyone
          // else revokes the site.
          Model.getInstance().getPlannedBuildingsTracker()
              .addPlannedBuilding(myPlannedBuilding);
          // A new controller is made for each site, so a re-chosen site starts with fresh motion
          // state.
          myMotionController = myMotionControllerFactory.newController(myBuilder);
          myMotionController.moveTo(myPlannedBuilding.getPosition(), frameNum);
          myIsNearConstructionSiteGoalTest = new BuildActionUtils.IsNearConstructionSiteGoalTest(myPlannedBuilding);
          myStage = Stage.MOVING_TO_CONSTRUCTION_SITE;
        }
        break;
      case MOVING_TO_CONSTRUCTION_SITE:
        // The site was revoked. Drop the plan and controller and stop the builder so that
        // WAITING_TO_STOP picks a new site; the counter restarts at 0.
        if (!buildingIsPlanned()) {
          myPlannedBuilding = null;
          myMotionController = null;
          myBuilder.stop();
          myStage = Stage.WAITING_TO_STOP;
          myWaitToStopTime = 0;
          break;
        }
        // On arrival the controller is discarded and the builder is right-clicked onto the site's
        // position, where it stays while resources accumulate.
        if (myIsNearConstructionSiteGoalTest.test(myBuilder)) {
          myMotionController = null;
          myBuilder.rightClick(myPlannedBuilding.getPosition());
          myStage = Stage.WAITING_FOR_RESOURCES;
        } else if (!myMotionController.update(frameNum)) {
          markAsFailed();
        }
        // Otherwise, still moving. Just ignore it.
        break;
      case WAITING_FOR_RESOURCES:
        if (!buildingIsPlanned()) {
          myPlannedBuilding = null;
          myMotionController = null;
          myBuilder.stop();
          myStage = Stage.WAITING_TO_STOP;
          myWaitToStopTime = 0;
          break;
        }
        // Affordability is checked against this action's own account, not the player's totals. The
        // build command is sent once, and the stage then advances without confirming it.
        if (canAffordToBuild()) {
          myBuilder.build(
              myPlannedBuilding.getTilePosition(), myPlannedBuilding.getType());
          myStage = Stage.WAITING_TO_BUILD;
        }
        break;
      case WAITING_TO_BUILD:
        // Transition appropriately to build model based on race. 
        if (myBuildingType.getRace().equals(Race.PROTOSS)) {
          // A Protoss builder may already have been released. Having the building is then enough
          // to advance; having neither means failure.
          if (myBuilder == null) {
            if (myBuilding == null) {
              markAsFailed();
              break;
            }
            myStage = Stage.BUILDING;
            break;
          }
          // While the Protoss builder is still constructing, the stage keeps waiting. Once it
          // stops, a missing building means failure.
          if (!myBuilder.isConstructing()) {
            if (myBuilding == null) {
              markAsFailed();
              break;
            }
            myStage = Stage.BUILDING;                          
          }
        } else if (myBuildingType.getRace().equals(Race.TERRAN)) {
          // For Terran, the builder must be present and constructing on every frame of this stage,
          // or the action fails. While that holds, it advances as soon as the building is known.
          if (!(myBuilder == null || !myBuilder.isConstructing())) {
            if (myBuilding != null) {
              myStage = Stage.BUILDING;
              break;
            }
          } else {
            markAsFailed();
            break;
          }
        } else {
          throw new RuntimeException("Should have been given a Protoss or Terran building type.");
        }
        break;
      case BUILDING:
        // myBuilding is non-null here: notifyRelease fails the action in BUILDING when it loses
        // the building, and the failed flag returns early. Under construction means wait, and
        // completed means DONE.
        if (myBuilding.isBeingConstructed()) break;
        else if (myBuilding.isCompleted()) { 
          myStage = Stage.DONE;
          break;
        } else if (myBuildingType.getRace().equals(Race.PROTOSS)) {
            markAsFailed();
            break;
        } else if (myBuildingType.getRace().equals(Race.TERRAN)) {
          if (myBuilder != null) {
            if (myBuilder.isConstructing()) {
              logger.warn("Why is the SCV building another building?!");
              myBuilder.rightClick(myBuilding);
            } else {
              myBuilder.rightClick(myBuilding);
            }
          }
          break;
        } else {
          throw new RuntimeException("Should have been given a Protoss or Terran building type.");
        }


      case DONE:
        break;
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
    }
    // Drawing runs after the stage logic, so the overlay shows the stage just entered.
    draw();
  }

  /**
   * Draws the stage name as text at the builder, or at the building if there is no builder. While
   * the builder travels or waits, it also draws a blue circle at the site and a line to the
   * builder, and appends the site tile and the rounded distance, e.g. "WAITING_FOR_RESOURCES (40,
   * 12) 87". In those two stages the builder and site are non-null, because notifyRelease fails
   * the action when it loses the builder and a revoked site moves the action back to
   * WAITING_TO_STOP.
   */
  private void draw() {
    if (myHasFailedFlag)
      return;
    String text = null;
    if (myBuilder != null || myBuilding != null) {
      text = new StringBuilder().append(myStage).toString();
    }
    switch (myStage) {
      case WAITING_FOR_BUILDER:
      case WAITING_TO_STOP:
      case WAITING_TO_BUILD:
      case BUILDING:
      case DONE:
        break;
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        Game.getInstance().drawCircle(CoordinateType.MAP,
            myPlannedBuilding.getPosition().x(),
            myPlannedBuilding.getPosition().y(), 10, Color.BLUE, false);
        Game.getInstance().drawLine(CoordinateType.MAP, myBuilder.getPosition().x(),
            myBuilder.getPosition().y(), myPlannedBuilding.getPosition().x(),
            myPlannedBuilding.getPosition().y(), Color.BLUE);
        text += " (" + myPlannedBuilding.getTilePosition().x() + ", "
            + myPlannedBuilding.getTilePosition().y() + ")";
        text += " "
            + Math.round(myBuilder.getDistance(myPlannedBuilding.getPosition()));
        break;
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
    }
    if (text != null) {
      if (myBuilder != null) {
        Game.getInstance()
            .drawText(CoordinateType.MAP, myBuilder.getPosition().x(),
                myBuilder.getPosition().y(), text);
      } else if (myBuilding != null) {
        Game.getInstance()
            .drawText(CoordinateType.MAP, myBuilding.getPosition().x(),
                myBuilding.getPosition().y(), text);
      } else {
        // Reached only if text was set while both builder and building were null, which the check
        // on text above rules out.
        throw new RuntimeException(
            "If there is text to display, there should either be "
                + "a builder or building");
      }
    }
  }

  /**
   * Example: a price of 150 minerals and 0 gas with 100 minerals in the account gives false, and
   * the builder keeps waiting at the site.
   */
  private boolean canAffordToBuild() {
    return (getAccount().minerals() >= myBuildingType.mineralPrice() && getAccount()
        .gas() >= myBuildingType.gasPrice());
  }

  /**
   * False when no site has been chosen, or when something else has removed the placeholder from
   * the tracker.
   */
  protected boolean buildingIsPlanned() {
    if (myPlannedBuilding == null
        || !Model
            .getInstance()
            .getPlannedBuildingsTracker()
            .getPlannedBuildings()
            .contains(myPlannedBuilding)) {
      return false;
    } else {
      return true;
    }
  }

  protected void removePlannedBuilding() {
    Model.getInstance().getPlannedBuildingsTracker()
        .removePlannedBuilding(myPlannedBuilding);
  }

  /**
   * Removes the site only while it is still registered, so repeated failures, or a failure after a
   * revoked site, are harmless.
   */
  protected void checkedRemovePlannedBuilding() {
    if (buildingIsPlanned())
      removePlannedBuilding();
  }

  /**
   * Releases the site reservation before setting the flag. Calling it again changes nothing
   * further.
   */
  protected void markAsFailed() {
    checkedRemovePlannedBuilding();
    myHasFailedFlag = true;
  }

  @Override
  public void invalidate() {
    logger.debug("early invalidated!");
    markAsFailed();
  }

  /**
   * True for both success and failure; only myStage tells them apart.
   */
  @Override
  public boolean isDone() {
    if (myStage.equals(Stage.DONE) || myHasFailedFlag) {
      return true;
    } else {
      return false;
    }
  }

  // ////// INSTANTIATION PROPOSAL ///////

  public static class Proposal extends ActionProposal implements
      ConstructingProposal {
    /**
     * The proposal asks for the full price and a builder, then creates the action with a
     * click-based motion controller.
     */
    private UnitType buildingType;
    private BuildingPlacer placer;

    @Override
    public UnitType createdUnit() {
      return buildingType;
    }

    /**
     * The proposal requests the full mineral and gas price plus one builder at once, then promises
     * the builder back at builderTime and the building at buildTime. Example: a build time of 600
     * gives buildTime 630. A Probe is promised back at 30, and an SCV at 630 together with the
     * building.
     */
    private static ResourceProfile makeProfile(UnitType buildingType) {
      UnitType builderType = buildingType.whatBuilds().getKey();
      ResourceProfile profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(buildingType
          .mineralPrice(), buildingType.gasPrice(), 0, builderType), 0);
      int buildTime = buildingType.buildTime() + gBuildTimeBuffer;
      int builderTime;
      if (builderType.equals(UnitType.PROTOSS_PROBE)) {
        builderTime = gBuildTimeBuffer; // Guess this + a buffer.
      } else if (builderType.equals(UnitType.TERRAN_SCV)) {
        builderTime = buildTime;
      } else {
        // Only Probe and SCV builders are supported; any other builder type throws at proposal
        // time.
        throw new RuntimeException("The builder should either be a Probe or SCV.");
      }
      profile.addFinalPromise(new ResourceInventory(builderType, 1), builderTime);
      // The building promise carries supply only when supplyProvided exceeds 2; otherwise it
      // promises 0 supply.
      profile.addFinalPromise(new ResourceInventory(0, 0, buildingType.supplyProvided() > 2 ? buildingType.supplyProvided() : 0, buildingType),
          buildTime);
      return profile;
    }

    public Proposal(UnitType buildingType,
        BuildingPlacer placer,
        String typeName, int currentFrame) {
      super(typeName, currentFrame, makeProfile(buildingType));
      this.placer = placer;
      this.buildingType = buildingType;
    }

    @Override
    protected Action createInstantiation() {
      MotionController.Factory motionControllerFactory = new ClickMotionController.Factory();
      return new ProbeOrSCVBuildAction(buildingType, this, placer, motionControllerFactory);
    }
  }

  // TODO: Handle conversion with modified units.
  @Override
  public Collection<ActionProposal> proposeActionModifications(Model model) {
    // A DONE action proposes nothing. Every other action offers to cancel itself, and an action
    // that has not failed also offers a reproposal whose profile reflects its current stage.
    List<ActionProposal> proposals = new ArrayList<ActionProposal>();
    if (myStage == Stage.DONE) {
      return proposals;
    }
    proposals.add(new Action.CancelProposal(model.getCurrentFrameNum()));
    if (myHasFailedFlag) {
      logger.debug("Self-cancelling build action " + this);
      return proposals;
    }
    proposals.add(new Action.ReProposal(model.getCurrentFrameNum(),
        makeReproposalProfile()));
    return proposals;
  }

  /**
   * A UNIT_CREATION allocation delivers the new building, and only WAITING_TO_BUILD or BUILDING
   * accept one. A REQUEST allocation delivers a builder, taken only when none is held, in
   * WAITING_FOR_BUILDER or in the two construction stages. The travel and waiting stages ignore
   * REQUEST allocations, and other allocation types are ignored in every stage.
   */
  @Override
  public void notifyAllocation(ResourceInventory inventory,
      Collection<OvermindUnit> units, ResourceAccount.AllocationType allocType) {
    logger.debug("POSALLOCATION! " + myStage + " " + inventory + " " + units + " " + allocType);
    if (allocType == ResourceAccount.AllocationType.UNIT_CREATION) {
      switch (myStage) {
      case WAITING_FOR_BUILDER:
      case WAITING_TO_STOP:
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        throw new RuntimeException("Unexpected status in building creation: "
            + myStage + ". Was building a " + myBuildingType.getName()
            + " which gets built by a "
            + myBuildingType.whatBuilds().getKey().getName() + ".");
      case WAITING_TO_BUILD:
      case BUILDING:
        // The assert runs only with assertions enabled; otherwise the first unit is taken even if
        // more are given.
        assert units.size() == 1;
        OvermindUnit unit = units.iterator().next();
        if (!unit.getType().equals(myBuildingType)) {
          throw new RuntimeException("Unexpected unit!: "
              + unit.getType().getName());
        }
        if (unit.isCompleted()) {
          throw new RuntimeException("Shouldn't be given a fully built unit!: "
              + unit);
        }
        // A later creation allocation overwrites an earlier one, because no check is made that
        // myBuilding is already set.
        myBuilding = unit;
        break;
      case DONE:
        throw new RuntimeException("Unexpected status in building creation: "
            + myStage + ". Was building a " + myBuildingType.getName()
            + " which gets built by a "
            + myBuildingType.whatBuilds().getKey().getName() + ".");
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
      }
    } else if (allocType == ResourceAccount.AllocationType.REQUEST) {
      switch (myStage) {
      case WAITING_FOR_BUILDER:
        if (myBuilder == null) {
          if (units.size() != 1) {
            throw new RuntimeException("Unexpected number of units!: "
                + units.size());
          }
          OvermindUnit unit = units.iterator().next();
          if (!myBuildingType.whatBuilds().getKey().equals(unit.getType())) {
            throw new RuntimeException("Unexpected unit:! "
                + unit.getType().getName() + " ( "
                + myBuildingType.getName() + " should be built by "
                + myBuildingType.whatBuilds().getKey().getName() + ")");
          }
          myBuilder = unit;
        }
        break;
      case WAITING_TO_STOP:
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        break;
      case WAITING_TO_BUILD:
      case BUILDING:
        // I'll accept an extra builder, too. A Terran build that lost its SCV gets its replacement.
        if (myBuilder == null) {
          if (units.size() != 1) {
            throw new RuntimeException("Unexpected number of units!: "
                + units.size());
          }
          OvermindUnit unit = units.iterator().next();
          if (!myBuildingType.whatBuilds().getKey().equals(unit.getType())) {
            throw new RuntimeException("Unexpected unit:! "
                + unit.getType().getName() + " ( "
                + myBuildingType.getName() + " should be built by "
                + myBuildingType.whatBuilds().getKey().getName() + ")");
          }
          myBuilder = unit;
        }
        break;
      case DONE:
        throw new RuntimeException("Unexpected status in REQUEST: " + myStage
            + "; Inventory: " + inventory);
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
      }
    }
  }

  /**
   * Rebuilds the resource profile from the current stage. A finished or failed action simply
   * promises its whole account back immediately. Otherwise it requests only the shortfall: with a
   * price of 150 minerals and 100 already held it asks for 50, and with 200 held it asks for 0.
   */
  private ResourceProfile makeReproposalProfile() {
    if (isDone()) {
      return ResourceProfile.createSinglePromiseProfile(getAccount()
          .inventory(), 0);
    }
    UnitType builderType = myBuildingType.whatBuilds().getKey();
    ResourceProfile profile = null;
    int additionalMinerals = Math.max(0, myBuildingType.mineralPrice()
        - getAccount().minerals());
    int additionalGas = Math.max(0, myBuildingType.gasPrice() - getAccount().gas());
    switch (myStage) {
      // A builder is still needed, so the request includes one builder as well as the shortfall.
      case WAITING_FOR_BUILDER:
        profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(
            additionalMinerals, additionalGas, 0, builderType), 0);
        // A Probe is promised back after gWaitToStopTimeout frames, separately from the building.
        // An SCV is promised together with the building, since it stays busy for the whole build.
        if (builderType.equals(UnitType.PROTOSS_PROBE)) {
          profile.addFinalPromise(new ResourceInventory(builderType, 1),
              gWaitToStopTimeout);
          profile.addFinalPromise(new ResourceInventory(myBuildingType, 1),
              myBuildingType.buildTime() + gBuildTimeBuffer);
        } else if (builderType.equals(UnitType.TERRAN_SCV)) {
          profile.addFinalPromise(new ResourceInventory(0, 0, 0, builderType, myBuildingType),
              myBuildingType.buildTime() + gBuildTimeBuffer);
        } else {
            throw new RuntimeException("The builder type should either be a Probe or SCV.");
        }
        break;
      case WAITING_TO_STOP:
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        // The builder is already held, so only the mineral and gas shortfall is requested.
        profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(
            additionalMinerals, additionalGas, 0), 0);
        if (builderType.equals(UnitType.PROTOSS_PROBE)) {
          profile.addFinalPromise(new ResourceInventory(builderType, 1),
              gWaitToStopTimeout);
          profile.addFinalPromise(new ResourceInventory(myBuildingType, 1),
              myBuildingType.buildTime() + gBuildTimeBuffer);
        } else if (builderType.equals(UnitType.TERRAN_SCV)) {
          profile.addFinalPromise(new ResourceInventory(0, 0, 0, builderType, myBuildingType),
              myBuildingType.buildTime() + gBuildTimeBuffer);
        } else {
            throw new RuntimeException("The builder type should either be a Probe or SCV.");
        }
        break;
      case WAITING_TO_BUILD:
        profile = new ResourceProfile();
        if (builderType.equals(UnitType.PROTOSS_PROBE)) {
          // Once the building exists, the Probe is promised back at frame 0 instead of after the
          // stop timeout.
          if (myBuilder != null) {
            profile.addFinalPromise(new ResourceInventory(builderType, 1),
                myBuilding == null ? gWaitToStopTimeout : 0);
          }
          profile.addFinalPromise(new ResourceInventory(myBuildingType, 1),
              myBuildingType.buildTime() + gBuildTimeBuffer);
        } else if (builderType.equals(UnitType.TERRAN_SCV)) {
          profile.addFinalPromise(new ResourceInventory(0, 0, 0, builderType, myBuildingType),
              myBuildingType.buildTime() + gBuildTimeBuffer);
        } else {
            throw new RuntimeException("The builder type should either be a Probe or SCV.");
        }
        break;
      // Uses the remaining build time, e.g. 200 remaining frames gives a promise at 230. This
      // relies on myBuilding being non-null in BUILDING.
      case BUILDING:
        profile = new ResourceProfile();
        if (builderType.equals(UnitType.PROTOSS_PROBE)) {
          if (myBuilder != null) {
            profile.addFinalPromise(new ResourceInventory(builderType, 1), 0);
          }
          profile.addFinalPromise(new ResourceInventory(myBuildingType, 1),
              myBuilding.getRemainingBuildTime() + gBuildTimeBuffer);
        } else if (builderType.equals(UnitType.TERRAN_SCV)) {
          // A Terran build without an SCV requests a replacement at frame 0.
          if (myBuilder == null) {
            profile.addFinalRequest(new ResourceInventory(builderType, 1), 0);
          }
          profile.addFinalPromise(new ResourceInventory(0, 0, 0, builderType, myBuildingType),
              myBuilding.getRemainingBuildTime() + gBuildTimeBuffer);
        } else {
            throw new RuntimeException("The builder type should either be a Probe or SCV.");
        }
        break;
      case DONE:
        throw new RuntimeException("Should have been handled by isDone() case.");
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
    }
    return profile;
  }

  @Override
  public List<OvermindUnit> suggestUnitsForRelease(ResourceInventory inv) {
    if (myHasFailedFlag) {
      List<OvermindUnit> unitsToRelease = new ArrayList<OvermindUnit>();
      if (myBuilder != null) unitsToRelease.add(myBuilder);
      if (myBuilding != null) unitsToRelease.add(myBuilding);
      return unitsToRelease;
    }
    switch (myStage) {
      case WAITING_FOR_BUILDER:
      case WAITING_TO_STOP:
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
      case WAITING_TO_BUILD:
        return null;
      case BUILDING:
        if (myBuildingType.getRace().equals(Race.PROTOSS)) {
          if (myBuilder != null) {
            return Collections.singletonList(myBuilder);
          } else {
            return null;
          }
        } else if (myBuildingType.getRace().equals(Race.TERRAN)) {
            return null;
        } else {
            throw new RuntimeException("The race should either be a Protoss or Terran.");
        }
      case DONE:
        List<OvermindUnit> unitsToRelease = new ArrayList<OvermindUnit>();
        if (myBuilder != null) unitsToRelease.add(myBuilder);
        if (myBuilding != null) unitsToRelease.add(myBuilding);
        return unitsToRelease;
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
    }
  }

  @Override
  public List<OvermindUnit> suggestUnitsForAllocation(ResourceInventory inv,
      Collection<OvermindUnit> units) {
    // Candidates are ranked only when a builder is needed: in WAITING_FOR_BUILDER, or in BUILDING
    // for a Terran build that lost its SCV. Every other stage returns an empty list.
    switch (myStage) {
      case WAITING_FOR_BUILDER:
        break;
      case WAITING_TO_STOP:
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
      case WAITING_TO_BUILD:
        return Collections.emptyList();
      case BUILDING:
        if (myBuildingType.getRace().equals(Race.PROTOSS)) {
          return Collections.emptyList();
        } else if (myBuildingType.getRace().equals(Race.TERRAN)) {
          if (!(myBuilder != null)) {
            break;
          } else {
            return Collections.emptyList();                      
          }
        } else {
            throw new RuntimeException("The race should either be a Protoss or Terran.");
        }
      case DONE:
        return Collections.emptyList();
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
    }
    // With no prior locations from the placer, no unit is suggested.
    Set<TilePosition> priorTilePositions = myBuildingPlacer
        .getPriorLocationsForBuilding(myBuildingType);
    if (priorTilePositions.isEmpty()) {
      return Collections.emptyList();
    }
    UnitType whatBuilds = myBuildingType.whatBuilds().getKey();
    Counter<OvermindUnit> unitCounts = new Counter<OvermindUnit>();
    for (OvermindUnit unit : units) {
      // Only completed, non-morphing units of the builder type are scored. Each score is the
      // negated distance to the nearest prior location, so a nearer unit scores higher. Example:
      // distances 120 and 40 give scores -120 and -40.
      if (unit.getType().equals(whatBuilds) && unit.isCompleted()
          && !unit.isMorphing()) {
        double minDistance = Double.POSITIVE_INFINITY;
        for (TilePosition priorTilePosition : priorTilePositions) {
          double distance = unit.getDistance(new Position(priorTilePosition));
          if (distance < minDistance) {
            minDistance = distance;
          }
        }
        unitCounts.setCount(unit, -minDistance);
      }
    }
    List<OvermindUnit> orderedSuggestedUnits = new ArrayList<OvermindUnit>(
        unitCounts.size());
    // The list follows the counter's priority-queue order over these scores.
    Iterator<OvermindUnit> pq = unitCounts.asPriorityQueue();
    while (pq.hasNext())
      orderedSuggestedUnits.add(pq.next());
    return orderedSuggestedUnits;
  }

  @Override
  public void notifyRelease(ResourceInventory inventory,
      Collection<OvermindUnit> units, ResourceAccount.ReleaseType type) {
    // TODO: Check that this logic is correct.
    for (OvermindUnit unit : units) {
      if (unit.equals(myBuilder)) {
        myBuilder = null;
      }
      if (unit.equals(myBuilding)) {
        myBuilding = null;
      }
    }
    switch (myStage) {
      case WAITING_FOR_BUILDER:
      case WAITING_TO_BUILD:
      case DONE:
        break;
      case WAITING_TO_STOP:
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        if (myBuilder == null) {
          markAsFailed();
        }
        break;
      case BUILDING:
        if (myBuilding == null) {
          markAsFailed();
        }
        break;
      default:
        throw new RuntimeException("All stages should be enumerated. "
            + "Was the implementation changed?");
    }
  }

  /**
   * This action never expects its units to morph, so any morph notice throws.
   */
  @Override
  public void notifyMorph(OvermindUnit unit) {
    throw new RuntimeException("Unexpected unit morph!:" + unit);
  }

  // //// INSTANTIATION PROPOSER ///////

  // TODO: Parameter for buffering.
  public static class Proposer implements ActionProposer {
    /**
     * Applicability depends only on canBuild. The current actions and resource schedule are not
     * consulted, so a proposal is offered on every call while canBuild holds.
     */
    private String myTypeNameSuffix;
    private UnitType myUnitTypeToBuild;
    private BuildingPlacer myBuildingPlacer;

    public Proposer(String typeNameSuffix,
        UnitType unitTypeToBuild, BuildingPlacer buildingPlacer) {
      myTypeNameSuffix = typeNameSuffix;
      myUnitTypeToBuild = unitTypeToBuild;
      myBuildingPlacer = buildingPlacer;
    }

    @Override
    public List<ActionProposal> propose(Collection<Action> currentActions,
        ResourceSchedule resourceSchedule, ResourceInventory endingInventory) {
      if (isApplicable(currentActions, resourceSchedule)) {
        ActionProposal proposal = new Proposal(
            myUnitTypeToBuild, myBuildingPlacer, typeName(), Model.getInstance()
                .getCurrentFrameNum());
        return Arrays.asList(proposal);
      } else {
        return Collections.emptyList();
      }
    }

    /**
     * Example: a type named "Terran Barracks" with suffix "2" gives
     * "ProbeOrSCVBuildTerranBarracks2".
     */
    public String typeName() {
      return "ProbeOrSCVBuild" + myUnitTypeToBuild.getName().replace(" ", "")
          + myTypeNameSuffix;
    }

    public boolean isApplicable(Collection<Action> currentActions,
        ResourceSchedule resourceSchedule) {
      return canBuild(myUnitTypeToBuild);
    }
  }
  
  // TODO: Cache results / computation.
  public static boolean canBuild(UnitType btype) {
      // Checks the player's global minerals, gas and free supply, and that enough completed units
      // of the builder type exist. It then requires a completed Pylon for psi-dependent types,
      // every required unit count, and any required tech. Example: a supply total of 20 with 18
      // used leaves 2, which must cover supplyRequired.
      Player self = Game.getInstance().self();

      int supplyLeft = self.supplyTotal() - self.supplyUsed();

      Map.Entry<UnitType, Integer> whatbuilds = btype.whatBuilds();
      if (self.minerals() >= btype.mineralPrice()
          && supplyLeft >= btype.supplyRequired()
          && self.gas() >= btype.gasPrice()
          && self.completedUnitCount(whatbuilds.getKey()) >= whatbuilds
              .getValue()) {

        if (btype.requiresPsi()
            && self.completedUnitCount(UnitType.PROTOSS_PYLON) == 0)
          return false;

        for (Map.Entry<UnitType, Integer> e : btype.requiredUnits().entrySet()) {
          if (self.completedUnitCount(e.getKey()) < e.getValue())
            return false;
        }

        TechType tech = btype.requiredTech();
        if (tech != null && !tech.equals(TechType.NONE)
            && !self.hasResearched(tech)) {
          return false;
        }

        return true;
      }
      return false;
    }

}
