package edu.berkeley.nlp.starcraft.micro.zerglings;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.geo.Vector2D;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * Helpers for zergling fights.
 */
public class ZerglingMicroUtils {

  /**
   * How far beyond its target a flanking ling goes.
   */
  private static final double gFlankDistance = 64.0;

  /**
   * Whether some enemy is within the ling's ground weapon range.
   */
  public static boolean inRange(OvermindUnit ling, Set<Unit> enemies) {
    int range = ling.getType().groundWeapon().maxRange();
    for (Unit enemy : enemies) {
      if (ling.getUnit().getDistance(enemy) <= range) {
        return true;
      }
    }
    return false;
  }

  /**
   * The enemy nearest the position by its last known position, or null when there is none.
   */
  public static Unit findClosestEnemy(Position position, Set<Unit> enemies) {
    return UnitUtils.getClosest(position, enemies);
  }

  /**
   * The spot gFlankDistance beyond the target, seen from the lings attacking with this one, so
   * that the lings close round the target instead of queueing behind each other.
   */
  public static Position getFlankPosition(OvermindUnit ling, Unit target, Set<OvermindUnit> lings,
      Set<Unit> enemies, Map<Unit, Position> lastKnownPositions) {
    Position targetPosition = lastKnownPositions.containsKey(target) ? lastKnownPositions.get(target)
        : target.getLastKnownPosition();
    Position from = lings.isEmpty() ? ling.getPosition() : UnitUtils.avePosOvermind(lings);
    if (from.equals(targetPosition)) {
      return targetPosition;
    }
    Vector2D targetVector = new Vector2D(targetPosition);
    return targetVector.add(targetVector.subtract(new Vector2D(from)).normalize().scale(gFlankDistance)).toPosition();
  }
}
