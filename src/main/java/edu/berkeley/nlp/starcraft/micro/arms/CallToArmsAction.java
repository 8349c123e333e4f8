package edu.berkeley.nlp.starcraft.micro.arms;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * The call to arms: when visible enemy ground fighters are inside our main base, workers take up
 * arms. The proposal asks for gWorkersPerAttacker workers per attacker (at most gMaxWorkers); the
 * action sends each at the attacker nearest to it, and hands the workers back once no attacker is
 * left in the base.
 */
public class CallToArmsAction extends Action {

	private static final int gWorkersPerAttacker = 2;
	private static final int gMaxWorkers = 8;

	public static class Proposal extends ActionProposal {
		public Proposal(int currentFrame, int numWorkers) {
			super("CallToArms", currentFrame, ResourceProfile.createSingleRequestProfile(
					new ResourceInventory(Game.getInstance().self().getRace().getWorker(), numWorkers), 0));
		}

		@Override
		protected Action createInstantiation() {
			return new CallToArmsAction(this);
		}
	}

	/**
	 * Proposes a call to arms while attackers are in the main and none is running.
	 */
	public static class Proposer implements ActionProposer {
		@Override
		public List<ActionProposal> propose(Collection<Action> currentActions, ResourceSchedule resourceSchedule,
				ResourceInventory endingInventory) {
			List<ActionProposal> proposals = new ArrayList<ActionProposal>();
			for (Action action : currentActions) {
				if (action instanceof CallToArmsAction) {
					return proposals;
				}
			}
			int numAttackers = getAttackersInMainBase().size();
			if (numAttackers > 0) {
				proposals.add(new Proposal(Model.getInstance().getCurrentFrameNum(),
						Math.min(gMaxWorkers, gWorkersPerAttacker * numAttackers)));
			}
			return proposals;
		}
	}

	private Set<OvermindUnit> myWorkers = new LinkedHashSet<OvermindUnit>();

	public CallToArmsAction(ActionProposal proposal) {
		super(proposal);
	}

	/**
	 * The visible enemy units inside our main base that can attack and walk.
	 */
	public static Set<Unit> getAttackersInMainBase() {
		Set<Unit> attackers = new LinkedHashSet<Unit>();
		BaseInfo mainBase = Model.getInstance().baseTracker.getLocationsToBaseInfos()
				.get(Game.getInstance().self().getStartLocation());
		if (mainBase == null) {
			return attackers;
		}
		for (Unit enemy : Model.getInstance().opponentTracker.getVisibleEnemyUnits()) {
			UnitType type = enemy.getType();
			if (type.canAttack() && !type.isFlyer() && !type.isBuilding() && mainBase.containsUnit(enemy)) {
				attackers.add(enemy);
			}
		}
		return attackers;
	}

	@Override
	public void onFrame(int frameNum) {
		Set<Unit> attackers = getAttackersInMainBase();
		if (attackers.isEmpty()) {
			return;
		}
		for (OvermindUnit worker : myWorkers) {
			Unit target = UnitUtils.getClosestAndDistance(worker, attackers).getFirst();
			if (!target.equals(worker.getUnit().getTarget())) {
				worker.attackUnit(target);
			}
		}
	}

	@Override
	public boolean isDone() {
		return getAttackersInMainBase().isEmpty();
	}

	/**
	 * Keeps the workers while attackers remain; then hands them back, or cancels when it holds none.
	 */
	@Override
	public Collection<ActionProposal> proposeActionModifications(Model model) {
		List<ActionProposal> proposals = new ArrayList<ActionProposal>();
		if (!isDone()) {
			proposals.add(new ReProposal(model.getCurrentFrameNum(), new ResourceProfile()));
		} else if (myWorkers.isEmpty()) {
			proposals.add(new CancelProposal(model.getCurrentFrameNum()));
		} else {
			ResourceProfile profile = new ResourceProfile();
			profile.addFinalPromise(new ResourceInventory(Game.getInstance().self().getRace().getWorker(), myWorkers.size()), 0);
			proposals.add(new ReProposal(model.getCurrentFrameNum(), profile));
		}
		return proposals;
	}

	@Override
	public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
			ResourceAccount.AllocationType type) {
		myWorkers.addAll(units);
	}

	@Override
	public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
			ResourceAccount.ReleaseType type) {
		myWorkers.removeAll(units);
	}
}
