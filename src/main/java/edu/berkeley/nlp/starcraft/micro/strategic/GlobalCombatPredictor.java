package edu.berkeley.nlp.starcraft.micro.strategic;

/**
 * Predicts the outcome of the fights of the whole game.
 */
public class GlobalCombatPredictor {
}
