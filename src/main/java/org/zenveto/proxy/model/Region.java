/*
 * Gives each native region of the terrain analysis one Java proxy, cached by its native pointer,
 * and reads its outline, chokepoints and base locations from the bridge. The outline is wrapped
 * once at construction, while the chokepoint and base location sets are rebuilt from the bridge on
 * each call.
 */
package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.bridge.swig.BaseLocationSetIterator;
import org.zenveto.bridge.swig.ChokepointSetIterator;
import org.zenveto.bridge.swig.SWIG_Region;

/**
 * A region of the terrain analysis. There is one object per region, so regions compare by
 * identity.
 */
public class Region {
  /**
   * Keyed by native pointer, so two wrappers of the same native region map to one proxy; get is
   * synchronized around this shared map.
   */
  private static final Map<Long, Region> gRegions = new HashMap<Long, Region>();

  private final SWIG_Region mySwig;
  private final Polygon myPolygon;

  private Region(SWIG_Region swigRegion) {
    mySwig = swigRegion;
    myPolygon = new Polygon(swigRegion.getPolygon());
  }

  /**
   * The one proxy of the bridge's region, or null for none.
   */
  static synchronized Region get(SWIG_Region swigRegion) {
    if (swigRegion == null) {
      return null;
    }
    Region region = gRegions.get(swigRegion.getCPtr());
    if (region == null) {
      region = new Region(swigRegion);
      gRegions.put(swigRegion.getCPtr(), region);
    }
    return region;
  }

  public Polygon getPolygon() {
    return myPolygon;
  }

  public Set<Chokepoint> getChokepoints() {
    Set<Chokepoint> chokepoints = new LinkedHashSet<Chokepoint>();
    // The native iterator is freed once the walk ends, and the linked set keeps the bridge's
    // order.
    ChokepointSetIterator it = new ChokepointSetIterator(mySwig.getChokepoints());
    while (it.hasNext()) {
      chokepoints.add(Chokepoint.get(it.next()));
    }
    it.delete();
    return chokepoints;
  }

  public Set<BaseLocation> getBaseLocations() {
    Set<BaseLocation> baseLocations = new LinkedHashSet<BaseLocation>();
    BaseLocationSetIterator it = new BaseLocationSetIterator(mySwig.getBaseLocations());
    while (it.hasNext()) {
      baseLocations.add(BaseLocation.get(it.next()));
    }
    it.delete();
    return baseLocations;
  }
}
