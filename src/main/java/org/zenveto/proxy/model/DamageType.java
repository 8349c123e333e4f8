package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.Map;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_DamageType;

/**
 * A damage type of the game, which with the target's size decides the damage dealt. There is one
 * object per damage type, so they compare by identity and work as map keys.
 */
public class DamageType {
  private static final Map<Integer, DamageType> gDamageTypes = new HashMap<Integer, DamageType>();

  public static final DamageType CONCUSSIVE = get(GameData.getDamageType("Concussive"));
  public static final DamageType EXPLOSIVE = get(GameData.getDamageType("Explosive"));
  public static final DamageType NORMAL = get(GameData.getDamageType("Normal"));

  private final SWIG_DamageType myDamageType;

  private DamageType(SWIG_DamageType type) {
    myDamageType = type;
  }

  /**
   * The one proxy of the damage type with that id, created from the bridge on first use.
   */
  public static DamageType get(int id) {
    DamageType type = gDamageTypes.get(id);
    if (type == null) {
      type = new DamageType(new SWIG_DamageType(id));
      gDamageTypes.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped damage type; null for null.
   */
  static DamageType get(SWIG_DamageType type) {
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myDamageType.getID();
  }
}
