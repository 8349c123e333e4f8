/*
 * Tests ComplexGreedyScheduler.schedule on hand-built proposals. propose pairs each proposal with
 * an AffineScore and adds the pair to myProposals, which is the list handed to the scheduler in
 * the order the proposals were made. request asks for minerals at relative frame 0, and
 * startingWith gives a schedule over a bank whose unallocated account holds the given minerals.
 * The tests check which proposals are accepted and the frame a request is moved to.
 */
package edu.berkeley.nlp.starcraft.planning;

import static org.junit.Assert.assertEquals;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.resources.ResourceBank;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.AffineScore;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ComplexGreedySchedulerTest {
	private List<Pair<ActionProposal, AffineScore>> myProposals = new ArrayList<Pair<ActionProposal, AffineScore>>();

	private ActionProposal propose(String type, double score, ResourceProfile profile) {
		ActionProposal proposal = new ActionProposal(type, 0, profile) {
			protected Action createInstantiation() {
				return null;
			}
		};
		// The proposal is returned so that a test can compare against the accepted list by
		// identity.
		myProposals.add(new Pair<ActionProposal, AffineScore>(proposal, new AffineScore(score, 0)));
		return proposal;
	}

	private static ResourceProfile request(int minerals) {
		return ResourceProfile.createSingleRequestProfile(new ResourceInventory(minerals, 0, 0), 0);
	}

	private static ResourceSchedule startingWith(final int minerals) {
		return new ResourceSchedule(new ResourceBank() {
			{
				// The instance initializer runs before the schedule is built, so the bank already
				// holds the minerals when the ResourceSchedule is constructed from it.
				setUnallocatedResources(minerals, 0, 0);
			}
		});
	}

	/**
	 * The best score gets the minerals; a second proposal of an accepted type and one scored 0 are
	 * not taken.
	 */
	@Test
	public void takesTheBestScoredProposalsThatFit() {
		// Worked case: there are 100 minerals. The drone, scored 2, takes all 100, which leaves
		// nothing for the pool's 100. The second drone asks for nothing, yet only the first drone
		// is expected back.
		propose("pool", 1, request(100));
		ActionProposal drone = propose("drone", 2, request(100));
		propose("drone", 2, request(0));
		propose("nothing", 0, new ResourceProfile());
		Scheduler.Output output = new ComplexGreedyScheduler().schedule(startingWith(100), myProposals);
		assertEquals(List.of(drone), output.getAcceptedProposals());
	}

	@Test
	public void delaysARequestUntilAPromiseCoversIt() {
		ResourceProfile promise = new ResourceProfile();
		// This profile promises 50 minerals at relative frame 100 and makes no request.
		promise.addFinalPromise(new ResourceInventory(50, 0, 0), 100);
		propose("mining", 2, promise);
		ActionProposal pool = propose("pool", 1, request(50));
		Scheduler.Output output = new ComplexGreedyScheduler().schedule(startingWith(0), myProposals);
		assertEquals(2, output.getAcceptedProposals().size());
		// With 0 minerals at the start, the pool's 50 can only be covered by the mining promise at
		// frame 100, so its first resource node is expected to move there.
		assertEquals(100, pool.getResourceProfile().getResourceNodes().get(0).relFrame);
	}
}
