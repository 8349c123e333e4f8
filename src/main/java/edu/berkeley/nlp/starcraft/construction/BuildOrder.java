package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.model.BuildState;

import java.util.List;

/**
 * A build order: the sequence of build states to reach, in order.
 */
public interface BuildOrder
{
	public List<BuildState> getStateSequence();
}
