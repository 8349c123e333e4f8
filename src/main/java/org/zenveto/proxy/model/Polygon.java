/*
 * Wraps the bridge's outline of a region, copying its vertices into a new Java list on each call
 * and answering point-in-polygon tests through the bridge.
 */
package org.zenveto.proxy.model;

import java.util.ArrayList;
import java.util.List;

import org.zenveto.bridge.swig.SWIG_Polygon;
import org.zenveto.bridge.swig.SWIG_Position;

/**
 * The outline of a region, its vertices in pixels.
 */
public class Polygon {
  private final SWIG_Polygon mySwig;

  Polygon(SWIG_Polygon swigPolygon) {
    mySwig = swigPolygon;
  }

  public List<Position> getVertices() {
    List<Position> vertices = new ArrayList<Position>();
    for (int i = 0; i < mySwig.size(); i++) {
      vertices.add(Position.fromSWIG(mySwig.get(i)));
    }
    return vertices;
  }

  public boolean isInside(Position position) {
    // A native copy of the point is built for each test and freed once the answer is read.
    SWIG_Position swigPosition = new SWIG_Position(position.x(), position.y());
    boolean inside = mySwig.isInside(swigPosition);
    swigPosition.delete();
    return inside;
  }
}
