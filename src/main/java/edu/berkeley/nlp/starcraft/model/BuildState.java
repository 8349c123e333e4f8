package edu.berkeley.nlp.starcraft.model;

/**
 * One state of a build order.
 */
public class BuildState {
}
