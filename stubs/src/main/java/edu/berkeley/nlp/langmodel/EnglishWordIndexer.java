// Stands in for the decoding harness's EnglishWordIndexer: one shared numbering of English words.
package edu.berkeley.nlp.langmodel;

import java.util.HashMap;

public class EnglishWordIndexer
{
	private static EnglishWordIndexer gIndexer = new EnglishWordIndexer();
	private HashMap<String, Integer> myIndices = new HashMap<String, Integer>();

	public static EnglishWordIndexer getIndexer()
	{
		return gIndexer;
	}

	public int addAndGetIndex(String word)
	{
		return myIndices.computeIfAbsent(word, w -> myIndices.size());
	}
}
