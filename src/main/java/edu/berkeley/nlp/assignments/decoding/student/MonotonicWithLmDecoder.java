/*
 * Translates a sentence left to right without reordering, using beam search over queues indexed by
 * how many foreign words are covered. inner_decode pops each hypothesis from queue i and tries
 * every translation of each span starting at its foreign position. tryNode scores that extension
 * with the phrase score plus trigram LM scores and pushes survivors into the queue at the span's
 * end. Each queue tracks its best priority and a threshold log(50) below it, which rejects new
 * nodes and skips stale ones. decode backtracks the best complete node into phrase pairs, while
 * score returns only its cumulative score.
 */
package edu.berkeley.nlp.assignments.decoding.student;

import edu.berkeley.nlp.langmodel.EnglishWordIndexer;
import edu.berkeley.nlp.langmodel.NgramLanguageModel;
import edu.berkeley.nlp.mt.decoder.Decoder;
import edu.berkeley.nlp.mt.decoder.DistortionModel;
import edu.berkeley.nlp.mt.phrasetable.PhraseTable;
import edu.berkeley.nlp.mt.phrasetable.PhraseTableForSentence;
import edu.berkeley.nlp.mt.phrasetable.ScoredPhrasePairForSentence;
import edu.berkeley.nlp.util.CollectionUtils;
import edu.berkeley.nlp.util.ExtendedPriorityQueue;
import edu.berkeley.nlp.util.FastPriorityQueue;
import edu.berkeley.nlp.util.JustSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MonotonicWithLmDecoder implements Decoder
{
	//misc
	private static double beamOffset = Math.log(50);
	private PhraseTable tm;
	private NgramLanguageModel lm;
	private DistortionModel dm;	
	/**
	 * When true, tryNode adds no language-model score; only the four-argument constructor sets it.
	 */
	private boolean skipLM = false;
	
	//terminology
	private int START = EnglishWordIndexer.getIndexer().addAndGetIndex("<s>");
	private int STOP = EnglishWordIndexer.getIndexer().addAndGetIndex("</s>");
	
	public MonotonicWithLmDecoder(PhraseTable tm, NgramLanguageModel lm, DistortionModel dm)
	{
		this.tm = tm;
		this.lm = lm;
		this.dm = dm;
	}
	
	public MonotonicWithLmDecoder(PhraseTable tm, NgramLanguageModel lm, DistortionModel dm, boolean skipLM)
	{
		this.tm = tm;
		this.lm = lm;
		this.dm = dm;
		this.skipLM = skipLM;
	}

	private void tryNode(DecodeNode parent, ScoredPhrasePairForSentence pp, int length, int[] lmBuff, ExtendedPriorityQueue<DecodeNode>[] queues, double[] currentMaxes, double[] currentThresholds)
	{
		// inner_decode only offers spans starting at parent.r, so the queue number is the foreign
		// position after this phrase, e.g. parent.r 3 with a two-word span lands in queue 5.
		int newQn = parent.r + pp.getForeignLength();//shiny new queue number
		int[] eng = pp.english.indexedEnglish;
		double currentThreshold = currentThresholds[newQn];
		
		double score = parent.cumScore + pp.score;
		// Rejecting here skips the LM lookups for extensions already at or below the target
		// queue's threshold.
		if(score <= currentThreshold)
			return;
		
		if(!skipLM)
		{
			//lmBuff holds the two context words followed by the phrase's english words
			int len = eng.length + 2;
			System.arraycopy(eng, 0, lmBuff, 2, eng.length);
			if(pp.getEnd() == length) //last foreign word covered: append STOP
			{
				lmBuff[eng.length + 2] = STOP;
				len++;
			}
			// Each window lmBuff[i..i+3) scores one new English word given its two predecessors: a
			// two-word phrase gives len 4 and windows at 0 and 1, plus a third window ending at
			// STOP when the sentence ends; an empty phrase gives no windows.
			for(int i = 0; i <= len - 3; i++)
			{
				score += lm.getNgramLogProbability(lmBuff, i, i + 3);
				// Stops scoring the rest of the phrase once the running score reaches the
				// threshold.
				if(score <= currentThreshold)
					return;
			}
		}
		
		//prune
		double priority = score;//simple!
		// Queue-relative beam: a new best priority moves the threshold to log(50) below it, e.g.
		// best -10 gives about -13.91; otherwise the node must beat the current threshold.
		if(priority > currentMaxes[newQn])
		{
			currentMaxes[newQn] = priority;
			currentThresholds[newQn] = priority -  beamOffset;
		}
		else if(priority <= currentThresholds[newQn])
			return;
		
		//build node!
		int e1, e2;
		// e1 and e2 become the last two English words of the hypothesis so the next phrase's first
		// trigrams have context: a one-word phrase shifts parent.e2 into e1, and an empty phrase
		// keeps the parent's context.
		if(eng.length >= 2)
		{
			e1 = eng[eng.length-2];
			e2 = eng[eng.length-1];			
		}
		else if(eng.length == 1)
		{
			e1 = parent.e2;
			e2 = eng[eng.length-1];			
		}
		else
		{
			e1 = parent.e1;
			e2 = parent.e2;
		}
		
		// r is set to newQn, the next foreign position to translate.
		DecodeNode n = new DecodeNode(pp, parent, e1, e2, newQn, score, priority);
		queues[newQn].add(n, priority);

	}

	public List<ScoredPhrasePairForSentence> decode(List<String> sentence)
	{
		DecodeNode a = inner_decode(sentence);
		return extractPhrasePairs(a);
	}
	
	/**
	 * Returns the best complete hypothesis's cumulative score; DistortingWithLmDecoder uses it as
	 * the cost of an uncovered fragment.
	 */
	public double score(List<String> sentence)
	{
		DecodeNode a = inner_decode(sentence);
		return a.cumScore;
	}

	public DecodeNode inner_decode(List<String> sentence)
	{
		PhraseTableForSentence tmState = tm.initialize(sentence);
		int length = sentence.size();
		// Room for the two context words, the longest phrase and STOP.
		int[] lmBuff = new int[3 + tmState.getMaxPhraseLength()];
		
		ExtendedPriorityQueue<DecodeNode>[] queues = new ExtendedPriorityQueue[length + 1];
		double[] currentMaxes = new double[length + 1];
		double[] currentThresholds = new double[length + 1];

		for(int i = 0; i <= length; i++)
		{
			queues[i] = new JustSet<DecodeNode>();//create the queues
			currentMaxes[i] = -Double.MAX_VALUE;
			currentThresholds[i] = -Double.MAX_VALUE;
		}
	
		// Root node: context <s> <s>, position 0, score 0; its null parent ends backtracking.
		queues[0].add(new DecodeNode(null, null, START, START, 0, 0, 0), 0);	//initial queue
		
		//main cycle to fill queues
		for(int i = 0; i < length; i++)
		{
			if(queues[i].size() > 0)
			{
			double priorityThreshold = currentThresholds[i];
		
			while(queues[i].size() > 0)
			{
				DecodeNode node = queues[i].pop();
				// A queue's threshold can rise after a node was added, so nodes now at or below it
				// are dropped when popped.
				if(node.priority <= priorityThreshold)
					continue;
				// Context is written once per popped node because tryNode only overwrites lmBuff
				// from index 2 on.
				lmBuff[0] = node.e1;
				lmBuff[1] = node.e2;

				// Only spans starting at node.r are tried, which keeps the translation monotone.
				for(int w=1; w <= tmState.getMaxPhraseLength(); w++)
				{
					List<ScoredPhrasePairForSentence> pps = tmState.getScoreSortedTranslationsForSpan(node.r, node.r + w);
					if(pps == null) 
						continue;					
					
					for(ScoredPhrasePairForSentence pp : pps)
						tryNode(node, pp, length, lmBuff, queues, currentMaxes, currentThresholds);
				}
			}
			}
		}
		
		//get back optimal node
		FastPriorityQueue<DecodeNode> finalQueue = new FastPriorityQueue<DecodeNode>();
			
		while(queues[length].size() > 0)
		{
			DecodeNode node = queues[length].pop();
			// Completed nodes are reranked by cumScore alone to pick the result.
			finalQueue.setPriority(node, node.cumScore);			
		}
		DecodeNode a = finalQueue.getFirst();
		
		return a;
	}


	
	/**
	 * Take the linked list of decoding result nodes and extract out all of the phrase pairs.
	 */
	private static List<ScoredPhrasePairForSentence> extractPhrasePairs(DecodeNode n)
	{
		List<ScoredPhrasePairForSentence> l = new LinkedList<ScoredPhrasePairForSentence>();
		// Walks parent links back to the root, collecting phrases last to first, then reverses
		// them into source order.
		while(n.parentNode != null) 
		{
			l.add(n.pp);
			n = n.parentNode;
		}
		Collections.reverse(l);
		return l;		
	}
	
	//state
	class DecodeNode
	{
		ScoredPhrasePairForSentence pp;//phrase pair that made this hypothesis
		DecodeNode parentNode;//node leading to this hypothesis
		int e1, e2, r; //last two english words and foreign position
		
		//costs
		double cumScore;//cumulative score
		double priority;

		public DecodeNode(ScoredPhrasePairForSentence pp, DecodeNode parentNode, int e1, int e2, int r, double cumScore, double priority)
		{
			this.pp = pp;
			this.parentNode = parentNode;
			
			this.e1 = e1;
			this.e2 = e2;
			this.r = r;
			
			this.cumScore = cumScore;
			this.priority = priority;
		}
		
		public String toString() {
			if(pp == null) 
				return "BASE NODE";
			else
				return "(" + e1 + ", " + e2 + " : " + r + ") [" + pp.getStart() + ".." + pp.getEnd() + "] " + CollectionUtils.makeList(pp.english.getTarget());
		}
		
		public boolean equals(Object obj) {
			DecodeNode other = (DecodeNode) obj;
			
			//hypotheses are equal when they match on e1, e2 and r
			return other.e1 == e1 && other.e2 == e2 && other.r == r;
		}

		public int hashCode(){
			return e1 * 71 + e2 * 113 + r;
		}
	}
}
