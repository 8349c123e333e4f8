/*
 * Drives one worker through morphing into a building, and supplies the proposer and proposal that
 * feed it into the action planner. The Proposer checks live player state with canBuild and emits a
 * Proposal, whose profile requests the price and one drone and promises the finished building
 * later. The action then runs a Stage state machine once per onFrame. The drone arrives through
 * notifyAllocation and is stopped. A site is chosen through the BuildingPlacer and registered as a
 * PhantomUnit with the planned-buildings tracker, and the drone walks there and waits for funds
 * before the build order is issued and the morph is watched. Failure removes the phantom and sets
 * a flag, after which proposeActionModifications emits only a cancel; otherwise it emits a cancel
 * plus a reproposal sized to the current stage.
 */
package edu.berkeley.nlp.starcraft.actions;

import algorithms.Callback;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.construction.ConstructingProposal;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.MotionController;
import edu.berkeley.nlp.starcraft.pathing.PathFollowingMotionController;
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
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * Progress is held in two fields: myStage, and myHasFailedFlag, which overrides it. isDone is true
 * if either the stage is DONE or the flag is set.
 */
public class MorphFromDroneAction extends Action {
  protected static Log logger = Log.getLog("MorphFromDroneAction");

  /**
   * Added to buildTime() in the final promise of both the initial and the reproposal profiles, so
   * a buildTime of 300 is promised at 320.
   */
  private static final int gBuildTimeBuffer = 20;
  /**
   * Number of WAITING_TO_STOP frames before stop is reissued; the counter is reset to 0 each time,
   * so the retry repeats every 30 frames with no upper limit.
   */
  private static final int gWaitToStopTimeout = 30;

  private UnitType myBuildingType;
  /**
   * Registered with the planned-buildings tracker; buildingIsPlanned checks that the tracker still
   * contains this exact object, and the field is nulled when it does not.
   */
  private PhantomUnit myPlannedBuilding = null;
  private BuildingPlacer myBuildingPlacer;

  /** Drone doing the morph, and later the building it morphs into. */
  private OvermindUnit myDroneOrBuilding = null;
  private Stage myStage = Stage.WAITING_FOR_DRONE;
  private int myWaitToStopTime;

  /**
   * Nothing shown ever clears this once set; onFrame and draw return at once while it is true.
   */
  private boolean myHasFailedFlag = false;

  private MotionController.Factory myMotionControllerFactory;
  private MotionController myMotionController = null;

  /** Goal test for close-enough. Created once the planned building is placed. */
  private UnaryPredicate<OvermindUnit> myIsNearConstructionSiteGoalTest = null;

  /**
   * Reads the player's live totals, not this action's ResourceAccount: price, free supply, enough
   * completed builder units, psi, every required unit count and the required tech. For example,
   * supplyTotal 18 and supplyUsed 16 leave 2, enough only for types needing at most 2.
   */
  public static boolean canBuild(UnitType btype) {
		Player self;
		self = Game.getInstance().self();
  	int supplyTotal = self.supplyTotal();
  	int supplyUsed = self.supplyUsed();
  	int supplyLeft = supplyTotal - supplyUsed;
    Map.Entry<UnitType, Integer> whatbuilds = btype.whatBuilds();
    if(!(self.minerals() >= btype.mineralPrice()
         && supplyLeft >= btype.supplyRequired()
         && self.gas() >= btype.gasPrice()
         && self.completedUnitCount(whatbuilds.getKey()) >= whatbuilds.getValue())) return false;
    if(btype.requiresPsi() && self.completedUnitCount(UnitType.PROTOSS_PYLON) == 0) return false;
    for (Map.Entry<UnitType,Integer> e : btype.requiredUnits().entrySet()) {
      if (!(self.completedUnitCount(e.getKey()) >= e.getValue())) {
        return false;
      }
    }
    TechType tech = btype.requiredTech();
    // A null tech or TechType.NONE counts as no requirement.
    if(!(tech == null || tech.equals(TechType.NONE) || self.hasResearched(tech))) return false;
    return true;
  }

	/**
	 * Starts in WAITING_FOR_DRONE with no unit; the drone only arrives later through
	 * notifyAllocation.
	 */
	public MorphFromDroneAction(UnitType buildingType, ActionProposal proposal, BuildingPlacer placer, MotionController.Factory motionControllerFactory) {
		super(proposal);
		myBuildingPlacer = placer;
		myBuildingType = buildingType;
		myMotionControllerFactory = motionControllerFactory;
	}

	public static class Proposal extends ActionProposal implements ConstructingProposal {
	  private UnitType buildingType;
	  private BuildingPlacer placer;
    private Callback<Object> myCreateInstantiationCallback;

    @Override
    public UnitType createdUnit() {
      return buildingType;
    }


	  /**
	   * One request at offset 0 for the mineral and gas price plus one drone, then a final promise
	   * of the building after buildTime plus the buffer. Supply is promised only when
	   * supplyProvided exceeds 2, so a type providing 16 promises 16 while one providing 2
	   * promises 0.
	   */
	  private static ResourceProfile makeProfile(UnitType buildingType) {
	    ResourceProfile profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(
	        buildingType.mineralPrice(), buildingType.gasPrice(), 0, new UnitType[]{UnitType.ZERG_DRONE}), 0);
	    int buildTime = buildingType.buildTime() + gBuildTimeBuffer;
	    profile.addFinalPromise(new ResourceInventory(0, 0, buildingType.supplyProvided() > 2 ? buildingType.supplyProvided()
	        : 0, new UnitType[] { buildingType }), buildTime);
	    return profile;
	  }

	  public Proposal(UnitType buildingType, BuildingPlacer placer,
	                  String typeName, int currentFrame) {
	    this(buildingType, placer, typeName, currentFrame, null);
	  }

	  public Proposal(UnitType buildingType, BuildingPlacer placer,
	                  String typeName, int currentFrame,
	                  Callback<Object> createInstantiationCallback) {
	    super(typeName, currentFrame, makeProfile(buildingType));
	    this.placer = placer;
	    this.buildingType = buildingType;
      myCreateInstantiationCallback = createInstantiationCallback;
	  }

	  @Override
	  protected Action createInstantiation() {
	    // Each instantiation gets a fresh path-following factory over build tiles; the optional
	    // callback runs after the action is constructed and before it is returned.
	    MotionController.Factory motionControllerFactory = new PathFollowingMotionController.Factory(new BuildTilePathfinder(), 100.0, 300.0, 8*6, false);

	    Action action = new MorphFromDroneAction(buildingType, this, placer, motionControllerFactory);

      if (myCreateInstantiationCallback != null) {
        myCreateInstantiationCallback.callback();
      }

	    return action;
	  }
	}

	/**
	 * propose yields at most one Proposal, and only while canBuild passes; isApplicable ignores
	 * both of its arguments.
	 */
	public static class Proposer implements ActionProposer {
	  private String myTypeNameSuffix;
	  private UnitType myUnitTypeToBuild;
	  private BuildingPlacer myBuildingPlacer;
      private Callback<Object> myCreateInstantiationCallback;

    public Proposer(String typeNameSuffix, UnitType unitTypeToBuild,
                      BuildingPlacer buildingPlacer) {
	    this(typeNameSuffix, unitTypeToBuild, buildingPlacer, null);
	  }

		public Proposer(String typeNameSuffix, UnitType unitTypeToBuild,
                    BuildingPlacer buildingPlacer,
                    Callback<Object> createInstantiationCallback) {
			myTypeNameSuffix = typeNameSuffix;
			myUnitTypeToBuild = unitTypeToBuild;
			myBuildingPlacer = buildingPlacer;
      myCreateInstantiationCallback = createInstantiationCallback;
		}

		@Override
		public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule,
		    ResourceInventory endingInventory) {
			if (isApplicable(currentActions, resourceSchedule)) {
				ActionProposal proposal = new Proposal(myUnitTypeToBuild, myBuildingPlacer, this.typeName(), Model.getInstance().getCurrentFrameNum(),
                                               myCreateInstantiationCallback);
				return Arrays.asList(proposal);
			} else {
				return Collections.emptyList();
			}
		}

	  public String typeName() {
      // Spaces are removed from the unit name, so the name "Zerg Hatchery" with suffix "2" gives
      // "MorphZergHatchery2".
      return "Morph" + myUnitTypeToBuild.getName().replace(" ", "") + myTypeNameSuffix;
		}

		public boolean isApplicable(Collection<Action> currentActions, ResourceSchedule resourceSchedule) {
		  return MorphFromDroneAction.canBuild(myUnitTypeToBuild);
		}

	}

	public enum Stage {
	  /** Waiting for a drone to be allocated to us. */
	  WAITING_FOR_DRONE,

	  /** Once we get a reply from the drone allocator, we're not sure if the drone is moving or needs an explicit stop, so stop it if needed. */
	  WAITING_TO_STOP,

    /** Once we have the drone, move to the construction site */
    MOVING_TO_CONSTRUCTION_SITE,

    /** Loiter until we can afford our construction. */
    WAITING_FOR_RESOURCES,

    /**
     * The build order has been issued; waiting for the unit to report it is being constructed.
     */
    WAITING_TO_MORPH,

		/** Waiting for the UNIT to morph */
    MORPHING,

		DONE,

	}

	@Override
	public void onFrame(int frameNum) {
	  logger.debug("Stage: " + myStage + " (" + (myHasFailedFlag ? "failed" : "active") + ")");

		// The failed check comes first, so a failed action never reaches the validity test or the
		// stage switch.
		if (myHasFailedFlag) {
			// Nothing to do.
			return;

		}	else if (myDroneOrBuilding != null && !myDroneOrBuilding.isValid()) {
			// Any stage whose unit has become invalid fails here, before its stage logic can touch
			// the unit.
			markAsFailed();
			return;

		} else {
			switch (myStage) {
			case WAITING_FOR_DRONE:
				// Waiting for build notification
			  if (myDroneOrBuilding != null && myDroneOrBuilding.isVisible()) {
          // Stop is only issued once the allocated drone is visible; until then the action stays
          // in this stage.
          myDroneOrBuilding.stop();
          myStage = Stage.WAITING_TO_STOP;
          myWaitToStopTime = 0;
        }

        break;

			case WAITING_TO_STOP:
			  // Counts frames since the last stop was issued.
			  myWaitToStopTime++;

			  if (myWaitToStopTime >= gWaitToStopTimeout) {
			    // FAIL! Stop didn't complete, so reissue a stop.
			    logger.warn("Retrying to get Drone to stop.");
  			  myWaitToStopTime = 0;
	        myDroneOrBuilding.stop();

	      } else if (myDroneOrBuilding.isGatheringGas()) {
	        // Still gathering gas, so stop it again.
          if (myDroneOrBuilding.isVisible()) {
            myDroneOrBuilding.stop();
          }

        } else if (myDroneOrBuilding.getOrder().equals(Order.PLAYER_GUARD)) {
			    // We're stopped now, so we can move out

			    // Plan the placement site:
		      TilePosition tilePositionForBuilding = myBuildingPlacer.findLocationForBuilding(myDroneOrBuilding, myBuildingType);
		      if (tilePositionForBuilding != null) {
		        myPlannedBuilding = new PhantomUnit(tilePositionForBuilding, myBuildingType);
		        // Once in the tracker, buildingIsPlanned becomes true; if the tracker later drops
		        // this phantom, the moving and waiting stages restart from WAITING_TO_STOP.
		        Model.getInstance().getPlannedBuildingsTracker().addPlannedBuilding(myPlannedBuilding);

				    myMotionController = myMotionControllerFactory.newController(myDroneOrBuilding);
            myMotionController.moveTo(myPlannedBuilding.getPosition(), frameNum);
				    // The goal test is built from this phantom, so it is always rebuilt together
				    // with a new placement.
				    myIsNearConstructionSiteGoalTest = new BuildActionUtils.IsNearConstructionSiteGoalTest(myPlannedBuilding);
				    myStage = Stage.MOVING_TO_CONSTRUCTION_SITE;

		      } else {
		        // Can't plan our building, so fail.
		        markAsFailed();
          }
		    }

			  break;

			case MOVING_TO_CONSTRUCTION_SITE:
        // The site vanished from the tracker, so the controller is discarded and the drone
        // stopped; the stop counter restarts at 0 for the new placement.
        if (!buildingIsPlanned()) {
          // Planned building was removed; start over.
          myPlannedBuilding = null;
          myMotionController = null;
          myDroneOrBuilding.stop();
          myStage = Stage.WAITING_TO_STOP;
          myWaitToStopTime = 0;

			  } else if (myIsNearConstructionSiteGoalTest.test(myDroneOrBuilding)) {
			    // We're there.
			    myMotionController = null;
			    // Right-clicking the site position keeps the drone parked there while funds are
			    // awaited.
			    myDroneOrBuilding.rightClick(myPlannedBuilding.getPosition());
			    myStage = Stage.WAITING_FOR_RESOURCES;

        } else {
          // update returning false means the controller cannot continue, which fails the whole
          // action.
          if (!myMotionController.update(frameNum)) {
            // Couldn't keep moving towards the site.
            markAsFailed();
          }
        }

        break;

			case WAITING_FOR_RESOURCES:
			  if (!buildingIsPlanned()) {
          // Planned building was removed; start over.
          myPlannedBuilding = null;
          myMotionController = null;
          myDroneOrBuilding.stop();
          myStage = Stage.WAITING_TO_STOP;
          myWaitToStopTime = 0;

			  } else if (canAffordToBuild()) {
			    // We can afford to build, so do it!
          myDroneOrBuilding.build(myPlannedBuilding.getTilePosition(), myPlannedBuilding.getType());
          myStage = Stage.WAITING_TO_MORPH;
        }
			  break;

			case WAITING_TO_MORPH:
			  // Checked on the first frame after the build order; if the drone is not yet
			  // constructing by then, the action fails.
			  if (!myDroneOrBuilding.isConstructing()) {
			    // The build order didn't take effect, so fail.
			    markAsFailed();

			  } else if (myDroneOrBuilding.isBeingConstructed()) {
			    myStage = Stage.MORPHING;
			  }

			  break;

			case MORPHING:
        // The same OvermindUnit now reports the building's state, so completion plus a matching
        // type means success; anything else, such as a cancelled morph, fails.
        if (!myDroneOrBuilding.isBeingConstructed()) {
          if (myDroneOrBuilding.isCompleted() && myDroneOrBuilding.getType().equals(myPlannedBuilding.getType())) {
            // Success! morph finished and we're all ready :)
            myStage = Stage.DONE;

          } else {
            // We're destroyed or cancelled, so fail
            markAsFailed();
          }
	      }
  	    break;

			case DONE:
				break;

			default:
				// Unreachable while every Stage constant has a case above.
				throw new RuntimeException("All stages should be enumerated. Was the implementation changed?");
			}
		}

    // Only frames that reach the stage switch are drawn; the failed and invalid-unit paths return
    // before this.
    draw();
	}

	/**
	 * Text is drawn only once a unit exists. In the two moving stages a circle marks the site, a
	 * line joins the drone to it, and the tile and rounded distance are appended, giving for
	 * example "WAITING_FOR_RESOURCES (12, 40) 87".
	 */
	private void draw() {
    if (myHasFailedFlag) {
      return;
    }

	  String text = null;
	  if (myDroneOrBuilding != null) {
      text = myStage + "";
	  }
	  switch (myStage) {
      case WAITING_FOR_DRONE:
        break;

      case WAITING_TO_STOP:
      case WAITING_TO_MORPH:
      case MORPHING:
      case DONE:
        break;

      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        // Draw move indicator:

        Game.getInstance().drawCircle(CoordinateType.MAP,
                                      myPlannedBuilding.getPosition().x(),
                                      myPlannedBuilding.getPosition().y(),
                                      10,
                                      Color.BLUE,
                                      false);

        Game.getInstance().drawLine(CoordinateType.MAP,
                                    myDroneOrBuilding.getPosition().x(),
                                    myDroneOrBuilding.getPosition().y(),
                                    myPlannedBuilding.getPosition().x(),
                                    myPlannedBuilding.getPosition().y(),
                                    Color.BLUE);

        text += " (" + myPlannedBuilding.getTilePosition().x() + ", " + myPlannedBuilding.getTilePosition().y() + ")";
        text += " " + Math.round(myDroneOrBuilding.getDistance(myPlannedBuilding.getPosition()));
        break;

      default:
        throw new RuntimeException("All stages should be enumerated. Was the implementation changed?");
    }

	  if (text != null) {
      Game.getInstance().drawText(CoordinateType.MAP,
                                  myDroneOrBuilding.getPosition().x(),
                                  myDroneOrBuilding.getPosition().y(),
                                  text);
    }
	}

	private boolean canAffordToBuild() {
	  if (getAccount().minerals() >= myBuildingType.mineralPrice()  &&
        getAccount().gas() >= myBuildingType.gasPrice()) {
      return true;

    } else {
      return false;
    }
	}

  /**
   * True only when a phantom exists and the tracker still holds that same object.
   */
  protected boolean buildingIsPlanned() {
    if (myPlannedBuilding != null && Model.getInstance().getPlannedBuildingsTracker().getPlannedBuildings().contains(myPlannedBuilding)) {
      return true;

    } else {
      return false;
    }
  }

	protected void removePlannedBuilding() {
    Model.getInstance().getPlannedBuildingsTracker().removePlannedBuilding(myPlannedBuilding);
  }

	/**
	 * Skips removal when the phantom is null or already gone from the tracker.
	 */
	protected void checkedRemovePlannedBuilding() {
	  if (buildingIsPlanned()) {
	    removePlannedBuilding();
	  }
  }

	/**
	 * The site is released before the flag is set; myStage is left unchanged, so
	 * proposeActionModifications still sees the stage reached.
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

	@Override
	public boolean isDone() {
	  if (myStage.equals(Stage.DONE) || myHasFailedFlag) {
	    return true;

	  } else {
	    return false;
	  }
  }

	/**
	 * Unless done, proposes a cancel, plus a reproposal if we haven't failed.
	 */
	@Override
	public Collection<ActionProposal> proposeActionModifications(Model model) {
    // In any stage but DONE a CancelProposal is added; a reproposal is added only while the action
    // has not failed, with a profile sized to the current stage.
    List<ActionProposal> proposals = new ArrayList<ActionProposal>();

    // Don't do anything if the action is finished.
    if (myStage == Stage.DONE) {
      return proposals;
    }

		proposals.add(new CancelProposal(model.getCurrentFrameNum()));

		if (myHasFailedFlag) {
		  // If self-destruct, don't bother making reproposals.
      logger.debug("Self-cancelling build action " + this);

		} else {
		  proposals.add(new ReProposal(model.getCurrentFrameNum(), makeReproposalProfile()));
		}

    return proposals;
	}



	@Override
	public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
	    ResourceAccount.AllocationType allocType) {
	  // UNIT_CREATION and REQUEST allocations differ only in which stages they accept. In
	  // WAITING_FOR_DRONE both require exactly one unit whose type builds the target and store it
	  // as the drone.
	  if (allocType == ResourceAccount.AllocationType.UNIT_CREATION) {
  	  switch (myStage) {
  	    case WAITING_FOR_DRONE:
  	      if (units.size() != 1) {
    	      throw new RuntimeException("Unexpected number of units!: " + units.size());

  	      } else {
  	        OvermindUnit unit = units.iterator().next();
  	        if (!myBuildingType.whatBuilds().getKey().equals(unit.getType())) {
  	          throw new RuntimeException("Unexpected unit:! " + unit.getType().getName()
  	              + " ( " + myBuildingType.getName() + " should be built by " + myBuildingType.whatBuilds().getKey().getName() + ")");

  	        } else {
  	          myDroneOrBuilding = unit;
  	        }
  	      }

  	    break;

  	    // A unit-creation allocation is treated as an error in these stages.
  	    case WAITING_TO_STOP:
  	    case MOVING_TO_CONSTRUCTION_SITE:
  	    case WAITING_FOR_RESOURCES:
          throw new RuntimeException("Unexpected status in building creation: " + myStage
              + ". Was building a " + myBuildingType.getName() + " which gets built by a " + myBuildingType.whatBuilds().getKey().getName() + ".");

  			case WAITING_TO_MORPH:
  			case MORPHING: {
  	      // Here the unit must already be the building type and still incomplete; it is checked
  	      // but not stored, so myDroneOrBuilding is unchanged.
  	      assert units.size() == 1;
  			  OvermindUnit unit = units.iterator().next();
          if (!unit.getType().equals(myBuildingType)) {
            throw new RuntimeException("Unexpected unit!: " + unit.getType());

          } else if (unit.isCompleted()) {
            throw new RuntimeException("Shouldn't be given a fully built unit!: " + unit);
          }
          break;
  			}

  			case DONE:
  			  throw new RuntimeException("Unexpected status in building creation: " + myStage
  			      + ". Was building a " + myBuildingType.getName() + " which gets built by a " + myBuildingType.whatBuilds().getKey().getName() + ".");

  	    default:
  				throw new RuntimeException("All stages should be enumerated. Was the implementation changed?");
  			}


    } else if (allocType == ResourceAccount.AllocationType.REQUEST) {
      switch (myStage) {
        case WAITING_FOR_DRONE:
          if (units.size() != 1) {
            throw new RuntimeException("Unexpected number of units!: " + units.size());

          } else {
            OvermindUnit unit = units.iterator().next();
            if (!myBuildingType.whatBuilds().getKey().equals(unit.getType())) {
              throw new RuntimeException("Unexpected unit:! " + unit.getType().getName()
                  + " ( " + myBuildingType.getName() + " should be built by " + myBuildingType.whatBuilds().getKey().getName() + ")");

            } else {
              myDroneOrBuilding = unit;
            }
          }

        break;

        // Further resource requests while travelling or waiting are accepted with no state change.
        case WAITING_TO_STOP:
        case MOVING_TO_CONSTRUCTION_SITE:
        case WAITING_FOR_RESOURCES:
        break;

        case WAITING_TO_MORPH:
        case MORPHING:
        case DONE:
          throw new RuntimeException("Unexpected status in REQUEST: " + myStage + "; Inventory: " + inventory);

        default:
          throw new RuntimeException("All stages should be enumerated. Was the implementation changed?");
      }
    }
	}

	/**
	 * Requests only the shortfall against the account: a price of 200 with 150 held requests 50,
	 * while 250 held requests 0. A worker is added only while still waiting for the drone, and the
	 * morph stages request nothing. Unlike makeProfile, the final promise includes supplyProvided
	 * with no threshold.
	 */
	private ResourceProfile makeReproposalProfile() {
	  UnitType workerType = myBuildingType.whatBuilds().getKey();
	  ResourceProfile profile = null;

    int additionalMinerals = Math.max(0, myBuildingType.mineralPrice() - getAccount().minerals());
    int additionalGas = Math.max(0, myBuildingType.gasPrice() - getAccount().gas());

	  switch (myStage) {
  	  case WAITING_FOR_DRONE:
  	    // The missing resources and a worker are needed.
  	    profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(additionalMinerals, additionalGas, 0, new UnitType[] { workerType }), 0);
        break;

      case WAITING_TO_STOP:
      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(additionalMinerals, additionalGas, 0), 0);
        break;

      case WAITING_TO_MORPH:
      case MORPHING:
      case DONE:
        profile = new ResourceProfile();
        break;

      default:
        throw new RuntimeException("All stages should be enumerated. Was the implementation changed?");
	  }

	  // How long to finish?
    int remainingBuildTime;
	  switch (myStage) {
      case WAITING_FOR_DRONE:
      case WAITING_TO_STOP:
        remainingBuildTime = myBuildingType.buildTime() + gBuildTimeBuffer;
      break;

      case MOVING_TO_CONSTRUCTION_SITE:
      case WAITING_FOR_RESOURCES:
        remainingBuildTime = myBuildingType.buildTime() + gBuildTimeBuffer;
      break;

      case WAITING_TO_MORPH:
        remainingBuildTime = myBuildingType.buildTime() + gBuildTimeBuffer;
      break;

      case MORPHING:
        // Reaching MORPHING requires an allocated unit, so myDroneOrBuilding is set here and its
        // own remaining time replaces the fixed estimate.
        remainingBuildTime = myDroneOrBuilding.getRemainingBuildTime();
      break;

      case DONE:
        remainingBuildTime = 0;
      break;

      default:
        throw new RuntimeException("All stages should be enumerated. Was the implementation changed?");
    }

	  profile.addFinalPromise(new ResourceInventory(0, 0, myBuildingType.supplyProvided(),
          new UnitType[] { myBuildingType }), remainingBuildTime);
	  return profile;
	}


	/**
	 * Offers the unit back only once the action is done or failed; otherwise returns null rather
	 * than an empty list.
	 */
	@Override
	public List<OvermindUnit> suggestUnitsForRelease(ResourceInventory inv) {
		if (isDone() && myDroneOrBuilding != null) {
			return Arrays.asList(myDroneOrBuilding);
		}
		return null;
	}

	@Override
	public List<OvermindUnit> suggestUnitsForAllocation(ResourceInventory request,
	    Collection<OvermindUnit> units) {
	  // Prior locations are the sites the placer expects for this type; candidates are ranked by
	  // distance to the nearest of them.
	  Set<TilePosition> priorTilePositions = myBuildingPlacer.getPriorLocationsForBuilding(myBuildingType);

	  if (priorTilePositions.isEmpty()) {
	    // Priors haven't been set, so nothing we can do.
	    return Collections.emptyList();
	  }

	  UnitType whatBuilds = myBuildingType.whatBuilds().getKey();

	  Counter<OvermindUnit> unitCounts = new Counter<OvermindUnit>();

	  for (OvermindUnit unit : units) {
	    if (unit.getType().equals(whatBuilds)) {
	      // Incomplete or already morphing units of the builder type are left out of the ranking
	      // entirely.
	      if (!unit.isCompleted() || unit.isMorphing()) {
	        // Unit must be Completed and not Morphing!
	        continue;
	      }

	      double minDistance = Double.POSITIVE_INFINITY;
	      for (TilePosition priorTilePosition : priorTilePositions) {
	        double distance = unit.getDistance(new Position(priorTilePosition));
	        if (distance < minDistance) {
	          minDistance = distance;
	        }
	      }

	      // Smaller distances imply lower counts, but then we take the max later.
	      unitCounts.setCount(unit, -minDistance);
	    }
	  }

    List<OvermindUnit> orderedSuggestedUnits = new ArrayList<OvermindUnit>(unitCounts.size());
    for (Iterator<OvermindUnit> pq = unitCounts.asPriorityQueue(); pq.hasNext();) {
      orderedSuggestedUnits.add(pq.next());
    }
    return orderedSuggestedUnits;
	}

	@Override
	public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
	    ResourceAccount.ReleaseType type) {
	  // Only UNIT_DESTRUCTION of this action's own unit fails the action; a PROMISE release walks
	  // the units but changes nothing.
	  if (type == ResourceAccount.ReleaseType.UNIT_DESTRUCTION ||
        type == ResourceAccount.ReleaseType.PROMISE) {
	    for (OvermindUnit unit : units) {
	      if (unit.equals(myDroneOrBuilding) && type == ResourceAccount.ReleaseType.UNIT_DESTRUCTION) {
	        // Our unit was destroyed, so fail.
	        markAsFailed();
	      }
	    }

    } else {
      return;
    }
	}

	@Override
	public void notifyMorph(OvermindUnit unit) {
    // Only the type is checked; a matching morph leaves the stage and fields unchanged.
    if (!unit.getType().equals(myBuildingType)) {
      throw new RuntimeException("Unexpected unit!:" + unit.getType());
    }
	}
}
