// Stands in for the decoding harness's DistortionModel: linear distortion, WEIGHT per foreign word
// jumped, with a limit on the jump that the decoders read.
package edu.berkeley.nlp.mt.decoder;

public class DistortionModel
{
	private static final double WEIGHT = 0.5;
	private int myLimit;

	public DistortionModel(int distortionLimit)
	{
		myLimit = distortionLimit;
	}

	public int getDistortionLimit()
	{
		return myLimit;
	}

	// Score of starting a phrase at start when the previous one ended (exclusive) at end.
	public double getDistortionScore(int end, int start)
	{
		return -WEIGHT * Math.abs(end - start);
	}
}
