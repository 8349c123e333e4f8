package edu.berkeley.nlp.starcraft.micro.zerglings;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.actions.ChogalingAction;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

/**
 * Zergling state "HARASS": the lings go to the base at the emitter and, once there, attack its
 * workers first, then the fighters there, then its resource depots, then its other buildings.
 */
public class HarassState extends ZerglingState {

  /**
   * Frames of harassing left after arrival; below zero the harass is over.
   */
  private static final int gHarassDuration = 1500;
  /**
   * A ling within this distance of the emitter counts as arrived even outside the base.
   */
  private static final double gArrivalDistance = 256.0;
  /**
   * The path to the emitter is blocked when it is unreachable, or when the ground threat along
   * it (path cost beyond its length in tiles) exceeds this.
   */
  private static final double gMaxPathThreat = 20.0;
  private static final double gPathThreatMultiplier = 0.3;

  public TilePosition emitter;
  /**
   * Set once at least half of the lings are at the emitter.
   */
  public boolean arrived;
  public boolean allGone;
  public boolean pathingBlocked;
  public int timeOut;
  /**
   * The lings that are at the emitter this frame.
   */
  public Set<OvermindUnit> available = new HashSet<OvermindUnit>();

  public HarassState(ChogalingAction host) {
    super(host, "HARASS");
    init();
  }

  public void init() {
    emitter = null;
    arrived = false;
    allGone = false;
    pathingBlocked = false;
    timeOut = gHarassDuration;
    available.clear();
  }

  public void setEmitter(TilePosition pos) {
    init();
    emitter = pos;
  }

  @Override
  public void setOrders(Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) {
    if (emitter == null) {
      return;
    }
    BaseInfo baseInfo = Model.getInstance().baseTracker.getLocationsToBaseInfos().get(emitter);
    Position emitterPos = baseInfo != null ? baseInfo.getCenter() : new Position(emitter);

    available.clear();
    List<OvermindUnit> enRoute = new ArrayList<OvermindUnit>();
    for (OvermindUnit ling : host.lings) {
      if (host.atEmitter(ling, emitter) || ling.getDistance(emitterPos) <= gArrivalDistance) {
        available.add(ling);
      } else {
        enRoute.add(ling);
      }
    }
    if (!available.isEmpty() && 2 * available.size() >= host.lings.size()) {
      arrived = true;
    }
    if (arrived) {
      timeOut--;
    }

    if (!enRoute.isEmpty()) {
      Pair<List<Position>, Double> path = getPathfinder().getPath(UnitUtils.avePosOvermind(enRoute), emitterPos,
          false, gPathThreatMultiplier);
      if (path.getFirst() == null || path.getSecond() - (path.getFirst().size() - 1) > gMaxPathThreat) {
        pathingBlocked = true;
      }
      for (OvermindUnit ling : enRoute) {
        moveTo(ling, emitterPos, zerglingsToOrders);
      }
    }

    Set<Unit> fightersHere = new HashSet<Unit>();
    for (Unit u : host.combatEnemies) {
      if (host.atEmitter(u, emitter) || u.getLastKnownPosition().getDistance(emitterPos) <= gArrivalDistance) {
        fightersHere.add(u);
      }
    }
    List<Collection<Unit>> targetTiers = new ArrayList<Collection<Unit>>();
    targetTiers.add(host.workersInsideEnemyBase);
    targetTiers.add(fightersHere);
    targetTiers.add(host.enemyMainBuildingsInsideEnemyBase);
    targetTiers.add(host.otherBuildingsInsideEnemyBase);
    Collection<Unit> targets = null;
    for (Collection<Unit> tier : targetTiers) {
      if (!tier.isEmpty()) {
        targets = tier;
        break;
      }
    }
    allGone = arrived && targets == null;
    if (targets == null) {
      return;
    }
    for (OvermindUnit ling : available) {
      Unit target = UnitUtils.getClosestAndDistance(ling, targets).getFirst();
      if (target.isVisible()) {
        attackUnit(ling, target, zerglingsToOrders);
      } else {
        attackTo(ling, target.getLastKnownPosition(), zerglingsToOrders);
      }
    }
  }
}
