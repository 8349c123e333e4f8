// Stands in for the decoding harness's driver. Arguments: phrase table file, English text file,
// sentence file (one foreign sentence a line), DecoderFactory class name, distortion limit. For
// each sentence it prints the source, the translation and its model score: phrase scores plus the
// language model plus distortion.
package edu.berkeley.nlp.mt.decoder;

import edu.berkeley.nlp.langmodel.EnglishWordIndexer;
import edu.berkeley.nlp.langmodel.NgramLanguageModel;
import edu.berkeley.nlp.mt.phrasetable.PhraseTable;
import edu.berkeley.nlp.mt.phrasetable.ScoredPhrasePairForSentence;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecoderHarness
{
	public static void main(String[] args) throws Exception
	{
		PhraseTable tm = new PhraseTable(Files.readAllLines(Path.of(args[0])));
		NgramLanguageModel lm = new NgramLanguageModel(Files.readAllLines(Path.of(args[1])));
		DistortionModel dm = new DistortionModel(Integer.parseInt(args[4]));
		Decoder decoder = ((DecoderFactory) Class.forName(args[3]).getDeclaredConstructor().newInstance()).newDecoder(tm, lm, dm);
		for(String line : Files.readAllLines(Path.of(args[2])))
		{
			List<ScoredPhrasePairForSentence> translation = decoder.decode(Arrays.asList(line.split(" ")));
			List<String> words = new ArrayList<String>();
			for(ScoredPhrasePairForSentence pp : translation)
				words.addAll(Arrays.asList(pp.english.getTarget()));
			System.out.println("source:      " + line);
			System.out.println("translation: " + String.join(" ", words));
			System.out.printf("score:       %.3f%n", score(translation, lm, dm));
		}
	}

	private static double score(List<ScoredPhrasePairForSentence> translation, NgramLanguageModel lm, DistortionModel dm)
	{
		EnglishWordIndexer indexer = EnglishWordIndexer.getIndexer();
		List<Integer> words = new ArrayList<Integer>(List.of(indexer.addAndGetIndex("<s>"), indexer.addAndGetIndex("<s>")));
		double score = 0;
		int end = 0;
		for(ScoredPhrasePairForSentence pp : translation)
		{
			score += pp.score + dm.getDistortionScore(end, pp.getStart());
			end = pp.getEnd();
			for(int word : pp.english.indexedEnglish)
				words.add(word);
		}
		words.add(indexer.addAndGetIndex("</s>"));
		int[] ngram = words.stream().mapToInt(Integer::intValue).toArray();
		for(int i = 3; i <= ngram.length; i++)
			score += lm.getNgramLogProbability(ngram, i - 3, i);
		return score;
	}
}
