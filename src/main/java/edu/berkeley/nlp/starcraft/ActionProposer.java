/*
 * Supplies proposals from the running actions, the resource schedule and the inventory left at its
 * end; UnionProposer merges several.
 */
package edu.berkeley.nlp.starcraft;

import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;
import java.util.List;

public interface ActionProposer {
	List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule, ResourceInventory endingInventory);
}
