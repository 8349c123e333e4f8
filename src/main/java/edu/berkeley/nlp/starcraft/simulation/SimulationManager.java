package edu.berkeley.nlp.starcraft.simulation;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Unit;

/**
 * Runs the fight simulations the micro managers ask for.
 */
public class SimulationManager implements Underling {
	/**
	 * A fight is played out for at most two minutes of game time.
	 */
	public static final int gMaxFightFrames = 2 * 60 * 24;

	public static final double gFramesPerSecond = 24.0;

	/**
	 * Our units against the enemy units, which we attack in the order of the target groups and
	 * then the rest.
	 */
	public Simulation doFightSim(Collection<OvermindUnit> us, Collection<Unit> them, List<Collection<Unit>> orderedTargets) {
		List<Unit> usUnits = new ArrayList<Unit>();
		for (OvermindUnit unit : us) {
			usUnits.add(unit.getUnit());
		}
		Set<Unit> themInOrder = new LinkedHashSet<Unit>();
		for (Collection<Unit> targets : orderedTargets) {
			themInOrder.addAll(targets);
		}
		themInOrder.addAll(them);
		Simulation simulation = new Simulation(usUnits, themInOrder);
		simulation.run(gMaxFightFrames);
		return simulation;
	}

	/**
	 * The units in our base against the attackers, for the given number of seconds.
	 */
	public Simulation doBaseSim(Collection<Unit> friendlies, Collection<Unit> threats, double seconds) {
		Simulation simulation = new Simulation(friendlies, threats);
		simulation.run((int) (seconds * gFramesPerSecond));
		return simulation;
	}

	/**
	 * Nothing to update: simulations are run on request.
	 */
	@Override
	public void onFrame(int frameNum) {
	}
}
