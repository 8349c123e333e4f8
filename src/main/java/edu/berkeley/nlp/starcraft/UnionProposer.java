/*
 * Merges several proposers into one by asking each in turn and concatenating their proposals.
 */
package edu.berkeley.nlp.starcraft;

import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UnionProposer implements ActionProposer {
	private List<ActionProposer> myProposers = new ArrayList<ActionProposer>();

	public void addProposer(ActionProposer proposer) {
		myProposers.add(proposer);
	}

	public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule, ResourceInventory endingInventory) {
		List<ActionProposal> proposals = new ArrayList<ActionProposal>();
		// Proposers run in the order added, each given the same arguments; with none added the
		// list is empty, and duplicate proposals are kept.
		for (ActionProposer proposer : myProposers)
			proposals.addAll(proposer.propose(currentActions, resourceSchedule, endingInventory));
		return proposals;
	}
}
