/*
 * Keeps a signed count per build tile by adding a delta over each tile a unit's footprint covers;
 * initialize() must run before any footprint is added.
 */
package edu.berkeley.nlp.starcraft.grid;

import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * An int per build tile of the map.
 */
public class IntBuildTileGrid extends IntTileGrid {

    private static final long serialVersionUID = 2019287564014735566L;

    @Override
    public void initialize() {
        initialize(Game.getInstance().mapWidth(), Game.getInstance().mapHeight());
    }

    /**
     * Adds delta to every tile of the unit's footprint, so +1 and -1 count units on and off.
     */
    public void setUnitOnBuildTileGrid(Unit unit, int delta) {
        setFootprintOnBuildTileGrid(unit.getTilePosition(), unit.getType(), delta);
    }

    /**
     * Phantom units take the same footprint path as real units, so both kinds can be counted in
     * one grid.
     */
    public void setUnitOnBuildTileGrid(PhantomUnit unit, int delta) {
        setFootprintOnBuildTileGrid(unit.getTilePosition(), unit.getType(), delta);
    }

    /**
     * The footprint runs from the top-left tile for the type's tile width and height, so a 4x3
     * type at (10, 20) touches x 10 to 13 and y 20 to 22. A footprint that runs off the map
     * throws.
     */
    protected void setFootprintOnBuildTileGrid(TilePosition buildTilePosition, UnitType type, int delta) {
        for (int x = buildTilePosition.x(); x < buildTilePosition.x() + type.tileWidth(); ++x) {
            for (int y = buildTilePosition.y(); y < buildTilePosition.y() + type.tileHeight(); ++y) {
                accumulateValue(x, y, delta);
            }
        }
    }
}
