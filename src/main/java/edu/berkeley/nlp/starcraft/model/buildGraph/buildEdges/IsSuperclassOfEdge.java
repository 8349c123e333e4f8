package edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges;

/**
 * Origin is a superclass of terminus: a terminus also counts as an origin (a Lair is a Hatchery).
 */
public class IsSuperclassOfEdge extends BuildEdge {
}
