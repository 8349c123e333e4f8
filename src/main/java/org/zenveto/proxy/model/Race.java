package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.Map;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_Race;

/**
 * A race of the game. There is one object per race, so they compare by identity and work as map
 * keys.
 */
public class Race {
  private static final Map<Integer, Race> gRaces = new HashMap<Integer, Race>();

  public static final Race PROTOSS = get(GameData.getRace("Protoss"));
  public static final Race TERRAN = get(GameData.getRace("Terran"));
  public static final Race ZERG = get(GameData.getRace("Zerg"));

  private final SWIG_Race myRace;

  private Race(SWIG_Race type) {
    myRace = type;
  }

  /**
   * The one proxy of the race with that id, created from the bridge on first use.
   */
  public static Race get(int id) {
    Race type = gRaces.get(id);
    if (type == null) {
      type = new Race(new SWIG_Race(id));
      gRaces.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped race; null for null.
   */
  static Race get(SWIG_Race type) {
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myRace.getID();
  }

  public String getName() {
    return myRace.getName();
  }

  public UnitType getWorker() {
    return UnitType.get(myRace.getWorker());
  }

  public UnitType getSupplyProvider() {
    return UnitType.get(myRace.getSupplyProvider());
  }
}
