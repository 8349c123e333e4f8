/*
 * Base for scorers that rate each proposal by itself. Subclasses supply the score of one proposal,
 * and score(List, ...) wraps each value into an AffineScore paired with its proposal.
 */
package edu.berkeley.nlp.starcraft.actions.scorers;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.AffineScore;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Scores each proposal on its own, with a score that does not depend on its delay.
 */
public abstract class SimpleScorer implements ActionScorer {
	/**
	 * Gives the score of one proposal; it may look at the model, the running actions and the
	 * schedule.
	 */
	protected abstract double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule);

	public Collection<Pair<ActionProposal, AffineScore>> score(List<ActionProposal> proposals, Model model, Collection<Action> currentActions,
			ResourceSchedule resourceSchedule) {
		List<Pair<ActionProposal, AffineScore>> scored = new ArrayList<Pair<ActionProposal, AffineScore>>();
		// The result has one pair per input proposal, in input order, duplicates included.
		for (ActionProposal proposal : proposals)
			scored.add(new Pair<ActionProposal, AffineScore>(proposal, new AffineScore(score(proposal, model, currentActions, resourceSchedule), 0)));
		return scored;
	}
}
