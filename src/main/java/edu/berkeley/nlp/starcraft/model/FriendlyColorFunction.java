/*
 * Shades higher values from white toward green, reaching pure green at four or more.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.util.ColorFunction;

import org.zenveto.proxy.model.Color;

class FriendlyColorFunction implements ColorFunction {
	public Color getColor(int value) {
		int offset = Math.max(256 - value * 64, 0);
		return new Color(offset, 256, offset);
	}
};
