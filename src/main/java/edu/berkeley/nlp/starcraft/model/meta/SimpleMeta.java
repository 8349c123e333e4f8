package edu.berkeley.nlp.starcraft.model.meta;

import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.WeaponType;

/**
 * Draws lessons for the next game from what was seen in this one.
 */
public class SimpleMeta implements Underling {
	/**
	 * Three minutes of game time, at 24 frames a second.
	 */
	public static final int gEarlyGasFrame = 3 * 60 * 24;
	/**
	 * Six minutes of game time.
	 */
	public static final int gEarlyAttackFrame = 6 * 60 * 24;

	/**
	 * The first frame an enemy fighter stood in one of our bases, or -1.
	 */
	protected int myFirstAttackFrame = -1;

	@Override
	public void onFrame(int frameNum) {
		if (myFirstAttackFrame != -1) {
			return;
		}
		Model model = Model.getInstance();
		for (TilePosition baseLocation : model.getBaseTracker().getOrderedSelfBaseLocations()) {
			Set<Unit> enemyUnits = model.getBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets().get(baseLocation);
			for (Unit enemyUnit : enemyUnits) {
				if (!enemyUnit.getType().isWorker()) {
					myFirstAttackFrame = frameNum;
					return;
				}
			}
		}
	}

	/**
	 * The enemy took gas early this game, so its gas is worth stealing.
	 */
	public boolean shouldWeGasStealNextTime() {
		for (Map.Entry<UnitType, Integer> entry : currentPercept().enemyUnitTypesToStartTimes.entrySet()) {
			if (entry.getKey().isRefinery() && entry.getValue() <= gEarlyGasFrame) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No enemy unit seen this game could shoot at air units.
	 */
	public boolean shouldWeRushAirNextTime() {
		for (UnitType unitType : currentPercept().enemyUnitTypesToStartTimes.keySet()) {
			if (unitType.airWeapon().getID() != WeaponType.NONE.getID()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Enemy fighters reached one of our bases early this game.
	 */
	public boolean shouldWeBulkUpDefenseNextTime() {
		return myFirstAttackFrame != -1 && myFirstAttackFrame <= gEarlyAttackFrame;
	}

	private static FullGamePerceptSequence.CurrentPercept currentPercept() {
		return Model.getInstance().getFullGamePerceptSequence().getCurrentPercept();
	}
}
