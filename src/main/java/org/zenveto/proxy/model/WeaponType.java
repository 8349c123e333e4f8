package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.Map;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_WeaponType;

/**
 * A weapon type of the game. There is one object per weapon type, so they compare by identity and
 * work as map keys.
 */
public class WeaponType {
  private static final Map<Integer, WeaponType> gWeaponTypes = new HashMap<Integer, WeaponType>();

  public static final WeaponType GAUSS_RIFLE = get(GameData.getWeaponType("Gauss Rifle"));
  public static final WeaponType GLAVE_WURM = get(GameData.getWeaponType("Glave Wurm"));
  public static final WeaponType NONE = get(GameData.getWeaponType("None"));
  public static final WeaponType PULSE_CANNON = get(GameData.getWeaponType("Pulse Cannon"));
  public static final WeaponType SUICIDE_SCOURGE = get(GameData.getWeaponType("Suicide Scourge"));

  private final SWIG_WeaponType myWeaponType;

  private WeaponType(SWIG_WeaponType type) {
    myWeaponType = type;
  }

  /**
   * The one proxy of the weapon type with that id, created from the bridge on first use.
   */
  public static WeaponType get(int id) {
    WeaponType type = gWeaponTypes.get(id);
    if (type == null) {
      type = new WeaponType(new SWIG_WeaponType(id));
      gWeaponTypes.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped weapon type; null for null.
   */
  static WeaponType get(SWIG_WeaponType type) {
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myWeaponType.getID();
  }

  public int damageAmount() {
    return myWeaponType.damageAmount();
  }

  public int damageCooldown() {
    return myWeaponType.damageCooldown();
  }

  public DamageType damageType() {
    return DamageType.get(myWeaponType.damageType());
  }

  public int maxRange() {
    return myWeaponType.maxRange();
  }

  public int outerSplashRadius() {
    return myWeaponType.outerSplashRadius();
  }

  public boolean targetsAir() {
    return myWeaponType.targetsAir();
  }
}
