// Stands in for the decoding harness's Decoder: translates one foreign sentence into phrase pairs.
package edu.berkeley.nlp.mt.decoder;

import edu.berkeley.nlp.mt.phrasetable.ScoredPhrasePairForSentence;

import java.util.List;

public interface Decoder
{
	List<ScoredPhrasePairForSentence> decode(List<String> sentence);
}
