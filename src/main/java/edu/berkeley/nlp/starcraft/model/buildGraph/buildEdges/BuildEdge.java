package edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges;

/**
 * An edge of the build graph, from one build node to another. Edges are implemented as distinct
 * classes for each relation; a {@link Visitor} has one method per class.
 */
public abstract class BuildEdge {

  public interface Visitor<InputType, OutputType> {
    public OutputType visit(IsMatchedWithEdge edge, InputType input);

    public OutputType visit(IsRequiredForEdge edge, InputType input);

    public OutputType visit(IsSuperclassOfEdge edge, InputType input);

    public OutputType visit(MakesEdge edge, InputType input);

    public OutputType visit(MorphsIntoEdge edge, InputType input);
  }
}
