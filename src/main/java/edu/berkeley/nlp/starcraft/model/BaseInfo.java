/*
 * Models one base on the map in two layers. FileData is computed once from a map-analysis
 * BaseLocation: the resource depot footprint, the terrain box, buildable tiles sorted by distance,
 * chokepoint walls with the bases beyond them, and mining zones. It is Serializable, so it can be
 * stored and reloaded. A BaseInfo copies that data, scans the current self and enemy buildings and
 * the mineral fields, and then registers listeners so later tracker events keep its sets current.
 * After every change it recomputes the base type and updates the BaseTracker's ordered lists of
 * self and enemy base locations. Membership in the base is decided throughout by comparing an id
 * grid value on walk tiles with the base id.
 */
package edu.berkeley.nlp.starcraft.model;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.PenDrawingContext;
import edu.berkeley.nlp.starcraft.drawing.TickPen;
import edu.berkeley.nlp.starcraft.geo.AABB;
import edu.berkeley.nlp.starcraft.geo.BuildTileRect;
import edu.berkeley.nlp.starcraft.geo.ConvexPolygon;
import edu.berkeley.nlp.starcraft.geo.GeoUtils;
import edu.berkeley.nlp.starcraft.geo.Vector2D;
import edu.berkeley.nlp.starcraft.geo.Wall2D;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.InertBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.map.MineralFieldsTracker;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.unit.PhantomResourceContainer;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.TimeStampedCopiedPhantomUnit;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.BaseLocation;
import org.zenveto.proxy.model.Chokepoint;
import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Region;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Runtime view of one base. The constructor must receive a FileData whose id matches the
 * BaseTracker's id grid, because containsPosition and every listener rely on that match.
 */
public class BaseInfo {
  /*
   ****************************************************************************
   ****************************************************************************
   ****************************************************************************
   **** Inner class: FileData
   ****************************************************************************
   ****************************************************************************
   ****************************************************************************
   */
  protected static class FileData implements Serializable {
    /**
     * FileData holds the per-base values that depend only on the map, so they can be built once
     * and reused. Its constructor reads Game.getInstance(), so it can only be built while a game
     * is loaded.
     */
    private static final long serialVersionUID = 1963635128374352613L;

    /**
     * This object is for convenience of operation, because it allows calling
     * {@link #containsWalkTilePosition(TilePosition)} and
     * {@link #containsPosition(Position)}.
     */
    public BaseTracker.FileData baseTrackerFileData;

    /**
     * A unique ID for this base, matched against the base ID grid.
     */
    public int id;

    /**
     * Whether this base is a MAIN base; null otherwise.
     */
    public BaseTracker.StaticBaseType staticType;

    /**
     * Set in the constructor to a 4-by-3 build-tile rectangle anchored at the base location's tile
     * position. BaseInfo.getLocation and getCenter are both derived from it.
     */
    public BuildTileRect resourceDepotBuildTileRect;

    /**
     * Axis-aligned box around every vertex of the base location's region polygon. It bounds the
     * tile scan in initializeBuildableBuildTilePositions.
     */
    public AABB terrainAABB;

    /**
     * Declared as HashSet, but initializeBuildableBuildTilePositions assigns a LinkedHashSet, so
     * iteration follows nearest-to-farthest order from the base location.
     */
    public HashSet<TilePosition> orderedBuildableBuildTilePositions;
    
    /**
     * Tile positions of the other base locations in the same region. Only those already listed in
     * addedBaseLocationTilePositions when this FileData was built are included.
     */
    public LinkedHashSet<TilePosition> otherBaseLocationsInRegion;

    // TODO: replace the HashSets below with Sets!!!
    public ArrayList<AbstractMap.SimpleImmutableEntry<Wall2D, HashSet<TilePosition>>> chokepointWallsToAdjacentBaseLocationSets;

    /**
     * Keyed by each mineral field's getTilePosition() at build time. BaseInfo later matches these
     * keys against getInitialTilePosition() of the static minerals.
     */
    public HashMap<TilePosition, ConvexPolygon> mineralFieldLocationsToMiningZones;

    /**
     * Keyed by each geyser's getInitialTilePosition(), unlike the mineral map, which uses
     * getTilePosition().
     */
    public HashMap<TilePosition, ConvexPolygon> vespeneGeyserLocationsToMiningZones;

    /**
     * Orders tiles by TilePosition.getDistance to p and breaks distance ties by hashCode, so tiles
     * at equal distance still get a fixed relative order.
     */
    private static class DistanceComparator implements Comparator<TilePosition> {
      TilePosition p; 
      public DistanceComparator(TilePosition p) { this.p = p; }
      @Override
      public int compare(TilePosition a, TilePosition b) {
        int comp = Double.compare(a.getDistance(p), b.getDistance(p));
        if (comp == 0) {
          // Returns 0 only when distance and hash code both match. Collections.sort is stable, so
          // such tiles keep their scan order.
          return new Integer(a.hashCode()).compareTo(b.hashCode());
        } else {
          return comp;
        }
      }
    }

    /**
     * Order matters here: id and baseTrackerFileData must be assigned before anything calls
     * containsPosition, since containsPosition reads baseTrackerFileData.baseIdGrid and compares
     * it with id. addedBaseLocationTilePositions limits the neighbour sets to bases that already
     * exist.
     */
    public FileData(BaseTracker.FileData baseTrackerFileData, int id, BaseLocation baseLocation, Set<TilePosition> addedBaseLocationTilePositions) {
      this.baseTrackerFileData = baseTrackerFileData;
      this.id = id;

      // staticType stays null unless the center of some start location falls inside this base's
      // id-grid area. In that case it becomes MAIN, and the loop stops at the first match.
      staticType = null;
      for (TilePosition startLocation : Game.getInstance().getStartLocations()) {
        Position startPosition = MapUtils.convertBuildTilePositionToPositionCentered(startLocation);
        if (containsPosition(startPosition)) {
          this.staticType = BaseTracker.StaticBaseType.MAIN;
          break;
        }
      }
      resourceDepotBuildTileRect = new BuildTileRect(baseLocation.getTilePosition(), 4, 3);
      terrainAABB = new AABB(baseLocation.getRegion().getPolygon().getVertices());
      initializeBuildableBuildTilePositions(baseLocation, terrainAABB);
      initializeChokepointWallsToAdjacentBaseLocations(baseLocation, addedBaseLocationTilePositions);
      initializeOtherBaseLocationsInRegion(baseLocation, addedBaseLocationTilePositions);
      initializeResourceContainersData(baseLocation, resourceDepotBuildTileRect);
    }

    private void initializeBuildableBuildTilePositions(BaseLocation baseLocation, AABB terrainAABB) {
      List<TilePosition> buildableBuildTilePositions = new ArrayList<>();
      // Scans every build tile of the smallest build-tile rectangle overlapping the terrain box. A
      // tile is kept only if it is on the map, buildable, and its center lies in this base's
      // id-grid area.
      BuildTileRect boundingBuildTileRect = terrainAABB.getMinOverlappingBuildTileRect();
      for (int buildTileDeltaX = 0; buildTileDeltaX < boundingBuildTileRect.tileWidth(); ++buildTileDeltaX) {
        for (int buildTileDeltaY = 0; buildTileDeltaY < boundingBuildTileRect.tileHeight(); ++buildTileDeltaY) {
          TilePosition buildTilePosition = boundingBuildTileRect.getTilePosition().add(buildTileDeltaX, buildTileDeltaY);
          if (MapUtils.buildTilePositionIsOnMap(buildTilePosition)
              && Game.getInstance().isBuildable(buildTilePosition.x(), buildTilePosition.y())
              && containsPosition(MapUtils.convertBuildTilePositionToPositionCentered(buildTilePosition))) {
            buildableBuildTilePositions.add(buildTilePosition);
          }
        }
      }
      // Nearest tiles come first. For example, tiles at distances 3.0, 1.0 and 2.0 from the base
      // location end up in the order 1.0, 2.0, 3.0.
      Collections.sort(buildableBuildTilePositions, new DistanceComparator(baseLocation.getTilePosition()));

      // A LinkedHashSet keeps the sorted order while giving constant-time contains.
      // getOrderedBuildableBuildTilePositions and drawHeavy both depend on that order.
      orderedBuildableBuildTilePositions = new LinkedHashSet<>();
      for (TilePosition buildableBuildTilePosition : buildableBuildTilePositions) {
        orderedBuildableBuildTilePositions.add(buildableBuildTilePosition);
      }
    }

    /**
     * Produces one entry per chokepoint of the base's region that is at least 10.0 wide, as
     * reported by getWidth. Each entry pairs a wall across the region polygon near the chokepoint
     * with the already-added base locations in the neighbouring region.
     */
    private void initializeChokepointWallsToAdjacentBaseLocations(BaseLocation baseLocation, Set<TilePosition> addedBaseLocationTilePositions) {
      this.chokepointWallsToAdjacentBaseLocationSets = new ArrayList<>();
      for (Chokepoint chokepoint : baseLocation.getRegion().getChokepoints()) {
        double minChokepointWidth = 10.0;
        if (chokepoint.getWidth() < minChokepointWidth) {
          continue;
        }

        // A chokepoint joins two regions. Whichever of the two is not this base's region is taken
        // as the neighbour.
        Map.Entry<Region, Region> adjacentRegions = chokepoint.getRegions();
        Region otherRegion;
        if (baseLocation.getRegion().equals(adjacentRegions.getKey())) {
          otherRegion = adjacentRegions.getValue();
        } else {
          otherRegion = adjacentRegions.getKey();
        }
        // Bases in the neighbouring region that were not yet in addedBaseLocationTilePositions are
        // left out. The sets therefore depend on the order in which bases are constructed, and can
        // be empty.
        HashSet<TilePosition> otherBaseLocations = new HashSet<TilePosition>();
        for (BaseLocation otherBaseLocation : otherRegion.getBaseLocations()) {
          if (addedBaseLocationTilePositions.contains(otherBaseLocation.getTilePosition())) {
            otherBaseLocations.add(otherBaseLocation.getTilePosition());
          }
        }
        List<Position> regionVertices = new ArrayList<>(baseLocation.getRegion().getPolygon().getVertices());
        
        // Find the closest vertex of baseLocation's region to the chokepoint.
        int minSquaredDistance = Integer.MAX_VALUE;
        // Picks the index of the region vertex with the smallest squared distance to the
        // chokepoint center. It stays -1 only when the polygon has no vertices.
        int centerIndex = -1;
        int i = 0;
        for (Position regionPoint : regionVertices) {
          int squaredDistance = MapUtils.getSquaredDistance(regionPoint, chokepoint.getCenter());
          if (squaredDistance < minSquaredDistance) {
            minSquaredDistance = squaredDistance;
            centerIndex = i;
          }
          ++i;
        }
        if (centerIndex == -1) throw new RuntimeException("The center of the chokepoint is not one of the region's vertices.");

        // Collect the two vertices of baseLocation's region on either side of
        // the closest vertex to the chokepoint.
        int terminusIndex = centerIndex - 1;
        // The indices wrap around the polygon. For example, with 5 vertices and centerIndex 0, the
        // terminus is vertex 4 and the origin is vertex 1; with centerIndex 4, the origin wraps to
        // 0.
        if (terminusIndex == -1) terminusIndex = regionVertices.size() - 1;
        Position terminus = regionVertices.get(terminusIndex);

        int originIndex = centerIndex + 1;
        if (originIndex == regionVertices.size()) originIndex = 0;
        Position origin = regionVertices.get(originIndex);

        // The wall spans from the vertex after the nearest one to the vertex before it, cutting
        // across the nearest vertex. Swapping origin and terminus would flip the face normal that
        // draw and inferWallOffLine offset against.
        Wall2D chokepointWall = new Wall2D(new Vector2D(origin), new Vector2D(terminus));

        chokepointWallsToAdjacentBaseLocationSets
            .add(new AbstractMap.SimpleImmutableEntry<Wall2D, HashSet<TilePosition>>(chokepointWall, otherBaseLocations));
      }
    }

    /**
     * The equals check drops this base itself. The membership check drops bases not yet added, as
     * in the chokepoint sets.
     */
    private void initializeOtherBaseLocationsInRegion(BaseLocation baseLocation, Set<TilePosition> addedBaseLocationTilePositions) {
      otherBaseLocationsInRegion = new LinkedHashSet<TilePosition>();
      for (BaseLocation otherBaseLocation : baseLocation.getRegion().getBaseLocations()) {
        if (baseLocation.equals(otherBaseLocation) == false && addedBaseLocationTilePositions.contains(otherBaseLocation.getTilePosition())) {
          otherBaseLocationsInRegion.add(otherBaseLocation.getTilePosition());
        }
      }
    }

    /**
     * Builds one mining zone per mineral field and per geyser of the base location, each measured
     * against the 4-by-3 depot box.
     */
    private void initializeResourceContainersData(BaseLocation baseLocation, BuildTileRect resourceDepotBuildTileRect) {
      AABB resourceDepotAABB = resourceDepotBuildTileRect.toAABB();

      mineralFieldLocationsToMiningZones = new HashMap<>();
      for (Unit mineralField : baseLocation.getMinerals()) {
        TilePosition mineralFieldLocation = mineralField.getTilePosition();
        Position mineralFieldPosition = mineralField.getPosition();
        ConvexPolygon miningZone = getMiningZone(resourceDepotAABB, mineralFieldPosition, mineralFieldLocation, UnitType.RESOURCE_MINERAL_FIELD);
        mineralFieldLocationsToMiningZones.put(mineralFieldLocation, miningZone);
      }

      vespeneGeyserLocationsToMiningZones = new HashMap<>();
      for (Unit vespeneGeyser : baseLocation.getGeysers()) {
        TilePosition vespeneGeyserLocation = vespeneGeyser.getInitialTilePosition();
        Position vespeneGeyserPosition = vespeneGeyser.getPosition();
        ConvexPolygon miningZone = getMiningZone(resourceDepotAABB, vespeneGeyserPosition, vespeneGeyserLocation, UnitType.RESOURCE_VESPENE_GEYSER);
        vespeneGeyserLocationsToMiningZones.put(vespeneGeyserLocation, miningZone);
      }
    }

    /**
     * Builds a ConvexPolygon from the two endpoints of the depot box side nearest to the
     * resource's position plus the four corners of the resource's tile rectangle. That gives up to
     * six points; a HashSet is used, so points equal under Vector2D.equals are kept once.
     * BaseInfo's mineral listener reuses this method for fields created later.
     */
    protected static ConvexPolygon getMiningZone(AABB resourceDepotAABB, Position resourceContainerPosition, 
        TilePosition resourceContainerLocation, UnitType resourceContainerType) {
      GeoUtils.Side nearestSide = resourceDepotAABB.getNearestSide(resourceContainerPosition);
      Pair<Position, Position> endpointsOfNearestSide = resourceDepotAABB.getEndpointsOfSide(nearestSide);
      ArrayList<Position> cornersOfResourceContainer = GeoUtils.getBuildTileRectCorners(resourceContainerLocation,
          resourceContainerType.tileWidth(), resourceContainerType.tileHeight());
      Set<Vector2D> miningZonePoints = new HashSet<Vector2D>(6);
      miningZonePoints.add(new Vector2D(endpointsOfNearestSide.getFirst()));
      miningZonePoints.add(new Vector2D(endpointsOfNearestSide.getSecond()));
      for (Position cornerOfResourceContainer : cornersOfResourceContainer) {
        miningZonePoints.add(new Vector2D(cornerOfResourceContainer));
      }
      ConvexPolygon miningZone = new ConvexPolygon(miningZonePoints);
      return miningZone;
    }

    /**
     * Off-map walk tiles always return false. On-map tiles belong to this base only when the
     * stored id grid holds this base's id there.
     */
    public boolean containsWalkTilePosition(TilePosition walkTilePosition) {
      if (MapUtils.walkTilePositionIsOnMap(walkTilePosition)) {
        if (this.id == this.baseTrackerFileData.baseIdGrid.getValue(walkTilePosition)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Pixel positions are first converted to walk tiles, so any position inside a walk tile gets
     * that tile's answer.
     */
    public boolean containsPosition(Position position) {
      return containsWalkTilePosition(MapUtils.convertPositionToWalkTilePosition(position));
    }
  }

  /*
   ****************************************************************************
   ****************************************************************************
   ****************************************************************************
   **** Non-inner portion of class BaseInfo
   ****************************************************************************
   ****************************************************************************
   ****************************************************************************
   */

  @Override
  public String toString() {
    // Reports the depot center and both types, for example "BaseInfo [center=..., staticType=MAIN,
    // type=EMPTY]".
    return String.format("BaseInfo [center=%s, staticType=%s, type=%s]", getCenter(), myStaticType, myType);
  }

  public static Log logger = Log.getLog("model.BaseInfo");

  /**
   * This tracker's id grid decides membership. This class also adds to and removes from the
   * tracker's ordered self and enemy base location lists.
   */
  private BaseTracker myBaseTracker;

  private int myId;

  private BaseTracker.StaticBaseType myStaticType;

  /**
   * Starts as EMPTY and is changed only by updateType after a building is added or removed.
   */
  private BaseTracker.BaseType myType = BaseTracker.BaseType.EMPTY;

  private BuildTileRect myResourceDepotBuildTileRect;

  private AABB myTerrainAABB;

  private Set<TilePosition> myOrderedBuildableBuildTilePositions;

  private Set<TilePosition> myOtherBaseLocationsInRegion;

  /**
   * Filled in the constructor from FileData. The natural and main lists below are package-private
   * and are never filled inside this class; inferWallOffLine reads the first entry of the main
   * list.
   */
  private List<Map.Entry<Wall2D, Set<TilePosition>>> myChokepointWallsToAdjacentBaseLocationSets = new ArrayList<Map.Entry<Wall2D, Set<TilePosition>>>();
  List<Map.Entry<Wall2D, Set<TilePosition>>> myChokepointWallsToNaturalBaseLocationSets = new ArrayList<Map.Entry<Wall2D, Set<TilePosition>>>();
  List<Map.Entry<Wall2D, Set<TilePosition>>> myChokepointWallsToMainBaseLocationSets = new ArrayList<Map.Entry<Wall2D, Set<TilePosition>>>();

  /**
   * Holds only mineral fields inside this base that the tracker reports with a positive value.
   * Entries are added and removed by RemovingMineralFieldsActionListener.
   */
  private Map<Unit, ConvexPolygon> myMineralFieldsToMiningZones = new HashMap<>();

  /**
   * The same map object as in FileData, not a copy. The getter wraps it read-only.
   */
  private Map<TilePosition, ConvexPolygon> myVespeneGeyserLocationsToMiningZones;

  private SelfBuildingsTracker mySelfBuildingsTracker;

  private EnemyBuildingsTracker myEnemyBuildingsTracker;

  private MineralFieldsTracker myMineralFieldsTracker;

  /**
   * Frame at which the first non-refinery self building was added, or -1 while this base holds no
   * self buildings.
   */
  private int mySelfEstablishmentTime = -1;

  /**
   * Frame of the most recent updateType call, whether or not the type changed.
   */
  private int myLastUpdateTime = 0;

  /**
   * The four sets below are kept in step by the add/remove methods. Each resource-depot set is
   * always a subset of the matching landed-building set.
   */
  private Set<Unit> mySelfLandedBuildings = new HashSet<>();

  private Set<Unit> mySelfResourceDepots = new HashSet<>();

  private Set<Unit> myEnemyLandedBuildings = new HashSet<>();

  private Set<Unit> myEnemyResourceDepots = new HashSet<>();

  /**
   * Copies static data first, because the tracking initializers call containsPosition (which needs
   * myId and myBaseTracker) and add methods that edit myBaseTracker. Each initializer scans
   * existing buildings before registering its listener, so only later events arrive through the
   * listener.
   */
  public BaseInfo(BaseTracker baseTracker, FileData baseInfoFileData, SelfBuildingsTracker selfBuildingsTracker,
      EnemyBuildingsTracker enemyBuildingsTracker, MineralFieldsTracker mineralFieldsTracker) {
    myBaseTracker = baseTracker;

    myId = baseInfoFileData.id;
    myStaticType = baseInfoFileData.staticType;
    myResourceDepotBuildTileRect = baseInfoFileData.resourceDepotBuildTileRect;
    myTerrainAABB = baseInfoFileData.terrainAABB;

    myOrderedBuildableBuildTilePositions = baseInfoFileData.orderedBuildableBuildTilePositions;
    myOtherBaseLocationsInRegion = baseInfoFileData.otherBaseLocationsInRegion;
    
    // Rewraps each adjacent-base set as an unmodifiable Set, so callers of the getter cannot
    // change the FileData sets through it.
    for (Map.Entry<Wall2D, HashSet<TilePosition>> chokepointWallToAdjacentBaseLocationSet : baseInfoFileData.chokepointWallsToAdjacentBaseLocationSets) {
      myChokepointWallsToAdjacentBaseLocationSets.add(new AbstractMap.SimpleImmutableEntry<Wall2D, Set<TilePosition>>(chokepointWallToAdjacentBaseLocationSet
          .getKey(), Collections.unmodifiableSet(chokepointWallToAdjacentBaseLocationSet.getValue())));
    }

    initializeMineralFieldsToMiningZones(baseInfoFileData, mineralFieldsTracker);

    myVespeneGeyserLocationsToMiningZones = baseInfoFileData.vespeneGeyserLocationsToMiningZones;

    mySelfBuildingsTracker = selfBuildingsTracker;
    myEnemyBuildingsTracker = enemyBuildingsTracker;
    myMineralFieldsTracker = mineralFieldsTracker;

    initializeSelfLandedBuildingsTracking(selfBuildingsTracker);

    initializeEnemyLandedBuildingsTracking(enemyBuildingsTracker);
  }

  /**
   * Sets wallOffLine only for NATURAL_EXPANSION bases; every other base returns without change. It
   * needs a non-empty main list and at least one adjacent wall whose set shares no location with
   * the first main entry's set; otherwise get(0) or otherWall fails.
   */
  void inferWallOffLine() {
    if (myStaticType != BaseTracker.StaticBaseType.NATURAL_EXPANSION) {
      return;
    }
    Wall2D mainWall = myChokepointWallsToMainBaseLocationSets.get(0).getKey();
    Set<TilePosition> mains = myChokepointWallsToMainBaseLocationSets.get(0).getValue();
    // Map center in pixels, with 32 pixels per build tile. For example, a 128-tile-wide map gives
    // x = 128 * 32 / 2 = 2048.
    Position seekPosition = new Position(Game.getInstance().mapWidth() * 32 / 2, Game.getInstance().mapHeight() * 32 / 2);
    double chokepointInset = 16.0;
    Wall2D otherWall = null;
    double distance = Double.POSITIVE_INFINITY;
    // Skips walls that lead to any of the main base locations. Among the rest, it keeps the one
    // whose center is nearest the map center.
    for (Map.Entry<Wall2D, Set<TilePosition>> e : myChokepointWallsToAdjacentBaseLocationSets) {
      boolean overlap = false;
      for (TilePosition p : e.getValue()) {
        if (mains.contains(p)) {
          overlap = true;
          break;
        }

      }
      double myDistance = e.getKey().getCenter().toPosition().getDistance(seekPosition);
      if (!overlap && myDistance < distance) {
        otherWall = e.getKey();
        distance = myDistance;
      }
    }

    // Moves both walls 16 pixels against their face normal, the same inset that draw uses for
    // chokepoint lines.
    Vector2D outDirection = mainWall.getFacePlane().getNormal();
    Vector2D offset = outDirection.scale(-chokepointInset);
    Position offsetOrigin = mainWall.getOrigin().add(offset).toPosition();
    Position offsetTerminus = mainWall.getTerminus().add(offset).toPosition();

    Vector2D otherOut = otherWall.getFacePlane().getNormal();
    Vector2D otherOffset = otherOut.scale(-chokepointInset);
    Position otherOrigin = otherWall.getOrigin().add(otherOffset).toPosition();
    Position otherTerminus = otherWall.getTerminus().add(otherOffset).toPosition();

    // Each call returns an endpoint of its first segment, taken from the endpoint pairing that
    // lies closest to the other segment.
    Position closestOffsetPoint = inferClosestPoint(offsetOrigin, offsetTerminus, otherOrigin, otherTerminus);
    Position closestOtherPoint = inferClosestPoint(otherOrigin, otherTerminus, offsetOrigin, offsetTerminus);

    // The line runs from whichever of the two chosen endpoints is nearer the base center, to the
    // base center. For example, endpoints 300 and 250 pixels away from the center select the
    // 250-pixel one.
    Position second = getCenter();
    wallOffLine = (closestOtherPoint.getDistance(second) < closestOffsetPoint.getDistance(second)) ? Pair.makePair(closestOtherPoint, second)
        : Pair.makePair(closestOffsetPoint, second);
  }

  /**
   * Pairs each endpoint of the other segment with its nearest endpoint of the first segment, then
   * keeps whichever pairing is shorter. The result is always offsetOrigin or offsetTerminus.
   */
  private Position inferClosestPoint(Position offsetOrigin, Position offsetTerminus, Position otherOrigin, Position otherTerminus) {
    Position closestToOrigin = UnitUtils.getClosestPosition(otherOrigin, Arrays.asList(offsetOrigin, offsetTerminus));
    Position closestToTerminus = UnitUtils.getClosestPosition(otherTerminus, Arrays.asList(offsetOrigin, offsetTerminus));
    Position closest = (closestToOrigin.getDistance(otherOrigin) < closestToTerminus.getDistance(otherTerminus)) ? closestToOrigin : closestToTerminus;
    return closest;
  }

  /**
   * A static mineral is kept only if its initial tile matches a zone stored for this base and the
   * tracker's value at that tile is positive. The listener registered afterwards then follows
   * later changes.
   */
  private void initializeMineralFieldsToMiningZones(FileData baseInfoFileData, MineralFieldsTracker mineralFieldsTracker) {
    for (Unit mineralField : Game.getInstance().getStaticMinerals()) {
      TilePosition mineralFieldLocation = mineralField.getInitialTilePosition();
      ConvexPolygon miningZone = baseInfoFileData.mineralFieldLocationsToMiningZones.get(mineralFieldLocation);
      if (miningZone != null && mineralFieldsTracker.getBuildTileValue(mineralFieldLocation) > 0) {
        myMineralFieldsToMiningZones.put(mineralField, miningZone);
      }
    }

    mineralFieldsTracker.addActionListener(new RemovingMineralFieldsActionListener());
  }

  /**
   * Keeps myMineralFieldsToMiningZones in step with the mineral field tracker after construction.
   */
  private class RemovingMineralFieldsActionListener implements InertBuildingsTracker.ActionListener<PhantomResourceContainer> {
    @Override
    public void onPostBuildingCreate(Unit mineralField) {
      // Fields created later count as part of this base when their tile is one of the base's
      // buildable tiles, not by the id grid. Their zone is computed on the spot from the depot
      // box.
      if (getOrderedBuildableBuildTilePositions().contains(mineralField.getTilePosition())) {
        AABB resourceDepotAABB = getResourceDepotBuildTileRect().toAABB();
        ConvexPolygon miningZone = FileData.getMiningZone(resourceDepotAABB, mineralField.getPosition(), mineralField.getTilePosition(),
            UnitType.RESOURCE_MINERAL_FIELD);
        myMineralFieldsToMiningZones.put(mineralField, miningZone);
        Unit unitData = mineralField.getPreviousUnitData();
        logger.warn(String.format("Thought we created %s at %s with previous data %s at %s.",
            mineralField,
            mineralField.getTilePosition(),
            unitData,
            unitData != null ? unitData.getTilePosition() : "null"
            ));
      }
    }

    @Override
    public void onPreVisibleBuildingDestroy(Unit inertBuilding) {
      // A visible mineral field being destroyed is treated as impossible and stops the program
      // with an exception.
      throw new RuntimeException("The assumption that mineral fields do not renegade is incorrect.");
    }

    @Override
    public void onPreHiddenBuildingDestroy(Unit inertBuilding, PhantomResourceContainer hiddenInertBuilding) {
      // Removes the field whether or not it was ever added; an absent key leaves the map
      // unchanged.
      if (myMineralFieldsToMiningZones.containsKey(inertBuilding)) {
        myMineralFieldsToMiningZones.remove(inertBuilding);
      }
    }
  }

  /**
   * Adds every current self landed building whose position lies in this base, then listens for
   * later creations and destructions.
   */
  private void initializeSelfLandedBuildingsTracking(SelfBuildingsTracker selfBuildingsTracker) {
    for (Unit selfLandedBuilding : selfBuildingsTracker.getLandedBuildings()) {
      if (containsPosition(selfLandedBuilding.getPosition())) {
        addSelfLandedBuilding(selfLandedBuilding);
      }
    }

    selfBuildingsTracker.addActionListener(new SelfLandedBuildingsActionListener());
  }

  private class SelfLandedBuildingsActionListener implements SelfBuildingsTracker.ActionListener {
    @Override
    public void onPostVisibleLandedBuildingCreate(Unit visibleBuilding) {
      if (containsPosition(visibleBuilding.getPosition())) {
        addSelfLandedBuilding(visibleBuilding);
      }
    }

    @Override
    public void onPreVisibleLandedBuildingDestroy(Unit visibleBuilding) {
      if (containsPosition(visibleBuilding.getPosition())) {
        removeSelfLandedBuilding(visibleBuilding);
      }
    }

    @Override
    public void onPreHiddenLandedBuildingDestroy(Unit hiddenBuilding) {
      // A hidden building's position comes from its previous unit data, and that previous-data
      // object is what is passed to removeSelfLandedBuilding.
      Unit unitData = hiddenBuilding.getPreviousUnitData();
      if (containsPosition(unitData.getPosition())) {
        removeSelfLandedBuilding(unitData);
      }
    }
  }

  private void addSelfLandedBuilding(Unit selfLandedBuilding) {
    mySelfLandedBuildings.add(selfLandedBuilding);

    if (selfLandedBuilding.getType().isResourceDepot()) {
      mySelfResourceDepots.add(selfLandedBuilding);
    }

    // A refinery alone never establishes the base. The first other building records the current
    // frame and appends this base's location to the tracker's ordered self list once.
    if (mySelfEstablishmentTime == -1 && selfLandedBuilding.getType().isRefinery() == false) {
      // We know that we own this base now; this is the first building!
      mySelfEstablishmentTime = Model.getInstance().getCurrentFrameNum();
      myBaseTracker.myOrderedSelfBaseLocations.add(getLocation());
    }
    updateType();
  }

  private void removeSelfLandedBuilding(Unit selfLandedBuilding) {
    mySelfLandedBuildings.remove(selfLandedBuilding);

    if (mySelfResourceDepots.contains(selfLandedBuilding)) {
      mySelfResourceDepots.remove(selfLandedBuilding);
    }

    // The base is given up only when no self building at all remains. A lone remaining refinery
    // keeps the establishment time and the list entry, although updateType then reports the base
    // as not self-occupied.
    if (mySelfLandedBuildings.isEmpty()) {
      mySelfEstablishmentTime = -1;
      myBaseTracker.myOrderedSelfBaseLocations.remove(getLocation());
    }
    updateType();
  }

  /**
   * Visible buildings are tested at their live position. Hidden ones are tested at their last
   * tracked position and keyed by the Unit taken from the tracker map.
   */
  private void initializeEnemyLandedBuildingsTracking(EnemyBuildingsTracker enemyBuildingsTracker) {
    for (Unit visibleEnemyLandedBuilding : enemyBuildingsTracker.getVisibleLandedBuildings()) {
      if (containsPosition(visibleEnemyLandedBuilding.getPosition())) {
        addEnemyLandedBuilding(visibleEnemyLandedBuilding, visibleEnemyLandedBuilding.getType());
      }
    }
    for (Unit unit : enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().keySet()) {
      PhantomUnit hiddenEnemyLandedBuilding = enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(unit);
      if (containsPosition(hiddenEnemyLandedBuilding.getPosition())) {
        addEnemyLandedBuilding(unit, hiddenEnemyLandedBuilding.getType());
      }
    }

    enemyBuildingsTracker.addActionListener(new EnemyLandedBuildingsActionListener());
  }

  private class EnemyLandedBuildingsActionListener implements EnemyBuildingsTracker.ActionListener {
    @Override
    public void onPostVisibleLandedBuildingCreate(Unit visibleBuilding) {
      if (containsPosition(visibleBuilding.getPosition())) {
        addEnemyLandedBuilding(visibleBuilding, visibleBuilding.getType());
      }
    }

    @Override
    public void onPostVisibleLandedBuildingRelocation(Unit visibleBuilding, TimeStampedCopiedPhantomUnit trackedHiddenBuilding) {
      if (containsPosition(trackedHiddenBuilding.getPosition())) {
        removeEnemyLandedBuilding(visibleBuilding, trackedHiddenBuilding.getType());
      }
      if (containsPosition(visibleBuilding.getPosition())) {
        addEnemyLandedBuilding(visibleBuilding, visibleBuilding.getType());
      }      
    }

    @Override
    public void onPreVisibleLandedBuildingDestroy(Unit visibleBuilding) {
      if (containsPosition(visibleBuilding.getPosition())) {
        removeEnemyLandedBuilding(visibleBuilding, visibleBuilding.getType());
      }
    }

    @Override
    public void onPreHiddenLandedBuildingDestroy(Unit hiddenBuilding, TimeStampedCopiedPhantomUnit trackedHiddenBuilding) {
      if (containsPosition(trackedHiddenBuilding.getPosition())) {
        removeEnemyLandedBuilding(hiddenBuilding, trackedHiddenBuilding.getType());
      }
    }
  }

  private void addEnemyLandedBuilding(Unit enemyLandedBuilding, UnitType enemyLandedBuildingType) {
    myEnemyLandedBuildings.add(enemyLandedBuilding);

    if (enemyLandedBuildingType.isResourceDepot()) {
      myEnemyResourceDepots.add(enemyLandedBuilding);
    }
    // The contains check keeps the location from being listed twice when several enemy buildings
    // are added. As on the self side, refineries do not claim the base.
    if (!enemyLandedBuildingType.isRefinery() && !myBaseTracker.myOrderedEnemyBaseLocations.contains(getLocation())) {
      myBaseTracker.myOrderedEnemyBaseLocations.add(getLocation());
    }
    updateType();
  }

  private void removeEnemyLandedBuilding(Unit enemyLandedBuilding, UnitType enemyLandedBuildingType) {
    myEnemyLandedBuildings.remove(enemyLandedBuilding);

    if (myEnemyResourceDepots.contains(enemyLandedBuilding)) {
      myEnemyResourceDepots.remove(enemyLandedBuilding);
    }

    // The location is dropped from the enemy list only when no enemy building is left, refineries
    // included.
    if (myEnemyLandedBuildings.isEmpty()) {
      myBaseTracker.myOrderedEnemyBaseLocations.remove(getLocation());
    }
    updateType();
  }

  /**
   * The depot rectangle's anchor tile. The deprecated method below uses this tile as the key into
   * getLocationsToBaseInfos.
   */
  public TilePosition getLocation() {
    return myResourceDepotBuildTileRect.getTilePosition();
  }

  public Position getCenter() {
    return myResourceDepotBuildTileRect.getCenterPosition();
  }

  public BuildTileRect getResourceDepotBuildTileRect() {
    return myResourceDepotBuildTileRect;
  }

  public Set<TilePosition> getOrderedBuildableBuildTilePositions() {
    return Collections.unmodifiableSet(myOrderedBuildableBuildTilePositions);
  }

  public BaseTracker.StaticBaseType getStaticType() {
    return myStaticType;
  }

  public BaseTracker.BaseType getType() {
    return myType;
  }

  /**
   * Records the current frame even when the type ends up unchanged, and logs only on an actual
   * change. Refineries are ignored, so a base with only a refinery of either side counts as
   * unoccupied on that side.
   */
  private void updateType() {
    myLastUpdateTime = Model.getInstance().getCurrentFrameNum();

    BaseTracker.BaseType updatedType;
    if (isOccupiedByTheseBuildings(mySelfLandedBuildings)) {
      if (isOccupiedByTheseBuildings(myEnemyLandedBuildings)) {
        updatedType = BaseTracker.BaseType.SELF_AND_ENEMY_OCCUPIED;
      } else {
        updatedType = BaseTracker.BaseType.SELF_OCCUPIED;
      }
    } else if (isOccupiedByTheseBuildings(myEnemyLandedBuildings)) {
      updatedType = BaseTracker.BaseType.ENEMY_OCCUPIED;
    } else {
      updatedType = BaseTracker.BaseType.EMPTY;
    }

    if (myType != updatedType) {
      myType = updatedType;
      BaseTracker.logger.info("Updated type to " + updatedType);
    }
  }

  /**
   * Counts buildings that are not refineries. For example, {refinery, hatchery} gives 2 - 1 = 1
   * and returns true, {refinery} gives 0 and returns false, and an empty set returns false.
   */
  private boolean isOccupiedByTheseBuildings(Set<Unit> buildings) {
    int count = buildings.size();
    for (Unit b : buildings) {
      if (b.getType().isRefinery()) {
        count--;
      }
    }
    if (count > 0) {
      return true;
    }
    return false;
  }

  /**
   * Lair and Hive count as finished right away. A Hatchery counts when it is completed, or when
   * the first item in its training queue is a Lair. Any other depot type counts only once it is
   * completed.
   */
  public boolean hasFinishedSelfResourceDepot() {
    for (Unit selfResourceDepot : mySelfResourceDepots) {
      if (selfResourceDepot.getType().getID() == UnitType.ZERG_LAIR.getID() || selfResourceDepot.getType().getID() == UnitType.ZERG_HIVE.getID())
        return true;
      if (selfResourceDepot.getType().getID() == UnitType.ZERG_HATCHERY.getID()) {
        if (selfResourceDepot.isCompleted()) {
          return true;
        }
        List<UnitType> trainingQueue = selfResourceDepot.getTrainingQueue();
        if (trainingQueue != null && !trainingQueue.isEmpty() && trainingQueue.iterator().next().getID() == UnitType.ZERG_LAIR.getID()) {
          return true;
        }
        continue;
      }
      if (selfResourceDepot.isCompleted()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The type comes from the live unit when the tracker sees it, and otherwise from the hidden
   * phantom record. The phantom lookup assumes every depot in the set is held by one of the
   * tracker's two collections.
   */
  public boolean hasFinishedEnemyResourceDepot() {
    for (Unit enemyResourceDepot : myEnemyResourceDepots) {
      UnitType enemyResourceDepotType;
      if (myEnemyBuildingsTracker.getVisibleLandedBuildings().contains(enemyResourceDepot)) {
        enemyResourceDepotType = enemyResourceDepot.getType();
      } else {
        enemyResourceDepotType = myEnemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(enemyResourceDepot).getType();
      }
      if (enemyResourceDepotType.getID() == UnitType.ZERG_LAIR.getID() || enemyResourceDepotType.getID() == UnitType.ZERG_HIVE.getID())
        return true;
      if (enemyResourceDepot.isCompleted()) return true;
    }
    return false;
  }

  /**
   * Same test as FileData.containsWalkTilePosition, but against the BaseTracker's runtime id grid.
   */
  public boolean containsWalkTilePosition(TilePosition walkTilePosition) {
    if (MapUtils.walkTilePositionIsOnMap(walkTilePosition)) {
      if (myId == myBaseTracker.myBaseIdGrid.getValue(walkTilePosition)) {
        return true;
      }
    }
    return false;
  }

  public boolean containsPosition(Position position) {
    return containsWalkTilePosition(MapUtils.convertPositionToWalkTilePosition(position));
  }

  /**
   * Both overloads test only the unit's current position.
   */
  public boolean containsUnit(Unit unit) {
    return containsPosition(unit.getPosition());
  }

  public boolean containsUnit(OvermindUnit unit) {
    return containsPosition(unit.getPosition());
  }

  /**
   * The getters below return read-only views, not copies, so callers see later additions and
   * removals.
   */
  public Set<Unit> getSelfLandedBuildings() {
    return Collections.unmodifiableSet(mySelfLandedBuildings);
  }

  public Set<Unit> getSelfResourceDepots() {
    return Collections.unmodifiableSet(mySelfResourceDepots);
  }

  public Set<Unit> getEnemyLandedBuildings() {
    return Collections.unmodifiableSet(myEnemyLandedBuildings);
  }

  public Set<Unit> getEnemyResourceDepots() {
    return Collections.unmodifiableSet(myEnemyResourceDepots);
  }

  public Map<Unit, ConvexPolygon> getMineralFieldsToMiningZones() {
    return Collections.unmodifiableMap(myMineralFieldsToMiningZones);
  }

  public Map<TilePosition, ConvexPolygon> getVespeneGeyserLocationsToMiningZones() {
    return Collections.unmodifiableMap(myVespeneGeyserLocationsToMiningZones);
  }

  public List<Map.Entry<Wall2D, Set<TilePosition>>> getChokepointWallsToAdjacentBaseLocationSets() {
    return Collections.unmodifiableList(myChokepointWallsToAdjacentBaseLocationSets);
  }
  public List<Map.Entry<Wall2D, Set<TilePosition>>> getChokepointWallsToNaturalBaseLocationSets() {
    return Collections.unmodifiableList(myChokepointWallsToNaturalBaseLocationSets);
  }
  public List<Map.Entry<Wall2D, Set<TilePosition>>> getChokepointWallsToMainBaseLocationSets() {
    return Collections.unmodifiableList(myChokepointWallsToMainBaseLocationSets);
  }

  public Set<TilePosition> getOtherBaseLocationsInRegion() {
    return Collections.unmodifiableSet(myOtherBaseLocationsInRegion);
  }

  /**
   * -1 means no self building is currently counted in this base.
   */
  public int getSelfEstablishmentTime() {
    return mySelfEstablishmentTime;
  }

  public int getLastUpdateTime() {
    return myLastUpdateTime;
  }

  /**
   * Finds the chokepoint wall and adjacent base location that minimize the
   * distance from this base's center to the chokepoint center plus the
   * distance from the chokepoint center to the adjacent base's center.
   * 
   * @return the Entry containing the found chokepoint wall and adjacent base
   *         location, or null if none exists.
   */
  @Deprecated
  public Map.Entry<Wall2D, TilePosition> deprecatedGetChokepointWallToNaturalBaseLocation() {

    // For every adjacent wall and every base location behind it, sums the distance from this
    // center to the wall center and from the wall center to that base's center. For example, 400 +
    // 600 = 1000 beats 300 + 900 = 1200. Each listed location must have a BaseInfo in
    // getLocationsToBaseInfos.
    Wall2D closestChokepointWall = null;
    TilePosition closestAdjacentBaseLocation = null;
    double minDistance = Double.POSITIVE_INFINITY;
    for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocation : myChokepointWallsToAdjacentBaseLocationSets) {
      Wall2D chokepointWall = chokepointWallToAdjacentBaseLocation.getKey();
      Position chokepointCenter = chokepointWall.getCenter().toPosition();
      double distanceToChokepoint = getCenter().getDistance(chokepointCenter);
      for (TilePosition adjacentBaseLocation : chokepointWallToAdjacentBaseLocation.getValue()) {
        Position adjacentBaseCenter = myBaseTracker.getLocationsToBaseInfos().get(adjacentBaseLocation).getCenter();
        double distance = distanceToChokepoint + chokepointCenter.getDistance(adjacentBaseCenter);
        if (distance < minDistance) {
          minDistance = distance;
          closestChokepointWall = chokepointWall;
          closestAdjacentBaseLocation = adjacentBaseLocation;
        }
      }
    }
    if (closestChokepointWall != null) {
      return new AbstractMap.SimpleEntry<Wall2D, TilePosition>(closestChokepointWall, closestAdjacentBaseLocation);
    }
    return null;
  }


  /**
   * Draws yellow lines from the center to each buildable tile in distance order, then everything
   * that draw shows.
   */
  public void drawHeavy(DrawingContext context) {
    // Connect the base center to all its buildable tiles, by order.
    for (TilePosition buildableBuildTilePosition : myOrderedBuildableBuildTilePositions) {
      Position buildablePosition = MapUtils.convertBuildTilePositionToPositionCentered(buildableBuildTilePosition);
      context.drawLine(CoordinateType.MAP, getCenter().x(), getCenter().y(), buildablePosition.x(), buildablePosition.y(), Color.YELLOW);
    }
    draw(context);
  }
  /**
   * Draws inset chokepoint walls with arrows along their normals, the terrain box, links to self
   * (green) and enemy (red) buildings and depots, mining zones, and narrow-wall circles, and
   * finally the drawLite overlay.
   */
  public void draw(DrawingContext context) {
    double chokepointInset = 16.0;
    Color chokepointColor = Color.ORANGE;

    for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : myChokepointWallsToAdjacentBaseLocationSets) {
      Wall2D chokepointWall = chokepointWallToAdjacentBaseLocationSet.getKey();
      Vector2D outDirection = chokepointWall.getFacePlane().getNormal();
      // Uses the same 16-pixel inset against the face normal as inferWallOffLine. The arrow starts
      // at the inset wall center and points along the normal scaled by 12.8.
      Vector2D offset = outDirection.scale(-chokepointInset);
      Position offsetOrigin = chokepointWall.getOrigin().add(offset).toPosition();
      Position offsetTerminus = chokepointWall.getTerminus().add(offset).toPosition();
      context.drawLine(CoordinateType.MAP, offsetOrigin.x(), offsetOrigin.y(), offsetTerminus.x(), offsetTerminus.y(), chokepointColor);
      Vector2D offsetCenterVector = chokepointWall.getCenter().add(offset);
      Position offsetCenter = offsetCenterVector.toPosition();
      context.drawLine(CoordinateType.MAP, getCenter().x(), getCenter().y(), offsetCenter.x(), offsetCenter.y(), chokepointColor);
      outDirection.scale(12.8).draw(context, offsetCenterVector, chokepointColor, 8.0, Math.PI / 6.0);
    }

    TickPen.TickPattern rightTickPattern = new TickPen.TickPattern(10.0 * 32.0, 0.0, 6.0);
    TickPen terrainAABBPen = new TickPen(rightTickPattern, 0.0);
    DrawingContext terrainAABBDrawingContext = new PenDrawingContext(context, terrainAABBPen);
    myTerrainAABB.draw(terrainAABBDrawingContext, CoordinateType.MAP, Color.WHITE);
    for (Position terrainAABBCorner : myTerrainAABB.getCorners()) {
      context.drawLine(CoordinateType.MAP, getCenter().x(), getCenter().y(), terrainAABBCorner.x(), terrainAABBCorner.y(), Color.WHITE);
    }

    for (Unit selfLandedBuilding : mySelfLandedBuildings) {
      context.drawLine(CoordinateType.MAP, getCenter().x(), getCenter().y(), selfLandedBuilding.getPosition().x(),
          selfLandedBuilding.getPosition().y(), Color.GREEN);
    }
    for (Unit selfResourceDepot : mySelfResourceDepots) {
      DrawUtils.drawRectAtBuildTile(context, selfResourceDepot.getTilePosition().x(), selfResourceDepot.getTilePosition().y(),
          4, Color.GREEN, false);
      Position position = MapUtils.convertBuildTilePositionToPositionCentered(selfResourceDepot.getTilePosition());
      context.drawLine(CoordinateType.MAP, getCenter().x(), getCenter().y(), position.x(), position.y(), Color.GREEN);
    }
    // Hidden enemy buildings are drawn at their last tracked position from the tracker, because
    // the live unit's position may be out of date.
    for (Unit enemyLandedBuilding : myEnemyLandedBuildings) {
      Position enemyLandedBuildingPosition;
      if (myEnemyBuildingsTracker.getVisibleLandedBuildings().contains(enemyLandedBuilding)) {
        enemyLandedBuildingPosition = enemyLandedBuilding.getPosition();
      } else {
        enemyLandedBuildingPosition = myEnemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(enemyLandedBuilding).getPosition();
      }
      context.drawLine(CoordinateType.MAP, getCenter().x(), getCenter().y(), enemyLandedBuildingPosition.x(), enemyLandedBuildingPosition.y(),
          Color.RED);
    }
    for (Unit enemyResourceDepot : myEnemyResourceDepots) {
      TilePosition enemyResourceDepotTilePosition;
      if (myEnemyBuildingsTracker.getVisibleLandedBuildings().contains(enemyResourceDepot)) {
        enemyResourceDepotTilePosition = enemyResourceDepot.getTilePosition();
      } else {
        enemyResourceDepotTilePosition = myEnemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(enemyResourceDepot).getTilePosition();
      }
      DrawUtils.drawRectAtBuildTile(context, enemyResourceDepotTilePosition.x(), enemyResourceDepotTilePosition.y(),
          4, Color.RED, false);
      Position position = MapUtils.convertBuildTilePositionToPositionCentered(enemyResourceDepotTilePosition);
      context.drawLine(CoordinateType.MAP, getCenter().x(), getCenter().y(), position.x(), position.y(), Color.RED);
    }

    for (Map.Entry<Unit, ConvexPolygon> mineralFieldLocationToMiningZone : myMineralFieldsToMiningZones.entrySet()) {
      mineralFieldLocationToMiningZone.getValue().draw(context, Color.GREY);
    }
    for (Map.Entry<TilePosition, ConvexPolygon> vespeneGeyserLocationToMiningZone : myVespeneGeyserLocationsToMiningZones.entrySet()) {
      vespeneGeyserLocationToMiningZone.getValue().draw(context, Color.GREY);
    }

    // Marks each wall 128 pixels wide or less with a grey circle of radius 128 around its center.
    for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : myChokepointWallsToAdjacentBaseLocationSets) {
      Wall2D chokepointWall = chokepointWallToAdjacentBaseLocationSet.getKey();
      if (chokepointWall.getWidth() <= 128.0) {
        context.drawCircle(CoordinateType.MAP, MathUtils.round(chokepointWall.getCenter().getX()),
            MathUtils.round(chokepointWall.getCenter().getY()), MathUtils.round(128.0), Color.GREY);
      }
    }
    
    drawLite(context);
  }


  /**
   * Draws a radius-20 orange circle at the depot center and a label 14 pixels above the depot's
   * top-left corner, reading for example "MAIN: SELF_OCCUPIED".
   */
  public void drawLite(DrawingContext context) {
    int offsetY = -14;
    context.drawCircle(CoordinateType.MAP, getCenter().x(), getCenter().y(), 20, Color.ORANGE, false);
    Position resourceDepotUpperLeftCorner = MapUtils.convertBuildTilePositionToPosition(getResourceDepotBuildTileRect().getTilePosition());
    context.drawText(CoordinateType.MAP, resourceDepotUpperLeftCorner.x(), resourceDepotUpperLeftCorner.y() + offsetY, getStaticType() + ": " + getType());

  }
  
  /**
   * Null until inferWallOffLine runs for a natural expansion; after that, the first element is an
   * inset wall endpoint and the second is the base center.
   */
  public Pair<Position, Position> wallOffLine = null;
}
