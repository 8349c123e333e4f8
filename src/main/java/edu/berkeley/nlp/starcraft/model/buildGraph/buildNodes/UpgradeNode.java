/*
 * Build node for one level of an upgrade, where the pair of upgrade type and level is the node's
 * identity. newBuildState records levels 1 through the player's current level as completed and the
 * next level as in progress.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes;

import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.UpgradeType;

/**
 * Build node for a single level of an upgrade type.
 */
public class UpgradeNode extends BuildNode {
  protected UpgradeType myUpgradeType;
  protected int myUpgradeLevel;

  public UpgradeNode(UpgradeType upgradeType, int upgradeLevel) {
    myUpgradeType = upgradeType;
    myUpgradeLevel = upgradeLevel;
  }

  public UpgradeType getUpgradeType() {
    return myUpgradeType;
  }

  public int getUpgradeLevel() {
    return myUpgradeLevel;
  }

  @Override
  public Race getRace() {
    return myUpgradeType.getRace();
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(o instanceof UpgradeNode) {
      UpgradeNode other = (UpgradeNode) o;
      // Both the type and the level must match, so level 1 and level 2 of the same upgrade are
      // separate nodes.
      if(this.myUpgradeType.equals(other.myUpgradeType) && this.myUpgradeLevel == other.myUpgradeLevel) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    // For example, an upgrade named "X" at level 2 prints as "X (Level 2)".
    return new StringBuilder(String.valueOf(myUpgradeType.getName())).append(" (Level ").append(myUpgradeLevel).append(")").toString();
  }

  @Override
  public int hashCode() {
    // Example: ID 4 at level 2 gives 739 + 12 + 2 = 753.
    return 739 + myUpgradeType.getID() * 3 + myUpgradeLevel;
  }

  @Override
  public <InputType, OutputType> OutputType visit(Visitor<InputType, OutputType> visitor, InputType input) {
    // Dispatches to the UpgradeNode overload, which gives rank 2, so upgrades sort last within a
    // race.
    return visitor.visit(this, input);
  }
}
