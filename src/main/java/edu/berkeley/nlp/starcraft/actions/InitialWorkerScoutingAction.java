/*
 * A resource-managed action that claims one worker, walks it to candidate enemy bases one at a
 * time until any enemy building is known, and then hands it to a loiter-and-harass controller at
 * the chosen enemy base. The constructor builds the candidate set. onFrame advances a two-level
 * state machine each frame: a stage, plus a sub-state while searching. proposeActionModifications
 * tells the resource system what the action still wants, and notifyAllocation/notifyRelease attach
 * and detach the scout. The scout, candidate map, motion controller and target rect are shared
 * between these methods and are cleared together when the scout is released. Proposal and Proposer
 * create the action with a one-worker request and a path-following motion controller factory.
 */
package edu.berkeley.nlp.starcraft.actions;

import algorithms.Callback;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.geo.BuildTileRect;
import edu.berkeley.nlp.starcraft.geo.Wall2D;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.micro.army.WorkerLoiterAndHarassController;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.MotionController;
import edu.berkeley.nlp.starcraft.pathing.PathFollowingMotionController;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.Log;

import functions.UnaryPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * The action is finished when it reaches END or when the failure flag is set; both lead
 * proposeActionModifications to give back or cancel whatever units it holds.
 */
public class InitialWorkerScoutingAction extends Action {
  public static Log logger = Log.getLog("InitialWorkerScoutingAction");

  /**
   * Stages only move forward in onFrame. END is reached only when the early-exit predicate fires
   * during LOITER_AND_HARASS; every other way out goes through the failure flag.
   */
  protected static enum Stage {
    WAITING_FOR_SCOUT,
    SCOUTING_FOR_ENEMY_BASE,
    LOITER_AND_HARASS,
    END
  }

  /**
   * Meaningful only during SCOUTING_FOR_ENEMY_BASE; it is null before a scout arrives and after
   * the scout is released.
   */
  protected static enum ScoutingForEnemyBaseState {
    WAITING_TO_SELECT_BASE,
    MOVING_TO_BASE,
    END
  }

  /**
   * Predicate to test whether a build base tile rect has been scouted. Currently, "scouted" is
   * defined to mean at least one of these conditions:
   * <ul>
   * <li>The rect is visible
   * <li>Any enemy landed building is known to the enemy buildings tracker</li>
   * </ul>
   */
  protected static UnaryPredicate<BuildTileRect> gScoutedBasePredicate = new UnaryPredicate<BuildTileRect>() {
    // The tracker check ignores the rect, so as soon as any enemy building is known anywhere, the
    // approach to the current target ends.
    public boolean test(BuildTileRect buildTileRect) {
      if (buildTileRect.isVisible()) return true;
      EnemyBuildingsTracker enemyBuildingsTracker = Model.getInstance().getEnemyBuildingsTracker();
      if (!enemyBuildingsTracker.getVisibleLandedBuildings().isEmpty() || !enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().isEmpty()) return true;
      return false;
    }
  };

  /**
   * Gates both latching the gas-steal request and adding the extractor mineral request to
   * proposals.
   */
  private static final boolean ALLOW_GAS_STEAL = true;

  protected OvermindUnit myScout = null;
  protected Stage myStage = Stage.WAITING_FOR_SCOUT;
  /**
   * Once set it is never cleared: it makes isDone true and turns onFrame into a no-op after the
   * debug text is drawn.
   */
  protected boolean myHasFailedFlag = false;
  /**
   * May be null; when present it is tested with the scout on each LOITER_AND_HARASS frame once an
   * enemy base location is known.
   */
  protected UnaryPredicate<OvermindUnit> myEarlyExitPredicate;
  /**
   * May be null; it is invoked only from invalidate.
   */
  protected Callback<Object> myCallback;

  protected InitialWorkerScoutingAction.ScoutingForEnemyBaseState myScoutingForEnemyBaseState = null;
  protected MotionController.Factory myMotionControllerFactory;
  protected MotionController myMotionController = null;
  protected BuildTileRect myBaseBuildTileRect = null;
  /**
   * Keys are build-tile base locations and values are 4x3 rects anchored there. Entries are only
   * removed after the constructor: when the rect becomes visible, or when the entry is picked as a
   * target.
   */
  protected Map<TilePosition, BuildTileRect> myPossibleEnemyBaseLocationsToResourceDepotRects = new HashMap<TilePosition, BuildTileRect>();
  protected TilePosition myEnemyBaseLocation = null;
  
  protected WorkerLoiterAndHarassController myScoutController = new WorkerLoiterAndHarassController();
  /**
   * Latched true the first time the harass controller wants to gas steal and never reset, so every
   * later proposal carries the extractor mineral request.
   */
  private boolean myRequestGasSteal;

  public InitialWorkerScoutingAction(ActionProposal proposal, UnaryPredicate<OvermindUnit> earlyExitPredicate, Callback<Object> callback,
      MotionController.Factory motionControllerFactory) {
    super(proposal);
    myEarlyExitPredicate = earlyExitPredicate;
    myCallback = callback;
    myMotionControllerFactory = motionControllerFactory;
    
    // Compute the list of possible enemy home base location build tile rects: every base location
    // without our own buildings that is reachable from the player's home base.
    final BaseTracker baseTracker = Model.getInstance().getBaseTracker();
    // The walk-tile position is needed for the connected-component lookup. If conversion yields
    // null, the action fails at once with an empty candidate map.
    TilePosition walkTileHomeBaseLocation = MapUtils.convertBuildTilePositionToWalkTilePosition(baseTracker.getStartingMainLocation());
    if (walkTileHomeBaseLocation == null) {
      myHasFailedFlag = true;
      return;
    }

    // Equal component ids mean ground reachability from home, so bases in other components are
    // never chosen as scouting targets.
    int homeCCId = Model.getInstance().getConnectedComponentsMapData().getConnectedComponentId(walkTileHomeBaseLocation);
    for (TilePosition baseLocation : baseTracker.getLocationsToBaseInfos().keySet()) {
      BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(baseLocation);
      // Bases holding any of our own landed buildings are skipped, so our own bases are not
      // scouted.
      if (baseInfo.getSelfLandedBuildings().isEmpty()) {
        TilePosition walkTileBaseLocation = MapUtils.convertBuildTilePositionToWalkTilePosition(baseLocation);
        int baseCCId = Model.getInstance().getConnectedComponentsMapData().getConnectedComponentId(walkTileBaseLocation);
        if (baseCCId == homeCCId) {
          myPossibleEnemyBaseLocationsToResourceDepotRects.put(baseLocation, new BuildTileRect(baseLocation, 4, 3));
        }
      }
    }
  }

  @Override
  public boolean isDone() {
    if (myStage.equals(Stage.END) || myHasFailedFlag) return true;
    return false;
  }

  @Override
  public void onFrame(int frameNum) {
    // Drawn before the failure check, so the stage text stays on screen even after the action has
    // failed.
    Game.getInstance().drawText(CoordinateType.SCREEN, 0, 0, "Stage: " + myStage + ", Number of units: " + getAccount().units().size());
    if (myHasFailedFlag) return;

    // Cannot be dead.
    if (myScout != null && !myScout.exists()) {
      myHasFailedFlag = true;
      return;
    }
    
    // Update possible enemy location base rects, removing any from the possible list that are
    // currently visible.
    List<TilePosition> visibleLocations = new ArrayList<TilePosition>();
    for (TilePosition baseLocation : myPossibleEnemyBaseLocationsToResourceDepotRects.keySet()) {
      BuildTileRect resourceDepotRect = myPossibleEnemyBaseLocationsToResourceDepotRects.get(baseLocation);
      if (resourceDepotRect.isVisible()) visibleLocations.add(baseLocation);
    }
    for (TilePosition baseLocation : visibleLocations) {
      myPossibleEnemyBaseLocationsToResourceDepotRects.remove(baseLocation);
    }
    
    if (ALLOW_GAS_STEAL && myScoutController.wantsToGasSteal() && !myRequestGasSteal) {
      myRequestGasSteal = true;
    }

    // Decide whether to gas steal, based on whether we've allocated sufficient minerals.
    if (getAccount().minerals() >= UnitType.ZERG_EXTRACTOR.mineralPrice()) {
      myScoutController.enableGasSteal();
    } else {
      myScoutController.disableGasSteal();
    }

    switch (myStage) {
    case WAITING_FOR_SCOUT:
      // myScout is set by notifyAllocation, so the stage changes on the first frame after the
      // worker is allocated.
      if (myScout != null) {
        myStage = Stage.SCOUTING_FOR_ENEMY_BASE;
        myScoutingForEnemyBaseState = ScoutingForEnemyBaseState.WAITING_TO_SELECT_BASE;
      }
      break;

    case SCOUTING_FOR_ENEMY_BASE:
      switch (myScoutingForEnemyBaseState) {
      case END:
        throw new RuntimeException("Should not get here.");

      case WAITING_TO_SELECT_BASE:
        EnemyBuildingsTracker enemyBuildingPackage = Model.getInstance().getEnemyBuildingsTracker();
        // Known enemy buildings end the search no matter which candidates remain. MOVING_TO_BASE
        // also drops back here when that happens, so this is where the stage switches.
        if (!enemyBuildingPackage.isEmpty()) {
          // Move to loiter & harass stage.
          myScoutingForEnemyBaseState = ScoutingForEnemyBaseState.END;
          myStage = Stage.LOITER_AND_HARASS;
        } else if (!myPossibleEnemyBaseLocationsToResourceDepotRects.isEmpty()) {
          // Select a base location to scout based on its base type, then how close it is to us.
          TilePosition possibleEnemyBaseLocation = Collections.min(myPossibleEnemyBaseLocationsToResourceDepotRects.keySet(), new BaseLocationsComparator(MapUtils.convertPositionToBuildTilePosition(myScout.getPosition())));
          // Removing the target here means each candidate is tried at most once, even when moveTo
          // refuses it.
          myBaseBuildTileRect = myPossibleEnemyBaseLocationsToResourceDepotRects.remove(possibleEnemyBaseLocation);
          myMotionController = myMotionControllerFactory.newController(myScout);
          Game.getInstance().drawCircleMap(myBaseBuildTileRect.getCenterPosition().x(), myBaseBuildTileRect.getCenterPosition().y(), 30, Color.GREY, true);
          // If moveTo returns false, the target is dropped and the sub-state stays
          // WAITING_TO_SELECT_BASE, so the next frame picks the next candidate.
          if (myMotionController.moveTo(myBaseBuildTileRect.getCenterPosition(), frameNum)) {
            myScoutingForEnemyBaseState = ScoutingForEnemyBaseState.MOVING_TO_BASE;
          } else {
            myBaseBuildTileRect = null;
            myMotionController = null;
          }
        } else {
          // No enemy building is known and no candidate is left, so the action fails.
          myScoutingForEnemyBaseState = ScoutingForEnemyBaseState.END;
          myHasFailedFlag = true;
        }
        break;

      case MOVING_TO_BASE:
        // Once the target counts as scouted, the state returns to selection; the next frame either
        // switches to harassing or picks another candidate.
        if (gScoutedBasePredicate.test(myBaseBuildTileRect)) {
          myBaseBuildTileRect = null;
          myMotionController = null;
          myScoutingForEnemyBaseState = ScoutingForEnemyBaseState.WAITING_TO_SELECT_BASE;
        } else if (!myMotionController.update(frameNum)) {
          myBaseBuildTileRect = null;
          myMotionController = null;
          myScoutingForEnemyBaseState = ScoutingForEnemyBaseState.WAITING_TO_SELECT_BASE;
        }
        break;

      default:
        throw new RuntimeException("All states should be enumerated. Has the implementation changed?");
      }
      break;

    case LOITER_AND_HARASS:
      // setEnemyBaseLocation can leave the location null, in which case this is retried every
      // frame. The harass controller only runs once a location exists.
      if (myEnemyBaseLocation == null) {
        setEnemyBaseLocation();
        myScoutController.setBaseLocation(myEnemyBaseLocation);
      }
      if (myEnemyBaseLocation != null) {
        // The early-exit check runs before harassing each frame; when it is true, the controller
        // is not run on that frame.
        if (myEarlyExitPredicate != null && myEarlyExitPredicate.test(myScout)) {
          myStage = Stage.END;
        } else {
          myScoutController.onFrame(frameNum, getAccount());
        }
      }
      break;

    case END:
      // Do nothing.
      break;
    
    default:
      throw new RuntimeException("All stages should be enumerated. Has the implementation changed?");
    }

    draw();
  }

  /**
   * Walks the enemy bases in tracker order, keeping the last location of each static type, then
   * prefers a main. Failing that, it takes a main adjacent to a natural, else the last expansion,
   * which may be null. Example: for an ordered list holding only a natural, the result is the main
   * found behind that natural's chokepoint walls.
   */
  protected void setEnemyBaseLocation() {
    TilePosition mainBaseLocation = null;
    TilePosition naturalBaseLocation = null;
    TilePosition expansionBaseLocation = null;
    final BaseTracker baseTracker = Model.getInstance().getBaseTracker();
    for (TilePosition enemyBaseLocation : baseTracker.getOrderedEnemyBaseLocations()) {
      BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(enemyBaseLocation);
      switch (baseInfo.getStaticType()) {
      case MAIN:
        mainBaseLocation = enemyBaseLocation;
        break;
      case NATURAL_EXPANSION:
        naturalBaseLocation = enemyBaseLocation;
        break;
      case EXPANSION:
        expansionBaseLocation = enemyBaseLocation;
        break;
      default:
        throw new RuntimeException(String.format("Unexpected static base type: %s. Was the implementation changed?", baseInfo.getStaticType()));
      }
    }

    if (mainBaseLocation != null) {
      myEnemyBaseLocation = mainBaseLocation;
    } else if (naturalBaseLocation != null) {
      BaseInfo naturalBaseInfo = baseTracker.getLocationsToBaseInfos().get(naturalBaseLocation);
      // The loop does not stop early, so the first main location of the last wall whose set is
      // non-empty wins.
      for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToMainBaseLocationSet : naturalBaseInfo.getChokepointWallsToMainBaseLocationSets()) {
        Iterator<TilePosition> mainBaseLocationIterator = chokepointWallToMainBaseLocationSet.getValue().iterator();
        if (mainBaseLocationIterator.hasNext()) {
          TilePosition adjacentMainBaseLocation = mainBaseLocationIterator.next();
          myEnemyBaseLocation = adjacentMainBaseLocation;
        }
      }
    } else {
      myEnemyBaseLocation = expansionBaseLocation;
    }
  }

  /**
   * Red X marks show the candidates not yet visible or tried; during search and harass, the stage
   * is written at the scout with a red line to the current target.
   */
  protected void draw() {
    for (TilePosition baseLocation : myPossibleEnemyBaseLocationsToResourceDepotRects.keySet()) {
      BuildTileRect resourceDepotRect = myPossibleEnemyBaseLocationsToResourceDepotRects.get(baseLocation);
      resourceDepotRect.drawX(GameDrawingContext.INSTANCE, 0, Color.RED);
    }
    
    switch (myStage) {
    case WAITING_FOR_SCOUT:
      break;

    case SCOUTING_FOR_ENEMY_BASE:
    case LOITER_AND_HARASS:
      Game.getInstance().drawText(CoordinateType.MAP, myScout.getPosition().x(), myScout.getPosition().y(), "" + myStage);
      if (myBaseBuildTileRect != null) {
        Game.getInstance().drawLine(CoordinateType.MAP, myScout.getPosition().x(), myScout.getPosition().y(), myBaseBuildTileRect.getCenterPosition().x(),
            myBaseBuildTileRect.getCenterPosition().y(), Color.RED);
      }
      break;

    case END:
      break;

    default:
      throw new RuntimeException("All stages should be enumerated. Has the implementation changed?");
    }
  }

  @Override
  public Collection<ActionProposal> proposeActionModifications(Model model) {
    Collection<ActionProposal> proposals = new ArrayList<ActionProposal>();
    // A finished action with no units cancels itself; otherwise it re-proposes with a profile
    // promising back all of its workers at offset 0.
    if (isDone()) {
      if (getAccount().units().isEmpty()) {
        proposals.add(new CancelProposal(model.getCurrentFrameNum()));
      } else {
        ResourceProfile profile = new ResourceProfile();
        profile.addFinalPromise(new ResourceInventory(Game.getInstance().self().getRace().getWorker(), getAccount().units().size()), 0);
        proposals.add(new ReProposal(model.getCurrentFrameNum(), profile));
      }
      return proposals;
    }

    ResourceProfile profile;
    switch (myStage) {
    case WAITING_FOR_SCOUT:
      // Only the first proposal before allocation asks for one worker; after that, an empty
      // profile keeps the units already held without asking for more.
      if (myScout == null) {
        profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(0, 0, 0, Game.getInstance().self().getRace().getWorker()), 0);
      } else {
        profile = new ResourceProfile();
      }
      break;

    case SCOUTING_FOR_ENEMY_BASE:
      profile = new ResourceProfile();
      break;

    case LOITER_AND_HARASS:
      profile = new ResourceProfile();
      break;

    case END:
      // Unreachable in practice, because isDone is true in END and returns above.
      throw new RuntimeException("This case should be handled by the isDone() case.");

    default:
      throw new RuntimeException("All stages should be enumerated. Has the implementation changed?");
    }

    // Request the minerals for an extractor in a separate proposal.
    if (ALLOW_GAS_STEAL && myRequestGasSteal) {
      // The extractor minerals go into the first proposal and the profile is reset, so two
      // proposals are returned while gas stealing is requested and one otherwise.
      profile.addFinalRequest(new ResourceInventory(UnitType.ZERG_EXTRACTOR.mineralPrice(), 0, 0), 0);
      proposals.add(new ReProposal(model.getCurrentFrameNum(), profile));
      profile = new ResourceProfile();
    }
    
    // Proposal with no resource request is just for harassment rights.
    proposals.add(new ReProposal(model.getCurrentFrameNum(), profile));

    return proposals;
  }

  @Override
  public void invalidate() {
    // Besides notifying the controller, this marks the action failed and then runs the optional
    // callback.
    myScoutController.notifyInvalidate();
    myHasFailedFlag = true;
    if (myCallback != null) myCallback.callback();
  }

  @Override
  public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.AllocationType type) {
    switch (myStage) {
    case WAITING_FOR_SCOUT:
      if (myScout == null) {
        // Exactly one unit must arrive, and only once. Allocations in later stages are ignored.
        if (units.size() != 1) throw new RuntimeException("Should get just one unit instead of " + units.size());
        myScout = units.iterator().next();
        myScoutController.addUnit(myScout);
      } else {
        throw new RuntimeException("Should not get a new unit after already getting one.");
      }
      break;

    case SCOUTING_FOR_ENEMY_BASE:
    case LOITER_AND_HARASS:
    case END:
      // Do nothing.
      break;

    default:
      throw new RuntimeException("All stages should be enumerated. Has the implementation changed?");
    }
  }

  @Override
  public void notifyMorph(OvermindUnit unit) {
    // Morph notifications are forwarded only for the scout; other units are ignored.
    if (myScout != null && myScout.equals(unit)) myScoutController.notifyMorph(myScout);
  }

  @Override
  public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.ReleaseType type) {
    // Releases without units are ignored. Releasing the scout clears all target state and fails
    // the action, unless it has already reached END.
    if (!units.isEmpty()) {
      if (units.size() != 1) throw new RuntimeException("Unexpected number of units released: " + units.size());
      if (!myScout.equals(units.iterator().next())) throw new RuntimeException("Unexpected unit released: " + units.iterator().next());
      myScoutController.removeUnit(myScout);
      myScout = null;
      myBaseBuildTileRect = null;
      myMotionController = null;
      myScoutingForEnemyBaseState = null;
      if (!myStage.equals(Stage.END)) myHasFailedFlag = true;
    }
  }

  /**
   * Scouting is wanted only while the enemy buildings tracker knows of no enemy building.
   */
  public static boolean isNeeded() {
    return Model.getInstance().getEnemyBuildingsTracker().isEmpty();
  }

  public static boolean isApplicable() {
    if (!isNeeded()) return false;
    final Player self = Game.getInstance().self();
    // Applicable once a spawning pool is counted, or at least 7 of our race's workers are counted,
    // while still no enemy building is known.
    if (Model.getInstance().getEnemyBuildingsTracker().isEmpty() && (self.allUnitCount(UnitType.ZERG_SPAWNING_POOL) > 0 || self.allUnitCount(self.getRace().getWorker()) >= 7)) {
      return true;
    }
    return false;
  }

  /**
   * Orders by static base type rank first, then by distance to the given location. The double
   * difference is compared by sign rather than cast, so a gap of 0.4 still orders the two bases
   * instead of becoming 0.
   */
  private static class BaseLocationsComparator implements Comparator<TilePosition> {
    private TilePosition myStartingLocation;

    public BaseLocationsComparator(TilePosition startingLocation) {
      myStartingLocation = startingLocation;
    }

    public int compare(TilePosition baseLocation1, TilePosition baseLocation2) {
      final BaseTracker baseTracker = Model.getInstance().getBaseTracker();
      BaseInfo baseInfo1 = baseTracker.getLocationsToBaseInfos().get(baseLocation1);
      BaseInfo baseInfo2 = baseTracker.getLocationsToBaseInfos().get(baseLocation2);
      if (baseInfo1.getStaticType() != baseInfo2.getStaticType()) {
        return getStaticBaseTypeRank(baseInfo1.getStaticType()) - getStaticBaseTypeRank(baseInfo2.getStaticType());
      }
      double value = baseLocation1.getDistance(myStartingLocation) - baseLocation2.getDistance(myStartingLocation);
      if (value < 0) return -1;
      if (value > 0) return 1;
      return 0;
    }

    private static int getStaticBaseTypeRank(BaseTracker.StaticBaseType staticBaseType) {
      switch (staticBaseType) {
      case MAIN:
        return 0;
      case NATURAL_EXPANSION:
        return 1;
      case EXPANSION:
        return 2;
      default:
        throw new RuntimeException("All static base types should be enumerated.");
      }
    }
  }

  public static class Proposal extends ActionProposal {
    private UnaryPredicate<OvermindUnit> myEarlyExitPredicate;
    private Callback<Object> myCallback;

    /**
     * Builds a profile with one request at offset 0 for unitCount units of the given type.
     */
    private static ResourceProfile makeProfile(UnitType unit, int unitCount) {
      ResourceProfile profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(unit, unitCount), 0);
      return profile;
    }

    public Proposal(String typeName, int currentFrame, UnaryPredicate<OvermindUnit> earlyExitPredicate, Callback<Object> callback) {
      super(typeName, currentFrame, makeProfile(Game.getInstance().self().getRace().getWorker(), 1));
      myEarlyExitPredicate = earlyExitPredicate;
      myCallback = callback;
    }

    @Override
    protected Action createInstantiation() {
      InitialWorkerScoutingAction.logger.debug("Instantiated worker scouting action");
      // Each instantiation gets its own path-following factory over a new build-tile pathfinder.
      MotionController.Factory motionControllerFactory = new PathFollowingMotionController.Factory(new BuildTilePathfinder(), 100.0, 300.0, 48, false);
      return new InitialWorkerScoutingAction(this, myEarlyExitPredicate, myCallback, motionControllerFactory);
    }
  }

  public static class Proposer implements ActionProposer {
    private UnaryPredicate<OvermindUnit> myEarlyExitPredicate;
    private Callback<Object> myCallback;

    public Proposer(UnaryPredicate<OvermindUnit> earlyExitPredicate, Callback<Object> callback) {
      myEarlyExitPredicate = earlyExitPredicate;
      myCallback = callback;
    }

    /**
     * Ignores its arguments and returns one new Proposal each call, stamped with the model's
     * current frame.
     */
    public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule, ResourceInventory endingInventory) {
      List<ActionProposal> proposals = new ArrayList<ActionProposal>();
      proposals.add(new Proposal("WorkerScouting", Model.getInstance().getCurrentFrameNum(), myEarlyExitPredicate, myCallback));
      return proposals;
    }
  }
}
