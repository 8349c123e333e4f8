package edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges;

/**
 * Origin must exist before terminus can be made or morphed into.
 */
public class IsRequiredForEdge extends BuildEdge {

  public enum RequirementType {
    MAKES, MORPHS_INTO
  }

  protected RequirementType myRequirementType;

  public IsRequiredForEdge(RequirementType requirementType) {
    myRequirementType = requirementType;
  }

  public RequirementType getRequirementType() {
    return myRequirementType;
  }
}
