package edu.berkeley.nlp.starcraft;

import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Order;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * One of our own units as the Overmind's bank hands it out: it sits in exactly one resource
 * account at a time. The bank makes one per game unit, so it works as a map key. Commands that
 * cost something charge the account that holds the unit, once the game has taken them; commands
 * that make a new unit tell the account to expect it.
 */
public class OvermindUnit {
	private Unit myUnit;
	private ResourceAccount myAccount;

	public OvermindUnit(Unit unit) {
		myUnit = unit;
	}

	public Unit getUnit() {
		return myUnit;
	}

	public ResourceAccount getAccount() {
		return myAccount;
	}

	public void setAccount(ResourceAccount account) {
		myAccount = account;
	}

	/**
	 * Still in the game and still ours.
	 */
	public boolean isValid() {
		return myUnit.exists() && myUnit.getPlayer() == Game.getInstance().self();
	}

	public boolean exists() {
		return myUnit.exists();
	}

	public boolean isVisible() {
		return myUnit.isVisible();
	}

	public UnitType getType() {
		return myUnit.getType();
	}

	public Position getPosition() {
		return myUnit.getPosition();
	}

	public TilePosition getTilePosition() {
		return myUnit.getTilePosition();
	}

	public double getDistance(Position position) {
		return myUnit.getDistance(position);
	}

	public double getDistance(Unit unit) {
		return myUnit.getDistance(unit);
	}

	public double getDistance(OvermindUnit unit) {
		return myUnit.getDistance(unit.myUnit);
	}

	public int getHitPoints() {
		return myUnit.getHitPoints();
	}

	public int getEnergy() {
		return myUnit.getEnergy();
	}

	public Order getOrder() {
		return myUnit.getOrder();
	}

	public Set<Unit> getLoadedUnits() {
		return myUnit.getLoadedUnits();
	}

	public Unit getTransport() {
		return myUnit.getTransport();
	}

	public int getRemainingBuildTime() {
		return myUnit.getRemainingBuildTime();
	}

	public boolean isCompleted() {
		return myUnit.isCompleted();
	}

	public boolean isConstructing() {
		return myUnit.isConstructing();
	}

	public boolean isBeingConstructed() {
		return myUnit.isBeingConstructed();
	}

	public boolean isGatheringGas() {
		return myUnit.isGatheringGas();
	}

	public boolean isMorphing() {
		return myUnit.isMorphing();
	}

	public boolean rightClick(Position position) {
		return myUnit.rightClick(position);
	}

	public boolean rightClick(OvermindUnit target) {
		return myUnit.rightClick(target.myUnit);
	}

	public boolean attackMove(Position position) {
		return myUnit.attackMove(position);
	}

	public boolean attackUnit(Unit target) {
		return myUnit.attackUnit(target);
	}

	public boolean stop() {
		return myUnit.stop();
	}

	public boolean useTech(TechType tech, Position position) {
		return myUnit.useTech(tech, position);
	}

	/**
	 * A drone's building is the drone itself, morphing; a refinery and a Terran or Protoss building
	 * are new units.
	 */
	public boolean build(TilePosition position, UnitType type) {
		if (!myUnit.build(position, type))
			return false;
		spend(new ResourceInventory(type.mineralPrice(), type.gasPrice(), 0));
		if (type.isRefinery() || !type.getRace().equals(Race.ZERG))
			expect(type);
		return true;
	}

	/**
	 * A building queues the new unit; any other trainer (a larva) morphs into it.
	 */
	public boolean train(UnitType type) {
		if (!getType().isBuilding())
			return morph(type);
		if (!myUnit.train(type))
			return false;
		spend(new ResourceInventory(type.mineralPrice(), type.gasPrice(), type.supplyRequired()));
		expect(type);
		return true;
	}

	/**
	 * The unit turns into the type; of two units in one egg, the second is a new unit.
	 */
	public boolean morph(UnitType type) {
		if (!myUnit.morph(type))
			return false;
		int units = type.isTwoUnitsInOneEgg() ? 2 : 1;
		spend(new ResourceInventory(type.mineralPrice(), type.gasPrice(), type.supplyRequired() * units - getType().supplyRequired()));
		if (units == 2)
			expect(type);
		return true;
	}

	private void spend(ResourceInventory cost) {
		if (myAccount != null)
			myAccount.spend(cost);
	}

	private void expect(UnitType type) {
		if (myAccount != null)
			myAccount.expectUnit(type);
	}

	public String toString() {
		return "OvermindUnit(" + myUnit + ")";
	}
}
