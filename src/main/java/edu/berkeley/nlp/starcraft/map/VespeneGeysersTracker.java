package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.grid.BooleanBuildTileGrid;
import edu.berkeley.nlp.starcraft.unit.PhantomResourceContainer;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Tracks the vespene geysers on the map. A refinery built on a geyser takes the geyser's place, so
 * the geyser stops being tracked until the refinery turns back into a geyser. The locations of
 * the map's geysers, where refineries can stand, and the area around them where no resource depot
 * may be placed, are fixed at the start.
 */
public class VespeneGeysersTracker extends InertBuildingsTracker<PhantomResourceContainer> {

	// Build tile offsets, relative to a 4x2 geyser, of the area where no resource depot may be
	// placed: 3 tiles around its footprint, the end offsets exclusive.
	public static final int gNoResourceDepotOffsetLeft = -3;
	public static final int gNoResourceDepotOffsetTop = -3;
	public static final int gNoResourceDepotOffsetRightPlusOne = 7;
	public static final int gNoResourceDepotOffsetBottomPlusOne = 5;

	protected static class PhantomResourceContainerFactory implements PhantomBuildingFactory<PhantomResourceContainer> {
		public PhantomResourceContainer newPhantomBuilding(Unit building) {
			return new PhantomResourceContainer(building);
		}
	}

	protected Set<TilePosition> myVespeneGasProviderLocations = new HashSet<TilePosition>();

	protected BooleanBuildTileGrid myExtraBuildTileGrid = new BooleanBuildTileGrid();

	public VespeneGeysersTracker() {
		super(new PhantomResourceContainerFactory());
	}

	protected void initialize() {
		myVespeneGasProviderLocations.clear();
		myExtraBuildTileGrid.initialize();
		for (Unit neutralUnit : Game.getInstance().getStaticNeutralUnits()) {
			if (isTrackedUnitType(neutralUnit.getType())) {
				TilePosition location = neutralUnit.getInitialTilePosition();
				myVespeneGasProviderLocations.add(location);
				for (int x = location.x() + gNoResourceDepotOffsetLeft; x < location.x() + gNoResourceDepotOffsetRightPlusOne; x++) {
					for (int y = location.y() + gNoResourceDepotOffsetTop; y < location.y() + gNoResourceDepotOffsetBottomPlusOne; y++) {
						if (MapUtils.buildTilePositionIsOnMap(x, y)) {
							myExtraBuildTileGrid.setValue(x, y, true);
						}
					}
				}
				initializeInertBuilding(neutralUnit);
			}
		}
	}

	@Override
	protected boolean isTrackedUnitType(UnitType unitType) {
		return unitType.equals(UnitType.RESOURCE_VESPENE_GEYSER);
	}

	/**
	 * The top left build tiles of the map's geysers, whether a refinery stands there or not.
	 */
	public Set<TilePosition> getVespeneGasProviderLocations() {
		return Collections.unmodifiableSet(myVespeneGasProviderLocations);
	}

	/**
	 * True where a geyser is too close for a resource depot.
	 */
	public boolean getExtraBuildTileValue(int buildTileX, int buildTileY) {
		return myExtraBuildTileGrid.getValue(buildTileX, buildTileY);
	}

	/**
	 * A visible geyser that became a refinery stops being tracked; a refinery that became a
	 * neutral geyser again is tracked anew.
	 */
	public void onUnitMorph(Unit unit) {
		if (myVisibleInertBuildingsToPhantomBuildings.containsKey(unit) && !isTrackedUnitType(unit.getType())) {
			for (ActionListener<PhantomResourceContainer> actionListener : myActionListeners) {
				actionListener.onPreVisibleBuildingDestroy(unit);
			}
			PhantomUnit phantomBuilding = myVisibleInertBuildingsToPhantomBuildings.remove(unit);
			myBuildTileGrid.setUnitOnBuildTileGrid(phantomBuilding, -1);
		} else if (isTrackedUnitType(unit.getType()) && unit.getPlayer().isNeutral()
				&& !myVisibleInertBuildingsToPhantomBuildings.containsKey(unit) && !myUnitsToHiddenInertBuildings.containsKey(unit)) {
			initializeInertBuilding(unit);
		}
	}

	protected Color getDrawingColor() {
		return Color.GREEN;
	}

	protected int getTextOffsetX() {
		return 0;
	}

	protected int getTextOffsetY() {
		return 16;
	}
}
