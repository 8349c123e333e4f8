package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_TechType;
import org.zenveto.bridge.swig.TechTypeSetIterator;

/**
 * A tech type of the game: an ability that is researched. There is one object per tech type, so
 * they compare by identity and work as map keys.
 */
public class TechType {
  private static final Map<Integer, TechType> gTechTypes = new HashMap<Integer, TechType>();

  public static final TechType ARCHON_WARP = get(GameData.getTechType("Archon Warp"));
  public static final TechType DARK_ARCHON_MELD = get(GameData.getTechType("Dark Archon Meld"));
  public static final TechType DARK_SWARM = get(GameData.getTechType("Dark Swarm"));
  public static final TechType DEFENSIVE_MATRIX = get(GameData.getTechType("Defensive Matrix"));
  public static final TechType FEEDBACK = get(GameData.getTechType("Feedback"));
  public static final TechType HEALING = get(GameData.getTechType("Healing"));
  public static final TechType INFESTATION = get(GameData.getTechType("Infestation"));
  public static final TechType NONE = get(GameData.getTechType("None"));
  public static final TechType NUCLEAR_STRIKE = get(GameData.getTechType("Nuclear Strike"));
  public static final TechType PARASITE = get(GameData.getTechType("Parasite"));
  public static final TechType SCANNER_SWEEP = get(GameData.getTechType("Scanner Sweep"));
  public static final TechType STIM_PACKS = get(GameData.getTechType("Stim Packs"));
  public static final TechType TANK_SIEGE_MODE = get(GameData.getTechType("Tank Siege Mode"));
  public static final TechType UNKNOWN = get(GameData.getTechType("Unknown"));

  private final SWIG_TechType myTechType;

  private TechType(SWIG_TechType type) {
    myTechType = type;
  }

  /**
   * The one proxy of the tech type with that id, created from the bridge on first use.
   */
  public static TechType get(int id) {
    TechType type = gTechTypes.get(id);
    if (type == null) {
      type = new TechType(new SWIG_TechType(id));
      gTechTypes.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped tech type; null for null.
   */
  static TechType get(SWIG_TechType type) {
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myTechType.getID();
  }

  /**
   * Every tech type of the game.
   */
  public static Set<TechType> allTechTypes() {
    Set<TechType> techTypes = new LinkedHashSet<TechType>();
    TechTypeSetIterator types = new TechTypeSetIterator(GameData.allTechTypes());
    while (types.hasNext()) {
      SWIG_TechType type = types.next();
      techTypes.add(get(type));
      type.delete();
    }
    types.delete();
    return techTypes;
  }

  public String getName() {
    return myTechType.getName();
  }

  public Race getRace() {
    return Race.get(myTechType.getRace());
  }

  public int energyUsed() {
    return myTechType.energyUsed();
  }

  public int mineralPrice() {
    return myTechType.mineralPrice();
  }

  public int gasPrice() {
    return myTechType.gasPrice();
  }

  public int researchTime() {
    return myTechType.researchTime();
  }

  /**
   * The building that researches this tech; UnitType NONE for a tech nobody researches.
   */
  public UnitType whatResearches() {
    return UnitType.get(myTechType.whatResearches());
  }
}
