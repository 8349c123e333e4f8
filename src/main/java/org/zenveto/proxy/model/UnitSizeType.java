package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.Map;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_UnitSizeType;

/**
 * A unit size type of the game. There is one object per unit size type, so they compare by identity
 * and work as map keys.
 */
public class UnitSizeType {
  private static final Map<Integer, UnitSizeType> gUnitSizeTypes = new HashMap<Integer, UnitSizeType>();

  public static final UnitSizeType LARGE = get(GameData.getUnitSizeType("Large"));
  public static final UnitSizeType MEDIUM = get(GameData.getUnitSizeType("Medium"));
  public static final UnitSizeType SMALL = get(GameData.getUnitSizeType("Small"));

  private final SWIG_UnitSizeType myUnitSizeType;

  private UnitSizeType(SWIG_UnitSizeType type) {
    myUnitSizeType = type;
  }

  /**
   * The one proxy of the unit size type with that id, created from the bridge on first use.
   */
  public static UnitSizeType get(int id) {
    UnitSizeType type = gUnitSizeTypes.get(id);
    if (type == null) {
      type = new UnitSizeType(new SWIG_UnitSizeType(id));
      gUnitSizeTypes.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped unit size type; null for null.
   */
  static UnitSizeType get(SWIG_UnitSizeType type) {
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myUnitSizeType.getID();
  }
}
