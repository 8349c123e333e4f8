/*
 * Carries one morph relation of the build graph, set only by its constructor and read through its
 * getters.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges;

/**
 * Origin morphs into terminus: inputQuantity origins are used up to give outputQuantity termini.
 */
public class MorphsIntoEdge extends BuildEdge {
  protected boolean myIsAutomaticFlag;
  protected int myInputQuantity;
  protected int myOutputQuantity;

  /**
   * BuildGraph passes false for isAutomatic, the maker count as input (two Templars for an
   * Archon), and 2 as output for a type that comes two to an egg, otherwise 1.
   */
  public MorphsIntoEdge(boolean isAutomatic, int inputQuantity, int outputQuantity) {
    myIsAutomaticFlag = isAutomatic;
    myInputQuantity = inputQuantity;
    myOutputQuantity = outputQuantity;
  }

  public boolean isAutomatic() {
    return myIsAutomaticFlag;
  }

  public int getInputQuantity() {
    return myInputQuantity;
  }

  public int getOutputQuantity() {
    return myOutputQuantity;
  }
}
