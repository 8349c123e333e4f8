// Stand-in for the native bridge library (the game's JNI side): the map, its terrain analysis and
// the position values, in plain Java. Handles are keys into gObjects; 0 means null.
package org.zenveto.bridge.swig;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map files (stubs/maps/*.map) are text, one item a line; '#' starts a comment line:
 * <pre>
 * name TEXT                 the map's name
 * size W H                  width and height in build tiles
 * row CHARS                 one line per tile row, top first, one char per tile: '#' not walkable,
 *                           a digit d walkable and buildable at ground height d, a letter
 *                           ('a' + d) walkable but not buildable at ground height d
 * start X Y                 a start location (build tile of the resource depot)
 * region ID X,Y X,Y ...     a region's polygon, vertices in pixels, clockwise on the screen; each
 *                           chokepoint of the region is three vertices in a row: side, center, side
 * chokepoint ID1 ID2 X,Y X,Y  a chokepoint between two regions, its two sides in pixels
 * base X Y ID               a base location (build tile of the resource depot) in region ID
 * mineral X Y AMOUNT        a mineral field (build tile); it belongs to the base line above it
 * geyser X Y AMOUNT         a vespene geyser (build tile); it belongs to the base line above it
 * unit PLAYER X Y TYPE      a unit placed by the map (player 0 self, 1 enemy) for games that use
 *                           the map's settings
 * </pre>
 */
public class MapJNI extends GameDataJNI {
  public static final int TILE_SIZE = 32;
  public static final int WALK_TILES_PER_TILE = 4;

  public static class MapData {
    public String name;
    public int width;
    public int height;
    public List<String> rows = new ArrayList<String>();
    public List<int[]> startLocations = new ArrayList<int[]>();
    public List<int[]> minerals = new ArrayList<int[]>();
    public List<int[]> geysers = new ArrayList<int[]>();
    public List<PlacedUnit> placedUnits = new ArrayList<PlacedUnit>();

    public boolean isWalkable(int tx, int ty) {
      return tile(tx, ty) != '#';
    }

    public boolean isBuildable(int tx, int ty) {
      return Character.isDigit(tile(tx, ty));
    }

    public int groundHeight(int tx, int ty) {
      char c = tile(tx, ty);
      return Character.isDigit(c) ? c - '0' : Character.isLetter(c) ? c - 'a' : 0;
    }

    /**
     * Off the map every tile reads as not walkable.
     */
    private char tile(int tx, int ty) {
      if (tx < 0 || ty < 0 || tx >= width || ty >= height) {
        return '#';
      }
      return rows.get(ty).charAt(tx);
    }
  }

  public static class PlacedUnit {
    public int player;
    public String typeName;
    public int tileX;
    public int tileY;
  }

  static class RegionData {
    long myPolygon;
    long myChokepoints;
    long myBaseLocations;
  }

  static class ChokepointData {
    Point mySide1;
    Point mySide2;
    long myRegion1;
    long myRegion2;
  }

  static class BaseLocationData {
    Point myTile;
    long myRegion;
    long myMinerals;
    long myGeysers;
  }

  private static final Map<Long, Object> gObjects = new HashMap<Long, Object>();
  private static long gNextHandle = 1;
  private static MapData gMap;
  private static long gStartLocations;
  private static long gBaseLocations;

  static synchronized long put(Object o) {
    gObjects.put(gNextHandle, o);
    return gNextHandle++;
  }

  @SuppressWarnings("unchecked")
  static synchronized <T> T get(long handle) {
    return (T) gObjects.get(handle);
  }

  static synchronized void free(long handle) {
    gObjects.remove(handle);
  }

  public static MapData map() {
    return gMap;
  }

  /**
   * Reads a map file and builds its terrain analysis. The stream is closed afterwards.
   */
  public static void loadMap(InputStream in) {
    MapData map = new MapData();
    Map<Integer, Long> regions = new HashMap<Integer, Long>();
    Set<Long> baseLocations = new LinkedHashSet<Long>();
    BaseLocationData base = null;
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] f = line.split("\\s+");
        switch (f[0]) {
          case "name":
            map.name = line.substring(4).trim();
            break;
          case "size":
            map.width = Integer.parseInt(f[1]);
            map.height = Integer.parseInt(f[2]);
            break;
          case "row":
            map.rows.add(f[1]);
            break;
          case "start":
            map.startLocations.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
            break;
          case "region": {
            RegionData region = new RegionData();
            List<Point> polygon = new ArrayList<Point>();
            for (int i = 2; i < f.length; i++) {
              polygon.add(point(f[i]));
            }
            region.myPolygon = put(polygon);
            region.myChokepoints = put(new LinkedHashSet<Long>());
            region.myBaseLocations = put(new LinkedHashSet<Long>());
            regions.put(Integer.parseInt(f[1]), put(region));
            break;
          }
          case "chokepoint": {
            ChokepointData chokepoint = new ChokepointData();
            chokepoint.myRegion1 = regions.get(Integer.parseInt(f[1]));
            chokepoint.myRegion2 = regions.get(Integer.parseInt(f[2]));
            chokepoint.mySide1 = point(f[3]);
            chokepoint.mySide2 = point(f[4]);
            long handle = put(chokepoint);
            MapJNI.<Set<Long>>get(MapJNI.<RegionData>get(chokepoint.myRegion1).myChokepoints).add(handle);
            MapJNI.<Set<Long>>get(MapJNI.<RegionData>get(chokepoint.myRegion2).myChokepoints).add(handle);
            break;
          }
          case "base":
            base = new BaseLocationData();
            base.myTile = new Point(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            base.myRegion = regions.get(Integer.parseInt(f[3]));
            base.myMinerals = put(new LinkedHashSet<Point>());
            base.myGeysers = put(new LinkedHashSet<Point>());
            long baseHandle = put(base);
            MapJNI.<Set<Long>>get(MapJNI.<RegionData>get(base.myRegion).myBaseLocations).add(baseHandle);
            baseLocations.add(baseHandle);
            break;
          case "mineral":
          case "geyser": {
            int[] resource = { Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]) };
            (f[0].equals("mineral") ? map.minerals : map.geysers).add(resource);
            if (base != null) {
              MapJNI.<Set<Point>>get(f[0].equals("mineral") ? base.myMinerals : base.myGeysers).add(new Point(resource[0], resource[1]));
            }
            break;
          }
          case "unit": {
            PlacedUnit unit = new PlacedUnit();
            unit.player = Integer.parseInt(f[1]);
            unit.tileX = Integer.parseInt(f[2]);
            unit.tileY = Integer.parseInt(f[3]);
            unit.typeName = line.split("\\s+", 5)[4];
            map.placedUnits.add(unit);
            break;
          }
          default:
            throw new IllegalArgumentException("Unknown map line: " + line);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    Set<Point> startLocations = new LinkedHashSet<Point>();
    for (int[] start : map.startLocations) {
      startLocations.add(new Point(start[0], start[1]));
    }
    gStartLocations = put(startLocations);
    gBaseLocations = put(baseLocations);
    gMap = map;
  }

  private static Point point(String xy) {
    String[] parts = xy.split(",");
    return new Point(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
  }

  /**
   * Even-odd rule: a ray from the point to the right crosses the polygon's edges an odd number of
   * times exactly when the point is inside.
   */
  static boolean isInside(List<Point> polygon, Point p) {
    boolean inside = false;
    for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
      Point a = polygon.get(i);
      Point b = polygon.get(j);
      if ((a.y > p.y) != (b.y > p.y) && p.x < (double) (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
        inside = !inside;
      }
    }
    return inside;
  }

  // Positions and tile positions

  public static long new_SWIG_Position(int x, int y) {
    return put(new Point(x, y));
  }

  public static void delete_SWIG_Position(long cPtr) {
    free(cPtr);
  }

  public static int SWIG_Position_x(long cPtr, SWIG_Position self) {
    return MapJNI.<Point>get(cPtr).x;
  }

  public static int SWIG_Position_y(long cPtr, SWIG_Position self) {
    return MapJNI.<Point>get(cPtr).y;
  }

  public static long new_SWIG_TilePosition(int x, int y) {
    return put(new Point(x, y));
  }

  public static void delete_SWIG_TilePosition(long cPtr) {
    free(cPtr);
  }

  public static int SWIG_TilePosition_x(long cPtr, SWIG_TilePosition self) {
    return MapJNI.<Point>get(cPtr).x;
  }

  public static int SWIG_TilePosition_y(long cPtr, SWIG_TilePosition self) {
    return MapJNI.<Point>get(cPtr).y;
  }

  // Sets and their iterators

  public static long new_TilePositionSet(long original) {
    return put(original == 0 ? new LinkedHashSet<Point>() : new LinkedHashSet<Point>(MapJNI.<Set<Point>>get(original)));
  }

  public static void delete_TilePositionSet(long cPtr) {
    free(cPtr);
  }

  public static int TilePositionSet_size(long cPtr, TilePositionSet self) {
    return MapJNI.<Set<Point>>get(cPtr).size();
  }

  public static boolean TilePositionSet_contains(long cPtr, TilePositionSet self, long item, SWIG_TilePosition item_) {
    return MapJNI.<Set<Point>>get(cPtr).contains(MapJNI.<Point>get(item));
  }

  public static boolean TilePositionSet_add(long cPtr, TilePositionSet self, long item, SWIG_TilePosition item_) {
    return MapJNI.<Set<Point>>get(cPtr).add(new Point(MapJNI.<Point>get(item)));
  }

  public static void TilePositionSet_clear(long cPtr, TilePositionSet self) {
    MapJNI.<Set<Point>>get(cPtr).clear();
  }

  public static boolean TilePositionSet_remove(long cPtr, TilePositionSet self, long item, SWIG_TilePosition item_) {
    return MapJNI.<Set<Point>>get(cPtr).remove(MapJNI.<Point>get(item));
  }

  /**
   * Iterators walk a copy of the set, so changes to the set don't disturb them.
   */
  private static long newIterator(long set) {
    return put(new ArrayList<Object>(MapJNI.<Collection<?>>get(set)).iterator());
  }

  private static boolean hasNext(long iterator) {
    return MapJNI.<Iterator<?>>get(iterator).hasNext();
  }

  private static <T> T next(long iterator) {
    return MapJNI.<Iterator<T>>get(iterator).next();
  }

  public static long new_TilePositionSetIterator(long set) {
    return newIterator(set);
  }

  public static void delete_TilePositionSetIterator(long cPtr) {
    free(cPtr);
  }

  public static boolean TilePositionSetIterator_hasNext(long cPtr, TilePositionSetIterator self) {
    return hasNext(cPtr);
  }

  /**
   * The caller owns the returned copy.
   */
  public static long TilePositionSetIterator_next(long cPtr, TilePositionSetIterator self) {
    return put(new Point(MapJNI.<Point>next(cPtr)));
  }

  public static long new_RegionSetIterator(long set) {
    return newIterator(set);
  }

  public static void delete_RegionSetIterator(long cPtr) {
    free(cPtr);
  }

  public static boolean RegionSetIterator_hasNext(long cPtr, RegionSetIterator self) {
    return hasNext(cPtr);
  }

  public static long RegionSetIterator_next(long cPtr, RegionSetIterator self) {
    return MapJNI.<Long>next(cPtr);
  }

  public static long new_ChokepointSetIterator(long set) {
    return newIterator(set);
  }

  public static void delete_ChokepointSetIterator(long cPtr) {
    free(cPtr);
  }

  public static boolean ChokepointSetIterator_hasNext(long cPtr, ChokepointSetIterator self) {
    return hasNext(cPtr);
  }

  public static long ChokepointSetIterator_next(long cPtr, ChokepointSetIterator self) {
    return MapJNI.<Long>next(cPtr);
  }

  public static long new_BaseLocationSetIterator(long set) {
    return newIterator(set);
  }

  public static void delete_BaseLocationSetIterator(long cPtr) {
    free(cPtr);
  }

  public static boolean BaseLocationSetIterator_hasNext(long cPtr, BaseLocationSetIterator self) {
    return hasNext(cPtr);
  }

  public static long BaseLocationSetIterator_next(long cPtr, BaseLocationSetIterator self) {
    return MapJNI.<Long>next(cPtr);
  }

  // Terrain analysis

  public static void delete_SWIG_Region(long cPtr) {
    free(cPtr);
  }

  public static long SWIG_Region_getPolygon(long cPtr, SWIG_Region self) {
    return MapJNI.<RegionData>get(cPtr).myPolygon;
  }

  public static long SWIG_Region_getChokepoints(long cPtr, SWIG_Region self) {
    return MapJNI.<RegionData>get(cPtr).myChokepoints;
  }

  public static long SWIG_Region_getBaseLocations(long cPtr, SWIG_Region self) {
    return MapJNI.<RegionData>get(cPtr).myBaseLocations;
  }

  public static void delete_SWIG_Polygon(long cPtr) {
    free(cPtr);
  }

  public static int SWIG_Polygon_size(long cPtr, SWIG_Polygon self) {
    return MapJNI.<List<Point>>get(cPtr).size();
  }

  /**
   * The caller owns the returned copy of the vertex.
   */
  public static long SWIG_Polygon_get(long cPtr, SWIG_Polygon self, int i) {
    return put(new Point(MapJNI.<List<Point>>get(cPtr).get(i)));
  }

  public static boolean SWIG_Polygon_isInside(long cPtr, SWIG_Polygon self, long position, SWIG_Position position_) {
    return isInside(MapJNI.<List<Point>>get(cPtr), MapJNI.<Point>get(position));
  }

  public static void delete_SWIG_Chokepoint(long cPtr) {
    free(cPtr);
  }

  /**
   * The center lies halfway between the two sides; the caller owns the returned position.
   */
  public static long SWIG_Chokepoint_getCenter(long cPtr, SWIG_Chokepoint self) {
    ChokepointData chokepoint = get(cPtr);
    return put(new Point((chokepoint.mySide1.x + chokepoint.mySide2.x) / 2, (chokepoint.mySide1.y + chokepoint.mySide2.y) / 2));
  }

  public static double SWIG_Chokepoint_getWidth(long cPtr, SWIG_Chokepoint self) {
    ChokepointData chokepoint = get(cPtr);
    return chokepoint.mySide1.distance(chokepoint.mySide2);
  }

  public static long SWIG_Chokepoint_getFirstRegion(long cPtr, SWIG_Chokepoint self) {
    return MapJNI.<ChokepointData>get(cPtr).myRegion1;
  }

  public static long SWIG_Chokepoint_getSecondRegion(long cPtr, SWIG_Chokepoint self) {
    return MapJNI.<ChokepointData>get(cPtr).myRegion2;
  }

  public static void delete_SWIG_BaseLocation(long cPtr) {
    free(cPtr);
  }

  public static long SWIG_BaseLocation_getTilePosition(long cPtr, SWIG_BaseLocation self) {
    return put(new Point(MapJNI.<BaseLocationData>get(cPtr).myTile));
  }

  /**
   * The center of the resource depot (4 by 3 build tiles) whose top left tile is the base
   * location's tile.
   */
  public static long SWIG_BaseLocation_getPosition(long cPtr, SWIG_BaseLocation self) {
    Point tile = MapJNI.<BaseLocationData>get(cPtr).myTile;
    return put(new Point(tile.x * TILE_SIZE + 2 * TILE_SIZE, tile.y * TILE_SIZE + 3 * TILE_SIZE / 2));
  }

  public static long SWIG_BaseLocation_getRegion(long cPtr, SWIG_BaseLocation self) {
    return MapJNI.<BaseLocationData>get(cPtr).myRegion;
  }

  public static long SWIG_BaseLocation_getMineralTilePositions(long cPtr, SWIG_BaseLocation self) {
    return MapJNI.<BaseLocationData>get(cPtr).myMinerals;
  }

  public static long SWIG_BaseLocation_getGeyserTilePositions(long cPtr, SWIG_BaseLocation self) {
    return MapJNI.<BaseLocationData>get(cPtr).myGeysers;
  }

  /**
   * An island can't be reached over the ground from a start location: its region has no
   * chokepoints and holds no start location.
   */
  public static boolean SWIG_BaseLocation_isIsland(long cPtr, SWIG_BaseLocation self) {
    RegionData region = get(MapJNI.<BaseLocationData>get(cPtr).myRegion);
    for (int[] start : gMap.startLocations) {
      if (isInside(MapJNI.<List<Point>>get(region.myPolygon), new Point(start[0] * TILE_SIZE, start[1] * TILE_SIZE))) {
        return false;
      }
    }
    return MapJNI.<Set<Long>>get(region.myChokepoints).isEmpty();
  }

  // The map queries of the game

  public static int SWIG_Game_mapWidth(long cPtr, SWIG_Game self) {
    return gMap.width;
  }

  public static int SWIG_Game_mapHeight(long cPtr, SWIG_Game self) {
    return gMap.height;
  }

  public static String SWIG_Game_mapName(long cPtr, SWIG_Game self) {
    return gMap.name;
  }

  /**
   * x and y are walk tiles (8 pixels), as the game asks.
   */
  public static boolean SWIG_Game_isWalkable(long cPtr, SWIG_Game self, int x, int y) {
    return gMap.isWalkable(Math.floorDiv(x, WALK_TILES_PER_TILE), Math.floorDiv(y, WALK_TILES_PER_TILE));
  }

  /**
   * x and y are build tiles.
   */
  public static boolean SWIG_Game_isBuildable(long cPtr, SWIG_Game self, int x, int y) {
    return gMap.isBuildable(x, y);
  }

  /**
   * x and y are walk tiles, as the bot asks.
   */
  public static int SWIG_Game_getGroundHeight(long cPtr, SWIG_Game self, int x, int y) {
    return gMap.groundHeight(Math.floorDiv(x, WALK_TILES_PER_TILE), Math.floorDiv(y, WALK_TILES_PER_TILE));
  }

  public static long SWIG_Game_getStartLocations(long cPtr, SWIG_Game self) {
    return gStartLocations;
  }

  /**
   * All base locations of the map's terrain analysis, in the map file's order.
   */
  public static long SWIG_Game_getBaseLocations(long cPtr, SWIG_Game self) {
    return gBaseLocations;
  }
}
