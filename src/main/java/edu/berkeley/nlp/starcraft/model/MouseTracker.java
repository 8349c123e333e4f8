/*
 * When switched on, prints the mouse's map position every 120 frames by adding the screen's scroll
 * offset to the on-screen mouse coordinates. Logging starts off.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.overmind.Underling;

import org.zenveto.proxy.model.Game;

public class MouseTracker implements Underling {
	boolean logMouse = false;
	
	public void toggle() {
		logMouse = !logMouse;
	}
	
	@Override
	public void onFrame(int frameNum) {
		if(logMouse && (frameNum % 120) == 0)
			System.out.println(String.format("Mouse Position: %d, %d", Game.getInstance().getScreenX()+Game.getInstance().getMouseX(),Game.getInstance().getScreenY()+Game.getInstance().getMouseY()));
	}
}
