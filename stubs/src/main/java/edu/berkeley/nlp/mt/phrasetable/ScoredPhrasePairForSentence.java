// Stands in for the decoding harness's ScoredPhrasePairForSentence: one translation of the foreign
// span [start,end) of a sentence, with its score.
package edu.berkeley.nlp.mt.phrasetable;

public class ScoredPhrasePairForSentence
{
	public EnglishPhrase english;
	public double score;
	private int myStart, myEnd;

	public ScoredPhrasePairForSentence(EnglishPhrase english, double score, int start, int end)
	{
		this.english = english;
		this.score = score;
		myStart = start;
		myEnd = end;
	}

	public int getStart()
	{
		return myStart;
	}

	public int getEnd()
	{
		return myEnd;
	}

	public int getForeignLength()
	{
		return myEnd - myStart;
	}
}
