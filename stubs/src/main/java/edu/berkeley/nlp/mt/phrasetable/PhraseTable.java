// Stands in for the decoding harness's PhraseTable: read from lines "foreign ||| english ||| score",
// it keeps each foreign phrase's translations best score first.
package edu.berkeley.nlp.mt.phrasetable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhraseTable
{
	// Translations of each foreign phrase (words joined by one space), placed at [0,length).
	private HashMap<String, List<ScoredPhrasePairForSentence>> myTranslations = new HashMap<String, List<ScoredPhrasePairForSentence>>();
	private int myMaxPhraseSize;

	public PhraseTable(List<String> lines)
	{
		for(String line : lines)
		{
			String[] fields = line.split("\\|\\|\\|");
			String[] foreign = fields[0].trim().split(" ");
			EnglishPhrase english = new EnglishPhrase(fields[1].trim().split(" "));
			myTranslations.computeIfAbsent(String.join(" ", foreign), f -> new ArrayList<ScoredPhrasePairForSentence>())
				.add(new ScoredPhrasePairForSentence(english, Double.parseDouble(fields[2].trim()), 0, foreign.length));
			myMaxPhraseSize = Math.max(myMaxPhraseSize, foreign.length);
		}
		for(List<ScoredPhrasePairForSentence> pps : myTranslations.values())
			pps.sort((a, b) -> Double.compare(b.score, a.score));
	}

	public int getMaxPhraseSize()
	{
		return myMaxPhraseSize;
	}

	public PhraseTableForSentence initialize(List<String> sentence)
	{
		PhraseTableForSentence tmState = new PhraseTableForSentence(myMaxPhraseSize);
		for(int start = 0; start < sentence.size(); start++)
			for(int end = start + 1; end <= Math.min(sentence.size(), start + myMaxPhraseSize); end++)
			{
				List<ScoredPhrasePairForSentence> pps = myTranslations.get(String.join(" ", sentence.subList(start, end)));
				if(pps != null)
					tmState.put(start, end, pps);
			}
		return tmState;
	}
}
