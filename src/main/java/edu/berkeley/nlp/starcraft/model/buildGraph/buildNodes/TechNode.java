/*
 * Build node for a single tech type, taking its race from that tech at construction; equality,
 * hashing and the display name all come from the tech type alone. It also holds a fixed, read-only
 * set of tech types that BuildGraphBuildState.newBuildState skips when it reads a player's
 * completed and in-progress research.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.TechType;

public class TechNode extends BuildNode {
  /**
   * Filled once in the static block below and then wrapped as unmodifiable, so callers of the
   * getter can read the set but any attempt to change it throws.
   */
  protected static final Set<TechType> gExcludedTechTypesOfPlayerRace;

  static {
    Set<TechType> excludedTechTypesOfPlayerRace = new HashSet<TechType>();

    excludedTechTypesOfPlayerRace.add(TechType.ARCHON_WARP);
    excludedTechTypesOfPlayerRace.add(TechType.DARK_ARCHON_MELD);
    excludedTechTypesOfPlayerRace.add(TechType.DARK_SWARM);
    excludedTechTypesOfPlayerRace.add(TechType.DEFENSIVE_MATRIX);
    excludedTechTypesOfPlayerRace.add(TechType.FEEDBACK);
    excludedTechTypesOfPlayerRace.add(TechType.HEALING);
    excludedTechTypesOfPlayerRace.add(TechType.INFESTATION);
    excludedTechTypesOfPlayerRace.add(TechType.NONE);
    excludedTechTypesOfPlayerRace.add(TechType.NUCLEAR_STRIKE);
    excludedTechTypesOfPlayerRace.add(TechType.PARASITE);
    excludedTechTypesOfPlayerRace.add(TechType.SCANNER_SWEEP);
    excludedTechTypesOfPlayerRace.add(TechType.UNKNOWN);

    gExcludedTechTypesOfPlayerRace = Collections.unmodifiableSet(excludedTechTypesOfPlayerRace);
  }

  public static Set<TechType> getExcludedTechTypesOfPlayerRace() {
    return gExcludedTechTypesOfPlayerRace;
  }

  protected TechType myTechType;
  protected Race myRace;

  public TechNode(TechType techType) {
    myTechType = techType;
    // The race is cached here, so getRace reads the field instead of asking the tech type again.
    myRace = techType.getRace();
  }

  public TechType getTechType() {
    return myTechType;
  }

  public Race getRace() {
    return myRace;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(o instanceof TechNode) {
      TechNode other = (TechNode) o;
      // Only the tech type is compared; the race comes from the tech type, so it cannot differ
      // between equal nodes.
      return this.myTechType.equals(other.myTechType);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // The hash is the raw tech type ID, with no offset added.
    return myTechType.getID();
  }

  @Override
  public String toString() {
    return myTechType.getName();
  }

  @Override
  public <InputType, OutputType> OutputType visit(Visitor<InputType, OutputType> visitor, InputType input) {
    // Double dispatch to the visitor's TechNode overload; BuildNode's rank visitor returns 0 here,
    // so tech sorts before units and upgrades of the same race.
    return visitor.visit(this, input);
  }
}
