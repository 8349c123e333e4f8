package edu.berkeley.nlp.starcraft.actions.scorers;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;

/**
 * Lets a scorer of new proposals score re-proposals too: a running action going on scores as the
 * proposal that made it. Cancellations score 0.
 */
public class ReScorer extends SimpleScorer {
	private SimpleScorer myScorer;

	public ReScorer(SimpleScorer scorer) {
		myScorer = scorer;
	}

	protected double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule) {
		if (proposal instanceof Action.CancelProposal)
			return 0;
		if (proposal instanceof Action.ReProposal)
			proposal = ((Action.ReProposal) proposal).getAction().getInitialProposal();
		return myScorer.score(proposal, model, currentActions, resourceSchedule);
	}
}
