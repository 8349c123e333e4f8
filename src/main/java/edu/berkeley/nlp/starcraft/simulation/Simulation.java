package edu.berkeley.nlp.starcraft.simulation;

import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.WeaponType;

/**
 * A fight between our units and enemy units, played out frame by frame with no movement: every
 * unit that is ready fires at the first living unit of the other side its weapon can hit, in
 * that side's order, until one side is gone or the time is up. A hit does its damage less the
 * target's armor (at least half a point), taken from shields first and hit points after.
 */
public class Simulation {
	protected static class Combatant {
		protected final Unit myUnit;
		protected double myHitPoints;
		protected int myCooldown = 0;

		protected Combatant(Unit unit) {
			myUnit = unit;
			myHitPoints = unit.getHitPoints() + unit.getShields();
		}

		protected boolean isAlive() {
			return myHitPoints > 0;
		}

		protected WeaponType getWeaponAgainst(Combatant target) {
			return target.myUnit.getType().isFlyer() ? myUnit.getType().airWeapon() : myUnit.getType().groundWeapon();
		}
	}

	protected List<Combatant> myUs = new ArrayList<Combatant>();
	protected List<Combatant> myThem = new ArrayList<Combatant>();
	protected double myStartUtility;
	protected int myTime = 0;

	/**
	 * @param us our units, in the order the enemy attacks them
	 * @param them the enemy units, in the order we attack them
	 */
	public Simulation(Collection<Unit> us, Collection<Unit> them) {
		for (Unit unit : us) {
			myUs.add(new Combatant(unit));
		}
		for (Unit unit : them) {
			myThem.add(new Combatant(unit));
		}
		myStartUtility = getUtility();
	}

	/**
	 * Plays the fight for at most maxFrames frames.
	 */
	public void run(int maxFrames) {
		while (myTime < maxFrames && hasLivingUnit(myUs) && hasLivingUnit(myThem)) {
			fire(myUs, myThem);
			fire(myThem, myUs);
			++myTime;
		}
	}

	protected static boolean hasLivingUnit(List<Combatant> side) {
		for (Combatant combatant : side) {
			if (combatant.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The damage is dealt after the whole side has fired, so units that die this frame still fire.
	 */
	protected static void fire(List<Combatant> attackers, List<Combatant> targets) {
		double[] damage = new double[targets.size()];
		for (Combatant attacker : attackers) {
			if (!attacker.isAlive()) {
				continue;
			}
			if (attacker.myCooldown > 0) {
				--attacker.myCooldown;
				continue;
			}
			for (int i = 0; i < targets.size(); i++) {
				Combatant target = targets.get(i);
				WeaponType weapon = attacker.getWeaponAgainst(target);
				if (target.isAlive() && weapon.getID() != WeaponType.NONE.getID()) {
					int weaponDamage = attacker.myUnit.getPlayer().getWeaponDamage(weapon);
					damage[i] += Math.max(0.5, weaponDamage - target.myUnit.getType().armor());
					attacker.myCooldown = weapon.damageCooldown();
					break;
				}
			}
		}
		for (int i = 0; i < targets.size(); i++) {
			targets.get(i).myHitPoints -= damage[i];
		}
	}

	/**
	 * What our living units are worth less what the enemy's living units are worth.
	 */
	public double getUtility() {
		return getUtility(myUs) - getUtility(myThem);
	}

	protected static double getUtility(List<Combatant> side) {
		double utility = 0;
		for (Combatant combatant : side) {
			if (combatant.isAlive()) {
				utility += UnitUtils.getUtility(combatant.myUnit.getType());
			}
		}
		return utility;
	}

	public double getStartUtility() {
		return myStartUtility;
	}

	/**
	 * The length of the fight in frames.
	 */
	public double getTime() {
		return myTime;
	}

	public Collection<Unit> getUsUnits() {
		return getLivingUnits(myUs);
	}

	public Collection<Unit> getThemUnits() {
		return getLivingUnits(myThem);
	}

	protected static Collection<Unit> getLivingUnits(List<Combatant> side) {
		List<Unit> units = new ArrayList<Unit>();
		for (Combatant combatant : side) {
			if (combatant.isAlive()) {
				units.add(combatant.myUnit);
			}
		}
		return units;
	}
}
