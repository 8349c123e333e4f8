/*
 * Finds the best monotone segmentation of the foreign sentence by dynamic programming over end
 * positions, scoring each span by its top translation's score and adding no language-model or
 * distortion score. bestNode(i) considers every span of length 1 up to the maximum that ends at i
 * and keeps the one maximizing the best prefix score plus the phrase score. To get the prefix
 * score it recurses into bestNode at the span start and memoizes one node per position in a map.
 * decode seeds position 0, evaluates positions in increasing order, then backtracks from the last
 * position into phrase pairs.
 */
package edu.berkeley.nlp.assignments.decoding.student;

import edu.berkeley.nlp.langmodel.NgramLanguageModel;
import edu.berkeley.nlp.mt.decoder.Decoder;
import edu.berkeley.nlp.mt.decoder.DistortionModel;
import edu.berkeley.nlp.mt.phrasetable.PhraseTable;
import edu.berkeley.nlp.mt.phrasetable.PhraseTableForSentence;
import edu.berkeley.nlp.mt.phrasetable.ScoredPhrasePairForSentence;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class MonotonicNoLmDecoder implements Decoder
{
	private PhraseTable tm;
	private NgramLanguageModel lm;
	private DistortionModel dm;	
	
	public MonotonicNoLmDecoder(PhraseTable tm, NgramLanguageModel lm, DistortionModel dm)
	{
		System.out.println("Creating MonotonicNoLmDecoder");
		this.tm = tm;
		
		this.lm = lm;
		this.dm = dm;
	}
	
	private DecodeNode bestNode(Map<Integer, DecodeNode> bestNodes, int i, PhraseTableForSentence tmState)
	{
		// Cached nodes are returned directly, so each position is solved once.
		DecodeNode newNode = bestNodes.get(i);
		if(newNode == null)
		{
			double bestScore = -Double.MAX_VALUE;
			DecodeNode bestParent = null;
			ScoredPhrasePairForSentence bestPp = null;

			DecodeNode parent = null;
			ScoredPhrasePairForSentence pp = null;
			for(int d = 1; d <= tmState.getMaxPhraseLength() && i-d >= 0; d++)
			{
				//look at every best phrase that ends at this pt
				
				List<ScoredPhrasePairForSentence> candidatePps = tmState.getScoreSortedTranslationsForSpan(i-d, i);					
				if(candidatePps == null) 
					continue;
				
				pp = candidatePps.get(0);//best-scoring translation of the span
				// Since decode asks for positions in increasing order, i-d is already cached and
				// this recursion returns at once.
				parent = bestNode(bestNodes, i-d, tmState); 
				double newScore = parent.cumScore + pp.score;
				if(newScore > bestScore)
				{
					bestScore = newScore;				
					bestPp = pp;				
					bestParent = parent;
				}
			}
			// If no span ends at i, the stored node has a null phrase, a null parent and score
			// -Double.MAX_VALUE.
			newNode = new DecodeNode(bestPp, bestParent, bestScore);
			bestNodes.put(i, newNode);									
		}
		return newNode;
	}
	
	public List<ScoredPhrasePairForSentence> decode(List<String> sentence)
	{
		//best node ending at each position
		Map<Integer, DecodeNode> bestNodes = new HashMap<Integer, DecodeNode>();
		// Base case: the empty prefix scores 0, and its null parent is what stops backtracking.
		bestNodes.put(0, new DecodeNode(null, null, 0));
		
		PhraseTableForSentence tmState = tm.initialize(sentence);
		DecodeNode a_node = null;
		for(int i = 1; i <= sentence.size(); i++)
			a_node = bestNode(bestNodes, i, tmState);
			
		return extractPhrasePairs(a_node);
	}
	
	/**
	 * Take the linked list of decoding result nodes and extract out all of the phrase pairs.
	 */
	private static List<ScoredPhrasePairForSentence> extractPhrasePairs(DecodeNode n)
	{
		List<ScoredPhrasePairForSentence> l = new LinkedList<ScoredPhrasePairForSentence>();
		while(n.parentNode != null) 
		{
			l.add(n.pp);
			n = n.parentNode;
		}
		Collections.reverse(l);
		return l;		
	}
	
	private class DecodeNode
	{
		ScoredPhrasePairForSentence pp;
		DecodeNode parentNode;
		
		//costs
		double cumScore;
		
		public DecodeNode(ScoredPhrasePairForSentence pp, DecodeNode parentNode, double cumScore)
		{
			this.pp = pp;
			this.parentNode = parentNode;
			
			this.cumScore = cumScore;
		}
	}
}
