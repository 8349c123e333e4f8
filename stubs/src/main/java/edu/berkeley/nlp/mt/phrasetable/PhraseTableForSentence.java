// Stands in for the decoding harness's PhraseTableForSentence: the translations of each span of one
// sentence, best score first.
package edu.berkeley.nlp.mt.phrasetable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhraseTableForSentence
{
	private HashMap<List<Integer>, List<ScoredPhrasePairForSentence>> mySpans = new HashMap<List<Integer>, List<ScoredPhrasePairForSentence>>();
	private int myMaxPhraseLength;

	PhraseTableForSentence(int maxPhraseLength)
	{
		myMaxPhraseLength = maxPhraseLength;
	}

	// Places the table's translations of a foreign phrase at [start,end).
	void put(int start, int end, List<ScoredPhrasePairForSentence> pps)
	{
		List<ScoredPhrasePairForSentence> placed = new ArrayList<ScoredPhrasePairForSentence>();
		for(ScoredPhrasePairForSentence pp : pps)
			placed.add(new ScoredPhrasePairForSentence(pp.english, pp.score, start, end));
		mySpans.put(List.of(start, end), placed);
	}

	public int getMaxPhraseLength()
	{
		return myMaxPhraseLength;
	}

	// Null when the span has no translation, or lies off the sentence.
	public List<ScoredPhrasePairForSentence> getScoreSortedTranslationsForSpan(int start, int end)
	{
		return mySpans.get(List.of(start, end));
	}
}
