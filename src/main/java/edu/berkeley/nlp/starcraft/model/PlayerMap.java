package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.util.ColorFunction;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.WeaponType;

/**
 * Where one side's units can hurt: which of the added units reach a point with their ground or
 * their air weapon.
 */
public class PlayerMap {
	protected ColorFunction myColorFunction;

	protected List<Unit> myUnits = new ArrayList<Unit>();

	public PlayerMap(ColorFunction colorFunction) {
		myColorFunction = colorFunction;
	}

	public void addUnit(Unit unit) {
		myUnits.add(unit);
	}

	/**
	 * The units whose ground weapon reaches the point (x, y), in pixels.
	 */
	public List<Unit> getUnitsInGroundRange(int x, int y) {
		List<Unit> units = new ArrayList<Unit>();
		for (Unit unit : myUnits) {
			if (unit.getType().groundWeapon().getID() != WeaponType.NONE.getID()
					&& unit.getDistance(new Position(x, y)) <= UnitUtils.getGroundRange(unit)) {
				units.add(unit);
			}
		}
		return units;
	}

	public List<Unit> getUnitsInAirRange(int x, int y) {
		List<Unit> units = new ArrayList<Unit>();
		for (Unit unit : myUnits) {
			if (unit.getType().airWeapon().getID() != WeaponType.NONE.getID()
					&& unit.getDistance(new Position(x, y)) <= UnitUtils.getAirRange(unit)) {
				units.add(unit);
			}
		}
		return units;
	}

	/**
	 * Circles the reach of each unit's weapons.
	 */
	public void drawMapTree() {
		Color color = myColorFunction.getColor(1);
		if (color == null) {
			return;
		}
		for (Unit unit : myUnits) {
			Position position = unit.getPosition();
			GameDrawingContext.INSTANCE.drawCircle(CoordinateType.MAP, position.x(), position.y(), UnitUtils.getGroundRange(unit), color);
			GameDrawingContext.INSTANCE.drawCircle(CoordinateType.MAP, position.x(), position.y(), UnitUtils.getAirRange(unit), color);
		}
	}

	/**
	 * Outlines each build tile in the color of the number of units that reach its center.
	 */
	public void drawContours() {
		for (int x = 0; x < Game.getInstance().mapWidth(); x++) {
			for (int y = 0; y < Game.getInstance().mapHeight(); y++) {
				Position center = MapUtils.convertBuildTilePositionToPositionCentered(new TilePosition(x, y));
				List<Unit> units = getUnitsInGroundRange(center.x(), center.y());
				for (Unit unit : getUnitsInAirRange(center.x(), center.y())) {
					if (!units.contains(unit)) {
						units.add(unit);
					}
				}
				Color color = units.isEmpty() ? null : myColorFunction.getColor(units.size());
				if (color != null) {
					DrawUtils.drawRectAtBuildTile(GameDrawingContext.INSTANCE, x, y, 1, color, false);
				}
			}
		}
	}
}
