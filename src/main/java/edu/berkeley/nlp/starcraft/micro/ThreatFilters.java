package edu.berkeley.nlp.starcraft.micro;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.Collection;

import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Filters deciding which enemy units count as threats to a squad.
 */
public class ThreatFilters {

	public interface ThreatFilter {
		public boolean isThreat(Unit enemy, Collection<OvermindUnit> squadUnits);
	}

	/**
	 * For harassing workers: an enemy that can shoot air (a bunker counts) is a threat when its air
	 * range, plus gSlack, covers one of its side's known workers or one of the squad's units.
	 */
	public static class DefendingDronesFilter implements ThreatFilter {

		private static final double gSlack = 64.0;

		@Override
		public boolean isThreat(Unit enemy, Collection<OvermindUnit> squadUnits) {
			int range = enemy.getType().equals(UnitType.TERRAN_BUNKER)
					? UnitUtils.getRange(UnitType.TERRAN_MARINE.groundWeapon(), enemy.getPlayer())
					: UnitUtils.getAirRange(enemy);
			if (range <= 0) {
				return false;
			}
			for (Unit u : Model.getInstance().opponentTracker.getAllKnownUnits()) {
				if (u.getType().isWorker() && u.getPlayer().equals(enemy.getPlayer())
						&& enemy.getDistance(u) <= range + gSlack) {
					return true;
				}
			}
			for (OvermindUnit u : squadUnits) {
				if (enemy.getDistance(u.getUnit()) <= range + gSlack) {
					return true;
				}
			}
			return false;
		}
	}
}
