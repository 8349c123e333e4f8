package edu.berkeley.nlp.starcraft.actions.scorers;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;

/**
 * Makes cancellations acceptable: they score above nothing but below an action going on (the
 * strategies' constant score of 1), so an action is cancelled only when it can't go on.
 */
public class CancelScorer extends SimpleScorer {
	private static final double gCancelScore = 0.5;

	protected double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule) {
		return proposal instanceof Action.CancelProposal ? gCancelScore : 0;
	}
}
