package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import functions.UnaryPredicate;

/**
 * Shared parts of the actions that put up buildings.
 */
public class BuildActionUtils {
  /**
   * A builder this close (in pixels) to the center of its site finishes the way with a click.
   */
  private static final double gNearConstructionSiteDistance = 64;

  public static class IsNearConstructionSiteGoalTest implements UnaryPredicate<OvermindUnit> {
    private PhantomUnit myPlannedBuilding;

    public IsNearConstructionSiteGoalTest(PhantomUnit plannedBuilding) {
      myPlannedBuilding = plannedBuilding;
    }

    @Override
    public boolean test(OvermindUnit builder) {
      return builder.getDistance(myPlannedBuilding.getPosition()) <= gNearConstructionSiteDistance;
    }
  }
}
