/*
 * Combines scorers by summing. Each proposal starts at zero, every added scorer rates the whole
 * list, and each pair it returns is added to its proposal's running total. The result follows the
 * order of the input list.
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
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives each proposal the sum of the scores of all its scorers.
 */
public class SumScorer implements ActionScorer {
	private List<ActionScorer> myScorers = new ArrayList<ActionScorer>();

	public void addScorer(ActionScorer scorer) {
		myScorers.add(scorer);
	}

	public Collection<Pair<ActionProposal, AffineScore>> score(List<ActionProposal> proposals, Model model, Collection<Action> currentActions,
			ResourceSchedule resourceSchedule) {
		// Keyed by identity, so two equal but distinct proposal objects get separate sums; scorers
		// must return the same proposal objects they were given.
		Map<ActionProposal, AffineScore> sums = new IdentityHashMap<ActionProposal, AffineScore>();
		for (ActionProposal proposal : proposals)
			sums.put(proposal, new AffineScore(0, 0));
		for (ActionScorer scorer : myScorers) {
			// Scorers run in the order they were added, and may return their pairs in any order.
			for (Pair<ActionProposal, AffineScore> p : scorer.score(proposals, model, currentActions, resourceSchedule))
				sums.put(p.getFirst(), sums.get(p.getFirst()).plus(p.getSecond()));
		}
		List<Pair<ActionProposal, AffineScore>> scored = new ArrayList<Pair<ActionProposal, AffineScore>>();
		// Output order and length follow the input list, not the map.
		for (ActionProposal proposal : proposals)
			scored.add(new Pair<ActionProposal, AffineScore>(proposal, sums.get(proposal)));
		return scored;
	}
}
