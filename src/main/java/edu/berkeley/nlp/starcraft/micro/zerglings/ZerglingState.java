package edu.berkeley.nlp.starcraft.micro.zerglings;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.actions.ChogalingAction;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * A state of ChogalingAction's zergling state machine, named by state (FIND, HARASS, DEFEND).
 * Each frame setOrders writes one order per ling it commands into the map.
 */
public abstract class ZerglingState {

  protected static final Log log = Log.getLog("micro.zerglings");

  /**
   * Frames a ling waits after a move order, and after an attack order.
   */
  private static final int gMoveDelay = 8;
  private static final int gAttackDelay = 4;
  /**
   * A safe move heads for the first waypoint of the threat-weighted path at least this far away.
   */
  private static final double gSafeMoveLookAhead = 96.0;
  private static final double gSafeMoveThreatMultiplier = 1.0;

  private static Pathfinder gPathfinder = null;

  protected final ChogalingAction host;
  public final String state;

  public ZerglingState(ChogalingAction host, String state) {
    this.host = host;
    this.state = state;
  }

  public boolean isType(String type) {
    return state.equals(type);
  }

  /**
   * The base state commands no ling.
   */
  public void setOrders(Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) {
  }

  protected void moveTo(OvermindUnit ling, Position target, Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) {
    zerglingsToOrders.put(ling, new ZerglingOrder.Move(ling, target, gMoveDelay));
  }

  protected void attackTo(OvermindUnit ling, Position target, Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) {
    zerglingsToOrders.put(ling, new ZerglingOrder.AttackMove(ling, target, gAttackDelay));
  }

  protected void attackUnit(OvermindUnit ling, Unit target, Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) {
    zerglingsToOrders.put(ling, new ZerglingOrder.AttackUnit(ling, target, gAttackDelay));
  }

  /**
   * Moves along the ground path that weighs ground threat heavily; without such a path, straight
   * to the target.
   */
  protected void safeMoveTo(OvermindUnit ling, Position target, Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) {
    List<Position> path = getPathfinder().getPath(ling.getPosition(), target, false, gSafeMoveThreatMultiplier)
        .getFirst();
    Position next = target;
    if (path != null) {
      for (Position waypoint : path) {
        next = waypoint;
        if (ling.getDistance(waypoint) >= gSafeMoveLookAhead) {
          break;
        }
      }
    }
    moveTo(ling, next, zerglingsToOrders);
  }

  protected static Pathfinder getPathfinder() {
    if (gPathfinder == null) {
      gPathfinder = new BuildTilePathfinder();
    }
    return gPathfinder;
  }
}
