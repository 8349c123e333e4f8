/*
 * Shades higher values from yellow toward red, reaching pure red at four or more.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.util.ColorFunction;

import org.zenveto.proxy.model.Color;

class EnemyColorFunction implements ColorFunction {
	public Color getColor(int value) {
		return new Color(256, Math.max(256 - value * 64, 0), 0);
	}
};
