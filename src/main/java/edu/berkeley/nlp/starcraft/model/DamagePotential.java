/*
 * Sorts units by owner into two player maps, each with its own color function for drawing. Enemy
 * units go to one map and our own units to the other; units of any other player are ignored. The
 * draw methods forward to the maps, and the map tree is drawn for the enemy map only.
 */
package edu.berkeley.nlp.starcraft.model;

import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Unit;

/** A Map tracking where units can hurt. */
public class DamagePotential {
	public PlayerMap enemy = new PlayerMap(new EnemyColorFunction());
	public PlayerMap friendly = new PlayerMap(new FriendlyColorFunction());

	public DamagePotential() { }
	
	public DamagePotential(Set<Unit> units){
		this();
		addUnits(units);
	}
	
	public void addUnits(Set<Unit> units) {
		for (Unit unit : units) {
			addUnit(unit);
		}
	}

	public void addUnit(Unit unit) {
		Player self = Game.getInstance().self();
		if (unit.getPlayer().isEnemy(self)) {
			enemy.addUnit(unit);
		} else if (unit.getPlayer().equals(self)) {
			friendly.addUnit(unit);
		}
	}
	
	public void drawMapTree() {
		enemy.drawMapTree();
	}
	
	public void drawContours() {
		enemy.drawContours();
		friendly.drawContours();
	}
}
