package edu.berkeley.nlp.starcraft.overmind;

/**
 * A part of the bot's model that is brought up to date once every frame.
 */
public interface Underling {
	void onFrame(int frameNum);
}
