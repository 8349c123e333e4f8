package edu.berkeley.nlp.assignments.decoding.student;

import edu.berkeley.nlp.langmodel.EnglishWordIndexer;
import edu.berkeley.nlp.langmodel.NgramLanguageModel;
import edu.berkeley.nlp.mt.decoder.Decoder;
import edu.berkeley.nlp.mt.decoder.DistortionModel;
import edu.berkeley.nlp.mt.phrasetable.PhraseTable;
import edu.berkeley.nlp.mt.phrasetable.PhraseTableForSentence;
import edu.berkeley.nlp.mt.phrasetable.ScoredPhrasePairForSentence;
import edu.berkeley.nlp.util.CollectionUtils;
import edu.berkeley.nlp.util.CoverageCache;
import edu.berkeley.nlp.util.ExtendedPriorityQueue;
import edu.berkeley.nlp.util.FastPriorityQueue;

import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Beam-search decoder that may reorder phrases within the distortion limit. Queue k holds
 * hypotheses covering k foreign words in any positions. Priority adds a future-cost estimate for
 * the uncovered words, taken from a monotonic decoder run on each uncovered run.
 */
class DistortingWithLmDecoder implements Decoder
{
	private static int BEAM_SIZE = 31;
	/**
	 * log(1e4) is about 9.21: a candidate must come within this of the best priority seen so far
	 * in its queue.
	 */
	private static double beamOffset = Math.log(1e4);
	private static double beamOffsetDelta = 0;
	private static int MAX_SENTENCE_SIZE = 100;
	//terminology
	private int START = EnglishWordIndexer.getIndexer().addAndGetIndex("<s>");
	private int STOP = EnglishWordIndexer.getIndexer().addAndGetIndex("</s>");

	//misc
	private PhraseTable tm;
	private NgramLanguageModel lm;
	private DistortionModel dm;	
	private int distortionLimit;
	private int maxPhraseLength;
	private MonotonicWithLmDecoder monotonicDecoder;
	
	//reinitialized for each sentence
	List<String> sentence;
	int length;
	PhraseTableForSentence tmState;	
	ExtendedPriorityQueue<DecodeNode>[] queues;	
	int[] lmBuff;
	/**
	 * Entry for span [begin,end) is at begin*length + end-1. For a 10-word sentence, span [2,5) is
	 * at 24. Sentences must not exceed MAX_SENTENCE_SIZE words.
	 */
	double[] fragmentCosts = new double[MAX_SENTENCE_SIZE * MAX_SENTENCE_SIZE];//indexed by start, stop
	//cell index-based max,threshold
	double[] currentMaxes;//MAX of priority (not cumScore) so far of each queue
	double[] currentThresholds;//THRESHOLD (ie by priority, not score) every candidate must pass, for each queue
	CoverageCache coverageCache;
	
	public DistortingWithLmDecoder(PhraseTable tm, NgramLanguageModel lm, DistortionModel dm)
	{
		System.out.println("Creating DistortingWithLmDecoder");
		this.tm = tm;
		
		this.lm = lm;
		this.dm = dm;
		//used to estimate the cost of uncovered fragments
		monotonicDecoder = new MonotonicWithLmDecoder(tm,lm,dm);

		distortionLimit = dm.getDistortionLimit();
		maxPhraseLength = tm.getMaxPhraseSize();
		
		// Two context slots, up to maxPhraseLength words, and one slot for STOP.
		lmBuff = new int[3 + maxPhraseLength];		
		// This sets a static limit shared by every CoverageCache.
		CoverageCache.MAX_SIZE = MAX_SENTENCE_SIZE;
	}


	private double dmScore(int i, int j)
	{
		return dm.getDistortionScore(i, j);
	}
	
	
	private void tryNode(DecodeNode parent, ScoredPhrasePairForSentence pp)
	{
		// Phrases can be placed out of order, so the queue is chosen by how many words are
		// covered, not by position.
		int newQn = parent.coveredCount + pp.getForeignLength();//shiny new queue number
		int[] eng = pp.english.indexedEnglish;
		double currentThreshold = currentThresholds[newQn];
		
		//phrase score plus the distortion cost of jumping from the parent's end to this phrase's start
		double score = parent.cumScore + pp.score + dmScore(parent.r, pp.getStart());
		
		// Log probabilities are never positive, so adding the LM can only lower the score. Failing
		// now saves the LM lookups.
		if(score <= currentThreshold)
			return;
	
		//prune queue down, if it's getting too big
		if(queues[newQn].size() > BEAM_SIZE * 8)
		{
			//keep the first BEAM_SIZE entries in a new, smaller queue
			ExtendedPriorityQueue<DecodeNode> oldQueue = queues[newQn];
			ExtendedPriorityQueue<DecodeNode> newQueue = new ExtendedPriorityQueue<DecodeNode>(BEAM_SIZE);
			int rem = BEAM_SIZE;
			// The queue holds more than 8*31 = 248 entries, so taking 31 never empties it.
			while(rem-- > 0) 
			{
				DecodeNode n = oldQueue.removeFirst();
				newQueue.add(n, n.priority);
			}
			queues[newQn] = newQueue;
		
			// beamOffsetDelta is 0, so this leaves the threshold unchanged.
			currentThresholds[newQn] += beamOffsetDelta;
		}
		
		//lmBuff holds the two context words followed by the phrase's english words
		int len = eng.length + 2;
		// lmBuff[0..1] already hold the parent's last two words; decode sets them before calling
		// here.
		System.arraycopy(eng, 0, lmBuff, 2, eng.length);
		if(newQn == length) //all foreign words covered: append STOP
		{
			lmBuff[eng.length + 2] = STOP;
			len++;
		}
		
		// One trigram per new word. For 3 English words without STOP, len is 5, so i runs 0..2.
		for(int i = 0; i <= len - 3; i++)
		{
			score += lm.getNgramLogProbability(lmBuff, i, i + 3);
		}
		if(score <= currentThreshold)
			return;

		// A new BitSet, so the parent's coverage stays unchanged for its other expansions.
		BitSet newCoverage = BitSet.valueOf(parent.coverage.toByteArray());
		for(int i = pp.getStart(); i < pp.getEnd(); i++)
			newCoverage.set(i);		
			
		// The future cost makes hypotheses that cover different spans comparable within one queue.
		double priority = score + futureCostEstimate(newCoverage);
		
		//queue-relative thresholding
		if(priority > currentMaxes[newQn])
		{
			currentMaxes[newQn] = priority;
			currentThresholds[newQn] = priority - beamOffset;
		}
		else if(priority <= currentThresholds[newQn])
			return;
		
		//build node!
		int e1, e2;
		// Keep the last two English words as LM context. A one-word phrase shifts in parent.e2; an
		// empty phrase keeps the parent's context.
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

		DecodeNode n = new DecodeNode(pp, parent, e1, e2, pp.getEnd(), newCoverage, score, priority);
		queues[newQn].add(n, priority);
	}


	/**
	 * Adds the monotonic cost of each maximal uncovered run, distortion between runs, and a
	 * penalty past two runs. Results are memoized per coverage. For 6 words with {2,3} covered:
	 * fragmentCost(0,2) + fragmentCost(4,6) plus the gap terms.
	 */
	private double futureCostEstimate(BitSet newCoverage)
	{
		Double score = coverageCache.getAndSaveLast(newCoverage);
		if(score != null)
			return score;
			
		score = 0.;
		
		//sum the monotonic cost of every uncovered fragment
		int regStart = 0;
		// Position 0 is handled here, so the loop starts at 1.
		boolean extending = (!newCoverage.get(0));
		for(int i = 1; i < length; i++)
		{
			if(extending)
			{
				if(newCoverage.get(i))
				{
					score += fragmentCost(regStart,i);
					extending = false;
				}
			}
			else
			{
				if(!newCoverage.get(i))
				{
					regStart = i;
					extending = true;
				}
			}
		}
		
		//terminal
		if(extending)
			score += fragmentCost(regStart, length);
			
		int uncoveredSegmentCount = 0;
		int beg = 0;
		//distortion costs between the uncovered segments
		int i = 0;
		// BitSet.get returns false past the last set bit, so calling it before the bound check
		// cannot throw.
		while(newCoverage.get(i) && i < length)
			i++;
		while(i < length)
		{
			while(!newCoverage.get(i) && i < length)
				i++;
			uncoveredSegmentCount++;
			
			if(i < length)
			{
				beg = i;
				while(newCoverage.get(i) && i < length)
					i++;
				if(i < length)//not the ending segment
					score += dmScore(beg, i);
			}
		}
		//penalize having many uncovered segments
		if(uncoveredSegmentCount > 2)
			score += 10 * (uncoveredSegmentCount - 2) * dmScore(0, 1);
		
		coverageCache.addToLast(score);		
		return score;
	}
	
	/**
	 * Monotonic score of translating foreign words [begin,end) alone, LM included. Cached for the
	 * current sentence.
	 */
	private double fragmentCost(int begin, int end)
	{
		double score = fragmentCosts[begin * sentence.size() + end - 1];
		//unset entries hold -Double.MAX_VALUE; compute them lazily with the monotonic decoder
		if(score <= -1.7976931348623157e+308)
		{
			score = monotonicDecoder.score(sentence.subList(begin, end));
			fragmentCosts[begin * sentence.size() + end - 1] = score;
		}
		return score;
	}
	
	public List<ScoredPhrasePairForSentence> decode(List<String> sentence)
	{
		this.sentence = sentence;
		length = sentence.size();
		// Coverage costs depend on the sentence, so the cache is rebuilt for each call.
		coverageCache = new CoverageCache(length);
		
		tmState = tm.initialize(sentence);
		

		// Only the first length*length entries are reset; the largest index used is
		// (length-1)*length + length-1.
		for(int b = 0; b < length * length; b++) 
			fragmentCosts[b] = -1.7976931348623157e+308;
		
		queues = new ExtendedPriorityQueue[length + 1];
		currentMaxes = new double[length + 1];
		currentThresholds = new double[length + 1];		
		for(int i = 0; i <= length; i++)
		{
			queues[i] = new ExtendedPriorityQueue<DecodeNode>();//create the queues
			currentMaxes[i] = -1.7976931348623157e+308;
			currentThresholds[i] = -1.7976931348623157e+308;
		}
	
		// Root node: context <s> <s>, position 0, nothing covered, score 0.
		queues[0].add(new DecodeNode(null, null, START, START, 0, new BitSet(), 0, 0), 0);	//initial queue
		
		//main cycle to fill queues
		for(int i = 0; i < length; i++) //queue-by-queue forward traversal
		{
			// Every expansion covers at least one more word, so queue i gets no more nodes once
			// reached and its threshold is final.
			double priorityThreshold = currentThresholds[i];
			
			//beam it up!
			int beamQuota = BEAM_SIZE;
			// At most BEAM_SIZE nodes are expanded per queue, stopping early once priorities fall
			// to the threshold.
			while(queues[i].size() > 0 && beamQuota-- > 0 && queues[i].getPriority() > priorityThreshold)
			{
				DecodeNode node = queues[i].pop();

				// Spans off either end of the sentence are rejected by the range check below.
				for(int begin = node.r - distortionLimit; begin <= node.r + distortionLimit; begin++) //phrases may start anywhere within the distortion limit
					for(int end = begin + 1; end <= begin + maxPhraseLength; end++) 
					{
						boolean rangeGood = true;
						if(begin >= 0 && end <= length)
						{
							for(int j = begin; j < end; j++) //we haven't covered this portion yet?
								if(node.coverage.get(j))
								{
									rangeGood = false;
									break;
								}
						}
						else
							rangeGood = false;
							
						if(rangeGood) //valid new phrase
						{
							List<ScoredPhrasePairForSentence> pps = tmState.getScoreSortedTranslationsForSpan(begin, end);
							if(pps == null)
								continue;
							lmBuff[0] = node.e1;
							lmBuff[1] = node.e2;
							for(ScoredPhrasePairForSentence pp : pps) 					
								tryNode(node, pp);				
						}
					}
			}
		}
		
		//get back optimal node
		FastPriorityQueue<DecodeNode> finalQueue = new FastPriorityQueue<DecodeNode>();
		// The complete hypothesis with the best cumScore wins; with nothing left uncovered, future
		// cost plays no part.
		while(queues[length].size() > 0) 
		{
			DecodeNode node = queues[length].pop();
			finalQueue.setPriority(node, node.cumScore);
		}

		DecodeNode a = finalQueue.getFirst();
		
		return extractPhrasePairs(a);
	}
	
	/**
	 * Take the linked list of decoding result nodes and extract out all of the phrase pairs.
	 */
	private static List<ScoredPhrasePairForSentence> extractPhrasePairs(DecodeNode n)
	{
		List<ScoredPhrasePairForSentence> l = new LinkedList<ScoredPhrasePairForSentence>();
		// Only the root has a null parent; its null pp is never added.
		while(n.parentNode != null) 
		{
			l.add(n.pp);
			n = n.parentNode;
		}
		Collections.reverse(l);
		return l;		
	}

	class DecodeNode
	{
		ScoredPhrasePairForSentence pp;//phrase pair that made this hypothesis
		DecodeNode parentNode;//node leading to this hypothesis

		//hypothesis state
		int e1, e2, r;
		BitSet coverage; //(foreign)
		int coveredCount; //|coverage|
		
		//costs
		double cumScore;//cumulative score
		double priority;//cumScore + futureCost

		public DecodeNode(ScoredPhrasePairForSentence pp, DecodeNode parentNode, int e1, int e2, int r, BitSet coverage, double cumScore, double priority)
		{
			this.pp = pp;
			this.parentNode = parentNode;
			
			this.e1 = e1;
			this.e2 = e2;
			this.r = r;
			this.coverage = coverage;
			this.coveredCount = coverage.cardinality();
			
			this.cumScore = cumScore;
			this.priority = priority;
		}
		
		public String toString() {
			if(pp == null) 
				return "BASE NODE";
			else
				return "(" + e1 + ", " + e2 + " : " + r + ", " + priority + ", " + cumScore + ", (" + coverage  + ")) [" + pp.getStart() + ".." + pp.getEnd() + "] " + CollectionUtils.makeList(pp.english.getTarget());
		}
		
		/**
		 * Score is not compared: equal nodes have the same LM context, end and coverage, so they
		 * extend identically.
		 */
		public boolean equals(Object obj) {
			DecodeNode other = (DecodeNode) obj;
			
			//hypotheses are equal when they match on e1, e2, r and coverage
			return other.e1 == e1 && other.e2 == e2 && other.r == r && other.coverage.equals(coverage);
		}

		public int hashCode() { return e1 * 71 + e2 * 113 + r + coverage.hashCode(); }
	}
}
