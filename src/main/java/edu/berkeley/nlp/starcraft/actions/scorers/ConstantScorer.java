/*
 * Gives every proposal the same fixed score, whatever its kind or state.
 */
package edu.berkeley.nlp.starcraft.actions.scorers;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;

public class ConstantScorer extends SimpleScorer {
	/**
	 * Set once in the constructor and returned for each proposal.
	 */
	private double myScore;

	public ConstantScorer(double score) {
		myScore = score;
	}

	protected double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule) {
		return myScore;
	}
}
