/*
 * Orders damage events by frame, earliest first, using the frame difference.
 */
package edu.berkeley.nlp.starcraft.model;

import java.util.Comparator;

class DamageEventComparator implements Comparator<DamageEvent> {
	public int compare(DamageEvent a, DamageEvent b) {
		return a.frame - b.frame;
	}
}
