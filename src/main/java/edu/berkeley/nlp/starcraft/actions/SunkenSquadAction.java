/*
 * Controls static defenses of one type that the planner allocates to this action. Allocation adds
 * matching units to a set and release removes them. On each frame, every completed defense picks
 * the visible enemy ground unit in its ground range with the lowest hit points plus shields, and
 * is told to attack it.
 */
package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Background action for static defenses of one type: each finished one focuses its fire on the
 * visible enemy ground unit within its range that has the fewest hit points and shields left.
 */
public class SunkenSquadAction extends Action {

	private UnitType myUnitType;
	/**
	 * Insertion order decides the order in which the defenses are handled each frame.
	 */
	private Set<OvermindUnit> myDefenses = new LinkedHashSet<OvermindUnit>();

	public SunkenSquadAction(ActionProposal proposal, UnitType unitType) {
		super(proposal);
		myUnitType = unitType;
	}

	@Override
	public void onFrame(int frameNum) {
		for (OvermindUnit defense : myDefenses) {
			// Unfinished defenses are skipped until they complete.
			if (!defense.getUnit().isCompleted()) {
				continue;
			}
			int range = UnitUtils.getGroundRange(defense.getUnit());
			Unit best = null;
			for (Unit enemy : Model.getInstance().opponentTracker.getVisibleEnemyUnits()) {
				// Flyers are skipped, as are enemies farther away than the defense's ground range.
				if (enemy.getType().isFlyer() || defense.getUnit().getDistance(enemy) > range) {
					continue;
				}
				// Ties keep the enemy seen first, so for 40+0 against 20+20 the earlier one stays
				// the target.
				if (best == null || enemy.getHitPoints() + enemy.getShields() < best.getHitPoints() + best.getShields()) {
					best = enemy;
				}
			}
			// A new attack order is given only when the chosen target differs from the current
			// one, so attacks are not restarted every frame.
			if (best != null && !best.equals(defense.getUnit().getTarget())) {
				defense.attackUnit(best);
			}
		}
	}

	@Override
	public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
			ResourceAccount.AllocationType type) {
		for (OvermindUnit u : units) {
			// Units of other types in the same allocation are ignored.
			if (u.getType().equals(myUnitType)) {
				myDefenses.add(u);
			}
		}
	}

	@Override
	public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
			ResourceAccount.ReleaseType type) {
		// Released units leave the set whatever the release type.
		myDefenses.removeAll(units);
	}
}
