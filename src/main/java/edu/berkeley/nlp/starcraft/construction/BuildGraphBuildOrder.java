package edu.berkeley.nlp.starcraft.construction;

import collections.intCounter.ConstIntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;

import java.util.List;

/**
 * A shared representation for sequences of demand counts.
 */
public interface BuildGraphBuildOrder {
 
 /**
  * Gets a demand count sequence.
  * 
  * @return a demand count sequence.
  */
 public List<ConstIntCounter<BuildNode>> getStateSequence();
}
