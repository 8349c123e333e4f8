/*
 * A source of a time stamp, read as a whole number.
 */
package edu.berkeley.nlp.starcraft.util;

public interface TimeStamped {
	int getTimeStamp();
}
