// Stand-in for the native bridge library (the game's JNI side): the world of one game in plain
// Java, with its players, units, commands and progress rules, text and drawing. Handles of the
// world are keys into gWorld; 0 means null. The map and the game data come from MapJNI and
// GameDataJNI.
package org.zenveto.bridge.swig;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.zenveto.proxy.ProxyBotDispatcher;

/**
 * What the world simulates (and nothing more): each command a unit takes sets its order and
 * target and prints one line; train, morph, build, research and upgrade take their cost at once
 * and finish after their time; workers gather at a fixed rate; Zerg resource depots make Larvae;
 * units move in a straight line at their top speed. There is no combat, no pathing and no randomness, and every tile is visible.
 */
public class bridgeJNI extends MapJNI {
  static final int FRAMES_PER_TRIP = 150;
  static final int RESOURCES_PER_TRIP = 8;
  static final int MAX_SUPPLY = 400;
  static final int LARVA_FRAMES = 342;
  static final int MAX_LARVAE = 3;

  static final int PLAYER_GUARD = orderId("PlayerGuard");
  static final int MOVE = orderId("Move");
  static final int ATTACK_MOVE = orderId("AttackMove");
  static final int ATTACK_UNIT = orderId("AttackUnit");
  static final int TRAIN = orderId("Train");
  static final int ZERG_UNIT_MORPH = orderId("ZergUnitMorph");
  static final int ZERG_BUILDING_MORPH = orderId("ZergBuildingMorph");
  static final int PLACE_BUILDING = orderId("PlaceBuilding");
  static final int CONSTRUCTING_BUILDING = orderId("ConstructingBuilding");
  static final int INCOMPLETE_BUILDING = orderId("IncompleteBuilding");
  static final int RESEARCH_TECH = orderId("ResearchTech");
  static final int UPGRADE = orderId("Upgrade");
  static final int MINING_MINERALS = orderId("MiningMinerals");
  static final int HARVEST_GAS = orderId("HarvestGas");

  static final String[] COORDINATE_TYPES = { "None", "Screen", "Map", "Mouse" };

  static class WorldPlayer {
    long myHandle;
    long myUnits;
    int myId;
    String myName;
    int myRace;
    int[] myStartLocation;
    int myMinerals = 50;
    int myGas;
    Set<Integer> myResearched = new HashSet<Integer>();
    Map<Integer, Integer> myUpgradeLevels = new HashMap<Integer, Integer>();
  }

  static class WorldUnit implements Cloneable {
    long myHandle;
    int myId;
    int myType;
    WorldPlayer myPlayer;
    double myX;
    double myY;
    int myInitialTileX;
    int myInitialTileY;
    int myResources;
    boolean myExists = true;
    boolean myCompleted = true;
    int myOrder = PLAYER_GUARD;
    WorldUnit myTarget;
    int myTargetX;
    int myTargetY;
    /** The unit type being morphed into or placed, the tech or upgrade under way; -1 for none. */
    int myBuildType = -1;
    int myTech = -1;
    int myUpgrade = -1;
    int myRemainingFrames;
    int myGatherFrames;
    int myLarvaFrames;
    /** A List<Integer> of unit type ids. */
    long myTrainingQueue;

    WorldUnit copy() {
      try {
        return (WorldUnit) clone();
      } catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static final Map<Long, Object> gWorld = new ConcurrentHashMap<Long, Object>();
  private static final AtomicLong gNextHandle = new AtomicLong(1L << 48);
  private static final long GAME = gNextHandle.getAndIncrement();

  private static int gFrame;
  private static int gNextUnitId;
  private static WorldPlayer gSelf;
  private static WorldPlayer gEnemy;
  private static WorldPlayer gNeutral;
  private static long gPlayers;
  private static long gAllUnits;
  private static long gStaticMinerals;
  private static long gStaticNeutralUnits;
  private static long gTileUnits;
  private static long gNoUnits;
  private static final List<WorldUnit> gUnits = new ArrayList<WorldUnit>();
  /** Game events of the frame under way: {"create" | "destroy" | "morph", unit}. */
  private static final List<Object[]> gEvents = new ArrayList<Object[]>();
  private static final List<String> gDrawing = new ArrayList<String>();
  private static BufferedReader gTypedText;
  private static int gLocalSpeed;
  private static int gScreenX;
  private static int gScreenY;

  private static long worldAdd(Object object) {
    long handle = gNextHandle.getAndIncrement();
    gWorld.put(handle, object);
    return handle;
  }

  @SuppressWarnings("unchecked")
  private static <T> T world(long handle) {
    return (T) gWorld.get(handle);
  }

  private static WorldUnit unit(long handle) {
    return world(handle);
  }

  private static WorldPlayer player(long handle) {
    return world(handle);
  }

  private static UnitTypeData type(WorldUnit unit) {
    return unitTypeData(unit.myType);
  }

  private static Set<Long> units(long set) {
    return world(set);
  }

  // ---- the game's run, called by the server ----

  /**
   * Sets up a game on the loaded map: self, enemy and neutral players, the map's minerals and
   * geysers, and either the map's placed units or for each player a resource depot and four
   * workers at its start location (Zerg also an Overlord and three Larvae). typedText (or null)
   * gives the lines that the user types.
   */
  public static void startGame(int selfRace, int enemyRace, boolean useMapSettings, BufferedReader typedText) {
    for (int race : new int[] { selfRace, enemyRace }) {
      if (race != RACE_ZERG && race != RACE_TERRAN && race != RACE_PROTOSS) {
        throw new IllegalArgumentException("The stand-in plays Zerg, Terran or Protoss, not " + raceData(race).name);
      }
    }
    gWorld.clear();
    gUnits.clear();
    gEvents.clear();
    gDrawing.clear();
    gFrame = 0;
    gNextUnitId = 0;
    gTypedText = typedText;
    gAllUnits = worldAdd(new LinkedHashSet<Long>());
    gStaticMinerals = worldAdd(new LinkedHashSet<Long>());
    gStaticNeutralUnits = worldAdd(new LinkedHashSet<Long>());
    gTileUnits = worldAdd(new LinkedHashSet<Long>());
    gNoUnits = worldAdd(new ArrayList<Long>());
    gSelf = newPlayer(0, "Player 1", selfRace, map().startLocations.get(0));
    gEnemy = newPlayer(1, "Player 2", enemyRace, map().startLocations.get(1));
    gNeutral = newPlayer(2, "Neutral", RACE_NEUTRAL, null);
    gPlayers = worldAdd(new LinkedHashSet<Long>(List.of(gSelf.myHandle, gEnemy.myHandle, gNeutral.myHandle)));

    for (int[] mineral : map().minerals) {
      WorldUnit unit = newUnitAtTile(gNeutral, unitTypeData("Resource Mineral Field").id, mineral[0], mineral[1]);
      unit.myResources = mineral[2];
      units(gStaticMinerals).add(unit.myHandle);
      units(gStaticNeutralUnits).add(unit.myHandle);
    }
    for (int[] geyser : map().geysers) {
      WorldUnit unit = newUnitAtTile(gNeutral, unitTypeData("Resource Vespene Geyser").id, geyser[0], geyser[1]);
      unit.myResources = geyser[2];
      units(gStaticNeutralUnits).add(unit.myHandle);
    }
    if (useMapSettings) {
      for (PlacedUnit placed : map().placedUnits) {
        newUnitAtTile(placed.player == 0 ? gSelf : gEnemy, unitTypeData(placed.typeName).id, placed.tileX, placed.tileY);
      }
    } else {
      for (WorldPlayer player : new WorldPlayer[] { gSelf, gEnemy }) {
        RaceData race = raceData(player.myRace);
        WorldUnit depot = newUnitAtTile(player, race.center, player.myStartLocation[0], player.myStartLocation[1]);
        UnitTypeData depotType = type(depot);
        int belowDepot = (int) depot.myY + depotType.dimensionDown;
        for (int i = 0; i < 4; i++) {
          newUnit(player, race.worker, depot.myX - 36 + 24 * i, belowDepot + 16);
        }
        if (player.myRace == RACE_ZERG) {
          newUnit(player, race.supplyProvider, depot.myX, depot.myY - depotType.dimensionUp - 32);
          for (int i = 0; i < 3; i++) {
            newUnit(player, unitTypeData("Zerg Larva").id, depot.myX - 16 + 16 * i, belowDepot + 2);
          }
        }
      }
    }
  }

  /**
   * Runs one frame: typed lines reach the bot as its user's text, the world moves on, the game
   * events of the frame go out, then the bot's frame. The frame count goes up afterwards, so the
   * first frame is frame 0. A new unit is shown right after its create event (every tile is
   * visible); no other event is raised: no fog, other players' text, nukes, leaving players or
   * change of owner (a refinery taking its geyser is a morph).
   */
  public static void nextFrame(ProxyBotDispatcher dispatcher) throws IOException, InterruptedException {
    gDrawing.clear();
    while (gTypedText != null && gTypedText.ready()) {
      String line = gTypedText.readLine();
      if (line == null) {
        break;
      }
      dispatcher.onSendText(line);
    }
    for (WorldUnit unit : new ArrayList<WorldUnit>(gUnits)) {
      if (unit.myExists) {
        step(unit);
      }
    }
    List<Object[]> events = new ArrayList<Object[]>(gEvents);
    gEvents.clear();
    for (Object[] event : events) {
      SWIG_Unit unit = new SWIG_Unit(((WorldUnit) event[1]).myHandle, false);
      if (event[0].equals("create")) {
        dispatcher.onUnitCreate(unit);
        dispatcher.onUnitShow(unit);
      } else if (event[0].equals("destroy")) {
        dispatcher.onUnitDestroy(unit);
      } else {
        dispatcher.onUnitMorph(unit);
      }
    }
    dispatcher.onFrame();
    gFrame++;
    if (gLocalSpeed > 0) {
      Thread.sleep(gLocalSpeed);
    }
  }

  /**
   * Prints the drawing calls of the last frame, one line each.
   */
  public static void printDrawing() {
    for (String drawing : gDrawing) {
      System.out.println(drawing);
    }
  }

  // ---- the world's rules ----

  private static WorldPlayer newPlayer(int id, String name, int race, int[] startLocation) {
    WorldPlayer player = new WorldPlayer();
    player.myId = id;
    player.myName = name;
    player.myRace = race;
    player.myStartLocation = startLocation;
    player.myUnits = worldAdd(new LinkedHashSet<Long>());
    player.myHandle = worldAdd(player);
    return player;
  }

  /**
   * A new unit whose top left build tile is tileX, tileY.
   */
  private static WorldUnit newUnitAtTile(WorldPlayer player, int typeId, int tileX, int tileY) {
    UnitTypeData type = unitTypeData(typeId);
    return newUnit(player, typeId, tileX * TILE_SIZE + type.tileWidth * TILE_SIZE / 2,
        tileY * TILE_SIZE + type.tileHeight * TILE_SIZE / 2);
  }

  private static WorldUnit newUnit(WorldPlayer player, int typeId, double x, double y) {
    WorldUnit unit = new WorldUnit();
    unit.myId = gNextUnitId++;
    unit.myType = typeId;
    unit.myPlayer = player;
    unit.myX = x;
    unit.myY = y;
    unit.myTargetX = (int) x;
    unit.myTargetY = (int) y;
    unit.myInitialTileX = tileX(unit);
    unit.myInitialTileY = tileY(unit);
    unit.myTrainingQueue = worldAdd(new ArrayList<Integer>());
    unit.myHandle = worldAdd(unit);
    gUnits.add(unit);
    units(gAllUnits).add(unit.myHandle);
    units(player.myUnits).add(unit.myHandle);
    return unit;
  }

  /**
   * The top left build tile of the unit's tiles.
   */
  private static int tileX(WorldUnit unit) {
    return Math.floorDiv((int) unit.myX - (type(unit).tileWidth - 1) * TILE_SIZE / 2, TILE_SIZE);
  }

  private static int tileY(WorldUnit unit) {
    return Math.floorDiv((int) unit.myY - (type(unit).tileHeight - 1) * TILE_SIZE / 2, TILE_SIZE);
  }

  private static void destroy(WorldUnit unit) {
    unit.myExists = false;
    gUnits.remove(unit);
    units(gAllUnits).remove(unit.myHandle);
    units(unit.myPlayer.myUnits).remove(unit.myHandle);
    gEvents.add(new Object[] { "destroy", unit });
  }

  private static void setPlayer(WorldUnit unit, WorldPlayer player) {
    units(unit.myPlayer.myUnits).remove(unit.myHandle);
    unit.myPlayer = player;
    units(player.myUnits).add(unit.myHandle);
  }

  private static List<Integer> trainingQueue(WorldUnit unit) {
    return world(unit.myTrainingQueue);
  }

  /**
   * Supply in use: every unit's own, what a morph under way adds to it, and the queued units.
   */
  private static int supplyUsed(WorldPlayer player) {
    int supply = 0;
    for (long handle : units(player.myUnits)) {
      WorldUnit unit = unit(handle);
      supply += type(unit).supplyRequired;
      if (unit.myOrder == ZERG_UNIT_MORPH || unit.myOrder == ZERG_BUILDING_MORPH && unit.myCompleted) {
        supply += morphSupply(unit, unitTypeData(unit.myBuildType));
      }
      for (int queued : trainingQueue(unit)) {
        supply += unitTypeData(queued).supplyRequired;
      }
    }
    return supply;
  }

  private static int supplyTotal(WorldPlayer player) {
    int supply = 0;
    for (long handle : units(player.myUnits)) {
      WorldUnit unit = unit(handle);
      if (unit.myCompleted) {
        supply += type(unit).supplyProvided;
      }
    }
    return Math.min(supply, MAX_SUPPLY);
  }

  private static int morphSupply(WorldUnit unit, UnitTypeData type) {
    return type.supplyRequired * (type.isTwoUnitsInOneEgg ? 2 : 1) - type(unit).supplyRequired;
  }

  /**
   * Takes the cost from the player if it has the minerals, the gas and (when supply is needed)
   * the free supply.
   */
  private static boolean pay(WorldPlayer player, int minerals, int gas, int supply) {
    if (player.myMinerals < minerals || player.myGas < gas
        || supply > 0 && supplyUsed(player) + supply > supplyTotal(player)) {
      return false;
    }
    player.myMinerals -= minerals;
    player.myGas -= gas;
    return true;
  }

  /**
   * Busy: under construction, morphing, researching, upgrading or training.
   */
  private static boolean isBusy(WorldUnit unit) {
    return !unit.myCompleted || unit.myOrder == ZERG_UNIT_MORPH || unit.myOrder == ZERG_BUILDING_MORPH
        || unit.myOrder == RESEARCH_TECH || unit.myOrder == UPGRADE || !trainingQueue(unit).isEmpty();
  }

  private static void command(WorldUnit unit, String command, String target) {
    System.out.println("frame " + gFrame + ": unit " + unit.myId + " (" + type(unit).name + ") " + command
        + (target.isEmpty() ? "" : " " + target));
  }

  private static void order(WorldUnit unit, int order, WorldUnit target, int targetX, int targetY) {
    unit.myOrder = order;
    unit.myTarget = target;
    unit.myTargetX = targetX;
    unit.myTargetY = targetY;
    unit.myGatherFrames = 0;
  }

  private static void step(WorldUnit unit) {
    if (unit.myCompleted && type(unit).race == RACE_ZERG && type(unit).isResourceDepot) {
      spawnLarva(unit);
    }
    if (!unit.myCompleted) {
      if (--unit.myRemainingFrames <= 0) {
        unit.myCompleted = true;
        unit.myOrder = PLAYER_GUARD;
      }
    } else if (unit.myOrder == ZERG_UNIT_MORPH || unit.myOrder == ZERG_BUILDING_MORPH) {
      if (--unit.myRemainingFrames <= 0) {
        UnitTypeData type = unitTypeData(unit.myBuildType);
        unit.myType = type.id;
        unit.myBuildType = -1;
        unit.myOrder = PLAYER_GUARD;
        gEvents.add(new Object[] { "morph", unit });
        if (type.isTwoUnitsInOneEgg) {
          gEvents.add(new Object[] { "create", newUnit(unit.myPlayer, type.id, unit.myX + 8, unit.myY) });
        }
      }
    } else if (unit.myOrder == RESEARCH_TECH) {
      if (--unit.myRemainingFrames <= 0) {
        unit.myPlayer.myResearched.add(unit.myTech);
        unit.myTech = -1;
        unit.myOrder = PLAYER_GUARD;
      }
    } else if (unit.myOrder == UPGRADE) {
      if (--unit.myRemainingFrames <= 0) {
        unit.myPlayer.myUpgradeLevels.merge(unit.myUpgrade, 1, Integer::sum);
        unit.myUpgrade = -1;
        unit.myOrder = PLAYER_GUARD;
      }
    } else if (!trainingQueue(unit).isEmpty()) {
      if (--unit.myRemainingFrames <= 0) {
        UnitTypeData type = unitTypeData(trainingQueue(unit).remove(0));
        double y = unit.myY + type(unit).dimensionDown + type.dimensionUp + 1;
        gEvents.add(new Object[] { "create", newUnit(unit.myPlayer, type.id, unit.myX, y) });
        if (trainingQueue(unit).isEmpty()) {
          unit.myOrder = PLAYER_GUARD;
        } else {
          unit.myRemainingFrames = unitTypeData(trainingQueue(unit).get(0)).buildTime;
        }
      }
    } else if (unit.myOrder == MOVE || unit.myOrder == ATTACK_MOVE || unit.myOrder == PLACE_BUILDING) {
      if (moveToward(unit, unit.myTargetX, unit.myTargetY)) {
        if (unit.myOrder == PLACE_BUILDING) {
          placeBuilding(unit);
        } else {
          unit.myOrder = PLAYER_GUARD;
        }
      }
    } else if (unit.myOrder == ATTACK_UNIT) {
      if (unit.myTarget.myExists) {
        moveToward(unit, unit.myTarget.myX, unit.myTarget.myY);
      } else {
        order(unit, PLAYER_GUARD, null, (int) unit.myX, (int) unit.myY);
      }
    } else if (unit.myOrder == MINING_MINERALS || unit.myOrder == HARVEST_GAS) {
      gather(unit);
    } else if (unit.myOrder == CONSTRUCTING_BUILDING && (unit.myTarget.myCompleted || !unit.myTarget.myExists)) {
      order(unit, PLAYER_GUARD, null, (int) unit.myX, (int) unit.myY);
    }
  }

  /**
   * A Zerg resource depot makes a Larva below it every LARVA_FRAMES frames while it has fewer than
   * MAX_LARVAE there.
   */
  private static void spawnLarva(WorldUnit depot) {
    int larvaType = unitTypeData("Zerg Larva").id;
    int larvae = 0;
    for (long handle : units(depot.myPlayer.myUnits)) {
      WorldUnit unit = unit(handle);
      if (unit.myType == larvaType && unit.myOrder != ZERG_UNIT_MORPH
          && Math.hypot(unit.myX - depot.myX, unit.myY - depot.myY) < 4 * TILE_SIZE) {
        larvae++;
      }
    }
    if (larvae >= MAX_LARVAE) {
      depot.myLarvaFrames = 0;
    } else if (++depot.myLarvaFrames >= LARVA_FRAMES) {
      depot.myLarvaFrames = 0;
      gEvents.add(new Object[] { "create", newUnit(depot.myPlayer, larvaType, depot.myX - 16 + 16 * larvae,
          depot.myY + type(depot).dimensionDown + 2) });
    }
  }

  /**
   * Moves the unit a frame's way in a straight line; true once it is there.
   */
  private static boolean moveToward(WorldUnit unit, double x, double y) {
    double distance = Math.hypot(x - unit.myX, y - unit.myY);
    double speed = type(unit).topSpeed;
    if (distance <= speed) {
      unit.myX = x;
      unit.myY = y;
      return true;
    }
    unit.myX += (x - unit.myX) * speed / distance;
    unit.myY += (y - unit.myY) * speed / distance;
    return false;
  }

  /**
   * Every FRAMES_PER_TRIP frames the worker brings RESOURCES_PER_TRIP from its mineral field or
   * refinery, as long as the field or the geyser has them. A mineral field that runs out is gone.
   */
  private static void gather(WorldUnit worker) {
    WorldUnit resource = worker.myTarget;
    if (!resource.myExists) {
      order(worker, PLAYER_GUARD, null, (int) worker.myX, (int) worker.myY);
      return;
    }
    if (++worker.myGatherFrames < FRAMES_PER_TRIP) {
      return;
    }
    worker.myGatherFrames = 0;
    int amount = Math.min(RESOURCES_PER_TRIP, resource.myResources);
    resource.myResources -= amount;
    if (worker.myOrder == MINING_MINERALS) {
      worker.myPlayer.myMinerals += amount;
      if (resource.myResources == 0) {
        destroy(resource);
      }
    } else {
      // Gas stops at zero here once the geyser's amount is used up; in the game, a depleted geyser
      // still gives a little gas on each trip.
      worker.myPlayer.myGas += amount;
    }
  }

  /**
   * The worker has reached the site. A refinery takes over the geyser there (a Zerg drone is used
   * up by it); any other Zerg building is the drone itself, morphing; Terran and Protoss workers
   * start a new building, and a Protoss worker is free again while an SCV constructs it until done.
   */
  private static void placeBuilding(WorldUnit worker) {
    UnitTypeData type = unitTypeData(worker.myBuildType);
    int tileX = (int) Math.floor((worker.myX - type.tileWidth * TILE_SIZE / 2.0) / TILE_SIZE);
    int tileY = (int) Math.floor((worker.myY - type.tileHeight * TILE_SIZE / 2.0) / TILE_SIZE);
    WorldUnit building = null;
    if (type.isRefinery) {
      for (WorldUnit unit : gUnits) {
        if (type(unit).name.equals("Resource Vespene Geyser") && tileX(unit) == tileX && tileY(unit) == tileY) {
          building = unit;
        }
      }
      if (building == null) {
        order(worker, PLAYER_GUARD, null, (int) worker.myX, (int) worker.myY);
        return;
      }
      building.myType = type.id;
      setPlayer(building, worker.myPlayer);
      gEvents.add(new Object[] { "morph", building });
      if (type.race == RACE_ZERG) {
        destroy(worker);
      }
    } else if (type.race == RACE_ZERG) {
      building = worker;
      building.myType = type.id;
      gEvents.add(new Object[] { "morph", building });
    } else {
      building = newUnit(worker.myPlayer, type.id, worker.myX, worker.myY);
      gEvents.add(new Object[] { "create", building });
    }
    if (building != worker) {
      order(worker, type.race == RACE_TERRAN ? CONSTRUCTING_BUILDING : PLAYER_GUARD, building, (int) worker.myX,
          (int) worker.myY);
      worker.myBuildType = -1;
    }
    order(building, type.race == RACE_ZERG ? ZERG_BUILDING_MORPH : INCOMPLETE_BUILDING, null, (int) building.myX,
        (int) building.myY);
    building.myBuildType = -1;
    building.myCompleted = false;
    building.myRemainingFrames = type.buildTime;
  }

  private static boolean hasPower(WorldPlayer player, double x, double y) {
    for (long handle : units(player.myUnits)) {
      WorldUnit unit = unit(handle);
      // The psi field of a pylon reaches 8 build tiles across and 5 up and down.
      if (unit.myCompleted && type(unit).name.equals("Protoss Pylon")
          && Math.pow((x - unit.myX) / (8 * TILE_SIZE), 2) + Math.pow((y - unit.myY) / (5 * TILE_SIZE), 2) <= 1) {
        return true;
      }
    }
    return false;
  }

  // ---- SWIG_Game ----

  public static long Game_get() {
    return GAME;
  }

  /**
   * No wrapper owns the game or a player, so these are never called to free one.
   */
  public static void delete_SWIG_Game(long cPtr) {
  }

  public static int SWIG_Game_getFrameCount(long cPtr, SWIG_Game self) {
    return gFrame;
  }

  public static boolean SWIG_Game_isVisible(long cPtr, SWIG_Game self, int x, int y) {
    return x >= 0 && y >= 0 && x < map().width && y < map().height;
  }

  public static boolean SWIG_Game_hasPower(long cPtr, SWIG_Game self, int x, int y, int tileWidth, int tileHeight) {
    return hasPower(gSelf, x * TILE_SIZE + tileWidth * TILE_SIZE / 2.0, y * TILE_SIZE + tileHeight * TILE_SIZE / 2.0);
  }

  public static long SWIG_Game_self(long cPtr, SWIG_Game self) {
    return gSelf.myHandle;
  }

  public static long SWIG_Game_getPlayers(long cPtr, SWIG_Game self) {
    return gPlayers;
  }

  public static long SWIG_Game_getAllUnits(long cPtr, SWIG_Game self) {
    return gAllUnits;
  }

  public static long SWIG_Game_getStaticMinerals(long cPtr, SWIG_Game self) {
    return gStaticMinerals;
  }

  public static long SWIG_Game_getStaticNeutralUnits(long cPtr, SWIG_Game self) {
    return gStaticNeutralUnits;
  }

  /**
   * The units whose area overlaps the build tile. The set is the game's own and changes with the
   * next call.
   */
  public static long SWIG_Game_unitsOnTile(long cPtr, SWIG_Game self, int x, int y) {
    Set<Long> tileUnits = units(gTileUnits);
    tileUnits.clear();
    for (WorldUnit unit : gUnits) {
      UnitTypeData type = type(unit);
      if (unit.myX - type.dimensionLeft < (x + 1) * TILE_SIZE && unit.myX + type.dimensionRight >= x * TILE_SIZE
          && unit.myY - type.dimensionUp < (y + 1) * TILE_SIZE && unit.myY + type.dimensionDown >= y * TILE_SIZE) {
        tileUnits.add(unit.myHandle);
      }
    }
    return gTileUnits;
  }

  /**
   * Both flags change nothing here: every tile is visible anyway, and typed lines always reach the
   * bot.
   */
  public static void SWIG_Game_enableFlag(long cPtr, SWIG_Game self, int flag) {
  }

  public static void SWIG_Game_printf(long cPtr, SWIG_Game self, String text) {
    // The text goes to standard output here; the game shows it on its own screen.
    System.out.println(text);
  }

  /**
   * The milliseconds each frame lasts at least.
   */
  public static void SWIG_Game_setLocalSpeed(long cPtr, SWIG_Game self, int speed) {
    gLocalSpeed = speed;
  }

  /**
   * There is no mouse: it stays at the screen's top left.
   */
  public static int SWIG_Game_getMouseX(long cPtr, SWIG_Game self) {
    return 0;
  }

  public static int SWIG_Game_getMouseY(long cPtr, SWIG_Game self) {
    return 0;
  }

  public static int SWIG_Game_getScreenX(long cPtr, SWIG_Game self) {
    return gScreenX;
  }

  public static int SWIG_Game_getScreenY(long cPtr, SWIG_Game self) {
    return gScreenY;
  }

  public static void SWIG_Game_setScreenPosition(long cPtr, SWIG_Game self, int x, int y) {
    gScreenX = x;
    gScreenY = y;
  }

  private static void draw(String shape, int ctype, String args, int red, int green, int blue, boolean isSolid) {
    // Shapes are only recorded as text lines, one per call, and are printed by printDrawing; the
    // game draws them on its screen.
    gDrawing.add(shape + " " + COORDINATE_TYPES[ctype] + " " + args + " color(" + red + "," + green + "," + blue
        + ")" + (isSolid ? " solid" : ""));
  }

  public static void SWIG_Game_drawBox(long cPtr, SWIG_Game self, int ctype, int left, int top, int right, int bottom,
      int red, int green, int blue, boolean isSolid) {
    draw("box", ctype, left + " " + top + " " + right + " " + bottom, red, green, blue, isSolid);
  }

  public static void SWIG_Game_drawCircle(long cPtr, SWIG_Game self, int ctype, int x, int y, int radius, int red,
      int green, int blue, boolean isSolid) {
    draw("circle", ctype, x + " " + y + " " + radius, red, green, blue, isSolid);
  }

  public static void SWIG_Game_drawEllipse(long cPtr, SWIG_Game self, int ctype, int x, int y, int xrad, int yrad,
      int red, int green, int blue, boolean isSolid) {
    draw("ellipse", ctype, x + " " + y + " " + xrad + " " + yrad, red, green, blue, isSolid);
  }

  public static void SWIG_Game_drawDot(long cPtr, SWIG_Game self, int ctype, int x, int y, int red, int green,
      int blue) {
    draw("dot", ctype, x + " " + y, red, green, blue, false);
  }

  public static void SWIG_Game_drawLine(long cPtr, SWIG_Game self, int ctype, int x1, int y1, int x2, int y2, int red,
      int green, int blue) {
    draw("line", ctype, x1 + " " + y1 + " " + x2 + " " + y2, red, green, blue, false);
  }

  public static void SWIG_Game_drawTriangle(long cPtr, SWIG_Game self, int ctype, int ax, int ay, int bx, int by,
      int cx, int cy, int red, int green, int blue, boolean isSolid) {
    draw("triangle", ctype, ax + " " + ay + " " + bx + " " + by + " " + cx + " " + cy, red, green, blue, isSolid);
  }

  public static void SWIG_Game_drawText(long cPtr, SWIG_Game self, int ctype, int x, int y, String text) {
    gDrawing.add("text " + COORDINATE_TYPES[ctype] + " " + x + " " + y + " " + text);
  }

  // ---- SWIG_Player ----

  public static void delete_SWIG_Player(long cPtr) {
  }

  public static int SWIG_Player_getID(long cPtr, SWIG_Player self) {
    return player(cPtr).myId;
  }

  public static String SWIG_Player_getName(long cPtr, SWIG_Player self) {
    return player(cPtr).myName;
  }

  public static long SWIG_Player_getRace(long cPtr, SWIG_Player self) {
    return raceHandle(player(cPtr).myRace);
  }

  public static long SWIG_Player_getUnits(long cPtr, SWIG_Player self) {
    return player(cPtr).myUnits;
  }

  public static int SWIG_Player_minerals(long cPtr, SWIG_Player self) {
    return player(cPtr).myMinerals;
  }

  public static int SWIG_Player_gas(long cPtr, SWIG_Player self) {
    return player(cPtr).myGas;
  }

  public static int SWIG_Player_supplyTotal(long cPtr, SWIG_Player self) {
    return supplyTotal(player(cPtr));
  }

  public static int SWIG_Player_supplyUsed(long cPtr, SWIG_Player self) {
    return supplyUsed(player(cPtr));
  }

  /**
   * A new copy, owned by the caller; 0 for the neutral player, which has no start location.
   */
  public static long SWIG_Player_getStartLocation(long cPtr, SWIG_Player self) {
    int[] startLocation = player(cPtr).myStartLocation;
    return (startLocation == null) ? 0 : new_SWIG_TilePosition(startLocation[0], startLocation[1]);
  }

  public static boolean SWIG_Player_isEnemy(long cPtr, SWIG_Player self, long player, SWIG_Player player_) {
    // Any two different players other than the neutral one count as enemies here, because there
    // are no alliances; in the game, a player allied with another is not its enemy.
    return cPtr != player && player(cPtr) != gNeutral && player(player) != gNeutral;
  }

  public static boolean SWIG_Player_isNeutral(long cPtr, SWIG_Player self) {
    return player(cPtr) == gNeutral;
  }

  public static int SWIG_Player_completedUnitCount(long cPtr, SWIG_Player self, long type, SWIG_UnitType type_) {
    int count = 0;
    for (long handle : units(player(cPtr).myUnits)) {
      if (unit(handle).myType == typeId(type) && unit(handle).myCompleted) {
        count++;
      }
    }
    return count;
  }

  public static int SWIG_Player_allUnitCount(long cPtr, SWIG_Player self, long type, SWIG_UnitType type_) {
    int count = 0;
    for (long handle : units(player(cPtr).myUnits)) {
      WorldUnit unit = unit(handle);
      if (unit.myType == typeId(type)) {
        count++;
      }
      if (unit.myBuildType == typeId(type) && unit.myOrder != PLACE_BUILDING) {
        count += unitTypeData(unit.myBuildType).isTwoUnitsInOneEgg ? 2 : 1;
      }
      count += Collections.frequency(trainingQueue(unit), typeId(type));
    }
    return count;
  }

  public static int SWIG_Player_getUpgradeLevel(long cPtr, SWIG_Player self, long upgrade, SWIG_UpgradeType upgrade_) {
    return player(cPtr).myUpgradeLevels.getOrDefault(typeId(upgrade), 0);
  }

  public static boolean SWIG_Player_hasResearched(long cPtr, SWIG_Player self, long tech, SWIG_TechType tech_) {
    return player(cPtr).myResearched.contains(typeId(tech));
  }

  public static boolean SWIG_Player_isResearching(long cPtr, SWIG_Player self, long tech, SWIG_TechType tech_) {
    for (long handle : units(player(cPtr).myUnits)) {
      if (unit(handle).myOrder == RESEARCH_TECH && unit(handle).myTech == typeId(tech)) {
        return true;
      }
    }
    return false;
  }

  public static boolean SWIG_Player_isUpgrading(long cPtr, SWIG_Player self, long upgrade, SWIG_UpgradeType upgrade_) {
    for (long handle : units(player(cPtr).myUnits)) {
      if (unit(handle).myOrder == UPGRADE && unit(handle).myUpgrade == typeId(upgrade)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The damage of one attack: the weapon's damage plus its bonus per level of the weapon's
   * upgrade, times its factor.
   */
  public static int SWIG_Player_damage(long cPtr, SWIG_Player self, long weapon, SWIG_WeaponType weapon_) {
    int level = player(cPtr).myUpgradeLevels.getOrDefault(typeId(SWIG_WeaponType_upgradeType(weapon, null)), 0);
    return (SWIG_WeaponType_damageAmount(weapon, null) + SWIG_WeaponType_damageBonus(weapon, null) * level)
        * SWIG_WeaponType_damageFactor(weapon, null);
  }

  // ---- SWIG_Unit ----

  /**
   * A copy of the unit's data (and of its training queue) that the world no longer updates.
   */
  public static long new_SWIG_Unit(long other, SWIG_Unit other_) {
    WorldUnit copy = unit(other).copy();
    copy.myTrainingQueue = worldAdd(new ArrayList<Integer>(trainingQueue(unit(other))));
    copy.myHandle = worldAdd(copy);
    return copy.myHandle;
  }

  /**
   * Copies are freed by the collector's thread, maybe after a new game has cleared the world.
   */
  public static void delete_SWIG_Unit(long cPtr) {
    WorldUnit copy = unit(cPtr);
    if (copy != null) {
      gWorld.remove(copy.myTrainingQueue);
      gWorld.remove(cPtr);
    }
  }

  public static int SWIG_Unit_getID(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myId;
  }

  public static boolean SWIG_Unit_exists(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myExists;
  }

  public static boolean SWIG_Unit_isVisible(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myExists;
  }

  public static long SWIG_Unit_getType(long cPtr, SWIG_Unit self) {
    return unitTypeHandle(unit(cPtr).myType);
  }

  public static long SWIG_Unit_getPlayer(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myPlayer.myHandle;
  }

  public static long SWIG_Unit_getPosition(long cPtr, SWIG_Unit self) {
    return new_SWIG_Position((int) unit(cPtr).myX, (int) unit(cPtr).myY);
  }

  public static long SWIG_Unit_getTilePosition(long cPtr, SWIG_Unit self) {
    return new_SWIG_TilePosition(tileX(unit(cPtr)), tileY(unit(cPtr)));
  }

  public static long SWIG_Unit_getInitialTilePosition(long cPtr, SWIG_Unit self) {
    return new_SWIG_TilePosition(unit(cPtr).myInitialTileX, unit(cPtr).myInitialTileY);
  }

  public static long SWIG_Unit_getTargetPosition(long cPtr, SWIG_Unit self) {
    return new_SWIG_Position(unit(cPtr).myTargetX, unit(cPtr).myTargetY);
  }

  public static int SWIG_Unit_getHitPoints(long cPtr, SWIG_Unit self) {
    return type(unit(cPtr)).maxHitPoints;
  }

  /**
   * The result is always the type's full shields here, as nothing lowers them; the game reports
   * the unit's current shields.
   */
  public static int SWIG_Unit_getShields(long cPtr, SWIG_Unit self) {
    return type(unit(cPtr)).maxShields;
  }

  /**
   * Energy, interceptors and weapon cooldowns are not simulated.
   */
  public static int SWIG_Unit_getEnergy(long cPtr, SWIG_Unit self) {
    return 0;
  }

  public static int SWIG_Unit_getResources(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myResources;
  }

  public static int SWIG_Unit_getArmor(long cPtr, SWIG_Unit self) {
    return type(unit(cPtr)).armor;
  }

  public static int SWIG_Unit_getInterceptorCount(long cPtr, SWIG_Unit self) {
    return 0;
  }

  public static int SWIG_Unit_getGroundWeaponCooldown(long cPtr, SWIG_Unit self) {
    return 0;
  }

  public static int SWIG_Unit_getAirWeaponCooldown(long cPtr, SWIG_Unit self) {
    return 0;
  }

  public static int SWIG_Unit_getShieldUpgradeLevel(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myPlayer.myUpgradeLevels.getOrDefault(typeId(GameData_getUpgradeType("Protoss Plasma Shields")), 0);
  }

  public static long SWIG_Unit_getOrder(long cPtr, SWIG_Unit self) {
    return orderHandle(unit(cPtr).myOrder);
  }

  public static long SWIG_Unit_getOrderTarget(long cPtr, SWIG_Unit self) {
    WorldUnit target = unit(cPtr).myTarget;
    return (target == null) ? 0 : target.myHandle;
  }

  public static long SWIG_Unit_getTarget(long cPtr, SWIG_Unit self) {
    // This always gives the order target; in the game, the unit's target and its order target can
    // differ.
    return SWIG_Unit_getOrderTarget(cPtr, self);
  }

  public static long SWIG_Unit_getTrainingQueue(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myTrainingQueue;
  }

  /**
   * Nothing is ever loaded: loading is not simulated.
   */
  public static long SWIG_Unit_getLoadedUnits(long cPtr, SWIG_Unit self) {
    return gNoUnits;
  }

  public static long SWIG_Unit_getUpgrade(long cPtr, SWIG_Unit self) {
    int upgrade = unit(cPtr).myUpgrade;
    return (upgrade < 0) ? GameData_getUpgradeType("None") : upgradeTypeHandle(upgrade);
  }

  /**
   * Burrowing, cloaking, lifting off and stim packs are not simulated.
   */
  public static boolean SWIG_Unit_isBurrowed(long cPtr, SWIG_Unit self) {
    return false;
  }

  public static boolean SWIG_Unit_isCloaked(long cPtr, SWIG_Unit self) {
    return false;
  }

  public static boolean SWIG_Unit_isLifted(long cPtr, SWIG_Unit self) {
    return false;
  }

  public static boolean SWIG_Unit_isStimmed(long cPtr, SWIG_Unit self) {
    return false;
  }

  public static boolean SWIG_Unit_isCompleted(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myCompleted;
  }

  public static boolean SWIG_Unit_isConstructing(long cPtr, SWIG_Unit self) {
    WorldUnit unit = unit(cPtr);
    return !unit.myCompleted || unit.myOrder == PLACE_BUILDING || unit.myOrder == CONSTRUCTING_BUILDING;
  }

  /**
   * Under construction or morphing.
   */
  public static boolean SWIG_Unit_isBeingConstructed(long cPtr, SWIG_Unit self) {
    return !unit(cPtr).myCompleted || SWIG_Unit_isMorphing(cPtr, self);
  }

  public static int SWIG_Unit_getRemainingBuildTime(long cPtr, SWIG_Unit self) {
    return SWIG_Unit_isBeingConstructed(cPtr, self) ? unit(cPtr).myRemainingFrames : 0;
  }

  /**
   * Transports are not simulated: no unit is ever loaded.
   */
  public static long SWIG_Unit_getTransport(long cPtr, SWIG_Unit self) {
    return 0;
  }

  public static boolean SWIG_Unit_isGatheringGas(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myOrder == HARVEST_GAS;
  }

  public static boolean SWIG_Unit_isGatheringMinerals(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myOrder == MINING_MINERALS;
  }

  public static boolean SWIG_Unit_isMorphing(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myOrder == ZERG_UNIT_MORPH || unit(cPtr).myOrder == ZERG_BUILDING_MORPH;
  }

  public static boolean SWIG_Unit_isTraining(long cPtr, SWIG_Unit self) {
    return !trainingQueue(unit(cPtr)).isEmpty();
  }

  public static boolean SWIG_Unit_isUpgrading(long cPtr, SWIG_Unit self) {
    return unit(cPtr).myOrder == UPGRADE;
  }

  public static boolean SWIG_Unit_isUnpowered(long cPtr, SWIG_Unit self) {
    WorldUnit unit = unit(cPtr);
    return type(unit).requiresPsi && !hasPower(unit.myPlayer, unit.myX, unit.myY);
  }

  /**
   * A building trains into its queue; any other trainer (a larva) morphs.
   */
  public static boolean SWIG_Unit_train(long cPtr, SWIG_Unit self, long type, SWIG_UnitType type_) {
    WorldUnit unit = unit(cPtr);
    UnitTypeData trainee = unitTypeData(typeId(type));
    if (!type(unit).isBuilding) {
      return SWIG_Unit_morph(cPtr, self, type, type_);
    }
    // The training queue here has no length limit; the game refuses a sixth unit while five are
    // queued.
    if (trainee.whatBuildsId != unit.myType || !unit.myCompleted || unit.myOrder != PLAYER_GUARD && unit.myOrder != TRAIN
        || !pay(unit.myPlayer, trainee.mineralPrice, trainee.gasPrice, trainee.supplyRequired)) {
      return false;
    }
    if (trainingQueue(unit).isEmpty()) {
      unit.myRemainingFrames = trainee.buildTime;
    }
    trainingQueue(unit).add(trainee.id);
    order(unit, TRAIN, null, (int) unit.myX, (int) unit.myY);
    command(unit, "train", trainee.name);
    return true;
  }

  public static boolean SWIG_Unit_morph(long cPtr, SWIG_Unit self, long type, SWIG_UnitType type_) {
    WorldUnit unit = unit(cPtr);
    UnitTypeData target = unitTypeData(typeId(type));
    if (target.whatBuildsId != unit.myType || isBusy(unit)
        || !pay(unit.myPlayer, target.mineralPrice, target.gasPrice, morphSupply(unit, target))) {
      return false;
    }
    order(unit, target.isBuilding ? ZERG_BUILDING_MORPH : ZERG_UNIT_MORPH, null, (int) unit.myX, (int) unit.myY);
    unit.myBuildType = target.id;
    unit.myRemainingFrames = target.buildTime;
    command(unit, "morph", target.name);
    if (target.isBuilding) {
      // As in the game, a building morphing into another has the new type at once, under construction.
      unit.myType = target.id;
      unit.myBuildType = -1;
      unit.myCompleted = false;
      gEvents.add(new Object[] { "morph", unit });
    }
    return true;
  }

  /**
   * The worker pays at once and walks to the building's center; the building starts there.
   */
  public static boolean SWIG_Unit_build(long cPtr, SWIG_Unit self, long position, SWIG_TilePosition position_, long type,
      SWIG_UnitType type_) {
    WorldUnit unit = unit(cPtr);
    UnitTypeData building = unitTypeData(typeId(type));
    if (building.whatBuildsId != unit.myType || isBusy(unit)
        || !pay(unit.myPlayer, building.mineralPrice, building.gasPrice, 0)) {
      return false;
    }
    int tileX = SWIG_TilePosition_x(position, null);
    int tileY = SWIG_TilePosition_y(position, null);
    order(unit, PLACE_BUILDING, null, tileX * TILE_SIZE + building.tileWidth * TILE_SIZE / 2,
        tileY * TILE_SIZE + building.tileHeight * TILE_SIZE / 2);
    unit.myBuildType = building.id;
    command(unit, "build", building.name + " at tile (" + tileX + "," + tileY + ")");
    return true;
  }

  /**
   * The building pays at once; the add-on starts at once beside its lower right corner.
   */
  public static boolean SWIG_Unit_buildAddon(long cPtr, SWIG_Unit self, long type, SWIG_UnitType type_) {
    WorldUnit unit = unit(cPtr);
    UnitTypeData addon = unitTypeData(typeId(type));
    if (addon.whatBuildsId != unit.myType || isBusy(unit) || !pay(unit.myPlayer, addon.mineralPrice, addon.gasPrice, 0)) {
      return false;
    }
    WorldUnit building = newUnit(unit.myPlayer, addon.id, unit.myX + type(unit).dimensionRight + addon.dimensionLeft + 1,
        unit.myY + type(unit).dimensionDown - addon.dimensionDown);
    gEvents.add(new Object[] { "create", building });
    order(building, INCOMPLETE_BUILDING, null, (int) building.myX, (int) building.myY);
    building.myCompleted = false;
    building.myRemainingFrames = addon.buildTime;
    command(unit, "build addon", addon.name);
    return true;
  }

  public static boolean SWIG_Unit_research(long cPtr, SWIG_Unit self, long tech, SWIG_TechType tech_) {
    WorldUnit unit = unit(cPtr);
    TechTypeData data = techTypeData(typeId(tech));
    if (data.whatResearchesId != unit.myType || isBusy(unit) || unit.myPlayer.myResearched.contains(data.id)
        || SWIG_Player_isResearching(unit.myPlayer.myHandle, null, tech, tech_)
        || !pay(unit.myPlayer, data.mineralPrice, data.gasPrice, 0)) {
      return false;
    }
    order(unit, RESEARCH_TECH, null, (int) unit.myX, (int) unit.myY);
    unit.myTech = data.id;
    unit.myRemainingFrames = data.researchTime;
    command(unit, "research", data.name);
    return true;
  }

  public static boolean SWIG_Unit_upgrade(long cPtr, SWIG_Unit self, long upgrade, SWIG_UpgradeType upgrade_) {
    WorldUnit unit = unit(cPtr);
    UpgradeTypeData data = upgradeTypeData(typeId(upgrade));
    if (data.whatUpgradesId != unit.myType || isBusy(unit)
        || unit.myPlayer.myUpgradeLevels.getOrDefault(data.id, 0) >= data.maxRepeats
        || SWIG_Player_isUpgrading(unit.myPlayer.myHandle, null, upgrade, upgrade_)
        || !pay(unit.myPlayer, data.mineralPrice, data.gasPrice, 0)) {
      return false;
    }
    order(unit, UPGRADE, null, (int) unit.myX, (int) unit.myY);
    unit.myUpgrade = data.id;
    unit.myRemainingFrames = data.upgradeTime;
    command(unit, "upgrade", data.name);
    return true;
  }

  private static boolean move(WorldUnit unit, int order, String command, WorldUnit target, int x, int y) {
    if (type(unit).topSpeed <= 0 || isBusy(unit)) {
      return false;
    }
    order(unit, order, target, x, y);
    command(unit, command, (target == null) ? "(" + x + "," + y + ")" : "unit " + target.myId + " (" + type(target).name + ")");
    return true;
  }

  public static boolean SWIG_Unit_rightClick__SWIG_0(long cPtr, SWIG_Unit self, long position, SWIG_Position position_) {
    return move(unit(cPtr), MOVE, "move", null, SWIG_Position_x(position, null), SWIG_Position_y(position, null));
  }

  /**
   * A worker sent to a mineral field or to its own completed refinery gathers there; a unit sent
   * to an enemy attacks it; else the unit moves to the target's position.
   */
  public static boolean SWIG_Unit_rightClick__SWIG_1(long cPtr, SWIG_Unit self, long target, SWIG_Unit target_) {
    WorldUnit unit = unit(cPtr);
    WorldUnit targetUnit = unit(target);
    if (type(unit).isWorker && !isBusy(unit) && (type(targetUnit).isMineralField
        || type(targetUnit).isRefinery && targetUnit.myPlayer == unit.myPlayer && targetUnit.myCompleted)) {
      order(unit, type(targetUnit).isMineralField ? MINING_MINERALS : HARVEST_GAS, targetUnit, (int) targetUnit.myX,
          (int) targetUnit.myY);
      command(unit, "gather", "unit " + targetUnit.myId + " (" + type(targetUnit).name + ")");
      return true;
    }
    if (SWIG_Player_isEnemy(unit.myPlayer.myHandle, null, targetUnit.myPlayer.myHandle, null)) {
      return SWIG_Unit_attackUnit(cPtr, self, target, target_);
    }
    return move(unit, MOVE, "move", null, (int) targetUnit.myX, (int) targetUnit.myY);
  }

  public static boolean SWIG_Unit_attackMove(long cPtr, SWIG_Unit self, long position, SWIG_Position position_) {
    return move(unit(cPtr), ATTACK_MOVE, "attack move", null, SWIG_Position_x(position, null),
        SWIG_Position_y(position, null));
  }

  public static boolean SWIG_Unit_attackUnit(long cPtr, SWIG_Unit self, long target, SWIG_Unit target_) {
    WorldUnit targetUnit = unit(target);
    return move(unit(cPtr), ATTACK_UNIT, "attack", targetUnit, (int) targetUnit.myX, (int) targetUnit.myY);
  }

  /**
   * Abilities have no effect here; the command is only printed.
   */
  public static boolean SWIG_Unit_useTech(long cPtr, SWIG_Unit self, long tech, SWIG_TechType tech_, long position,
      SWIG_Position position_) {
    command(unit(cPtr), "use tech", techTypeData(typeId(tech)).name + " at (" + SWIG_Position_x(position, null) + ","
        + SWIG_Position_y(position, null) + ")");
    return true;
  }

  /**
   * Stops moving, attacking and gathering; what is under way in a building goes on.
   */
  public static boolean SWIG_Unit_stop(long cPtr, SWIG_Unit self) {
    WorldUnit unit = unit(cPtr);
    if (isBusy(unit)) {
      return false;
    }
    order(unit, PLAYER_GUARD, null, (int) unit.myX, (int) unit.myY);
    command(unit, "stop", "");
    return true;
  }

  // ---- sets and lists of units and players, and their iterators ----

  /**
   * Iterators walk a copy, so changes to the set or list don't disturb them.
   */
  private static long newIterator(long collection) {
    return worldAdd(new ArrayList<Object>(bridgeJNI.<Collection<?>>world(collection)).iterator());
  }

  private static boolean iteratorHasNext(long iterator) {
    return bridgeJNI.<Iterator<?>>world(iterator).hasNext();
  }

  private static long iteratorNext(long iterator) {
    return bridgeJNI.<Iterator<Long>>world(iterator).next();
  }

  private static void worldRemove(long handle) {
    gWorld.remove(handle);
  }

  public static long new_UnitSetIterator(long set) {
    return newIterator(set);
  }

  public static void delete_UnitSetIterator(long cPtr) {
    worldRemove(cPtr);
  }

  public static boolean UnitSetIterator_hasNext(long cPtr, UnitSetIterator self) {
    return iteratorHasNext(cPtr);
  }

  public static long UnitSetIterator_next(long cPtr, UnitSetIterator self) {
    return iteratorNext(cPtr);
  }

  public static long new_UnitListIterator(long list) {
    return newIterator(list);
  }

  public static void delete_UnitListIterator(long cPtr) {
    worldRemove(cPtr);
  }

  public static boolean UnitListIterator_hasNext(long cPtr, UnitListIterator self) {
    return iteratorHasNext(cPtr);
  }

  public static long UnitListIterator_next(long cPtr, UnitListIterator self) {
    return iteratorNext(cPtr);
  }

  public static long new_PlayerSetIterator(long set) {
    return newIterator(set);
  }

  public static void delete_PlayerSetIterator(long cPtr) {
    worldRemove(cPtr);
  }

  public static boolean PlayerSetIterator_hasNext(long cPtr, PlayerSetIterator self) {
    return iteratorHasNext(cPtr);
  }

  public static long PlayerSetIterator_next(long cPtr, PlayerSetIterator self) {
    return iteratorNext(cPtr);
  }

  public static long new_UnitTypeListIterator(long list) {
    return newIterator(list);
  }

  public static void delete_UnitTypeListIterator(long cPtr) {
    worldRemove(cPtr);
  }

  public static boolean UnitTypeListIterator_hasNext(long cPtr, UnitTypeListIterator self) {
    return iteratorHasNext(cPtr);
  }

  public static long UnitTypeListIterator_next(long cPtr, UnitTypeListIterator self) {
    return unitTypeHandle(bridgeJNI.<Iterator<Integer>>world(cPtr).next());
  }

  /**
   * A new set, a copy of original (empty for 0).
   */
  public static long new_UnitSet(long original) {
    return worldAdd((original == 0) ? new LinkedHashSet<Long>() : new LinkedHashSet<Long>(units(original)));
  }

  public static void delete_UnitSet(long cPtr) {
    worldRemove(cPtr);
  }

  public static int UnitSet_size(long cPtr, UnitSet self) {
    return units(cPtr).size();
  }

  public static boolean UnitSet_contains(long cPtr, UnitSet self, long item, SWIG_Unit item_) {
    return units(cPtr).contains(item);
  }

  public static boolean UnitSet_add(long cPtr, UnitSet self, long item, SWIG_Unit item_) {
    return units(cPtr).add(item);
  }

  public static void UnitSet_clear(long cPtr, UnitSet self) {
    units(cPtr).clear();
  }

  public static boolean UnitSet_remove(long cPtr, UnitSet self, long item, SWIG_Unit item_) {
    return units(cPtr).remove(item);
  }

  /**
   * A unit list holds its inner list by handle (a List<Long>); the new one holds a copy of
   * original (empty for 0).
   */
  public static long new_UnitList(long original) {
    return worldAdd(new long[] { worldAdd((original == 0) ? new ArrayList<Long>() : new ArrayList<Long>(unitList(original))) });
  }

  private static List<Long> unitList(long list) {
    return world(list);
  }

  private static List<Long> listOf(long unitList) {
    return unitList(bridgeJNI.<long[]>world(unitList)[0]);
  }

  public static void delete_UnitList(long cPtr) {
    worldRemove(bridgeJNI.<long[]>world(cPtr)[0]);
    worldRemove(cPtr);
  }

  public static void UnitList__list_set(long cPtr, UnitList self, long value) {
    bridgeJNI.<long[]>world(cPtr)[0] = value;
  }

  public static long UnitList__list_get(long cPtr, UnitList self) {
    return bridgeJNI.<long[]>world(cPtr)[0];
  }

  public static int UnitList_size(long cPtr, UnitList self) {
    return listOf(cPtr).size();
  }

  public static boolean UnitList_contains(long cPtr, UnitList self, long item, SWIG_Unit item_) {
    return listOf(cPtr).contains(item);
  }

  public static boolean UnitList_add(long cPtr, UnitList self, long item, SWIG_Unit item_) {
    return listOf(cPtr).add(item);
  }

  public static void UnitList_clear(long cPtr, UnitList self) {
    listOf(cPtr).clear();
  }

  public static boolean UnitList_remove(long cPtr, UnitList self, long item, SWIG_Unit item_) {
    return listOf(cPtr).remove(item);
  }
}
