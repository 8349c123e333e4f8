/*
 * Declares how proposals get scored: an implementation returns proposals paired with AffineScore
 * values, given the game model, the running actions and the resource schedule.
 */
package edu.berkeley.nlp.starcraft;

import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.AffineScore;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.Collection;
import java.util.List;

public interface ActionScorer {
	Collection<Pair<ActionProposal, AffineScore>> score(List<ActionProposal> proposals, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule);
}
