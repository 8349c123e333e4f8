/*
 * Declares a scheduler that takes a starting resource schedule and proposals, each paired with an
 * AffineScore, and returns an Output with a resource schedule and the accepted proposals.
 */
package edu.berkeley.nlp.starcraft.planning;

import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.AffineScore;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.Collection;
import java.util.List;

public interface Scheduler {
	Output schedule(ResourceSchedule initialSchedule, Collection<Pair<ActionProposal, AffineScore>> scoredProposals);

	/**
	 * Output stores the two references exactly as given; the getters return those same objects
	 * without copying them.
	 */
	public static class Output {
		private ResourceSchedule myResourceSchedule;
		private List<ActionProposal> myAcceptedProposals;

		public Output(ResourceSchedule resourceSchedule, List<ActionProposal> acceptedProposals) {
			myResourceSchedule = resourceSchedule;
			myAcceptedProposals = acceptedProposals;
		}

		public ResourceSchedule getResourceSchedule() {
			return myResourceSchedule;
		}

		public List<ActionProposal> getAcceptedProposals() {
			return myAcceptedProposals;
		}
	}
}
