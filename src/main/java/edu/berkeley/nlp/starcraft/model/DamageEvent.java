package edu.berkeley.nlp.starcraft.model;

import org.zenveto.proxy.model.DamageType;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitSizeType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.WeaponType;

/**
 * An event: someone hits us, and we will be hit again every 'damageCooldown'
 * frames.
 */
class DamageEvent {
	public Unit shooter;
	public Unit target;
	public WeaponType weapon;

	/** Frame that this event occurs. */
	public int frame;

	public DamageEvent(Unit shooter, Unit target, int frame) {
		this.shooter = shooter;
		this.target = target;
		// frame uses the caller's time base; DamageIterator starts it at the shooter's remaining
		// cooldown, so it counts frames from now.
		this.frame = frame;
		// The weapon is chosen from the target's state when the event is built: the air weapon if
		// it flies or is lifted, else the ground weapon.
		boolean flying = target.getType().isFlyer() || target.isLifted();
		UnitType type = this.shooter.getType();
		weapon = flying ? type.airWeapon() : type.groundWeapon();
	}

	/**
	 * Return a copy of this DamageEvent, but with a frame incremented for the
	 * next shot to fire.
	 */
	public DamageEvent cooldown() {
		// The copy re-reads the target's flying state, so a target that lifts off or lands
		// switches weapon from the next shot on.
		return new DamageEvent(shooter, target, frame + weapon.damageCooldown());
	}

	/** Return the damage caused by this weapon hit. */
	public int getDamage() {
		// Order matters: shields and then armor come off the raw hit before size scaling, and a
		// hit the shields absorb fully skips armor.
		int damage = weapon.damageAmount();
		// The target's shields are subtracted from the hit
		if (damage > 0) {
			damage -= target.getShields();
		}
		// The target's armor is subtracted from the normal hit
		if (damage > 0) {
			damage -= target.getType().armor();
		}
		// Attacks can only do positive damage, not negative damage (healing)
		damage = Math.max(damage, 0);
		// Scale the damage by damage type against the target's size
		return (damage * 3 / damageDivisors[weapon.damageType().getID()][target
		    .getType().size().getID()]);
	}
	
	// Sized by the largest ID values, since IDs need not be contiguous
	static int[][] damageDivisors = new int[Math.max(Math.max(DamageType.NORMAL.getID(),
			DamageType.CONCUSSIVE.getID()), DamageType.EXPLOSIVE.getID()) + 1][Math.max(
			Math.max(UnitSizeType.SMALL.getID(), UnitSizeType.MEDIUM.getID()), UnitSizeType.LARGE
			    .getID()) + 1];
	static {

		int NORMAL = DamageType.NORMAL.getID();
		int CONCUSSIVE = DamageType.CONCUSSIVE.getID();
		int EXPLOSIVE = DamageType.EXPLOSIVE.getID();
		int SMALL = UnitSizeType.SMALL.getID();
		int MEDIUM = UnitSizeType.MEDIUM.getID();
		int LARGE = UnitSizeType.LARGE.getID();

		// Multiplying by 3 and dividing by these gives 100%, 50%, 25% or 75%; a 20-point explosive
		// hit on a medium target does 20*3/4 = 15.
		damageDivisors[NORMAL][SMALL] = 3;
		damageDivisors[NORMAL][MEDIUM] = 3;
		damageDivisors[NORMAL][LARGE] = 3;

		damageDivisors[CONCUSSIVE][SMALL] = 3;
		damageDivisors[CONCUSSIVE][MEDIUM] = 6;
		damageDivisors[CONCUSSIVE][LARGE] = 12;

		damageDivisors[EXPLOSIVE][SMALL] = 6;
		damageDivisors[EXPLOSIVE][MEDIUM] = 4;
		damageDivisors[EXPLOSIVE][LARGE] = 3;
	}
}
