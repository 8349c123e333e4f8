/*
 * Tracks the neutral buildings that are not resource containers, building one PhantomUnit per
 * building through the InertBuildingsTracker base. initialize scans the static neutral units once,
 * and the base draws them in white with no text offset.
 */
package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Tracks the neutral buildings that are not resources, such as those a map places as obstacles.
 */
public class NeutralBuildingsTracker extends InertBuildingsTracker<PhantomUnit> {

	/**
	 * Gives the base class a way to wrap each tracked building in a plain PhantomUnit.
	 */
	protected static class PhantomUnitFactory implements PhantomBuildingFactory<PhantomUnit> {
		public PhantomUnit newPhantomBuilding(Unit building) {
			return new PhantomUnit(building);
		}
	}

	public NeutralBuildingsTracker() {
		super(new PhantomUnitFactory());
	}

	protected void initialize() {
		for (Unit neutralUnit : Game.getInstance().getStaticNeutralUnits()) {
			if (isTrackedUnitType(neutralUnit.getType())) {
				initializeInertBuilding(neutralUnit);
			}
		}
	}

	@Override
	protected boolean isTrackedUnitType(UnitType unitType) {
		// Filters out mineral fields and geysers, which are resource containers.
		return unitType.isBuilding() && !unitType.isResourceContainer();
	}

	protected Color getDrawingColor() {
		return Color.WHITE;
	}

	protected int getTextOffsetX() {
		return 0;
	}

	protected int getTextOffsetY() {
		return 0;
	}
}
