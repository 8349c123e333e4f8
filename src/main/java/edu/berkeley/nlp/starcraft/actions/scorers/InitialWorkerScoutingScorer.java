/*
 * Scores only the initial worker scout, at a fixed high value, and everything else at 0.
 */
package edu.berkeley.nlp.starcraft.actions.scorers;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.actions.InitialWorkerScoutingAction;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;

/**
 * Scores the worker scout, new or going on, above the economy's units and buildings.
 */
public class InitialWorkerScoutingScorer extends SimpleScorer {
	private static final double gScoutingScore = 10000;

	protected double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule) {
		// Both a new scouting proposal and a re-proposal of a scouting action already running
		// score high, so the running scout keeps its worker. Cancellations score 0.
		if (proposal instanceof InitialWorkerScoutingAction.Proposal
				|| proposal instanceof Action.ReProposal && ((Action.ReProposal) proposal).getAction() instanceof InitialWorkerScoutingAction)
			return gScoutingScore;
		return 0;
	}
}
