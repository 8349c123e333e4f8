package edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges;

/**
 * Origin is matched with terminus: whenever the origin is made, the terminus is demanded as often.
 */
public class IsMatchedWithEdge extends BuildEdge {
}
