package edu.berkeley.nlp.starcraft.actions.scorers;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.actions.MicroSquadAction;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;

/**
 * Scores a micro squad that goes on above the economy's units and buildings, so it keeps its
 * fighters.
 */
public class MicroScorer extends SimpleScorer {
	private static final double gMicroScore = 10000;

	protected double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule) {
		if (proposal instanceof Action.ReProposal && ((Action.ReProposal) proposal).getAction() instanceof MicroSquadAction)
			return gMicroScore;
		return 0;
	}
}
