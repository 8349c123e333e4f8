package edu.berkeley.nlp.starcraft.overmind;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceBank;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Unit;

/**
 * The bank of our own game resources. Each of our units is one OvermindUnit in one account. The
 * supply a finished unit provides goes to the account holding it; whatever else the game gives us
 * (income, refunds) is unallocated: the unallocated account holds what the game reports minus
 * what the other accounts hold.
 */
public class OvermindBank extends ResourceBank {
	private Map<Unit, OvermindUnit> myUnits = new HashMap<Unit, OvermindUnit>();
	/** Units whose provided supply has gone to their account. */
	private Set<OvermindUnit> mySuppliers = new HashSet<OvermindUnit>();

	public void onFrame(int frame) {
		for (OvermindUnit unit : myUnits.values()) {
			if (unit.isCompleted() && unit.getType().supplyProvided() > 0 && mySuppliers.add(unit))
				credit(unit.getAccount(), new ResourceInventory(0, 0, unit.getType().supplyProvided()));
		}
		Player self = Game.getInstance().self();
		int minerals = self.minerals();
		int gas = self.gas();
		int supply = self.supplyTotal() - self.supplyUsed();
		for (ResourceAccount account : myAccounts) {
			minerals -= account.minerals();
			gas -= account.gas();
			supply -= account.supply();
		}
		setUnallocatedResources(minerals, gas, supply);
	}

	public void notifyUnitCreated(Unit unit) {
		if (!myUnits.containsKey(unit)) {
			OvermindUnit overmindUnit = new OvermindUnit(unit);
			myUnits.put(unit, overmindUnit);
			addNewUnit(overmindUnit);
		}
	}

	public void notifyUnitDestroyed(Unit unit) {
		OvermindUnit overmindUnit = myUnits.remove(unit);
		if (overmindUnit != null) {
			mySuppliers.remove(overmindUnit);
			removeUnit(overmindUnit);
		}
	}

	/**
	 * The unit keeps its account; the holder hears of the new type.
	 */
	public void notifyUnitMorphed(Unit unit) {
		OvermindUnit overmindUnit = myUnits.get(unit);
		if (overmindUnit != null && overmindUnit.getAccount().getHolder() != null)
			overmindUnit.getAccount().getHolder().notifyMorph(overmindUnit);
	}
}
