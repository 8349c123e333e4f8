package edu.berkeley.nlp.starcraft;

import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Something the Overmind runs each frame with the resources of its account. It comes from an
 * accepted proposal; to go on past the next schedule it proposes itself again (ReProposal), and
 * it may propose to be cancelled (CancelProposal).
 */
public abstract class Action {
	protected static Log logger = Log.getLog("Action");

	/** The proposal that made this action, and the last one accepted for it. */
	private final ActionProposal myInitialProposal;
	private ActionProposal myProposal;

	public Action(ActionProposal proposal) {
		myInitialProposal = proposal;
		myProposal = proposal;
	}

	public abstract void onFrame(int frameNum);

	public ActionProposal getInitialProposal() {
		return myInitialProposal;
	}

	public ActionProposal getProposal() {
		return myProposal;
	}

	public ResourceAccount getAccount() {
		return myProposal.getAccount();
	}

	public ResourceProfile getResourceProfile() {
		return myProposal.getResourceProfile();
	}

	/**
	 * An action that proposes nothing ends at the next schedule.
	 */
	public Collection<ActionProposal> proposeActionModifications(Model model) {
		return Collections.emptyList();
	}

	public boolean isDone() {
		return false;
	}

	/**
	 * Called when the action is cancelled.
	 */
	public void invalidate() {
	}

	public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.AllocationType type) {
	}

	public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.ReleaseType type) {
	}

	public void notifyMorph(OvermindUnit unit) {
	}

	/**
	 * Units this action would give up first; null for no preference.
	 */
	public List<OvermindUnit> suggestUnitsForRelease(ResourceInventory inventory) {
		return null;
	}

	/**
	 * Of the units offered, those this action would take first; null for no preference.
	 */
	public List<OvermindUnit> suggestUnitsForAllocation(ResourceInventory request, Collection<OvermindUnit> units) {
		return null;
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + myProposal.getType() + ")";
	}

	/**
	 * Proposes to go on with this action and its account, needing the given profile from now on.
	 */
	public class ReProposal extends ActionProposal {
		public ReProposal(int currentFrame, ResourceProfile profile) {
			super(myProposal.getType(), currentFrame, profile);
			setBank(Action.this.getAccount().getBank());
			setAccount(Action.this.getAccount());
		}

		public Action getAction() {
			return Action.this;
		}

		protected Action createInstantiation() {
			myProposal = this;
			return Action.this;
		}
	}

	/**
	 * Proposes to end this action: once accepted it is invalidated, and its account closes.
	 */
	public class CancelProposal extends ActionProposal {
		public CancelProposal(int currentFrame) {
			super(myProposal.getType() + " (cancel)", currentFrame, new ResourceProfile());
		}

		public Action getAction() {
			return Action.this;
		}

		protected Action createInstantiation() {
			Action.this.invalidate();
			return new Cancelled(this);
		}
	}

	/**
	 * What a cancelled action leaves for one schedule: nothing to do, nothing proposed.
	 */
	private static class Cancelled extends Action {
		Cancelled(ActionProposal proposal) {
			super(proposal);
		}

		public void onFrame(int frameNum) {
		}
	}
}
