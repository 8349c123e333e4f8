package org.zenveto.proxy.model;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.zenveto.bridge.swig.SWIG_Chokepoint;

/**
 * A chokepoint between two regions of the terrain analysis. There is one object per chokepoint.
 */
public class Chokepoint {
  private static final Map<Long, Chokepoint> gChokepoints = new HashMap<Long, Chokepoint>();

  private final SWIG_Chokepoint mySwig;

  private Chokepoint(SWIG_Chokepoint swigChokepoint) {
    mySwig = swigChokepoint;
  }

  /**
   * The one proxy of the bridge's chokepoint, or null for none.
   */
  static synchronized Chokepoint get(SWIG_Chokepoint swigChokepoint) {
    if (swigChokepoint == null) {
      return null;
    }
    Chokepoint chokepoint = gChokepoints.get(swigChokepoint.getCPtr());
    if (chokepoint == null) {
      chokepoint = new Chokepoint(swigChokepoint);
      gChokepoints.put(swigChokepoint.getCPtr(), chokepoint);
    }
    return chokepoint;
  }

  public Position getCenter() {
    return Position.fromSWIG(mySwig.getCenter());
  }

  /**
   * The distance in pixels between the chokepoint's two sides.
   */
  public double getWidth() {
    return mySwig.getWidth();
  }

  /**
   * The two regions the chokepoint joins.
   */
  public Map.Entry<Region, Region> getRegions() {
    return new AbstractMap.SimpleImmutableEntry<Region, Region>(Region.get(mySwig.getFirstRegion()), Region.get(mySwig.getSecondRegion()));
  }
}
