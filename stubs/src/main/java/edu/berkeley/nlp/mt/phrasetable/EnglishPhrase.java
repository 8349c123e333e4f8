// Stands in for the decoding harness's english side of a phrase pair: its words and their indices.
package edu.berkeley.nlp.mt.phrasetable;

import edu.berkeley.nlp.langmodel.EnglishWordIndexer;

public class EnglishPhrase
{
	public int[] indexedEnglish;
	private String[] myWords;

	public EnglishPhrase(String[] words)
	{
		myWords = words;
		indexedEnglish = new int[words.length];
		for(int i = 0; i < words.length; i++)
			indexedEnglish[i] = EnglishWordIndexer.getIndexer().addAndGetIndex(words[i]);
	}

	public String[] getTarget()
	{
		return myWords;
	}
}
