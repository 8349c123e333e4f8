// Stands in for the decoding harness's NgramLanguageModel: a trigram model trained on English
// sentences (one a line), each read as "<s> <s> words </s>". It mixes the trigram, bigram and
// add-one unigram estimates, so unseen trigrams and words keep a finite log probability.
package edu.berkeley.nlp.langmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NgramLanguageModel
{
	private static final double[] WEIGHTS = { 0.1, 0.3, 0.6 };//unigram, bigram, trigram
	// Counts of n-grams of word indices, and of each as the history of a longer one.
	private HashMap<List<Integer>, Integer> myCounts = new HashMap<List<Integer>, Integer>();
	private HashMap<List<Integer>, Integer> myHistoryCounts = new HashMap<List<Integer>, Integer>();
	private int myVocabularySize;

	public NgramLanguageModel(List<String> sentences)
	{
		EnglishWordIndexer indexer = EnglishWordIndexer.getIndexer();
		for(String sentence : sentences)
		{
			List<Integer> words = new ArrayList<Integer>(List.of(indexer.addAndGetIndex("<s>"), indexer.addAndGetIndex("<s>")));
			for(String word : sentence.trim().split(" "))
				words.add(indexer.addAndGetIndex(word));
			words.add(indexer.addAndGetIndex("</s>"));
			for(int k = 2; k < words.size(); k++)
				for(int n = 1; n <= 3; n++)
				{
					if(myCounts.merge(List.copyOf(words.subList(k - n + 1, k + 1)), 1, Integer::sum) == 1 && n == 1)
						myVocabularySize++;
					myHistoryCounts.merge(List.copyOf(words.subList(k - n + 1, k)), 1, Integer::sum);
				}
		}
	}

	// Log probability of ngram[to-1] given the words before it in [from,to), up to two of them.
	public double getNgramLogProbability(int[] ngram, int from, int to)
	{
		double p = 0;
		for(int n = 1; n <= Math.min(3, to - from); n++)
		{
			List<Integer> key = new ArrayList<Integer>();
			for(int i = to - n; i < to; i++)
				key.add(ngram[i]);
			double count = myCounts.getOrDefault(key, 0);
			double history = myHistoryCounts.getOrDefault(key.subList(0, n - 1), 0);
			if(n == 1)
				p += WEIGHTS[0] * (count + 1) / (history + myVocabularySize + 1);
			else if(history > 0)
				p += WEIGHTS[n - 1] * count / history;
		}
		return Math.log(p);
	}
}
