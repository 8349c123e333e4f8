package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.grid.BooleanBuildTileGrid;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Which build tiles have creep. Creep lies on the completely walkable tiles within reach of a Zerg
 * hatchery, lair or hive, or of a creep colony and the colonies morphed from it; it is worked out
 * again every few frames from the buildings standing then.
 */
public class CreepTracker extends MapData implements Underling {
	/**
	 * Creep reach in build tiles, from the center of the building's footprint.
	 */
	public static final double gResourceDepotCreepRadius = 10.0;
	public static final double gColonyCreepRadius = 7.0;

	protected StaticMapData myStaticMapData;

	protected int myUpdateInterval;

	protected BooleanBuildTileGrid myCreepGrid = new BooleanBuildTileGrid();

	/**
	 * @param updateInterval the number of frames between two updates
	 */
	public CreepTracker(StaticMapData staticMapData, int updateInterval) {
		myStaticMapData = staticMapData;
		myUpdateInterval = updateInterval;
	}

	public void onStart() {
		update();
	}

	@Override
	public void onFrame(int frameNum) {
		if (frameNum % myUpdateInterval == 0) {
			update();
		}
	}

	protected void update() {
		myCreepGrid.initialize();
		for (Unit unit : Game.getInstance().getAllUnits()) {
			double radius = getCreepRadius(unit.getType());
			if (radius == 0) {
				continue;
			}
			TilePosition tilePosition = unit.getTilePosition();
			double centerX = tilePosition.x() + unit.getType().tileWidth() / 2.0;
			double centerY = tilePosition.y() + unit.getType().tileHeight() / 2.0;
			for (int x = (int) Math.floor(centerX - radius); x <= (int) Math.ceil(centerX + radius); x++) {
				for (int y = (int) Math.floor(centerY - radius); y <= (int) Math.ceil(centerY + radius); y++) {
					if (MapUtils.buildTilePositionIsOnMap(x, y) && myStaticMapData.buildTilePositionIsCompletelyWalkable(x, y)
							&& Math.hypot(x + 0.5 - centerX, y + 0.5 - centerY) <= radius) {
						myCreepGrid.setValue(x, y, true);
					}
				}
			}
		}
	}

	protected static double getCreepRadius(UnitType type) {
		if (type.equals(UnitType.ZERG_HATCHERY) || type.equals(UnitType.ZERG_LAIR) || type.equals(UnitType.ZERG_HIVE)) {
			return gResourceDepotCreepRadius;
		}
		if (type.equals(UnitType.ZERG_CREEP_COLONY) || type.equals(UnitType.ZERG_SUNKEN_COLONY) || type.equals(UnitType.ZERG_SPORE_COLONY)) {
			return gColonyCreepRadius;
		}
		return 0;
	}

	public boolean buildTilePositionHasCreep(int buildTileX, int buildTileY) {
		return myCreepGrid.getValue(buildTileX, buildTileY);
	}

	/**
	 * Outlines in purple every tile with creep.
	 */
	public void draw(DrawingContext context) {
		for (int buildTileX = 0; buildTileX < getMapWidth(); ++buildTileX) {
			for (int buildTileY = 0; buildTileY < getMapHeight(); ++buildTileY) {
				if (buildTilePositionHasCreep(buildTileX, buildTileY)) {
					DrawUtils.drawRectAtBuildTile(context, buildTileX, buildTileY, 3, Color.PURPLE, false);
				}
			}
		}
	}
}
