package edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes;

import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.UnitType;

/**
 * Abstract build node that is defined by a unit type. Equality and hashing are based on the unit type.
 */
public abstract class BasicUnitNode extends BuildNode {
  protected UnitType myUnitType;

  public BasicUnitNode(UnitType unitType) {
    myUnitType = unitType;
  }

  public UnitType getUnitType() {
    return myUnitType;
  }

  public Race getRace() {
    return myUnitType.getRace();
  }

  /**
   * Subclass equals and hashCode delegate here, so both depend only on the unit type.
   */
  protected boolean opEquals(BasicUnitNode other) {
    return this.myUnitType.equals(other.myUnitType);
  }

  /**
   * A unit type with ID 7 hashes to 54.
   */
  protected int opHashCode() {
    return 47 + myUnitType.getID();
  }
}
