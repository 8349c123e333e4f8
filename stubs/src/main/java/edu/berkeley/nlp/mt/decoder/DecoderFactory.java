// Stands in for the decoding harness's DecoderFactory: how the harness gets a decoder for its models.
package edu.berkeley.nlp.mt.decoder;

import edu.berkeley.nlp.langmodel.NgramLanguageModel;
import edu.berkeley.nlp.mt.phrasetable.PhraseTable;

public interface DecoderFactory
{
	Decoder newDecoder(PhraseTable tm, NgramLanguageModel lm, DistortionModel dm);
}
