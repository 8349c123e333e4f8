package edu.berkeley.nlp.starcraft.model.buildState;

import collections.intCounter.ConstIntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;

/**
 * Read-only count for build nodes
 *
 */
interface ConstDoubleCountingBuildNodeIntCounter extends ConstIntCounter<BuildNode> {

}
