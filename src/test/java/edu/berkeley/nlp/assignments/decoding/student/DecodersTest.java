package edu.berkeley.nlp.assignments.decoding.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.berkeley.nlp.langmodel.NgramLanguageModel;
import edu.berkeley.nlp.mt.decoder.DecoderFactory;
import edu.berkeley.nlp.mt.decoder.DistortionModel;
import edu.berkeley.nlp.mt.phrasetable.PhraseTable;
import edu.berkeley.nlp.mt.phrasetable.ScoredPhrasePairForSentence;
import edu.berkeley.nlp.util.CoverageCache;
import edu.berkeley.nlp.util.ExtendedPriorityQueue;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.junit.Test;

public class DecodersTest
{
	private static final List<String> PHRASES = List.of("la ||| the ||| -0.1", "casa ||| home ||| -0.5", "casa ||| house ||| -0.9", "roja ||| red ||| -0.2");
	private static final List<String> ENGLISH = List.of("the red house", "the house");

	private static String translate(DecoderFactory factory, List<String> phrases, List<String> english, int distortionLimit, String sentence)
	{
		List<String> words = new ArrayList<String>();
		for(ScoredPhrasePairForSentence pp : factory.newDecoder(new PhraseTable(phrases), new NgramLanguageModel(english), new DistortionModel(distortionLimit)).decode(List.of(sentence.split(" "))))
			words.addAll(List.of(pp.english.getTarget()));
		return String.join(" ", words);
	}

	// Phrase scores alone: home (-0.5) beats house (-0.9).
	@Test
	public void monotonicNoLmTakesTheBestPhrases()
	{
		assertEquals("the home red", translate(new MonotonicNoLmDecoderFactory(), PHRASES, ENGLISH, 2, "la casa roja"));
	}

	// "home" is unseen: log P(home | <s> the) = log(0.1/12) = -4.79 against log P(house | <s> the) =
	// log(0.3 + 0.15 + 0.025) = -0.74; the words after are scored alike, so house wins by 3.6.
	@Test
	public void monotonicWithLmLetsTheLanguageModelChoose()
	{
		assertEquals("the house red", translate(new MonotonicWithLmDecoderFactory(), PHRASES, ENGLISH, 2, "la casa roja"));
	}

	// "red house </s>" after "<s> the" costs 0.92 in the LM, "house red </s>" 8.5; the swap costs
	// 0.5 * (1 + 2) in distortion and needs a jump of 2 back, so a limit of 1 keeps the order.
	@Test
	public void distortingWithLmSwapsTwoPhrasesWithinTheLimit()
	{
		assertEquals("the red house", translate(new DistortingWithLmDecoderFactory(), PHRASES, ENGLISH, 2, "la casa roja"));
		assertEquals("the house red", translate(new DistortingWithLmDecoderFactory(), PHRASES, ENGLISH, 1, "la casa roja"));
	}

	// "b c" scores -5.71 in all, "a c" -6.18; but after x, a stands at -0.46 and b at -5.44, more
	// than log(50) = 3.91 below, so the beam drops b.
	@Test
	public void beamDropsHypothesesFarBelowTheBestOfTheirQueue()
	{
		List<String> phrases = List.of("x ||| a ||| -0.1", "x ||| b ||| -4.0", "y ||| c ||| -0.1");
		List<String> english = List.of("a d", "a d", "a d", "b c");
		assertEquals("a c", translate(new MonotonicWithLmDecoderFactory(), phrases, english, 0, "x y"));
	}

	@Test
	public void queueRecombinesEqualHypothesesKeepingTheBetter()
	{
		ExtendedPriorityQueue<List<Integer>> queue = new ExtendedPriorityQueue<List<Integer>>();
		List<Integer> better = new ArrayList<Integer>(List.of(1));
		queue.add(List.of(1), -2);
		queue.add(better, -1);
		queue.add(List.of(2), -1.5);
		queue.add(new ArrayList<Integer>(List.of(2)), -3);
		assertEquals(2, queue.size());
		assertSame(better, queue.pop());
		assertEquals(-1.5, queue.getPriority(), 0);
	}

	@Test
	public void coverageCacheKeepsTheValueOfEachCoverage()
	{
		CoverageCache cache = new CoverageCache(4);
		BitSet coverage = new BitSet();
		coverage.set(1);
		assertNull(cache.getAndSaveLast(coverage));
		cache.addToLast(-3.5);
		coverage.set(2);
		assertNull(cache.getAndSaveLast(coverage));
		assertEquals(-3.5, cache.getAndSaveLast(BitSet.valueOf(new long[] { 2 })), 0);
	}
}
