/*
 * Prints to standard output the enemy units in the damage map that can hit a given point, first by
 * ground range and then by air range. Each unit is listed with its distance rounded down to an
 * integer. The per-frame hook does nothing, so the map holds only what other code adds to it.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.List;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

public class DamageTracker implements Underling {
	public Game game;
	
	public DamagePotential map = new DamagePotential();

	@Override
	public void onFrame(int frameNum) {
	}
	
	public void display(int x, int y) {
		System.out.println("Ground attackers in range:");
		DamageTracker.this.displayUnits(map.enemy.getUnitsInGroundRange(x, y), x, y);
		System.out.println();
		System.out.println("Air attackers in range:");
		DamageTracker.this.displayUnits(map.enemy.getUnitsInAirRange(x, y), x, y);
	}

	void displayUnits(List<Unit> units, int x, int y) {
		for (Unit unit : units) {
			displayUnit(unit, x, y);
		}
	}
	
	void displayUnit(Unit unit, int x, int y) {
		System.out.println(unit.getType().getName() + " (" + Double.valueOf(Math.floor(unit.getDistance(new Position(x, y)))).intValue() + ")");
	}
}
