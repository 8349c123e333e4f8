package edu.berkeley.nlp.starcraft.util;

import org.zenveto.proxy.model.Color;

/**
 * Maps a value, such as a count on a tile, to the color it is drawn in; null means not drawn.
 */
public interface ColorFunction {
	public Color getColor(int value);
}
