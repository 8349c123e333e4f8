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
 * Minerals, gas, supply and units that a bank has handed to one holder (an action). Only the bank
 * moves resources between accounts; the holder hears of each move.
 */
public class ResourceAccount {
	/** Why resources reach an account: asked for, or a unit the holder made. */
	public enum AllocationType {
		REQUEST, UNIT_CREATION
	}

	/** Why resources leave an account: handed on, or a unit destroyed. */
	public enum ReleaseType {
		PROMISE, UNIT_DESTRUCTION
	}

	private String myName;
	private ResourceBank myBank;
	private Action myHolder;
	private int myMinerals;
	private int myGas;
	private int mySupply;
	private Set<OvermindUnit> myUnits = new LinkedHashSet<OvermindUnit>();
	/** Types of the new units that this account's commands will bring, in order. */
	private List<UnitType> myExpectedUnits = new ArrayList<UnitType>();

	ResourceAccount(String name, ResourceBank bank, Action holder) {
		myName = name;
		myBank = bank;
		myHolder = holder;
	}

	public String getName() {
		return myName;
	}

	public ResourceBank getBank() {
		return myBank;
	}

	public Action getHolder() {
		return myHolder;
	}

	void setHolder(Action holder) {
		myHolder = holder;
	}

	public int minerals() {
		return myMinerals;
	}

	public int gas() {
		return myGas;
	}

	public int supply() {
		return mySupply;
	}

	public Collection<OvermindUnit> units() {
		return Collections.unmodifiableSet(myUnits);
	}

	/**
	 * A copy: the minerals, gas and supply held, and the units counted by their current type.
	 */
	public ResourceInventory inventory() {
		return new ResourceInventory(myMinerals, myGas, mySupply).incrementCounts(myUnits);
	}

	public boolean hasFunds(ResourceInventory inventory) {
		return ResourceInventory.getDifference(inventory(), inventory).isNonNegative();
	}

	/**
	 * Hands everything back to the bank's unallocated account.
	 */
	public void close() {
		myBank.closeAccount(this);
	}

	/**
	 * The game has taken a cost for a command of one of our units. The account pays what it holds
	 * of it; the rest came out of the unallocated resources.
	 */
	public void spend(ResourceInventory cost) {
		myMinerals -= Math.min(Math.max(0, myMinerals), cost.minerals());
		myGas -= Math.min(Math.max(0, myGas), cost.gas());
		mySupply -= Math.min(Math.max(0, mySupply), cost.supply());
	}

	public void expectUnit(UnitType type) {
		myExpectedUnits.add(type);
	}

	/**
	 * Takes the expectation of a new unit of the type, if there is one.
	 */
	boolean takeExpectedUnit(UnitType type) {
		return myExpectedUnits.remove(type);
	}

	void add(ResourceInventory inventory, Collection<OvermindUnit> units) {
		myMinerals += inventory.minerals();
		myGas += inventory.gas();
		mySupply += inventory.supply();
		for (OvermindUnit unit : units) {
			myUnits.add(unit);
			unit.setAccount(this);
		}
	}

	void remove(ResourceInventory inventory, Collection<OvermindUnit> units) {
		myMinerals -= inventory.minerals();
		myGas -= inventory.gas();
		mySupply -= inventory.supply();
		myUnits.removeAll(units);
	}

	void setResources(int minerals, int gas, int supply) {
		myMinerals = minerals;
		myGas = gas;
		mySupply = supply;
	}

	public String toString() {
		return myName + inventory();
	}
}
