/*
 * Moves each allocated unit around the map by path following, leg by leg, from base location to
 * base location. Allocation gives a unit a starting goal index and a null controller. On each
 * frame, a completed unit gets a new controller toward the next base location when it has none,
 * has reached the end, or its update fails. Both maps are keyed by unit and are pruned together on
 * release or when a unit is no longer valid.
 */
package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.MotionController;
import edu.berkeley.nlp.starcraft.pathing.PathFollowingMotionController;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.BaseLocation;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;

/**
 * Tries the path following on the units it holds: each walks by path from base location to base
 * location, in turn, the next one when it gets to one or its path fails.
 */
public class TestPathingAction extends Action {
  /**
   * One factory makes a fresh controller for each new leg.
   */
  private MotionController.Factory myMotionControllerFactory =
      new PathFollowingMotionController.Factory(new BuildTilePathfinder(), 100.0, 300.0, 8 * 6, false);
  /**
   * A null value means the unit has had no leg yet.
   */
  private Map<OvermindUnit, MotionController> myControllers = new LinkedHashMap<OvermindUnit, MotionController>();
  /** The index of the base location each unit heads for. */
  private Map<OvermindUnit, Integer> myGoalIndices = new LinkedHashMap<OvermindUnit, Integer>();

  public TestPathingAction(ActionProposal proposal) {
    super(proposal);
  }

  @Override
  public void onFrame(int frameNum) {
    // Goals are rebuilt every frame from the game's current base locations.
    List<Position> goals = new ArrayList<Position>();
    for (BaseLocation baseLocation : Game.getInstance().getBaseLocations()) {
      goals.add(baseLocation.getPosition());
    }
    for (Iterator<Map.Entry<OvermindUnit, MotionController>> it = myControllers.entrySet().iterator(); it.hasNext();) {
      Map.Entry<OvermindUnit, MotionController> e = it.next();
      OvermindUnit unit = e.getKey();
      // Invalid units are removed through the iterator, and from the goal index map, so the two
      // maps stay in step.
      if (!unit.isValid()) {
        it.remove();
        myGoalIndices.remove(unit);
      } else if (unit.isCompleted() && !goals.isEmpty()
          && (e.getValue() == null || e.getValue().isAtEnd() || !e.getValue().update(frameNum))) {
        // update is called only for a controller that exists and is not at its end, and it returns
        // false when the leg fails. The index wraps: with 4 base locations, index 3 goes to 0.
        int goalIndex = (myGoalIndices.get(unit) + 1) % goals.size();
        myGoalIndices.put(unit, goalIndex);
        MotionController controller = myMotionControllerFactory.newController(unit);
        controller.moveTo(goals.get(goalIndex), frameNum);
        e.setValue(controller);
      }
    }
  }

  @Override
  public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.AllocationType type) {
    for (OvermindUnit unit : units) {
      if (!myControllers.containsKey(unit)) {
        myControllers.put(unit, null);
        // The starting index comes from the unit ID; Math.max(1, ...) avoids dividing by zero when
        // there are no base locations. With ID 10 and 4 bases the index is 2, so the first leg
        // heads to 3.
        myGoalIndices.put(unit, unit.getUnit().getID() % Math.max(1, Game.getInstance().getBaseLocations().size()));
      }
    }
  }

  @Override
  public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.ReleaseType type) {
    // Removing through the key sets also drops the matching values, so a released unit keeps
    // neither its controller nor its goal index.
    myControllers.keySet().removeAll(units);
    myGoalIndices.keySet().removeAll(units);
  }
}
