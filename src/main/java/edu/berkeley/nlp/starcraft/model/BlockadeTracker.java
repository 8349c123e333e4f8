package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;

/**
 * What keeps ground units off each build tile: terrain that is not completely walkable, a resource
 * (mineral field or geyser), or a building (ours, the enemy's known ones, or a neutral one).
 * Terrain is read at the start, the rest again every frame from the model's trackers.
 */
public class BlockadeTracker implements Underling {
	public static enum Blockade {
		NONE,
		TERRAIN,
		RESOURCE,
		BUILDING
	}

	protected Blockade[][] myBlockades = new Blockade[0][0];

	public void onStart() {
		myBlockades = new Blockade[Game.getInstance().mapWidth()][Game.getInstance().mapHeight()];
		update();
	}

	@Override
	public void onFrame(int frameNum) {
		update();
	}

	protected void update() {
		Model model = Model.getInstance();
		for (int x = 0; x < myBlockades.length; x++) {
			for (int y = 0; y < myBlockades[x].length; y++) {
				if (!model.getStaticMapData().buildTilePositionIsCompletelyWalkable(x, y)) {
					myBlockades[x][y] = Blockade.TERRAIN;
				} else if (model.getMineralFieldsTracker().getBuildTileValue(x, y) != 0
						|| model.getVespeneGeysersTracker().getBuildTileValue(x, y) != 0) {
					myBlockades[x][y] = Blockade.RESOURCE;
				} else if (model.getSelfBuildingsTracker().buildTilePositionIsOccupied(x, y)
						|| model.getEnemyBuildingsTracker().getBuildTileValue(x, y) != 0
						|| model.getNeutralBuildingsTracker().getBuildTileValue(x, y) != 0) {
					myBlockades[x][y] = Blockade.BUILDING;
				} else {
					myBlockades[x][y] = Blockade.NONE;
				}
			}
		}
	}

	/**
	 * Off the map counts as terrain.
	 */
	public Blockade getBuildTileBlockade(int buildTileX, int buildTileY) {
		if (!MapUtils.buildTilePositionIsOnMap(buildTileX, buildTileY)) {
			return Blockade.TERRAIN;
		}
		return myBlockades[buildTileX][buildTileY];
	}

	/**
	 * Outlines blocked tiles: resources in cyan, buildings in red.
	 */
	public void draw() {
		for (int x = 0; x < myBlockades.length; x++) {
			for (int y = 0; y < myBlockades[x].length; y++) {
				if (myBlockades[x][y] == Blockade.RESOURCE) {
					DrawUtils.drawRectAtBuildTile(GameDrawingContext.INSTANCE, x, y, 4, Color.CYAN, false);
				} else if (myBlockades[x][y] == Blockade.BUILDING) {
					DrawUtils.drawRectAtBuildTile(GameDrawingContext.INSTANCE, x, y, 4, Color.RED, false);
				}
			}
		}
	}
}
