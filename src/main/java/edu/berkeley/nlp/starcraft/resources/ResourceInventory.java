/*
 * Holds minerals, gas, supply and a count for each unit type, and does arithmetic on them: add,
 * subtract, negate, sum, difference, element-wise min and a floor at zero, plus sign tests. All
 * arithmetic goes through addInventory and addCount, and subtraction works by adding a negated
 * copy. addCount never keeps a zero count, so unitTypes, hasUnits and isEmpty only see types whose
 * count is nonzero. The static helpers build new inventories and leave their arguments unchanged,
 * while addInventory, subtractInventory, tryAddInventory, negate and incrementCounts change this
 * object.
 */
package edu.berkeley.nlp.starcraft.resources;

import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Amounts of minerals, gas, supply and units by type. Any amount may be negative: a request is
 * stored as a negative inventory, a promise as a positive one.
 */
public class ResourceInventory {
	private int myMinerals;
	private int myGas;
	private int mySupply;
	/**
	 * Only nonzero counts are stored; getCount treats a missing type as 0.
	 */
	private Map<UnitType, Integer> myUnitCounts = new HashMap<UnitType, Integer>();

	public ResourceInventory() {
	}

	/**
	 * Each listed unit type counts once, so a type listed twice counts two units.
	 */
	public ResourceInventory(int minerals, int gas, int supply, UnitType... units) {
		myMinerals = minerals;
		myGas = gas;
		mySupply = supply;
		for (UnitType type : units)
			addCount(type, 1);
	}

	public ResourceInventory(UnitType type, int count) {
		addCount(type, count);
	}

	public ResourceInventory(ResourceInventory other) {
		addInventory(other);
	}

	/**
	 * Counts the units (game units or overmind units) by type.
	 */
	public ResourceInventory(Collection<?> units) {
		incrementCounts(units);
	}

	public ResourceInventory incrementCounts(Collection<?> units) {
		for (Object unit : units)
			addCount(unit instanceof OvermindUnit ? ((OvermindUnit) unit).getType() : ((Unit) unit).getType(), 1);
		return this;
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

	public int getCount(UnitType type) {
		Integer count = myUnitCounts.get(type);
		return count == null ? 0 : count;
	}

	public Set<UnitType> unitTypes() {
		// This is the map's live key set, so later changes to this inventory show through it.
		return myUnitCounts.keySet();
	}

	private void addCount(UnitType type, int count) {
		int newCount = getCount(type) + count;
		// If a type holds 2 and we add -2, the entry is removed rather than stored as 0.
		if (newCount == 0)
			myUnitCounts.remove(type);
		else
			myUnitCounts.put(type, newCount);
	}

	public void addInventory(ResourceInventory other) {
		myMinerals += other.myMinerals;
		myGas += other.myGas;
		mySupply += other.mySupply;
		for (Map.Entry<UnitType, Integer> e : other.myUnitCounts.entrySet())
			addCount(e.getKey(), e.getValue());
	}

	public void subtractInventory(ResourceInventory other) {
		// Adds a negated copy, so other itself is not changed.
		addInventory(other.cloneNegative());
	}

	/**
	 * Adds other only if the sum stays non-negative; returns whether it did.
	 */
	public boolean tryAddInventory(ResourceInventory other) {
		// If this holds 100 minerals and other holds -150, the sum is -50, so this returns false
		// and this inventory stays unchanged.
		if (!getSum(this, other).isNonNegative())
			return false;
		addInventory(other);
		return true;
	}

	public void negate() {
		myMinerals = -myMinerals;
		myGas = -myGas;
		mySupply = -mySupply;
		// Stored counts are never zero, so negating them cannot create a zero entry.
		for (Map.Entry<UnitType, Integer> e : myUnitCounts.entrySet())
			e.setValue(-e.getValue());
	}

	public ResourceInventory clone() {
		return new ResourceInventory(this);
	}

	public ResourceInventory cloneNegative() {
		ResourceInventory negative = clone();
		negative.negate();
		return negative;
	}

	/**
	 * Each amount floored at zero.
	 */
	public ResourceInventory positivePart() {
		// A balance of -50 minerals becomes 0, and a count of -2 is passed to addCount as 0, which
		// leaves that type out.
		ResourceInventory positive = new ResourceInventory(Math.max(0, myMinerals), Math.max(0, myGas), Math.max(0, mySupply));
		for (Map.Entry<UnitType, Integer> e : myUnitCounts.entrySet())
			positive.addCount(e.getKey(), Math.max(0, e.getValue()));
		return positive;
	}

	public boolean isNonNegative() {
		// An inventory of all zeros counts as non-negative.
		if (myMinerals < 0 || myGas < 0 || mySupply < 0)
			return false;
		for (int count : myUnitCounts.values())
			if (count < 0)
				return false;
		return true;
	}

	/**
	 * Non-negative and not empty.
	 */
	public boolean isPositive() {
		// (0,0,0) with no units is non-negative but empty, so it is not positive.
		return isNonNegative() && !isEmpty();
	}

	public boolean isEmpty() {
		return myMinerals == 0 && myGas == 0 && mySupply == 0 && myUnitCounts.isEmpty();
	}

	public boolean hasUnits() {
		return !myUnitCounts.isEmpty();
	}

	public static ResourceInventory getSum(ResourceInventory a, ResourceInventory b) {
		ResourceInventory sum = a.clone();
		sum.addInventory(b);
		return sum;
	}

	public static ResourceInventory getDifference(ResourceInventory a, ResourceInventory b) {
		// Computes a plus the negation of b; ResourceAccount.hasFunds passes when what it holds
		// minus what is asked is non-negative.
		return getSum(a, b.cloneNegative());
	}

	/**
	 * The smaller amount of each resource and unit type.
	 */
	public static ResourceInventory getMin(ResourceInventory a, ResourceInventory b) {
		ResourceInventory min = new ResourceInventory(Math.min(a.myMinerals, b.myMinerals), Math.min(a.myGas, b.myGas), Math.min(a.mySupply,
				b.mySupply));
		Set<UnitType> types = new HashSet<UnitType>(a.myUnitCounts.keySet());
		// A type found on only one side is compared with 0: with 3 on one side and none on the
		// other the result is 0 and the type is dropped, while -1 against none gives -1.
		types.addAll(b.myUnitCounts.keySet());
		for (UnitType type : types)
			min.addCount(type, Math.min(a.getCount(type), b.getCount(type)));
		return min;
	}

	public String toString() {
		StringBuilder out = new StringBuilder("(m=").append(myMinerals).append(",g=").append(myGas).append(",s=").append(mySupply);
		// Unit types print in HashMap order, which is not fixed.
		for (Map.Entry<UnitType, Integer> e : myUnitCounts.entrySet())
			out.append(",").append(e.getKey().getName()).append("=").append(e.getValue());
		return out.append(")").toString();
	}
}
