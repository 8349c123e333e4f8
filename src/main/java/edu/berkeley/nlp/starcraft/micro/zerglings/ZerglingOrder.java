/*
 * Three concrete orders (move, attack-move, attack a unit) share one stored delay, and each act()
 * compares the wanted target with what the ling is already heading for before sending a command. A
 * state can therefore write the same order into the map every frame without the ling being given
 * the same command each frame.
 */
package edu.berkeley.nlp.starcraft.micro.zerglings;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * One order for one zergling, given by act() unless the ling already carries it out. After acting,
 * the ling takes no new order for getDelay() frames.
 */
public abstract class ZerglingOrder {

  protected final OvermindUnit myLing;
  private final int myDelay;

  protected ZerglingOrder(OvermindUnit ling, int delay) {
    myLing = ling;
    myDelay = delay;
  }

  public abstract void act();

  public int getDelay() {
    return myDelay;
  }

  public static class Move extends ZerglingOrder {
    private final Position myTarget;

    public Move(OvermindUnit ling, Position target, int delay) {
      super(ling, delay);
      myTarget = target;
    }

    @Override
    public void act() {
      // When the ling already moves to this exact position nothing is sent, so repeating the order
      // has no effect.
      if (!myTarget.equals(myLing.getUnit().getTargetPosition())) {
        myLing.rightClick(myTarget);
      }
    }
  }

  public static class AttackMove extends ZerglingOrder {
    private final Position myTarget;

    public AttackMove(OvermindUnit ling, Position target, int delay) {
      super(ling, delay);
      myTarget = target;
    }

    @Override
    public void act() {
      if (!myTarget.equals(myLing.getUnit().getTargetPosition())) {
        myLing.attackMove(myTarget);
      }
    }
  }

  public static class AttackUnit extends ZerglingOrder {
    private final Unit myTarget;

    public AttackUnit(OvermindUnit ling, Unit target, int delay) {
      super(ling, delay);
      myTarget = target;
    }

    @Override
    public void act() {
      // Unlike the two position orders, this compares with the unit the ling is targeting, not a
      // target position.
      if (!myTarget.equals(myLing.getUnit().getTarget())) {
        myLing.attackUnit(myTarget);
      }
    }
  }
}
