/*
 * Build node for a unit type, taking equality and hashing from the BasicUnitNode helpers. Its
 * static exclusion set lets BuildGraphBuildState.newBuildState skip these unit types, both as
 * owned units and as queued trainees.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.UnitType;

/**
 * Build node for a unit type.
 */
public class UnitNode extends BasicUnitNode {
  /**
   * Made unmodifiable in the static block, so the shared set cannot be changed through the getter.
   */
  protected static final Set<UnitType> gExcludedUnitTypesOfPlayerRace;

  static {
    Set<UnitType> excludedUnitTypesOfPlayerRace = new HashSet<UnitType>();

    excludedUnitTypesOfPlayerRace.add(UnitType.SPELL_DARK_SWARM);
    excludedUnitTypesOfPlayerRace.add(UnitType.SPELL_DISRUPTION_WEB);
    excludedUnitTypesOfPlayerRace.add(UnitType.SPELL_SCANNER_SWEEP);
    excludedUnitTypesOfPlayerRace.add(UnitType.PROTOSS_INTERCEPTOR);
    excludedUnitTypesOfPlayerRace.add(UnitType.PROTOSS_SCARAB);

    gExcludedUnitTypesOfPlayerRace = Collections.unmodifiableSet(excludedUnitTypesOfPlayerRace);
  }

  public static Set<UnitType> getExcludedUnitTypesOfPlayerRace() {
    return gExcludedUnitTypesOfPlayerRace;
  }

  public UnitNode(UnitType unitType) {
    super(unitType);
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(o instanceof UnitNode) {
      UnitNode other = (UnitNode) o;
      // The instanceof UnitNode check above means a UnitNode never equals another BasicUnitNode
      // subclass, even one with the same unit type.
      return super.opEquals(other);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Returns 47 plus the unit type ID; for example, ID 5 gives 52.
    return super.opHashCode();
  }

  @Override
  public String toString() {
    return myUnitType.getName();
  }

  @Override
  public <InputType, OutputType> OutputType visit(Visitor<InputType, OutputType> visitor, InputType input) {
    // Dispatches to the visitor's UnitNode overload, which gives rank 1 in BuildNode.compareTo.
    return visitor.visit(this, input);
  }
}
