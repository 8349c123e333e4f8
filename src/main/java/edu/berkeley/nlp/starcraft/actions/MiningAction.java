package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Order;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Sends the idle workers it holds to gather: each completed refinery of ours gets up to three,
 * the others go to the mineral field near one of our completed resource depots that has the
 * fewest of our workers, the nearest of those.
 */
public class MiningAction extends Action {
  private static final int gWorkersPerRefinery = 3;
  /**
   * Mineral fields farther than this from all our completed resource depots are not mined.
   */
  private static final double gMaxMineralFieldDistance = 320;
  /**
   * Frames a proposed mining action keeps the workers it asked for.
   */
  private static final int gMiningPeriod = 20;

  protected Set<OvermindUnit> myWorkers = new LinkedHashSet<OvermindUnit>();
  /** The mineral field or refinery each worker was sent to. */
  protected Map<OvermindUnit, Unit> myTargets = new HashMap<OvermindUnit, Unit>();

  public MiningAction(ActionProposal proposal) {
    super(proposal);
  }

  @Override
  public void onFrame(int frameNum) {
    for (Iterator<OvermindUnit> it = myWorkers.iterator(); it.hasNext();) {
      OvermindUnit worker = it.next();
      if (!worker.isValid()) {
        it.remove();
        myTargets.remove(worker);
      } else if (worker.isCompleted() && worker.getOrder().equals(Order.PLAYER_GUARD)) {
        Unit target = chooseTarget(worker);
        if (target != null && worker.getUnit().rightClick(target)) {
          myTargets.put(worker, target);
        }
      }
    }
  }

  private Unit chooseTarget(OvermindUnit worker) {
    for (Unit unit : Game.getInstance().self().getUnits()) {
      if (unit.getType().isRefinery() && unit.isCompleted() && countWorkersAt(unit) < gWorkersPerRefinery) {
        return unit;
      }
    }
    Unit best = null;
    for (Unit mineralField : getMineralFields()) {
      if (best == null || countWorkersAt(mineralField) < countWorkersAt(best)
          || countWorkersAt(mineralField) == countWorkersAt(best)
              && worker.getDistance(mineralField) < worker.getDistance(best)) {
        best = mineralField;
      }
    }
    return best;
  }

  private int countWorkersAt(Unit target) {
    return Collections.frequency(myTargets.values(), target);
  }

  /**
   * The mineral fields this action mines.
   */
  protected Collection<Unit> getMineralFields() {
    List<Unit> mineralFields = new ArrayList<Unit>();
    for (Unit mineralField : Game.getInstance().getStaticMinerals()) {
      for (Unit depot : Game.getInstance().self().getUnits()) {
        if (mineralField.exists() && depot.getType().isResourceDepot() && depot.isCompleted()
            && depot.getDistance(mineralField) <= gMaxMineralFieldDistance) {
          mineralFields.add(mineralField);
          break;
        }
      }
    }
    return mineralFields;
  }

  @Override
  public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.AllocationType type) {
    for (OvermindUnit unit : units) {
      if (unit.getType().isWorker()) {
        myWorkers.add(unit);
      }
    }
  }

  @Override
  public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
      ResourceAccount.ReleaseType type) {
    myWorkers.removeAll(units);
    myTargets.keySet().removeAll(units);
  }

  /**
   * Proposes to mine with all the workers nobody holds, for a while.
   */
  public static class Proposer implements ActionProposer {
    @Override
    public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule,
        ResourceInventory endingInventory) {
      UnitType workerType = Game.getInstance().self().getRace().getWorker();
      int count = endingInventory.getCount(workerType);
      if (count <= 0) {
        return Collections.emptyList();
      }
      ResourceProfile profile = ResourceProfile.createSingleRequestProfile(new ResourceInventory(workerType, count), 0);
      profile.addFinalPromise(new ResourceInventory(workerType, count), gMiningPeriod);
      return Arrays.<ActionProposal>asList(new ActionProposal("Mining", Model.getInstance().getCurrentFrameNum(), profile) {
        @Override
        protected Action createInstantiation() {
          return new MiningAction(this);
        }
      });
    }
  }
}
