package edu.berkeley.nlp.starcraft.resources;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.UnitType;

/**
 * Keeps the accounts of the actions and one account of what is not allocated to any of them, and
 * moves resources and units between them.
 */
public class ResourceBank {
	protected ResourceAccount myUnallocatedAccount = new ResourceAccount("Unallocated", this, null);
	protected List<ResourceAccount> myAccounts = new ArrayList<ResourceAccount>();

	public ResourceAccount getUnallocatedAccount() {
		return myUnallocatedAccount;
	}

	public ResourceInventory getUnallocatedInventory() {
		return myUnallocatedAccount.inventory();
	}

	/**
	 * The holder of the unallocated account gets the units in it from now on; a new holder hears of
	 * those already there.
	 */
	public void setUnallocatedHolder(Action holder) {
		if (myUnallocatedAccount.getHolder() == holder)
			return;
		myUnallocatedAccount.setHolder(holder);
		Collection<OvermindUnit> units = new ArrayList<OvermindUnit>(myUnallocatedAccount.units());
		if (!units.isEmpty())
			holder.notifyAllocation(new ResourceInventory(units), units, ResourceAccount.AllocationType.REQUEST);
	}

	public ResourceAccount openAccount(String name, Action holder) {
		ResourceAccount account = new ResourceAccount(name, this, holder);
		myAccounts.add(account);
		return account;
	}

	public void closeAccount(ResourceAccount account) {
		if (myAccounts.remove(account))
			transfer(account, myUnallocatedAccount, account.inventory().positivePart(), ResourceAccount.ReleaseType.PROMISE,
					ResourceAccount.AllocationType.REQUEST);
	}

	/**
	 * Moves the inventory if from holds it all, and tells both holders which units moved. Units are
	 * picked first from those the giving holder suggests for release, then in the order the
	 * receiving holder suggests, then in the order they came.
	 */
	public boolean transfer(ResourceAccount from, ResourceAccount to, ResourceInventory inventory, ResourceAccount.ReleaseType releaseType,
			ResourceAccount.AllocationType allocationType) {
		if (!from.hasFunds(inventory))
			return false;
		List<OvermindUnit> units = new ArrayList<OvermindUnit>();
		if (inventory.hasUnits()) {
			Set<OvermindUnit> candidates = new LinkedHashSet<OvermindUnit>();
			if (from.getHolder() != null)
				addAll(candidates, from.getHolder().suggestUnitsForRelease(inventory));
			if (to.getHolder() != null)
				addAll(candidates, to.getHolder().suggestUnitsForAllocation(inventory, from.units()));
			candidates.addAll(from.units());
			candidates.retainAll(from.units());
			for (UnitType type : inventory.unitTypes()) {
				int count = inventory.getCount(type);
				for (OvermindUnit unit : candidates) {
					if (count > 0 && unit.getType().equals(type)) {
						units.add(unit);
						count--;
					}
				}
			}
		}
		from.remove(inventory, units);
		to.add(inventory, units);
		if (from.getHolder() != null)
			from.getHolder().notifyRelease(inventory, units, releaseType);
		if (to.getHolder() != null)
			to.getHolder().notifyAllocation(inventory, units, allocationType);
		return true;
	}

	private static void addAll(Set<OvermindUnit> candidates, List<OvermindUnit> suggested) {
		if (suggested != null)
			candidates.addAll(suggested);
	}

	/**
	 * A new unit goes to the first account whose command made it, else to the unallocated account.
	 */
	protected void addNewUnit(OvermindUnit unit) {
		ResourceAccount account = myUnallocatedAccount;
		for (ResourceAccount a : myAccounts) {
			if (a.takeExpectedUnit(unit.getType())) {
				account = a;
				break;
			}
		}
		List<OvermindUnit> units = Collections.singletonList(unit);
		account.add(new ResourceInventory(), units);
		if (account.getHolder() != null)
			account.getHolder().notifyAllocation(new ResourceInventory(units), units, ResourceAccount.AllocationType.UNIT_CREATION);
	}

	protected void credit(ResourceAccount account, ResourceInventory inventory) {
		account.add(inventory, Collections.<OvermindUnit> emptyList());
	}

	protected void setUnallocatedResources(int minerals, int gas, int supply) {
		myUnallocatedAccount.setResources(minerals, gas, supply);
	}

	protected void removeUnit(OvermindUnit unit) {
		ResourceAccount account = unit.getAccount();
		List<OvermindUnit> units = Collections.singletonList(unit);
		account.remove(new ResourceInventory(), units);
		if (account.getHolder() != null)
			account.getHolder().notifyRelease(new ResourceInventory(units), units, ResourceAccount.ReleaseType.UNIT_DESTRUCTION);
	}
}
