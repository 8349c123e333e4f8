/*
 * Counts, per build tile, how many mineral fields claim that tile inside their no-depot box, on
 * top of the inert-building tracking inherited from InertBuildingsTracker. initialize clears the
 * grid, registers the listener and then passes each static neutral mineral field to
 * initializeInertBuilding. The listener adds 1 over a field's box when it is created and subtracts
 * 1 over the same box when a hidden field is destroyed, so a tile's count drops back to 0 once
 * every field near it is gone. draw shows the nonzero counts.
 */
package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.grid.IntBuildTileGrid;
import edu.berkeley.nlp.starcraft.unit.PhantomResourceContainer;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Tracks the mineral fields on the map, and counts for each build tile how
 * many mineral fields lie close enough to it to keep a resource depot from
 * being placed there.
 *
 */
public class MineralFieldsTracker extends InertBuildingsTracker<PhantomResourceContainer> {


	protected class MineralFieldsTrackerActionListener implements ActionListener<PhantomResourceContainer> {

		// Build tile offsets, relative to a mineral field, of the area where no resource depot may be placed
		public static final int gNoResourceDepotOffsetLeft = -3;
		public static final int gNoResourceDepotOffsetTop = -3;
		/**
		 * The Right and Bottom ends are exclusive: a field at tile (10,20) covers x 7..11 and y
		 * 17..23 after the loops below.
		 */
		public static final int gNoResourceDepotOffsetRightPlusOne = 5;
		public static final int gNoResourceDepotOffsetBottomPlusOne = 4;

		@Override
		public void onPostBuildingCreate(Unit inertBuilding) {
			final int baseBuildTileX = inertBuilding.getTilePosition().x();
			final int baseBuildTileY = inertBuilding.getTilePosition().y();
			final int buildTileXBegin = baseBuildTileX + gNoResourceDepotOffsetLeft;
			final int buildTileXEnd = baseBuildTileX + gNoResourceDepotOffsetRightPlusOne;
			final int buildTileYBegin = baseBuildTileY + gNoResourceDepotOffsetTop;
			final int buildTileYEnd = baseBuildTileY + gNoResourceDepotOffsetBottomPlusOne;
			for (int buildTileX = buildTileXBegin; buildTileX < buildTileXEnd; buildTileX++) {
				for (int buildTileY = buildTileYBegin; buildTileY < buildTileYEnd; buildTileY++) {
					// Off-map tiles are skipped, so fields near an edge mark fewer cells; the same
					// check on removal keeps the add and subtract symmetric.
					if (MapUtils.buildTilePositionIsOnMap(buildTileX, buildTileY)) {
						myExtraBuildTileGrid.accumulateValue(buildTileX, buildTileY, 1);
					}
				}
			}
		}

		@Override
		public void onPreVisibleBuildingDestroy(Unit inertBuilding) {
			// Destroying a visible mineral field is treated as impossible, so reaching this aborts
			// with an exception instead of leaving the counts unchanged.
			throw new RuntimeException("The assumption that mineral fields do not renegade is incorrect.");
		}
		
		@Override
		public void onPreHiddenBuildingDestroy(Unit inertBuilding, PhantomResourceContainer hiddenInertBuilding) {
			// The position comes from the phantom record, not the live unit, so the box subtracted
			// here matches the one added at creation.
			final int baseBuildTileX = hiddenInertBuilding.getTilePosition().x();
			final int baseBuildTileY = hiddenInertBuilding.getTilePosition().y();
			final int buildTileXBegin = baseBuildTileX + gNoResourceDepotOffsetLeft;
			final int buildTileXEnd = baseBuildTileX + gNoResourceDepotOffsetRightPlusOne;
			final int buildTileYBegin = baseBuildTileY + gNoResourceDepotOffsetTop;
			final int buildTileYEnd = baseBuildTileY + gNoResourceDepotOffsetBottomPlusOne;
			for (int buildTileX = buildTileXBegin; buildTileX < buildTileXEnd; buildTileX++) {
				for (int buildTileY = buildTileYBegin; buildTileY < buildTileYEnd; buildTileY++) {
					if (MapUtils.buildTilePositionIsOnMap(buildTileX, buildTileY)) {
						myExtraBuildTileGrid.accumulateValue(buildTileX, buildTileY, -1);
					}
				}
			}
		}
	}

	/**
	 * Lets the base tracker build the phantom record it keeps for each tracked field.
	 */
	protected static class PhantomResourceContainerFactory implements PhantomBuildingFactory<PhantomResourceContainer> {
		public PhantomResourceContainer newPhantomBuilding(Unit building) {
			return new PhantomResourceContainer(building);
		}
	}

	/**
	 * A value of 0 means no mineral field's box covers that tile.
	 */
	protected IntBuildTileGrid myExtraBuildTileGrid;

	public MineralFieldsTracker() {
		super(new PhantomResourceContainerFactory());
		myExtraBuildTileGrid = new IntBuildTileGrid();
	}

	protected void initialize() {
		this.myExtraBuildTileGrid.initialize();
		// The listener is added before the static fields are handed to initializeInertBuilding.
		addActionListener(new MineralFieldsTrackerActionListener());
		for (final Unit neutralUnit : Game.getInstance().getStaticNeutralUnits()) {
			if (neutralUnit.getType().equals(UnitType.RESOURCE_MINERAL_FIELD)) {
				initializeInertBuilding(neutralUnit);
			}
		}
	}

	@Override
	protected boolean isTrackedUnitType(UnitType unitType) {
		return unitType.equals(UnitType.RESOURCE_MINERAL_FIELD);
	}

	protected Color getDrawingColor() {
		return Color.CYAN;
	}

	protected int getTextOffsetX() {
		return 0;
	}

	protected int getTextOffsetY() {
		return 8;
	}

	/**
	 * Returns how many fields' no-depot boxes cover the tile.
	 */
	public int getExtraBuildTileValue(final int buildTileX, final int buildTileY) {
		return this.myExtraBuildTileGrid.getValue(buildTileX, buildTileY);
	}

	public int getExtraBuildTileValue(final TilePosition buildTilePosition) {
		return this.myExtraBuildTileGrid.getValue(buildTilePosition);
	}
	
	@Override
	public void draw(DrawingContext context) {
		super.draw(context);
		// Covers the full map and draws only nonzero counts, using the text offset plus a fixed
		// shift so the labels sit apart from those drawn by super.draw.
		for (int buildX = 0; buildX < Game.getInstance().mapWidth(); buildX++) {
			for (int buildY = 0; buildY < Game.getInstance().mapHeight(); buildY++) {
				if (getExtraBuildTileValue(buildX, buildY) != 0) {
					DrawUtils.drawTextAtBuildTile(context, buildX, buildY, 
							3 + getTextOffsetX() + 10, 
							1 + getTextOffsetY(), 
							Integer.toString(getExtraBuildTileValue(buildX, buildY)));
				}
			}
		}
	}
	
	
	
}
