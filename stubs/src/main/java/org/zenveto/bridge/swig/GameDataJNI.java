/*
 * Stand-in for the native bridge library (the game side of bridgeJNI): the game data part. It reads
 * the game's unit, tech, upgrade, weapon and other types from /gamedata.txt on the classpath and
 * answers the JNI calls of the type wrappers. bridgeJNI inherits these methods through MapJNI.
 */
package org.zenveto.bridge.swig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class GameDataJNI {

  /**
   * The facts of one unit type. Prices in minerals and gas, times in frames, supply in half units,
   * sizes in pixels, topSpeed in pixels per frame; other types are held by their ids.
   */
  public static class UnitTypeData {
    public int id;
    public String name;
    public int race;
    public int mineralPrice;
    public int gasPrice;
    public int buildTime;
    public int supplyRequired;
    public int supplyProvided;
    public int tileWidth;
    public int tileHeight;
    public int dimensionLeft;
    public int dimensionUp;
    public int dimensionRight;
    public int dimensionDown;
    public double topSpeed;
    public int maxHitPoints;
    public int maxShields;
    public int armor;
    public int size;
    public int groundWeapon;
    public int airWeapon;
    public int whatBuildsId;
    public int whatBuildsCount;
    public Map<Integer, Integer> requiredUnits = new LinkedHashMap<Integer, Integer>();
    public int requiredTech;
    public boolean isBuilding;
    public boolean isWorker;
    public boolean isResourceDepot;
    public boolean isRefinery;
    public boolean isFlyer;
    public boolean isResourceContainer;
    public boolean isMineralField;
    public boolean isAddon;
    public boolean requiresPsi;
    public boolean canAttack;
    public boolean isTwoUnitsInOneEgg;
    public boolean isFlyingBuilding;
  }

  public static class TechTypeData {
    public int id;
    public String name;
    public int race;
    public int mineralPrice;
    public int gasPrice;
    public int researchTime;
    public int energyUsed;
    public int whatResearchesId;
  }

  public static class UpgradeTypeData {
    public int id;
    public String name;
    public int race;
    public int mineralPrice;
    public int gasPrice;
    public int upgradeTime;
    public int maxRepeats;
    public int whatUpgradesId;
  }

  public static class WeaponTypeData {
    public int id;
    public String name;
    public int damageAmount;
    public int damageBonus;
    public int damageCooldown;
    public int damageFactor;
    public int upgradeType;
    public int damageType;
    public int explosionType;
    public int minRange;
    public int maxRange;
    public int innerSplashRadius;
    public int medianSplashRadius;
    public int outerSplashRadius;
    public int tech;
    public int whatUses;
    public String targets;
  }

  /** The unit types that a race starts and grows with, by unit type id. */
  public static class RaceData {
    public int id;
    public String name;
    public int worker;
    public int center;
    public int supplyProvider;
  }

  private static final int UNIT_TYPE = 1, TECH_TYPE = 2, UPGRADE_TYPE = 3, WEAPON_TYPE = 4,
      DAMAGE_TYPE = 5, EXPLOSION_TYPE = 6, UNIT_SIZE_TYPE = 7, RACE = 8, ORDER = 9,
      REQUIRED_UNITS = 11;

  /** Handles from here on are keys of gObjects; lower ones name a game type by kind and id. */
  private static final long OBJECT_BASE = 1L << 40;

  private static final Map<Long, Object> gObjects = new HashMap<Long, Object>();
  private static long gNextHandle = OBJECT_BASE;

  private static final Map<String, List<Map<String, String>>> gSections = new HashMap<String, List<Map<String, String>>>();
  private static final List<UnitTypeData> gUnitTypes = new ArrayList<UnitTypeData>();
  private static final List<TechTypeData> gTechTypes = new ArrayList<TechTypeData>();
  private static final List<UpgradeTypeData> gUpgradeTypes = new ArrayList<UpgradeTypeData>();
  private static final List<WeaponTypeData> gWeaponTypes = new ArrayList<WeaponTypeData>();
  private static final List<RaceData> gRaces = new ArrayList<RaceData>();
  private static long gAllTechTypes;
  private static long gAllUpgradeTypes;
  private static long gAllUnitTypes;

  static {
    load();
  }

  public static final int RACE_ZERG = raceId("Zerg");
  public static final int RACE_TERRAN = raceId("Terran");
  public static final int RACE_PROTOSS = raceId("Protoss");
  public static final int RACE_NEUTRAL = raceId("Neutral");

  // ---- plain Java access for the stand-in world ----

  public static UnitTypeData unitTypeData(int id) {
    return gUnitTypes.get(id);
  }

  /** The unit type of that name, or null. */
  public static UnitTypeData unitTypeData(String name) {
    int id = nameId("unitTypes", name);
    return (id < 0) ? null : gUnitTypes.get(id);
  }

  public static TechTypeData techTypeData(int id) {
    return gTechTypes.get(id);
  }

  public static UpgradeTypeData upgradeTypeData(int id) {
    return gUpgradeTypes.get(id);
  }

  public static RaceData raceData(int id) {
    return gRaces.get(id);
  }

  /** The race of that name, or -1. */
  public static int raceId(String name) {
    return nameId("races", name);
  }

  /** The order of that name (e.g. "PlayerGuard", "Move", "Train"), or -1. */
  public static int orderId(String name) {
    return nameId("orders", name);
  }

  /** The handles that the wrappers of the world's objects return for a type. */
  public static long unitTypeHandle(int id) {
    return handle(UNIT_TYPE, id);
  }

  public static long upgradeTypeHandle(int id) {
    return handle(UPGRADE_TYPE, id);
  }

  public static long raceHandle(int id) {
    return handle(RACE, id);
  }

  public static long orderHandle(int id) {
    return handle(ORDER, id);
  }

  /** The id of the type that a type handle (static or an owned copy) stands for. */
  public static int typeId(long handle) {
    if (handle >= OBJECT_BASE) {
      return ((int[]) gObjects.get(handle))[0];
    }
    return (int) (handle & 0xffffffffL) - 1;
  }

  // ---- the data file ----

  /**
   * Reads the sections of the data file: "[name]" starts one, its first line names the columns,
   * and every further line is one type, its id being its place in the section. Columns are split
   * by '|'; '#' starts a comment line. Types refer to each other by name.
   */
  private static void load() {
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        GameDataJNI.class.getResourceAsStream("/gamedata.txt"), StandardCharsets.UTF_8))) {
      List<Map<String, String>> rows = null;
      String[] columns = null;
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        if (line.startsWith("[")) {
          rows = new ArrayList<Map<String, String>>();
          gSections.put(line.substring(1, line.length() - 1), rows);
          columns = null;
        } else if (columns == null) {
          columns = line.split("\\|");
        } else {
          String[] values = line.split("\\|", -1);
          Map<String, String> row = new HashMap<String, String>();
          for (int i = 0; i < columns.length; i++) {
            row.put(columns[i].trim(), values[i].trim());
          }
          rows.add(row);
        }
      }
    } catch (IOException x) {
      throw new RuntimeException("Cannot read the game data", x);
    }
    for (Map<String, String> row : gSections.get("unitTypes")) {
      UnitTypeData type = new UnitTypeData();
      type.id = gUnitTypes.size();
      type.name = row.get("name");
      type.race = ref("races", row.get("race"));
      type.mineralPrice = Integer.parseInt(row.get("minerals"));
      type.gasPrice = Integer.parseInt(row.get("gas"));
      type.buildTime = Integer.parseInt(row.get("time"));
      type.supplyRequired = Integer.parseInt(row.get("supplyRequired"));
      type.supplyProvided = Integer.parseInt(row.get("supplyProvided"));
      type.tileWidth = Integer.parseInt(row.get("tileWidth"));
      type.tileHeight = Integer.parseInt(row.get("tileHeight"));
      type.dimensionLeft = Integer.parseInt(row.get("left"));
      type.dimensionUp = Integer.parseInt(row.get("up"));
      type.dimensionRight = Integer.parseInt(row.get("right"));
      type.dimensionDown = Integer.parseInt(row.get("down"));
      type.topSpeed = Double.parseDouble(row.get("topSpeed"));
      type.maxHitPoints = Integer.parseInt(row.get("hitPoints"));
      type.maxShields = Integer.parseInt(row.get("shields"));
      type.armor = Integer.parseInt(row.get("armor"));
      type.size = ref("unitSizeTypes", row.get("size"));
      type.groundWeapon = ref("weaponTypes", row.get("groundWeapon"));
      type.airWeapon = ref("weaponTypes", row.get("airWeapon"));
      type.whatBuildsId = ref("unitTypes", row.get("whatBuilds"));
      type.whatBuildsCount = Integer.parseInt(row.get("whatBuildsCount"));
      for (String required : row.get("requiredUnits").split(",")) {
        if (!required.isEmpty()) {
          type.requiredUnits.put(ref("unitTypes", required.trim()), 1);
        }
      }
      type.requiredTech = ref("techTypes", row.get("requiredTech"));
      List<String> flags = List.of(row.get("flags").split(" "));
      type.isBuilding = flags.contains("building");
      type.isWorker = flags.contains("worker");
      type.isResourceDepot = flags.contains("depot");
      type.isRefinery = flags.contains("refinery");
      type.isFlyer = flags.contains("flyer");
      type.isResourceContainer = flags.contains("resource");
      type.isMineralField = flags.contains("mineral");
      type.isAddon = flags.contains("addon");
      type.requiresPsi = flags.contains("psi");
      type.canAttack = flags.contains("attack");
      type.isTwoUnitsInOneEgg = flags.contains("twoInEgg");
      type.isFlyingBuilding = flags.contains("liftoff");
      gUnitTypes.add(type);
    }
    for (Map<String, String> row : gSections.get("techTypes")) {
      TechTypeData type = new TechTypeData();
      type.id = gTechTypes.size();
      type.name = row.get("name");
      type.race = ref("races", row.get("race"));
      type.mineralPrice = Integer.parseInt(row.get("minerals"));
      type.gasPrice = Integer.parseInt(row.get("gas"));
      type.researchTime = Integer.parseInt(row.get("time"));
      type.energyUsed = Integer.parseInt(row.get("energy"));
      type.whatResearchesId = ref("unitTypes", row.get("whatResearches"));
      gTechTypes.add(type);
    }
    for (Map<String, String> row : gSections.get("upgradeTypes")) {
      UpgradeTypeData type = new UpgradeTypeData();
      type.id = gUpgradeTypes.size();
      type.name = row.get("name");
      type.race = ref("races", row.get("race"));
      type.mineralPrice = Integer.parseInt(row.get("minerals"));
      type.gasPrice = Integer.parseInt(row.get("gas"));
      type.upgradeTime = Integer.parseInt(row.get("time"));
      type.maxRepeats = Integer.parseInt(row.get("maxRepeats"));
      type.whatUpgradesId = ref("unitTypes", row.get("whatUpgrades"));
      gUpgradeTypes.add(type);
    }
    for (Map<String, String> row : gSections.get("weaponTypes")) {
      WeaponTypeData type = new WeaponTypeData();
      type.id = gWeaponTypes.size();
      type.name = row.get("name");
      type.damageAmount = Integer.parseInt(row.get("damage"));
      type.damageBonus = Integer.parseInt(row.get("bonus"));
      type.damageCooldown = Integer.parseInt(row.get("cooldown"));
      type.damageFactor = Integer.parseInt(row.get("factor"));
      type.upgradeType = ref("upgradeTypes", row.get("upgrade"));
      type.damageType = ref("damageTypes", row.get("damageType"));
      type.explosionType = ref("explosionTypes", row.get("explosionType"));
      type.minRange = Integer.parseInt(row.get("minRange"));
      type.maxRange = Integer.parseInt(row.get("maxRange"));
      type.innerSplashRadius = Integer.parseInt(row.get("innerSplash"));
      type.medianSplashRadius = Integer.parseInt(row.get("medianSplash"));
      type.outerSplashRadius = Integer.parseInt(row.get("outerSplash"));
      type.tech = ref("techTypes", row.get("tech"));
      type.whatUses = ref("unitTypes", row.get("whatUses"));
      type.targets = " " + row.get("targets") + " ";
      gWeaponTypes.add(type);
    }
    for (Map<String, String> row : gSections.get("races")) {
      RaceData race = new RaceData();
      race.id = gRaces.size();
      race.name = row.get("name");
      race.worker = ref("unitTypes", row.get("worker"));
      race.center = ref("unitTypes", row.get("center"));
      race.supplyProvider = ref("unitTypes", row.get("supplyProvider"));
      gRaces.add(race);
    }
    gAllTechTypes = newObject(allIds(gTechTypes.size()));
    gAllUpgradeTypes = newObject(allIds(gUpgradeTypes.size()));
    gAllUnitTypes = newObject(allIds(gUnitTypes.size()));
  }

  private static TreeSet<Integer> allIds(int count) {
    TreeSet<Integer> ids = new TreeSet<Integer>();
    for (int id = 0; id < count; id++) {
      ids.add(id);
    }
    return ids;
  }

  /** The place of the row of that name in the section, or -1. */
  private static int nameId(String section, String name) {
    List<Map<String, String>> rows = gSections.get(section);
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i).get("name").equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /** Like nameId, for a name that the data file itself uses, so it must be there. */
  private static int ref(String section, String name) {
    int id = nameId(section, name);
    if (id < 0) {
      throw new IllegalStateException("Game data: no " + name + " in " + section);
    }
    return id;
  }

  private static String name(String section, long handle) {
    return gSections.get(section).get(typeId(handle)).get("name");
  }

  // ---- handles ----

  private static long handle(int kind, int id) {
    return (id < 0) ? 0 : ((long) kind << 32) | (id + 1);
  }

  private static long newObject(Object object) {
    long handle = gNextHandle++;
    gObjects.put(handle, object);
    return handle;
  }

  /** A native copy of a type: a cell holding the id, owned by the wrapper that asked for it. */
  private static long newType(int id) {
    return newObject(new int[] { id });
  }

  private static void delete(long handle) {
    gObjects.remove(handle);
  }

  private static long assign(long handle, long other) {
    ((int[]) gObjects.get(handle))[0] = typeId(other);
    return handle;
  }

  private static long lookup(int kind, String section, String name) {
    return handle(kind, nameId(section, name));
  }

  private static UnitTypeData unitType(long handle) {
    return gUnitTypes.get(typeId(handle));
  }

  private static WeaponTypeData weaponType(long handle) {
    return gWeaponTypes.get(typeId(handle));
  }

  @SuppressWarnings("unchecked")
  private static <T> T object(long handle) {
    return (T) gObjects.get(handle);
  }

  // ---- GameData: the bridge's global type functions ----

  public static long GameData_getUnitType(String name) {
    return lookup(UNIT_TYPE, "unitTypes", name);
  }

  public static long GameData_getTechType(String name) {
    return lookup(TECH_TYPE, "techTypes", name);
  }

  public static long GameData_getUpgradeType(String name) {
    return lookup(UPGRADE_TYPE, "upgradeTypes", name);
  }

  public static long GameData_getWeaponType(String name) {
    return lookup(WEAPON_TYPE, "weaponTypes", name);
  }

  public static long GameData_getDamageType(String name) {
    return lookup(DAMAGE_TYPE, "damageTypes", name);
  }

  public static long GameData_getUnitSizeType(String name) {
    return lookup(UNIT_SIZE_TYPE, "unitSizeTypes", name);
  }

  public static long GameData_getRace(String name) {
    return lookup(RACE, "races", name);
  }

  public static long GameData_getOrder(String name) {
    return lookup(ORDER, "orders", name);
  }

  public static long GameData_allTechTypes() {
    return gAllTechTypes;
  }

  public static long GameData_allUpgradeTypes() {
    return gAllUpgradeTypes;
  }

  public static long GameData_allUnitTypes() {
    return gAllUnitTypes;
  }

  // ---- SWIG_UnitType ----

  public static long new_SWIG_UnitType__SWIG_1(int id) {
    return newType(id);
  }

  public static void delete_SWIG_UnitType(long cPtr) {
    delete(cPtr);
  }

  public static int SWIG_UnitType_getID(long cPtr, SWIG_UnitType self) {
    return typeId(cPtr);
  }

  public static String SWIG_UnitType_getName(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).name;
  }

  public static long SWIG_UnitType_getRace(long cPtr, SWIG_UnitType self) {
    return handle(RACE, unitType(cPtr).race);
  }

  public static int SWIG_UnitType_mineralPrice(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).mineralPrice;
  }

  public static int SWIG_UnitType_gasPrice(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).gasPrice;
  }

  public static int SWIG_UnitType_buildTime(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).buildTime;
  }

  public static int SWIG_UnitType_supplyRequired(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).supplyRequired;
  }

  public static int SWIG_UnitType_supplyProvided(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).supplyProvided;
  }

  public static int SWIG_UnitType_tileWidth(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).tileWidth;
  }

  public static int SWIG_UnitType_tileHeight(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).tileHeight;
  }

  public static int SWIG_UnitType_dimensionLeft(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).dimensionLeft;
  }

  public static int SWIG_UnitType_dimensionUp(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).dimensionUp;
  }

  public static int SWIG_UnitType_dimensionRight(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).dimensionRight;
  }

  public static int SWIG_UnitType_dimensionDown(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).dimensionDown;
  }

  public static double SWIG_UnitType_topSpeed(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).topSpeed;
  }

  public static int SWIG_UnitType_maxHitPoints(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).maxHitPoints;
  }

  public static int SWIG_UnitType_maxShields(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).maxShields;
  }

  public static int SWIG_UnitType_armor(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).armor;
  }

  public static long SWIG_UnitType_size(long cPtr, SWIG_UnitType self) {
    return handle(UNIT_SIZE_TYPE, unitType(cPtr).size);
  }

  public static long SWIG_UnitType_groundWeapon(long cPtr, SWIG_UnitType self) {
    return handle(WEAPON_TYPE, unitType(cPtr).groundWeapon);
  }

  public static long SWIG_UnitType_airWeapon(long cPtr, SWIG_UnitType self) {
    return handle(WEAPON_TYPE, unitType(cPtr).airWeapon);
  }

  /** A new pair (builder type, how many of it), owned by the caller. */
  public static long SWIG_UnitType_whatBuilds(long cPtr, SWIG_UnitType self) {
    UnitTypeData type = unitType(cPtr);
    return newObject(new int[] { type.whatBuildsId, type.whatBuildsCount });
  }

  public static long SWIG_UnitType_requiredUnits(long cPtr, SWIG_UnitType self) {
    return handle(REQUIRED_UNITS, typeId(cPtr));
  }

  public static long SWIG_UnitType_requiredTech(long cPtr, SWIG_UnitType self) {
    return handle(TECH_TYPE, unitType(cPtr).requiredTech);
  }

  public static boolean SWIG_UnitType_isBuilding(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isBuilding;
  }

  public static boolean SWIG_UnitType_isWorker(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isWorker;
  }

  public static boolean SWIG_UnitType_isResourceDepot(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isResourceDepot;
  }

  public static boolean SWIG_UnitType_isRefinery(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isRefinery;
  }

  public static boolean SWIG_UnitType_isFlyer(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isFlyer;
  }

  public static boolean SWIG_UnitType_isResourceContainer(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isResourceContainer;
  }

  public static boolean SWIG_UnitType_isAddon(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isAddon;
  }

  public static boolean SWIG_UnitType_requiresPsi(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).requiresPsi;
  }

  public static boolean SWIG_UnitType_canAttack(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).canAttack;
  }

  public static boolean SWIG_UnitType_isTwoUnitsInOneEgg(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isTwoUnitsInOneEgg;
  }

  public static boolean SWIG_UnitType_isFlyingBuilding(long cPtr, SWIG_UnitType self) {
    return unitType(cPtr).isFlyingBuilding;
  }

  // ---- UnitTypeIntPair and UnitTypeIntMapIterator ----

  public static void delete_UnitTypeIntPair(long cPtr) {
    delete(cPtr);
  }

  public static long UnitTypeIntPair_getFirst(long cPtr, UnitTypeIntPair self) {
    return handle(UNIT_TYPE, GameDataJNI.<int[]>object(cPtr)[0]);
  }

  public static int UnitTypeIntPair_getSecond(long cPtr, UnitTypeIntPair self) {
    return GameDataJNI.<int[]>object(cPtr)[1];
  }

  public static long new_UnitTypeIntMapIterator(long original) {
    return newObject(gUnitTypes.get(typeId(original)).requiredUnits.entrySet().iterator());
  }

  public static void delete_UnitTypeIntMapIterator(long cPtr) {
    delete(cPtr);
  }

  public static boolean UnitTypeIntMapIterator_hasNext(long cPtr, UnitTypeIntMapIterator self) {
    return GameDataJNI.<Iterator<?>>object(cPtr).hasNext();
  }

  public static long UnitTypeIntMapIterator_next(long cPtr, UnitTypeIntMapIterator self) {
    Map.Entry<Integer, Integer> entry = GameDataJNI.<Iterator<Map.Entry<Integer, Integer>>>object(cPtr).next();
    return newObject(new int[] { entry.getKey(), entry.getValue() });
  }

  // ---- SWIG_TechType, TechTypeSet, TechTypeConstantSet, TechTypeSetIterator ----

  public static long new_SWIG_TechType__SWIG_1(int id) {
    return newType(id);
  }

  public static void delete_SWIG_TechType(long cPtr) {
    delete(cPtr);
  }

  public static int SWIG_TechType_getID(long cPtr, SWIG_TechType self) {
    return typeId(cPtr);
  }

  public static String SWIG_TechType_getName(long cPtr, SWIG_TechType self) {
    return gTechTypes.get(typeId(cPtr)).name;
  }

  public static long SWIG_TechType_getRace(long cPtr, SWIG_TechType self) {
    return handle(RACE, gTechTypes.get(typeId(cPtr)).race);
  }

  public static int SWIG_TechType_energyUsed(long cPtr, SWIG_TechType self) {
    return gTechTypes.get(typeId(cPtr)).energyUsed;
  }

  public static int SWIG_TechType_mineralPrice(long cPtr, SWIG_TechType self) {
    return gTechTypes.get(typeId(cPtr)).mineralPrice;
  }

  public static int SWIG_TechType_gasPrice(long cPtr, SWIG_TechType self) {
    return gTechTypes.get(typeId(cPtr)).gasPrice;
  }

  public static int SWIG_TechType_researchTime(long cPtr, SWIG_TechType self) {
    return gTechTypes.get(typeId(cPtr)).researchTime;
  }

  public static long SWIG_TechType_whatResearches(long cPtr, SWIG_TechType self) {
    return handle(UNIT_TYPE, gTechTypes.get(typeId(cPtr)).whatResearchesId);
  }

  public static long new_TechTypeSet(long original) {
    return newObject(new TreeSet<Integer>(GameDataJNI.<TreeSet<Integer>>object(original)));
  }

  public static void delete_TechTypeSet(long cPtr) {
    delete(cPtr);
  }

  public static int TechTypeSet_size(long cPtr, TechTypeSet self) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).size();
  }

  public static boolean TechTypeSet_contains(long cPtr, TechTypeSet self, long item, SWIG_TechType itemSelf) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).contains(typeId(item));
  }

  public static boolean TechTypeSet_add(long cPtr, TechTypeSet self, long item, SWIG_TechType itemSelf) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).add(typeId(item));
  }

  public static void TechTypeSet_clear(long cPtr, TechTypeSet self) {
    GameDataJNI.<TreeSet<Integer>>object(cPtr).clear();
  }

  public static boolean TechTypeSet_remove(long cPtr, TechTypeSet self, long item, SWIG_TechType itemSelf) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).remove(typeId(item));
  }

  public static long new_TechTypeConstantSet(long original) {
    return new_TechTypeSet(original);
  }

  public static void delete_TechTypeConstantSet(long cPtr) {
    delete(cPtr);
  }

  public static int TechTypeConstantSet_size(long cPtr, TechTypeConstantSet self) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).size();
  }

  public static boolean TechTypeConstantSet_contains(long cPtr, TechTypeConstantSet self, long item, SWIG_TechType itemSelf) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).contains(typeId(item));
  }

  public static boolean TechTypeConstantSet_add(long cPtr, TechTypeConstantSet self, long item, SWIG_TechType itemSelf) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).add(typeId(item));
  }

  public static void TechTypeConstantSet_clear(long cPtr, TechTypeConstantSet self) {
    GameDataJNI.<TreeSet<Integer>>object(cPtr).clear();
  }

  public static boolean TechTypeConstantSet_remove(long cPtr, TechTypeConstantSet self, long item, SWIG_TechType itemSelf) {
    return GameDataJNI.<TreeSet<Integer>>object(cPtr).remove(typeId(item));
  }

  public static long new_TechTypeSetIterator(long original) {
    return newObject(GameDataJNI.<TreeSet<Integer>>object(original).iterator());
  }

  public static void delete_TechTypeSetIterator(long cPtr) {
    delete(cPtr);
  }

  public static boolean TechTypeSetIterator_hasNext(long cPtr, TechTypeSetIterator self) {
    return GameDataJNI.<Iterator<?>>object(cPtr).hasNext();
  }

  /** A new copy of the next tech type, owned by the caller. */
  public static long TechTypeSetIterator_next(long cPtr, TechTypeSetIterator self) {
    return newType(GameDataJNI.<Iterator<Integer>>object(cPtr).next());
  }

  // ---- SWIG_UpgradeType and UpgradeTypeSetIterator ----

  public static long new_SWIG_UpgradeType__SWIG_1(int id) {
    return newType(id);
  }

  public static void delete_SWIG_UpgradeType(long cPtr) {
    delete(cPtr);
  }

  public static int SWIG_UpgradeType_getID(long cPtr, SWIG_UpgradeType self) {
    return typeId(cPtr);
  }

  public static String SWIG_UpgradeType_getName(long cPtr, SWIG_UpgradeType self) {
    return gUpgradeTypes.get(typeId(cPtr)).name;
  }

  public static long SWIG_UpgradeType_getRace(long cPtr, SWIG_UpgradeType self) {
    return handle(RACE, gUpgradeTypes.get(typeId(cPtr)).race);
  }

  public static int SWIG_UpgradeType_mineralPrice(long cPtr, SWIG_UpgradeType self) {
    return gUpgradeTypes.get(typeId(cPtr)).mineralPrice;
  }

  public static int SWIG_UpgradeType_gasPrice(long cPtr, SWIG_UpgradeType self) {
    return gUpgradeTypes.get(typeId(cPtr)).gasPrice;
  }

  public static int SWIG_UpgradeType_upgradeTime(long cPtr, SWIG_UpgradeType self) {
    return gUpgradeTypes.get(typeId(cPtr)).upgradeTime;
  }

  public static int SWIG_UpgradeType_maxRepeats(long cPtr, SWIG_UpgradeType self) {
    return gUpgradeTypes.get(typeId(cPtr)).maxRepeats;
  }

  public static long SWIG_UpgradeType_whatUpgrades(long cPtr, SWIG_UpgradeType self) {
    return handle(UNIT_TYPE, gUpgradeTypes.get(typeId(cPtr)).whatUpgradesId);
  }

  public static long new_UpgradeTypeSetIterator(long original) {
    return newObject(GameDataJNI.<TreeSet<Integer>>object(original).iterator());
  }

  public static void delete_UpgradeTypeSetIterator(long cPtr) {
    delete(cPtr);
  }

  public static boolean UpgradeTypeSetIterator_hasNext(long cPtr, UpgradeTypeSetIterator self) {
    return GameDataJNI.<Iterator<?>>object(cPtr).hasNext();
  }

  public static long UpgradeTypeSetIterator_next(long cPtr, UpgradeTypeSetIterator self) {
    return newType(GameDataJNI.<Iterator<Integer>>object(cPtr).next());
  }

  // ---- UnitTypeSetIterator ----

  public static long new_UnitTypeSetIterator(long original) {
    return newObject(GameDataJNI.<TreeSet<Integer>>object(original).iterator());
  }

  public static void delete_UnitTypeSetIterator(long cPtr) {
    delete(cPtr);
  }

  public static boolean UnitTypeSetIterator_hasNext(long cPtr, UnitTypeSetIterator self) {
    return GameDataJNI.<Iterator<?>>object(cPtr).hasNext();
  }

  public static long UnitTypeSetIterator_next(long cPtr, UnitTypeSetIterator self) {
    return newType(GameDataJNI.<Iterator<Integer>>object(cPtr).next());
  }

  // ---- SWIG_WeaponType ----

  public static long new_SWIG_WeaponType__SWIG_0() {
    return newType(nameId("weaponTypes", "None"));
  }

  public static long new_SWIG_WeaponType__SWIG_1(int id) {
    return newType(id);
  }

  public static long new_SWIG_WeaponType__SWIG_2(long other, SWIG_WeaponType otherSelf) {
    return newType(typeId(other));
  }

  public static void delete_SWIG_WeaponType(long cPtr) {
    delete(cPtr);
  }

  public static long SWIG_WeaponType_opAssign(long cPtr, SWIG_WeaponType self, long other, SWIG_WeaponType otherSelf) {
    return assign(cPtr, other);
  }

  public static boolean SWIG_WeaponType_opEquals(long cPtr, SWIG_WeaponType self, long other, SWIG_WeaponType otherSelf) {
    return typeId(cPtr) == typeId(other);
  }

  public static boolean SWIG_WeaponType_opNotEquals(long cPtr, SWIG_WeaponType self, long other, SWIG_WeaponType otherSelf) {
    return typeId(cPtr) != typeId(other);
  }

  public static boolean SWIG_WeaponType_opLessThan(long cPtr, SWIG_WeaponType self, long other, SWIG_WeaponType otherSelf) {
    return typeId(cPtr) < typeId(other);
  }

  public static int SWIG_WeaponType_getID(long cPtr, SWIG_WeaponType self) {
    return typeId(cPtr);
  }

  public static String SWIG_WeaponType_getName(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).name;
  }

  public static long SWIG_WeaponType_getTech(long cPtr, SWIG_WeaponType self) {
    return handle(TECH_TYPE, weaponType(cPtr).tech);
  }

  public static long SWIG_WeaponType_whatUses(long cPtr, SWIG_WeaponType self) {
    return handle(UNIT_TYPE, weaponType(cPtr).whatUses);
  }

  public static int SWIG_WeaponType_damageAmount(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).damageAmount;
  }

  public static int SWIG_WeaponType_damageBonus(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).damageBonus;
  }

  public static int SWIG_WeaponType_damageCooldown(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).damageCooldown;
  }

  public static int SWIG_WeaponType_damageFactor(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).damageFactor;
  }

  public static long SWIG_WeaponType_upgradeType(long cPtr, SWIG_WeaponType self) {
    return handle(UPGRADE_TYPE, weaponType(cPtr).upgradeType);
  }

  public static long SWIG_WeaponType_damageType(long cPtr, SWIG_WeaponType self) {
    return handle(DAMAGE_TYPE, weaponType(cPtr).damageType);
  }

  public static long SWIG_WeaponType_explosionType(long cPtr, SWIG_WeaponType self) {
    return handle(EXPLOSION_TYPE, weaponType(cPtr).explosionType);
  }

  public static int SWIG_WeaponType_minRange(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).minRange;
  }

  public static int SWIG_WeaponType_maxRange(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).maxRange;
  }

  public static int SWIG_WeaponType_innerSplashRadius(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).innerSplashRadius;
  }

  public static int SWIG_WeaponType_medianSplashRadius(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).medianSplashRadius;
  }

  public static int SWIG_WeaponType_outerSplashRadius(long cPtr, SWIG_WeaponType self) {
    return weaponType(cPtr).outerSplashRadius;
  }

  private static boolean targets(long cPtr, String target) {
    return weaponType(cPtr).targets.contains(" " + target + " ");
  }

  public static boolean SWIG_WeaponType_targetsAir(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "air");
  }

  public static boolean SWIG_WeaponType_targetsGround(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "ground");
  }

  public static boolean SWIG_WeaponType_targetsMechanical(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "mechanical");
  }

  public static boolean SWIG_WeaponType_targetsOrganic(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "organic");
  }

  public static boolean SWIG_WeaponType_targetsNonBuilding(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "nonBuilding");
  }

  public static boolean SWIG_WeaponType_targetsNonRobotic(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "nonRobotic");
  }

  public static boolean SWIG_WeaponType_targetsTerrain(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "terrain");
  }

  public static boolean SWIG_WeaponType_targetsOrgOrMech(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "orgOrMech");
  }

  public static boolean SWIG_WeaponType_targetsOwn(long cPtr, SWIG_WeaponType self) {
    return targets(cPtr, "own");
  }

  // ---- SWIG_DamageType, SWIG_ExplosionType, SWIG_UnitSizeType, SWIG_Race, SWIG_Order, SWIG_Error ----

  public static long new_SWIG_DamageType__SWIG_0() {
    return newType(nameId("damageTypes", "None"));
  }

  public static long new_SWIG_DamageType__SWIG_1(int id) {
    return newType(id);
  }

  public static long new_SWIG_DamageType__SWIG_2(long other, SWIG_DamageType otherSelf) {
    return newType(typeId(other));
  }

  public static void delete_SWIG_DamageType(long cPtr) {
    delete(cPtr);
  }

  public static long SWIG_DamageType_opAssign(long cPtr, SWIG_DamageType self, long other, SWIG_DamageType otherSelf) {
    return assign(cPtr, other);
  }

  public static boolean SWIG_DamageType_opEquals(long cPtr, SWIG_DamageType self, long other, SWIG_DamageType otherSelf) {
    return typeId(cPtr) == typeId(other);
  }

  public static boolean SWIG_DamageType_opNotEquals(long cPtr, SWIG_DamageType self, long other, SWIG_DamageType otherSelf) {
    return typeId(cPtr) != typeId(other);
  }

  public static boolean SWIG_DamageType_opLessThan(long cPtr, SWIG_DamageType self, long other, SWIG_DamageType otherSelf) {
    return typeId(cPtr) < typeId(other);
  }

  public static int SWIG_DamageType_getID(long cPtr, SWIG_DamageType self) {
    return typeId(cPtr);
  }

  public static String SWIG_DamageType_getName(long cPtr, SWIG_DamageType self) {
    return name("damageTypes", cPtr);
  }

  public static long new_SWIG_ExplosionType__SWIG_0() {
    return newType(nameId("explosionTypes", "None"));
  }

  public static long new_SWIG_ExplosionType__SWIG_1(int id) {
    return newType(id);
  }

  public static long new_SWIG_ExplosionType__SWIG_2(long other, SWIG_ExplosionType otherSelf) {
    return newType(typeId(other));
  }

  public static void delete_SWIG_ExplosionType(long cPtr) {
    delete(cPtr);
  }

  public static long SWIG_ExplosionType_opAssign(long cPtr, SWIG_ExplosionType self, long other, SWIG_ExplosionType otherSelf) {
    return assign(cPtr, other);
  }

  public static boolean SWIG_ExplosionType_opEquals(long cPtr, SWIG_ExplosionType self, long other, SWIG_ExplosionType otherSelf) {
    return typeId(cPtr) == typeId(other);
  }

  public static boolean SWIG_ExplosionType_opNotEquals(long cPtr, SWIG_ExplosionType self, long other, SWIG_ExplosionType otherSelf) {
    return typeId(cPtr) != typeId(other);
  }

  public static boolean SWIG_ExplosionType_opLessThan(long cPtr, SWIG_ExplosionType self, long other, SWIG_ExplosionType otherSelf) {
    return typeId(cPtr) < typeId(other);
  }

  public static int SWIG_ExplosionType_getID(long cPtr, SWIG_ExplosionType self) {
    return typeId(cPtr);
  }

  public static String SWIG_ExplosionType_getName(long cPtr, SWIG_ExplosionType self) {
    return name("explosionTypes", cPtr);
  }

  public static long new_SWIG_UnitSizeType__SWIG_1(int id) {
    return newType(id);
  }

  public static void delete_SWIG_UnitSizeType(long cPtr) {
    delete(cPtr);
  }

  public static int SWIG_UnitSizeType_getID(long cPtr, SWIG_UnitSizeType self) {
    return typeId(cPtr);
  }

  public static long new_SWIG_Race__SWIG_1(int id) {
    return newType(id);
  }

  public static void delete_SWIG_Race(long cPtr) {
    delete(cPtr);
  }

  public static int SWIG_Race_getID(long cPtr, SWIG_Race self) {
    return typeId(cPtr);
  }

  public static String SWIG_Race_getName(long cPtr, SWIG_Race self) {
    return gRaces.get(typeId(cPtr)).name;
  }

  public static long SWIG_Race_getWorker(long cPtr, SWIG_Race self) {
    return handle(UNIT_TYPE, gRaces.get(typeId(cPtr)).worker);
  }

  public static long SWIG_Race_getSupplyProvider(long cPtr, SWIG_Race self) {
    return handle(UNIT_TYPE, gRaces.get(typeId(cPtr)).supplyProvider);
  }

  public static long new_SWIG_Order__SWIG_1(int id) {
    return newType(id);
  }

  public static void delete_SWIG_Order(long cPtr) {
    delete(cPtr);
  }

  public static int SWIG_Order_getID(long cPtr, SWIG_Order self) {
    return typeId(cPtr);
  }

  public static String SWIG_Order_getName(long cPtr, SWIG_Order self) {
    return name("orders", cPtr);
  }

  public static long new_SWIG_Error__SWIG_0() {
    return newType(nameId("errors", "None"));
  }

  public static long new_SWIG_Error__SWIG_1(int id) {
    return newType(id);
  }

  public static long new_SWIG_Error__SWIG_2(long other, SWIG_Error otherSelf) {
    return newType(typeId(other));
  }

  public static void delete_SWIG_Error(long cPtr) {
    delete(cPtr);
  }

  public static long SWIG_Error_opAssign(long cPtr, SWIG_Error self, long other, SWIG_Error otherSelf) {
    return assign(cPtr, other);
  }

  public static boolean SWIG_Error_opEquals(long cPtr, SWIG_Error self, long other, SWIG_Error otherSelf) {
    return typeId(cPtr) == typeId(other);
  }

  public static boolean SWIG_Error_opNotEquals(long cPtr, SWIG_Error self, long other, SWIG_Error otherSelf) {
    return typeId(cPtr) != typeId(other);
  }

  public static boolean SWIG_Error_opLessThan(long cPtr, SWIG_Error self, long other, SWIG_Error otherSelf) {
    return typeId(cPtr) < typeId(other);
  }

  public static int SWIG_Error_getID(long cPtr, SWIG_Error self) {
    return typeId(cPtr);
  }

  public static String SWIG_Error_toErrorString(long cPtr, SWIG_Error self) {
    return name("errors", cPtr);
  }
}
