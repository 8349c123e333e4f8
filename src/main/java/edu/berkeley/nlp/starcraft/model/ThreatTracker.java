package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.Map;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.WeaponType;

/**
 * How dangerous each build tile is for our air and our ground units: the sum of the damage per
 * second of the known enemy units whose weapon reaches the tile's center from where they were last
 * seen. It is worked out again every frame.
 */
public class ThreatTracker implements Underling {
	public static final double gFramesPerSecond = 24.0;

	protected double[][] myAirThreats = new double[0][0];
	protected double[][] myGroundThreats = new double[0][0];

	public void onStart() {
		myAirThreats = new double[Game.getInstance().mapWidth()][Game.getInstance().mapHeight()];
		myGroundThreats = new double[Game.getInstance().mapWidth()][Game.getInstance().mapHeight()];
	}

	@Override
	public void onFrame(int frameNum) {
		for (int x = 0; x < myAirThreats.length; x++) {
			for (int y = 0; y < myAirThreats[x].length; y++) {
				myAirThreats[x][y] = 0;
				myGroundThreats[x][y] = 0;
			}
		}
		for (Map.Entry<Unit, Position> unitToPosition : Model.getInstance().opponentTracker.getLastKnownPositions().entrySet()) {
			Unit unit = unitToPosition.getKey();
			addThreat(myAirThreats, unit, unitToPosition.getValue(), unit.getType().airWeapon(), UnitUtils.getAirRange(unit));
			addThreat(myGroundThreats, unit, unitToPosition.getValue(), unit.getType().groundWeapon(), UnitUtils.getGroundRange(unit));
		}
	}

	protected static void addThreat(double[][] threats, Unit unit, Position position, WeaponType weapon, int range) {
		if (weapon.getID() == WeaponType.NONE.getID() || weapon.damageCooldown() == 0) {
			return;
		}
		double damagePerSecond = unit.getPlayer().getWeaponDamage(weapon) * gFramesPerSecond / weapon.damageCooldown();
		int tileRange = range / MapUtils.BUILD_TILE_SIZE + 1;
		TilePosition tilePosition = MapUtils.convertPositionToBuildTilePosition(position);
		for (int x = tilePosition.x() - tileRange; x <= tilePosition.x() + tileRange; x++) {
			for (int y = tilePosition.y() - tileRange; y <= tilePosition.y() + tileRange; y++) {
				if (MapUtils.buildTilePositionIsOnMap(x, y)
						&& MapUtils.convertBuildTilePositionToPositionCentered(new TilePosition(x, y)).getDistance(position) <= range) {
					threats[x][y] += damagePerSecond;
				}
			}
		}
	}

	public double getBuildTileAirThreat(int buildTileX, int buildTileY) {
		return myAirThreats[buildTileX][buildTileY];
	}

	public double getBuildTileAirThreat(TilePosition buildTilePosition) {
		return getBuildTileAirThreat(buildTilePosition.x(), buildTilePosition.y());
	}

	public double getBuildTileGroundThreat(int buildTileX, int buildTileY) {
		return myGroundThreats[buildTileX][buildTileY];
	}

	/**
	 * How dangerous the way home is from the tile: the greatest air plus ground threat on the
	 * straight line from it to our start location.
	 */
	public double getMainPathHomeThreat(int buildTileX, int buildTileY) {
		TilePosition home = Game.getInstance().self().getStartLocation();
		int steps = Math.max(Math.abs(home.x() - buildTileX), Math.abs(home.y() - buildTileY));
		double maxThreat = 0;
		for (int i = 0; i <= steps; i++) {
			int x = buildTileX + (steps == 0 ? 0 : Math.round((float) (home.x() - buildTileX) * i / steps));
			int y = buildTileY + (steps == 0 ? 0 : Math.round((float) (home.y() - buildTileY) * i / steps));
			maxThreat = Math.max(maxThreat, myAirThreats[x][y] + myGroundThreats[x][y]);
		}
		return maxThreat;
	}

	/**
	 * Outlines threatened tiles: air threat in blue, ground threat in red.
	 */
	public void draw() {
		for (int x = 0; x < myAirThreats.length; x++) {
			for (int y = 0; y < myAirThreats[x].length; y++) {
				if (myAirThreats[x][y] > 0) {
					DrawUtils.drawRectAtBuildTile(GameDrawingContext.INSTANCE, x, y, 2, Color.BLUE, false);
				}
				if (myGroundThreats[x][y] > 0) {
					DrawUtils.drawRectAtBuildTile(GameDrawingContext.INSTANCE, x, y, 5, Color.RED, false);
				}
			}
		}
	}
}
