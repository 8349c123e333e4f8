package edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes;

import collections.digraph.DigraphUtils;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.BuildEdge;

import org.zenveto.proxy.model.Race;

/**
 * A node of the build graph: a unit, tech or upgrade that a player can build. Nodes are implemented as distinct
 * classes for each type and can be dispatched on with a {@link Visitor}.
 */
public abstract class BuildNode extends DigraphUtils.VertexListNodeHandler<BuildNode, BuildEdge> implements Comparable<BuildNode> {

  public abstract Race getRace();

  @Override
  public abstract String toString();

  @Override
  public abstract boolean equals(Object o);

  @Override
  public abstract int hashCode();

  public interface Visitor<InputType, OutputType> {
    public OutputType visit(UnitNode node, InputType input);

    public OutputType visit(TechNode node, InputType input);

    public OutputType visit(UpgradeNode node, InputType input);
  }

  public abstract <InputType, OutputType> OutputType visit(Visitor<InputType, OutputType> visitor, InputType input);

  /**
   * For defining a natural ordering: <br>
   * - separates build nodes by race <br>
   * - otherwise compares them: TechNode < UnitNode < UpgradeNode <br>
   * - otherwise compares toString representations
   */
  @Override
  public int compareTo(BuildNode otherBuildNode) {
    // Nodes of different races are ordered by race name, so a sorted list keeps each race's nodes
    // together.
    if(!this.getRace().equals(otherBuildNode.getRace())) {
      return this.getRace().getName().compareTo(otherBuildNode.getRace().getName());
    }
    // The ranks are tech 0, unit 1 and upgrade 2, so within a race tech nodes sort first.
    int thisRank = this.visit(gRankVisitor, null);
    int otherRank = otherBuildNode.visit(gRankVisitor, null);
    if(thisRank != otherRank) {
      // Ranks lie in 0..2, so this subtraction cannot overflow.
      return thisRank - otherRank;
    } else {
      // Ties fall back to the display name. Upgrade levels still differ because UpgradeNode's
      // toString includes the level.
      return this.toString().compareTo(otherBuildNode.toString());
    }
  }

  private static class RankVisitor implements BuildNode.Visitor<Object, Integer> {
    @Override
    public Integer visit(TechNode techNode, Object dummy) {
      return 0;
    }

    @Override
    public Integer visit(UnitNode unitNode, Object dummy) {
      return 1;
    }

    @Override
    public Integer visit(UpgradeNode upgradeNode, Object dummy) {
      return 2;
    }
  }

  /**
   * The visitor holds no state, so one shared instance serves every comparison.
   */
  private static final RankVisitor gRankVisitor = new RankVisitor();
}
