/*
 * Wraps each bridge unit type in a single Java proxy and exposes its game facts. A static map
 * keyed by id hands back the same proxy for each id, so the named constants, allUnitTypes,
 * whatBuilds and requiredUnits all yield objects that compare by identity. Every constant resolves
 * through getUnitType, which asks GameData for the wrapper by name and maps it through get. The
 * getters forward to the held bridge object on each call, turning size, weapon, race and tech
 * results into their proxies, and allUnitTypes, whatBuilds and requiredUnits delete the bridge
 * iterators and pairs they walk once the ids and values have been read.
 */
package org.zenveto.proxy.model;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_UnitType;
import org.zenveto.bridge.swig.UnitTypeIntMapIterator;
import org.zenveto.bridge.swig.UnitTypeIntPair;
import org.zenveto.bridge.swig.UnitTypeSetIterator;

/**
 * A unit type of the game, with its facts from the game data. There is one object per unit type, so
 * they compare by identity and work as map keys.
 */
public class UnitType {
  /**
   * Must stay above the constants: static fields initialize in text order, and each constant's
   * getUnitType call reaches get, which reads this map; declared later, it would still be null at
   * that point and the class would fail to load with a NullPointerException. Keys are bridge ids,
   * and nothing here removes an entry, so a proxy lives as long as the class.
   */
  private static final Map<Integer, UnitType> gUnitTypes = new HashMap<Integer, UnitType>();

  /**
   * Each constant is resolved by its game name while the class loads; if the bridge gives back
   * null for a name, the constant is null, because get maps a null wrapper to null.
   */
  public static final UnitType PROTOSS_ARBITER = getUnitType("Protoss Arbiter");
  public static final UnitType PROTOSS_ARBITER_TRIBUNAL = getUnitType("Protoss Arbiter Tribunal");
  public static final UnitType PROTOSS_ARCHON = getUnitType("Protoss Archon");
  public static final UnitType PROTOSS_ASSIMILATOR = getUnitType("Protoss Assimilator");
  public static final UnitType PROTOSS_CARRIER = getUnitType("Protoss Carrier");
  public static final UnitType PROTOSS_CITADEL_OF_ADUN = getUnitType("Protoss Citadel of Adun");
  public static final UnitType PROTOSS_CORSAIR = getUnitType("Protoss Corsair");
  public static final UnitType PROTOSS_CYBERNETICS_CORE = getUnitType("Protoss Cybernetics Core");
  public static final UnitType PROTOSS_DARK_ARCHON = getUnitType("Protoss Dark Archon");
  public static final UnitType PROTOSS_DARK_TEMPLAR = getUnitType("Protoss Dark Templar");
  public static final UnitType PROTOSS_DRAGOON = getUnitType("Protoss Dragoon");
  public static final UnitType PROTOSS_FLEET_BEACON = getUnitType("Protoss Fleet Beacon");
  public static final UnitType PROTOSS_FORGE = getUnitType("Protoss Forge");
  public static final UnitType PROTOSS_GATEWAY = getUnitType("Protoss Gateway");
  public static final UnitType PROTOSS_HIGH_TEMPLAR = getUnitType("Protoss High Templar");
  public static final UnitType PROTOSS_INTERCEPTOR = getUnitType("Protoss Interceptor");
  public static final UnitType PROTOSS_NEXUS = getUnitType("Protoss Nexus");
  public static final UnitType PROTOSS_OBSERVATORY = getUnitType("Protoss Observatory");
  public static final UnitType PROTOSS_OBSERVER = getUnitType("Protoss Observer");
  public static final UnitType PROTOSS_PHOTON_CANNON = getUnitType("Protoss Photon Cannon");
  public static final UnitType PROTOSS_PROBE = getUnitType("Protoss Probe");
  public static final UnitType PROTOSS_PYLON = getUnitType("Protoss Pylon");
  public static final UnitType PROTOSS_REAVER = getUnitType("Protoss Reaver");
  public static final UnitType PROTOSS_ROBOTICS_FACILITY = getUnitType("Protoss Robotics Facility");
  public static final UnitType PROTOSS_ROBOTICS_SUPPORT_BAY = getUnitType("Protoss Robotics Support Bay");
  public static final UnitType PROTOSS_SCARAB = getUnitType("Protoss Scarab");
  public static final UnitType PROTOSS_SCOUT = getUnitType("Protoss Scout");
  public static final UnitType PROTOSS_SHIELD_BATTERY = getUnitType("Protoss Shield Battery");
  public static final UnitType PROTOSS_SHUTTLE = getUnitType("Protoss Shuttle");
  public static final UnitType PROTOSS_STARGATE = getUnitType("Protoss Stargate");
  public static final UnitType PROTOSS_TEMPLAR_ARCHIVES = getUnitType("Protoss Templar Archives");
  public static final UnitType PROTOSS_ZEALOT = getUnitType("Protoss Zealot");
  public static final UnitType RESOURCE_MINERAL_FIELD = getUnitType("Resource Mineral Field");
  public static final UnitType RESOURCE_VESPENE_GEYSER = getUnitType("Resource Vespene Geyser");
  public static final UnitType SPELL_DARK_SWARM = getUnitType("Spell Dark Swarm");
  public static final UnitType SPELL_DISRUPTION_WEB = getUnitType("Spell Disruption Web");
  public static final UnitType SPELL_SCANNER_SWEEP = getUnitType("Spell Scanner Sweep");
  public static final UnitType TERRAN_ACADEMY = getUnitType("Terran Academy");
  public static final UnitType TERRAN_ARMORY = getUnitType("Terran Armory");
  public static final UnitType TERRAN_BARRACKS = getUnitType("Terran Barracks");
  public static final UnitType TERRAN_BATTLECRUISER = getUnitType("Terran Battlecruiser");
  public static final UnitType TERRAN_BUNKER = getUnitType("Terran Bunker");
  public static final UnitType TERRAN_COMMAND_CENTER = getUnitType("Terran Command Center");
  public static final UnitType TERRAN_COMSAT_STATION = getUnitType("Terran Comsat Station");
  public static final UnitType TERRAN_CONTROL_TOWER = getUnitType("Terran Control Tower");
  public static final UnitType TERRAN_COVERT_OPS = getUnitType("Terran Covert Ops");
  public static final UnitType TERRAN_DROPSHIP = getUnitType("Terran Dropship");
  public static final UnitType TERRAN_ENGINEERING_BAY = getUnitType("Terran Engineering Bay");
  public static final UnitType TERRAN_FACTORY = getUnitType("Terran Factory");
  public static final UnitType TERRAN_FIREBAT = getUnitType("Terran Firebat");
  public static final UnitType TERRAN_GHOST = getUnitType("Terran Ghost");
  public static final UnitType TERRAN_GOLIATH = getUnitType("Terran Goliath");
  public static final UnitType TERRAN_MACHINE_SHOP = getUnitType("Terran Machine Shop");
  public static final UnitType TERRAN_MARINE = getUnitType("Terran Marine");
  public static final UnitType TERRAN_MEDIC = getUnitType("Terran Medic");
  public static final UnitType TERRAN_MISSILE_TURRET = getUnitType("Terran Missile Turret");
  public static final UnitType TERRAN_NUCLEAR_MISSILE = getUnitType("Terran Nuclear Missile");
  public static final UnitType TERRAN_NUCLEAR_SILO = getUnitType("Terran Nuclear Silo");
  public static final UnitType TERRAN_PHYSICS_LAB = getUnitType("Terran Physics Lab");
  public static final UnitType TERRAN_REFINERY = getUnitType("Terran Refinery");
  public static final UnitType TERRAN_SCIENCE_FACILITY = getUnitType("Terran Science Facility");
  public static final UnitType TERRAN_SCIENCE_VESSEL = getUnitType("Terran Science Vessel");
  public static final UnitType TERRAN_SCV = getUnitType("Terran SCV");
  public static final UnitType TERRAN_SIEGE_TANK_SIEGE_MODE = getUnitType("Terran Siege Tank Siege Mode");
  public static final UnitType TERRAN_SIEGE_TANK_TANK_MODE = getUnitType("Terran Siege Tank Tank Mode");
  public static final UnitType TERRAN_STARPORT = getUnitType("Terran Starport");
  public static final UnitType TERRAN_SUPPLY_DEPOT = getUnitType("Terran Supply Depot");
  public static final UnitType TERRAN_VALKYRIE = getUnitType("Terran Valkyrie");
  public static final UnitType TERRAN_VULTURE = getUnitType("Terran Vulture");
  public static final UnitType TERRAN_VULTURE_SPIDER_MINE = getUnitType("Terran Vulture Spider Mine");
  public static final UnitType TERRAN_WRAITH = getUnitType("Terran Wraith");
  /**
   * An ordinary lookup by the name "Unknown"; no method in this class returns it as a fallback.
   */
  public static final UnitType UNKNOWN = getUnitType("Unknown");
  public static final UnitType ZERG_BROODLING = getUnitType("Zerg Broodling");
  public static final UnitType ZERG_COCOON = getUnitType("Zerg Cocoon");
  public static final UnitType ZERG_CREEP_COLONY = getUnitType("Zerg Creep Colony");
  public static final UnitType ZERG_DEFILER = getUnitType("Zerg Defiler");
  public static final UnitType ZERG_DEFILER_MOUND = getUnitType("Zerg Defiler Mound");
  public static final UnitType ZERG_DEVOURER = getUnitType("Zerg Devourer");
  public static final UnitType ZERG_DRONE = getUnitType("Zerg Drone");
  public static final UnitType ZERG_EGG = getUnitType("Zerg Egg");
  public static final UnitType ZERG_EVOLUTION_CHAMBER = getUnitType("Zerg Evolution Chamber");
  public static final UnitType ZERG_EXTRACTOR = getUnitType("Zerg Extractor");
  public static final UnitType ZERG_GREATER_SPIRE = getUnitType("Zerg Greater Spire");
  public static final UnitType ZERG_GUARDIAN = getUnitType("Zerg Guardian");
  public static final UnitType ZERG_HATCHERY = getUnitType("Zerg Hatchery");
  public static final UnitType ZERG_HIVE = getUnitType("Zerg Hive");
  public static final UnitType ZERG_HYDRALISK = getUnitType("Zerg Hydralisk");
  public static final UnitType ZERG_HYDRALISK_DEN = getUnitType("Zerg Hydralisk Den");
  public static final UnitType ZERG_INFESTED_COMMAND_CENTER = getUnitType("Zerg Infested Command Center");
  public static final UnitType ZERG_INFESTED_TERRAN = getUnitType("Zerg Infested Terran");
  public static final UnitType ZERG_LAIR = getUnitType("Zerg Lair");
  public static final UnitType ZERG_LARVA = getUnitType("Zerg Larva");
  public static final UnitType ZERG_LURKER = getUnitType("Zerg Lurker");
  public static final UnitType ZERG_LURKER_EGG = getUnitType("Zerg Lurker Egg");
  public static final UnitType ZERG_MUTALISK = getUnitType("Zerg Mutalisk");
  public static final UnitType ZERG_NYDUS_CANAL = getUnitType("Zerg Nydus Canal");
  public static final UnitType ZERG_OVERLORD = getUnitType("Zerg Overlord");
  public static final UnitType ZERG_QUEEN = getUnitType("Zerg Queen");
  public static final UnitType ZERG_QUEENS_NEST = getUnitType("Zerg Queens Nest");
  public static final UnitType ZERG_SCOURGE = getUnitType("Zerg Scourge");
  public static final UnitType ZERG_SPAWNING_POOL = getUnitType("Zerg Spawning Pool");
  public static final UnitType ZERG_SPIRE = getUnitType("Zerg Spire");
  public static final UnitType ZERG_SPORE_COLONY = getUnitType("Zerg Spore Colony");
  public static final UnitType ZERG_SUNKEN_COLONY = getUnitType("Zerg Sunken Colony");
  public static final UnitType ZERG_ULTRALISK = getUnitType("Zerg Ultralisk");
  public static final UnitType ZERG_ULTRALISK_CAVERN = getUnitType("Zerg Ultralisk Cavern");
  public static final UnitType ZERG_ZERGLING = getUnitType("Zerg Zergling");

  /**
   * The bridge object this proxy forwards to. It is always the one built from the id in get(int),
   * not one handed in by a caller, which is why allUnitTypes can delete the wrapper it passed to
   * get.
   */
  private final SWIG_UnitType myUnitType;

  /**
   * Private, so get(int) is the only place a proxy is made and the one-proxy-per-id rule holds.
   */
  private UnitType(SWIG_UnitType type) {
    myUnitType = type;
  }

  /**
   * The one proxy of the unit type with that id, created from the bridge on first use.
   */
  public static UnitType get(int id) {
    // A miss builds a fresh bridge wrapper for the id and caches the proxy. A second call with the
    // same id returns that very object, so the inherited identity equals and hashCode are enough
    // for sets and map keys. No check is made that the id names a real unit type; any int gets a
    // proxy.
    UnitType type = gUnitTypes.get(id);
    if (type == null) {
      type = new UnitType(new SWIG_UnitType(id));
      gUnitTypes.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped unit type; null for null.
   */
  static UnitType get(SWIG_UnitType type) {
    // Only the id of the given wrapper is read; the wrapper itself is not kept, so the caller
    // still owns it.
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myUnitType.getID();
  }

  /**
   * Every unit type of the game.
   */
  public static Set<UnitType> allUnitTypes() {
    // Insertion order keeps the order the bridge iterates in; because proxies are shared, a type
    // the bridge yielded twice would appear once.
    Set<UnitType> unitTypes = new LinkedHashSet<UnitType>();
    UnitTypeSetIterator types = new UnitTypeSetIterator(GameData.allUnitTypes());
    while (types.hasNext()) {
      SWIG_UnitType type = types.next();
      // get reads the id before the delete on the next line, so the proxy keeps its own wrapper
      // and is unaffected.
      unitTypes.add(get(type));
      // Each element wrapper is deleted once its id has been read.
      type.delete();
    }
    // Released after the loop; the returned set holds only proxies, so nothing in it refers to the
    // iterator.
    types.delete();
    return unitTypes;
  }

  /**
   * The unit type of that name (e.g. "Zerg Drone"), or null.
   */
  public static UnitType getUnitType(String name) {
    // Null when the bridge returns no wrapper for the name; otherwise the cached proxy for that
    // wrapper's id, so two calls with one name give the same object.
    return get(GameData.getUnitType(name));
  }

  public String getName() {
    // Fetched from the bridge on every call; the proxy caches none of the values it reports.
    return myUnitType.getName();
  }

  public Race getRace() {
    return Race.get(myUnitType.getRace());
  }

  public int mineralPrice() {
    // Like the other numeric getters, the bridge value is passed through as is, with no unit
    // conversion or range check here.
    return myUnitType.mineralPrice();
  }

  public int gasPrice() {
    return myUnitType.gasPrice();
  }

  public int buildTime() {
    return myUnitType.buildTime();
  }

  public int supplyRequired() {
    return myUnitType.supplyRequired();
  }

  public int supplyProvided() {
    return myUnitType.supplyProvided();
  }

  public int tileWidth() {
    return myUnitType.tileWidth();
  }

  public int tileHeight() {
    return myUnitType.tileHeight();
  }

  public int dimensionLeft() {
    return myUnitType.dimensionLeft();
  }

  public int dimensionUp() {
    return myUnitType.dimensionUp();
  }

  public int dimensionRight() {
    return myUnitType.dimensionRight();
  }

  public int dimensionDown() {
    return myUnitType.dimensionDown();
  }

  public double topSpeed() {
    return myUnitType.topSpeed();
  }

  public int maxHitPoints() {
    return myUnitType.maxHitPoints();
  }

  public int maxShields() {
    return myUnitType.maxShields();
  }

  public int armor() {
    return myUnitType.armor();
  }

  public UnitSizeType size() {
    // Gives the shared UnitSizeType proxy for the bridge's id, so the result can be compared with
    // UnitSizeType.LARGE, MEDIUM or SMALL by ==; a null from the bridge gives null.
    return UnitSizeType.get(myUnitType.size());
  }

  public WeaponType groundWeapon() {
    // Gives the shared WeaponType proxy for the bridge's id, comparable by == with WeaponType.NONE
    // and the other weapon constants; a null from the bridge gives null.
    return WeaponType.get(myUnitType.groundWeapon());
  }

  public WeaponType airWeapon() {
    return WeaponType.get(myUnitType.airWeapon());
  }

  /**
   * The type that builds, trains or morphs into this one, and how many of it it takes.
   */
  public Map.Entry<UnitType, Integer> whatBuilds() {
    UnitTypeIntPair pair = myUnitType.whatBuilds();
    // Both halves are copied into a Java entry before the pair is deleted; the unit half goes
    // through get, so it is the shared proxy. The entry is immutable, and calling setValue on it
    // throws UnsupportedOperationException.
    Map.Entry<UnitType, Integer> whatBuilds =
        new AbstractMap.SimpleImmutableEntry<UnitType, Integer>(get(pair.getFirst()), pair.getSecond());
    // Deleted only after getFirst and getSecond have been read; the key proxy holds its own
    // wrapper built from the id.
    pair.delete();
    return whatBuilds;
  }

  /**
   * The units that must exist before this type can be made, with how many of each.
   */
  public Map<UnitType, Integer> requiredUnits() {
    // A new mutable map on every call; LinkedHashMap keeps the bridge's iteration order, and
    // editing the map does not change the unit type.
    Map<UnitType, Integer> requiredUnits = new LinkedHashMap<UnitType, Integer>();
    UnitTypeIntMapIterator entries = new UnitTypeIntMapIterator(myUnitType.requiredUnits());
    while (entries.hasNext()) {
      UnitTypeIntPair entry = entries.next();
      // Keys are shared proxies, so a lookup such as requiredUnits().get(UnitType.TERRAN_BARRACKS)
      // works by identity; if the bridge yielded one type twice, put would keep the later count.
      requiredUnits.put(get(entry.getFirst()), entry.getSecond());
      // Each pair is deleted once its key id and count have been copied out.
      entry.delete();
    }
    // Released after the loop; the map holds only proxies and boxed counts.
    entries.delete();
    return requiredUnits;
  }

  public TechType requiredTech() {
    return TechType.get(myUnitType.requiredTech());
  }

  public boolean isBuilding() {
    // Each flag is its own bridge query; isFlyingBuilding, for instance, is read directly and not
    // computed as isBuilding() && isFlyer().
    return myUnitType.isBuilding();
  }

  public boolean isWorker() {
    return myUnitType.isWorker();
  }

  public boolean isResourceDepot() {
    return myUnitType.isResourceDepot();
  }

  public boolean isRefinery() {
    return myUnitType.isRefinery();
  }

  public boolean isFlyer() {
    return myUnitType.isFlyer();
  }

  public boolean isResourceContainer() {
    return myUnitType.isResourceContainer();
  }

  public boolean isAddon() {
    return myUnitType.isAddon();
  }

  public boolean requiresPsi() {
    return myUnitType.requiresPsi();
  }

  public boolean canAttack() {
    return myUnitType.canAttack();
  }

  public boolean isTwoUnitsInOneEgg() {
    return myUnitType.isTwoUnitsInOneEgg();
  }

  public boolean isFlyingBuilding() {
    return myUnitType.isFlyingBuilding();
  }

  @Override
  public String toString() {
    // Printing a proxy, or joining it into a string, shows the bridge's name for the type, fetched
    // anew on each call.
    return getName();
  }
}
