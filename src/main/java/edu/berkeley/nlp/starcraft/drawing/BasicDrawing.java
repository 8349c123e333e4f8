package edu.berkeley.nlp.starcraft.drawing;

/**
 * A drawing that is not a screen of its own, so text widths come from the given calculator.
 */
public abstract class BasicDrawing extends SimpleDrawingContext {
	public interface TextWidthCalculator {
		int getTextWidth(String text);
	}

	protected TextWidthCalculator myTextWidthCalculator;

	public BasicDrawing(TextWidthCalculator textWidthCalculator) {
		myTextWidthCalculator = textWidthCalculator;
	}

	@Override
	public int getTextWidth(String text) {
		return myTextWidthCalculator.getTextWidth(text);
	}
}
