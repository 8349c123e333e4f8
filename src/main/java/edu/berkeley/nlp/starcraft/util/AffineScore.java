package edu.berkeley.nlp.starcraft.util;

/**
 * A score that changes linearly with the delay (in frames) before a proposal starts: offset +
 * slope * delay.
 */
public class AffineScore {
	private final double myOffset;
	private final double mySlope;

	public AffineScore(double offset, double slope) {
		myOffset = offset;
		mySlope = slope;
	}

	public double valueAt(int delay) {
		return myOffset + mySlope * delay;
	}

	public AffineScore plus(AffineScore other) {
		return new AffineScore(myOffset + other.myOffset, mySlope + other.mySlope);
	}

	public String toString() {
		return myOffset + (mySlope == 0 ? "" : " + " + mySlope + "*delay");
	}
}
