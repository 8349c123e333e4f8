package edu.berkeley.nlp.starcraft.drawing;

/**
 * The drawing contexts of the bot's own windows, beside the game's screen. No caller opens a window
 * of its own, so a frame has nothing to repaint and the end nothing to close.
 */
public class WindowDrawingContexts {
	public static void onFrame(int frame) {
	}

	public static void onEnd() {
	}
}
