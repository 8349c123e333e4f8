/*
 * Keeps one Java proxy per bridge upgrade type, cached by id, and forwards name, race, price, time
 * and repeat queries to the held bridge object. The named constants fetch the bridge wrapper by
 * name and pass it straight to get, and allUpgradeTypes walks the bridge's set the same way, so
 * every route gives the cached proxy for an id and proxies compare by identity.
 */
package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_UpgradeType;
import org.zenveto.bridge.swig.UpgradeTypeSetIterator;

/**
 * An upgrade type of the game. There is one object per upgrade type, so they compare by identity
 * and work as map keys.
 */
public class UpgradeType {
  /**
   * Initialized before the constants below, which need it: their get calls read this map while the
   * class loads.
   */
  private static final Map<Integer, UpgradeType> gUpgradeTypes = new HashMap<Integer, UpgradeType>();

  /**
   * These call GameData and get directly; if the bridge returns null for a name, the constant is
   * null.
   */
  public static final UpgradeType ADRENAL_GLANDS = get(GameData.getUpgradeType("Adrenal Glands"));
  public static final UpgradeType ANABOLIC_SYNTHESIS = get(GameData.getUpgradeType("Anabolic Synthesis"));
  public static final UpgradeType GROOVED_SPINES = get(GameData.getUpgradeType("Grooved Spines"));
  public static final UpgradeType LEG_ENHANCEMENTS = get(GameData.getUpgradeType("Leg Enhancements"));
  public static final UpgradeType METABOLIC_BOOST = get(GameData.getUpgradeType("Metabolic Boost"));
  public static final UpgradeType MUSCULAR_AUGMENTS = get(GameData.getUpgradeType("Muscular Augments"));
  public static final UpgradeType NONE = get(GameData.getUpgradeType("None"));
  public static final UpgradeType PNEUMATIZED_CARAPACE = get(GameData.getUpgradeType("Pneumatized Carapace"));
  public static final UpgradeType PROTOSS_AIR_WEAPONS = get(GameData.getUpgradeType("Protoss Air Weapons"));
  public static final UpgradeType PROTOSS_ARMOR = get(GameData.getUpgradeType("Protoss Armor"));
  public static final UpgradeType PROTOSS_GROUND_WEAPONS = get(GameData.getUpgradeType("Protoss Ground Weapons"));
  public static final UpgradeType PROTOSS_PLASMA_SHIELDS = get(GameData.getUpgradeType("Protoss Plasma Shields"));
  public static final UpgradeType PROTOSS_PLATING = get(GameData.getUpgradeType("Protoss Plating"));
  public static final UpgradeType SINGULARITY_CHARGE = get(GameData.getUpgradeType("Singularity Charge"));
  public static final UpgradeType ZERG_CARAPACE = get(GameData.getUpgradeType("Zerg Carapace"));
  public static final UpgradeType ZERG_FLYER_ATTACKS = get(GameData.getUpgradeType("Zerg Flyer Attacks"));
  public static final UpgradeType ZERG_FLYER_CARAPACE = get(GameData.getUpgradeType("Zerg Flyer Carapace"));
  public static final UpgradeType ZERG_MELEE_ATTACKS = get(GameData.getUpgradeType("Zerg Melee Attacks"));
  public static final UpgradeType ZERG_MISSILE_ATTACKS = get(GameData.getUpgradeType("Zerg Missile Attacks"));

  private final SWIG_UpgradeType myUpgradeType;

  private UpgradeType(SWIG_UpgradeType type) {
    myUpgradeType = type;
  }

  /**
   * The one proxy of the upgrade type with that id, created from the bridge on first use.
   */
  public static UpgradeType get(int id) {
    // Any int id gets a proxy, valid or not; asking twice for the id of NONE returns NONE itself.
    UpgradeType type = gUpgradeTypes.get(id);
    if (type == null) {
      type = new UpgradeType(new SWIG_UpgradeType(id));
      gUpgradeTypes.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped upgrade type; null for null.
   */
  static UpgradeType get(SWIG_UpgradeType type) {
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myUpgradeType.getID();
  }

  /**
   * Every upgrade type of the game.
   */
  public static Set<UpgradeType> allUpgradeTypes() {
    // LinkedHashSet keeps the bridge's order and holds each shared proxy once.
    Set<UpgradeType> upgradeTypes = new LinkedHashSet<UpgradeType>();
    UpgradeTypeSetIterator types = new UpgradeTypeSetIterator(GameData.allUpgradeTypes());
    while (types.hasNext()) {
      SWIG_UpgradeType type = types.next();
      upgradeTypes.add(get(type));
      // Deleted after get has read its id; the cached proxy keeps its own wrapper made in
      // get(int).
      type.delete();
    }
    types.delete();
    return upgradeTypes;
  }

  public String getName() {
    return myUpgradeType.getName();
  }

  public Race getRace() {
    return Race.get(myUpgradeType.getRace());
  }

  public int mineralPrice() {
    return myUpgradeType.mineralPrice();
  }

  public int gasPrice() {
    return myUpgradeType.gasPrice();
  }

  public int upgradeTime() {
    return myUpgradeType.upgradeTime();
  }

  public int maxRepeats() {
    return myUpgradeType.maxRepeats();
  }

  /**
   * The building that upgrades this; UnitType NONE for NONE.
   */
  public UnitType whatUpgrades() {
    // Passes through UnitType.get, so the building comes back as the shared UnitType proxy and can
    // be compared with UnitType constants by ==.
    return UnitType.get(myUpgradeType.whatUpgrades());
  }
}
