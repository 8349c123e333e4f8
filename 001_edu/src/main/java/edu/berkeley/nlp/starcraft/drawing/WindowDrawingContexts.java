package edu.berkeley.nlp.starcraft.drawing;

/**
 * The drawing contexts of the bot's own windows, beside the game's screen. This program runs
 * without a display and opens no window, so a frame has nothing to repaint and the end nothing to
 * close.
 */
public class WindowDrawingContexts {
	public static void onFrame(int frame) {
	}

	public static void onEnd() {
	}
}
