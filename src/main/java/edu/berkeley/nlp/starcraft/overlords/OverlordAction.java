/*
 * Each overlord allocated to the action enters myGoals with no goal; onFrame then sends every
 * completed overlord that is still unassigned and guarding to the nearest base position not yet
 * claimed in the map, and records it there. A goal, once set, is kept, so each base location is
 * held by at most one overlord; dropping an invalid or released overlord frees its base for the
 * others.
 */
package edu.berkeley.nlp.starcraft.overlords;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zenveto.proxy.model.BaseLocation;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Order;
import org.zenveto.proxy.model.Position;

/**
 * Spreads the overlords it holds over the base locations: each idle overlord flies to the nearest
 * base location that no other overlord of this action has been sent to, and stays there.
 */
public class OverlordAction extends Action {
  /** The base location each overlord was sent to. */
  private Map<OvermindUnit, Position> myGoals = new LinkedHashMap<OvermindUnit, Position>();

  public OverlordAction(ActionProposal proposal) {
    super(proposal);
  }

  @Override
  public void onFrame(int frameNum) {
    // An explicit iterator lets invalid overlords be removed during the walk without breaking the
    // loop.
    for (Iterator<Map.Entry<OvermindUnit, Position>> it = myGoals.entrySet().iterator(); it.hasNext();) {
      Map.Entry<OvermindUnit, Position> e = it.next();
      OvermindUnit overlord = e.getKey();
      if (!overlord.isValid()) {
        it.remove();
      } else if (e.getValue() == null && overlord.isCompleted() && overlord.getOrder().equals(Order.PLAYER_GUARD)) {
        Position goal = null;
        for (BaseLocation baseLocation : Game.getInstance().getBaseLocations()) {
          Position position = baseLocation.getPosition();
          // Claimed positions are skipped; when every base is claimed, goal stays null and the
          // overlord waits idle.
          if (!myGoals.containsValue(position)
              && (goal == null || overlord.getDistance(position) < overlord.getDistance(goal))) {
            goal = position;
          }
        }
        // The goal is stored only when the click succeeds, so a refused click is retried on a
        // later frame.
        if (goal != null && overlord.rightClick(goal)) {
          e.setValue(goal);
        }
      }
    }
  }

  @Override
  public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.AllocationType type) {
    for (OvermindUnit unit : units) {
      // A unit allocated again keeps its current goal instead of being reset to none.
      if (!myGoals.containsKey(unit)) {
        myGoals.put(unit, null);
      }
    }
  }

  @Override
  public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.ReleaseType type) {
    // Removing the entry also frees the base position it had claimed.
    myGoals.keySet().removeAll(units);
  }
}
