package edu.berkeley.nlp.starcraft.model.buildState;

import collections.intCounter.ConstProxyIntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;

/**
 * Wrapper that provides read-only access to a count for build nodes
 *
 */
class ConstProxyDoubleCountingBuildNodeIntCounter extends ConstProxyIntCounter<BuildNode> implements
    ConstDoubleCountingBuildNodeIntCounter {

  /**
   * The counter is wrapped through the superclass; this class adds no methods of its own.
   */
  public ConstProxyDoubleCountingBuildNodeIntCounter(ConstDoubleCountingBuildNodeIntCounter counter) {
    super(counter);
  }
}
