package edu.berkeley.nlp.starcraft.planning;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.AffineScore;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Takes the proposals best score first (on equal scores, those of running actions first) and
 * merges each into the schedule at the earliest delay, in steps of gDelayStep frames up to
 * gMaxDelay, at which the resources suffice and its score is still positive. At most one proposal
 * is accepted per action and per type name.
 */
public class ComplexGreedyScheduler implements Scheduler {
	private static final int gDelayStep = 20;
	private static final int gMaxDelay = 600;

	public Output schedule(ResourceSchedule initialSchedule, Collection<Pair<ActionProposal, AffineScore>> scoredProposals) {
		List<Pair<ActionProposal, AffineScore>> ordered = new ArrayList<Pair<ActionProposal, AffineScore>>(scoredProposals);
		Collections.sort(ordered, (a, b) -> {
			int byScore = Double.compare(b.getSecond().valueAt(0), a.getSecond().valueAt(0));
			return byScore != 0 ? byScore : Boolean.compare(getAction(b.getFirst()) != null, getAction(a.getFirst()) != null);
		});
		ResourceSchedule schedule = initialSchedule;
		List<ActionProposal> accepted = new ArrayList<ActionProposal>();
		Set<String> acceptedTypes = new HashSet<String>();
		Map<Action, Boolean> acceptedActions = new IdentityHashMap<Action, Boolean>();
		for (Pair<ActionProposal, AffineScore> p : ordered) {
			ActionProposal proposal = p.getFirst();
			Action action = getAction(proposal);
			if (acceptedTypes.contains(proposal.getType()) || action != null && acceptedActions.containsKey(action))
				continue;
			ResourceSchedule merged = null;
			int delay = 0;
			for (; merged == null && delay <= gMaxDelay && p.getSecond().valueAt(delay) > 0; delay += gDelayStep) {
				shift(proposal, delay);
				merged = schedule.tryMerge(proposal);
				if (merged == null)
					shift(proposal, -delay);
			}
			if (merged != null) {
				schedule = merged;
				accepted.add(proposal);
				acceptedTypes.add(proposal.getType());
				if (action != null)
					acceptedActions.put(action, true);
			}
		}
		return new Output(schedule, accepted);
	}

	/**
	 * The running action a re-proposal or cancellation is for; null for a new proposal.
	 */
	private static Action getAction(ActionProposal proposal) {
		if (proposal instanceof Action.ReProposal)
			return ((Action.ReProposal) proposal).getAction();
		if (proposal instanceof Action.CancelProposal)
			return ((Action.CancelProposal) proposal).getAction();
		return null;
	}

	private static void shift(ActionProposal proposal, int frames) {
		for (ResourceSchedule.Node n : proposal.getResourceProfile().getResourceNodes())
			n.relFrame += frames;
	}
}
