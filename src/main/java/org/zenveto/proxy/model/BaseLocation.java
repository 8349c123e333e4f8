package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.bridge.swig.SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t;
import org.zenveto.bridge.swig.SWIG_BaseLocation;

/**
 * A place for a resource depot found by the terrain analysis. There is one object per base
 * location.
 */
public class BaseLocation {
  private static final Map<Long, BaseLocation> gBaseLocations = new HashMap<Long, BaseLocation>();

  private final SWIG_BaseLocation mySwig;

  private BaseLocation(SWIG_BaseLocation swigBaseLocation) {
    mySwig = swigBaseLocation;
  }

  /**
   * The one proxy of the bridge's base location, or null for none.
   */
  static synchronized BaseLocation get(SWIG_BaseLocation swigBaseLocation) {
    if (swigBaseLocation == null) {
      return null;
    }
    BaseLocation baseLocation = gBaseLocations.get(swigBaseLocation.getCPtr());
    if (baseLocation == null) {
      baseLocation = new BaseLocation(swigBaseLocation);
      gBaseLocations.put(swigBaseLocation.getCPtr(), baseLocation);
    }
    return baseLocation;
  }

  /**
   * The top left build tile of the resource depot.
   */
  public TilePosition getTilePosition() {
    return TilePosition.fromSWIG(mySwig.getTilePosition());
  }

  /**
   * The center of the resource depot in pixels.
   */
  public Position getPosition() {
    return Position.fromSWIG(mySwig.getPosition());
  }

  public Region getRegion() {
    return Region.get(mySwig.getRegion());
  }

  public Set<Unit> getMinerals() {
    return getStaticNeutralUnitsAt(mySwig.getMineralTilePositions());
  }

  public Set<Unit> getGeysers() {
    return getStaticNeutralUnitsAt(mySwig.getGeyserTilePositions());
  }

  public boolean isIsland() {
    return mySwig.isIsland();
  }

  /**
   * The game's static neutral units whose initial build tile is one of the given tiles.
   */
  private static Set<Unit> getStaticNeutralUnitsAt(SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t swigTilePositions) {
    Set<TilePosition> tilePositions = TilePosition.fromSWIG(swigTilePositions);
    Set<Unit> units = new LinkedHashSet<Unit>();
    for (Unit unit : Game.getInstance().getStaticNeutralUnits()) {
      if (tilePositions.contains(unit.getInitialTilePosition())) {
        units.add(unit);
      }
    }
    return units;
  }
}
