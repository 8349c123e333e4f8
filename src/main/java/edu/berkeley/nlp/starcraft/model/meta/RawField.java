package edu.berkeley.nlp.starcraft.model.meta;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Free-form notes about a game, one a line, for what the percept has no field for.
 */
public class RawField implements Serializable {
	private static final long serialVersionUID = 4112871236089154381L;

	protected ArrayList<String> myLines = new ArrayList<String>();

	public void add(String line) {
		myLines.add(line);
	}

	@Override
	public String toString() {
		return String.join("\n", myLines);
	}
}
