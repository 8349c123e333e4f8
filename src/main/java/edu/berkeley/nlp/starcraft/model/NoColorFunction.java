/*
 * A color function that returns null for every value.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.util.ColorFunction;

import org.zenveto.proxy.model.Color;

class NoColorFunction implements ColorFunction {
	public Color getColor(int value) {
		// do nothing
		return null;
	}
};
