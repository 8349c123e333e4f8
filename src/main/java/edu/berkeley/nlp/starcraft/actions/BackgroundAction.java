package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.UnitType;

/**
 * Holds the units no proposal has taken (the bank's unallocated account) and passes each on to the
 * action registered for its type; units of other types stay idle. It runs every registered action
 * each frame.
 */
public class BackgroundAction extends Action {
	private Map<UnitType, Action> myActions = new HashMap<UnitType, Action>();
	/** The action each unit was passed to. */
	private Map<OvermindUnit, Action> myUnitActions = new HashMap<OvermindUnit, Action>();

	public BackgroundAction() {
		super(null);
	}

	public void registerAction(UnitType type, Action action) {
		myActions.put(type, action);
	}

	public void onFrame(int frameNum) {
		Map<Action, Boolean> done = new IdentityHashMap<Action, Boolean>();
		for (Action action : myActions.values()) {
			if (done.put(action, true) == null)
				action.onFrame(frameNum);
		}
	}

	public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.AllocationType type) {
		for (Map.Entry<Action, List<OvermindUnit>> e : byAction(units, true).entrySet())
			e.getKey().notifyAllocation(new ResourceInventory(e.getValue()), e.getValue(), type);
	}

	public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.ReleaseType type) {
		for (Map.Entry<Action, List<OvermindUnit>> e : byAction(units, false).entrySet())
			e.getKey().notifyRelease(new ResourceInventory(e.getValue()), e.getValue(), type);
	}

	/**
	 * A unit that now has the type of another action's units moves to that action.
	 */
	public void notifyMorph(OvermindUnit unit) {
		Action from = myUnitActions.get(unit);
		Action to = myActions.get(unit.getType());
		if (from == to) {
			if (from != null)
				from.notifyMorph(unit);
			return;
		}
		List<OvermindUnit> units = new ArrayList<OvermindUnit>();
		units.add(unit);
		if (from != null)
			notifyRelease(new ResourceInventory(units), units, ResourceAccount.ReleaseType.PROMISE);
		notifyAllocation(new ResourceInventory(units), units, ResourceAccount.AllocationType.UNIT_CREATION);
	}

	/**
	 * Groups the units by the action they go to (allocated) or were at (released).
	 */
	private Map<Action, List<OvermindUnit>> byAction(Collection<OvermindUnit> units, boolean allocated) {
		Map<Action, List<OvermindUnit>> groups = new LinkedHashMap<Action, List<OvermindUnit>>();
		for (OvermindUnit unit : units) {
			Action action = allocated ? myActions.get(unit.getType()) : myUnitActions.remove(unit);
			if (action == null)
				continue;
			if (allocated)
				myUnitActions.put(unit, action);
			if (!groups.containsKey(action))
				groups.put(action, new ArrayList<OvermindUnit>());
			groups.get(action).add(unit);
		}
		return groups;
	}
}
