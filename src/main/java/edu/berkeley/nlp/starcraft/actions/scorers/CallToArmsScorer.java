package edu.berkeley.nlp.starcraft.actions.scorers;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.micro.arms.CallToArmsAction;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;

/**
 * Scores a call to arms, new or going on, above everything else: defending the main comes first.
 */
public class CallToArmsScorer extends SimpleScorer {
	private static final double gCallToArmsScore = 100000;

	protected double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule) {
		if (proposal instanceof CallToArmsAction.Proposal
				|| proposal instanceof Action.ReProposal && ((Action.ReProposal) proposal).getAction() instanceof CallToArmsAction)
			return gCallToArmsScore;
		return 0;
	}
}
