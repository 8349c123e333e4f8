/*
 * Holds the bot's single shared world model: one instance, built on first use, that owns every map
 * layer, building tracker, tactical tracker and recorder and feeds them the game's callbacks. The
 * host is expected to call onStart once, then preOnFrame and postOnFrame around each frame, and to
 * forward unit events to either the plain onUnit* methods (which go to the opponent tracker) or
 * the diffOnUnit* methods (which go to the building trackers and percept recorder). The frame
 * counter advanced in postOnFrame is the shared clock: the per-frame caches (two quadtrees and two
 * base-to-enemy maps) are rebuilt lazily the first time they are read on a new frame. canBuildHere
 * combines the tile trackers, creep, power and the ground-unit quadtree into one placement test,
 * and the draw flags plus the "draw" text command choose which layers are painted each frame.
 */
package edu.berkeley.nlp.starcraft.model;

import algorithms.StringUtils;

import collections.bitmap.Bitmap;
import collections.bitmap.Pixel;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.geo.AABB;
import edu.berkeley.nlp.starcraft.geo.GeoUtils;
import edu.berkeley.nlp.starcraft.geo.Quadtree;
import edu.berkeley.nlp.starcraft.map.BlockadePlaceholdersTracker;
import edu.berkeley.nlp.starcraft.map.BorderDistanceMapData;
import edu.berkeley.nlp.starcraft.map.ConnectedComponentsMapData;
import edu.berkeley.nlp.starcraft.map.CreepTracker;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.FogOfWarTimeStampData;
import edu.berkeley.nlp.starcraft.map.GroundHeightMapData;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.map.MineralFieldsTracker;
import edu.berkeley.nlp.starcraft.map.NeutralBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.PlannedBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.StaticMapData;
import edu.berkeley.nlp.starcraft.map.VespeneGeysersTracker;
import edu.berkeley.nlp.starcraft.model.meta.CurrentFullGamePerceptRecorder;
import edu.berkeley.nlp.starcraft.model.meta.FullGamePerceptSequence;
import edu.berkeley.nlp.starcraft.model.meta.SimpleMeta;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.simulation.SimulationManager;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.Timer;
import edu.berkeley.nlp.util.Counter;

import functions.CollectionContainsPredicate;
import functions.FalsePredicate;
import functions.UnaryPredicate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

// TODO: right now, we don't update nonBuildingGroundUnitsQuadtree when units (including our own) get placed inside bunkers or transports.  We probably want to fix that.  

public class Model {
	public static Log logger = Log.getLog ("model.Model");
    /**
     * Set only while the constructor runs, so a component that calls getInstance from its own
     * constructor gets an exception instead of a half-built or second model.
     */
    private static boolean initializing = false;
	/**
	 * Package-visible so tests or helpers in this package can inspect it; reset() sets it back to
	 * null so the next getInstance builds a fresh model.
	 */
	static Model instance = null;
	/**
	 * Frame clock: starts at 0, goes up by one in each postOnFrame call, and is compared against
	 * the cache stamps below to decide when a cache is stale.
	 */
	private int currentFrame;

	// tactical
	public TerrainAnalysis terrainAnalysis;
	public OpponentTracker opponentTracker;
	public SimulationManager simulationManager;
	public SquadTracker squadTracker;
	public MetaFlagTracker metaFlagTracker;
    public BlockadeTracker blockadeTracker;
    public ThreatTracker threatTracker;
    public BlockadePlaceholdersTracker blockadePlaceholdersTracker;
  
  // UOMs
  protected StaticMapData myStaticMapData = new StaticMapData();
  protected ConnectedComponentsMapData myConnectedComponentsMapData = new ConnectedComponentsMapData();
  protected BorderDistanceMapData myBorderDistanceMapData = new BorderDistanceMapData();
  protected FogOfWarTimeStampData myFogOfWarTimeStampData = new FogOfWarTimeStampData();
  /**
   * Built in the constructor rather than here because it takes the static map data, which must
   * already exist.
   */
  protected CreepTracker myCreepTracker;
  protected SelfBuildingsTracker mySelfBuildingsTracker = new SelfBuildingsTracker();
  protected EnemyBuildingsTracker myEnemyBuildingsTracker = new EnemyBuildingsTracker();
  protected NeutralBuildingsTracker myNeutralBuildingsTracker = new NeutralBuildingsTracker();
  protected MineralFieldsTracker myMineralFieldsTracker = new MineralFieldsTracker();
  protected VespeneGeysersTracker myVespeneGeysersTracker = new VespeneGeysersTracker();
  /**
   * Built in the constructor from the self, enemy, geyser and creep trackers, so those must be
   * initialized first; field initializers run before the constructor body, which guarantees that.
   */
  protected PlannedBuildingsTracker myPlannedBuildingsTracker;    
  public BaseTracker baseTracker;
  protected ProxyTracker myProxyTracker;

	// Beyond UOMs (queriable extensions to the above models)
	protected Quadtree<Unit> myNonBuildingGroundUnitsQuadtree;
	/**
	 * Stamp of the frame the quadtree was last filled; -1 makes the first read on frame 0 rebuild
	 * it.
	 */
	protected int myFrameNumWhenNonBuildingGroundUnitsQuadtreeWasUpdated = -1;

	protected Quadtree<Unit> myLandedBuildingsQuadtree;
	protected int myFrameNumWhenLandedBuildingsQuadtreeWasUpdated = -1;

	/**
	 * Keyed by every base location the base tracker knows, including bases with no enemies, whose
	 * value is an empty set.
	 */
	protected Map<TilePosition, Set<Unit>> myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets = new HashMap<TilePosition, Set<Unit>>();
	protected int myFrameNumWhenBaseLocationsToVisibleNonBuildingEnemyGroundUnitSetsWasUpdated = -1;
	protected Map<TilePosition, Set<Unit>> myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets = new HashMap<TilePosition, Set<Unit>>();
	protected int myFrameNumWhenBaseLocationsToHiddenNonBuildingEnemyGroundUnitSetsWasUpdated = -1;
	
	protected FullGamePerceptSequence myFullGamePerceptSequence = new FullGamePerceptSequence();
	protected CurrentFullGamePerceptRecorder myCurrentPerceptRecorder = new CurrentFullGamePerceptRecorder();

  /**
   * Every component whose onFrame is called each frame, in this array's order.
   */
  protected Underling[] myComponents;
  private MouseTracker mouseTracker;

	public SimpleMeta simpleMeta = new SimpleMeta();

	/**
	 * Shared predicate that matches no unit, used when there is no builder to exclude from
	 * collision checks.
	 */
	private static final UnaryPredicate<Unit> gFalsePredicateForUnits = new FalsePredicate<Unit>();
        

	// DIFFS:	Add stuff here that are low level things that the bot watching won't directly command, 
	// 			Probably things that are updated passively that you may rely on to analyze a timeframed event, such as a fight
	private Counter<UnitType> selfUnitsCreated = new Counter<UnitType>();

  public DrawFlags drawFlags = new DrawFlags();

  
  /**
   * Private so the only way to get a model is getInstance. The trackers are built in dependency
   * order: creep before planned buildings, and the building and mineral trackers before the base
   * tracker, which in turn comes before the proxy tracker.
   */
  private Model() {
        
		currentFrame = 0;

		terrainAnalysis = new TerrainAnalysis();
		opponentTracker = new OpponentTracker();
		simulationManager = new SimulationManager();
        blockadeTracker = new BlockadeTracker();
        threatTracker = new ThreatTracker();
        blockadePlaceholdersTracker = new BlockadePlaceholdersTracker();
        
        myCreepTracker = new CreepTracker(myStaticMapData, 5);
        
        myPlannedBuildingsTracker = new PlannedBuildingsTracker(mySelfBuildingsTracker, myEnemyBuildingsTracker, myVespeneGeysersTracker, myCreepTracker);
        baseTracker = new BaseTracker(mySelfBuildingsTracker, myEnemyBuildingsTracker, myMineralFieldsTracker);
        myProxyTracker = new ProxyTracker(baseTracker, myEnemyBuildingsTracker);

        squadTracker = new SquadTracker();
        mouseTracker = new MouseTracker();
        metaFlagTracker = new MetaFlagTracker();
        
        // Components listed here get onFrame through preOnFrame; the connected-components,
        // border-distance and static map data are not listed and are only set up in onStart.
        myComponents = new Underling[] { 
          terrainAnalysis,
          simulationManager,
          myFogOfWarTimeStampData,
          myCreepTracker,
          mySelfBuildingsTracker,
          myEnemyBuildingsTracker,
          myNeutralBuildingsTracker,
          myMineralFieldsTracker,
          myVespeneGeysersTracker,
          blockadeTracker,
          threatTracker,
          blockadePlaceholdersTracker,
          myPlannedBuildingsTracker,
          baseTracker,
          myProxyTracker,
          opponentTracker, 
          squadTracker,
          mouseTracker,
          myFullGamePerceptSequence, 
          myCurrentPerceptRecorder, 
          simpleMeta 
        };



        terrainAnalysis.setDraw(false);
	}

	/**
	 * Builds the model on the first call. If construction throws, the flag is cleared, the error
	 * is logged and rethrown, and instance stays null, so a later call tries again.
	 */
	public static synchronized Model getInstance() {
      if (instance == null) {
        try {
          // Reached only when the constructor, directly or through a component, calls back into
          // getInstance before instance has been assigned.
          if (initializing) {
            throw new RuntimeException("Can't use the model while we're initializing!!");
          } else {
            initializing = true;
            instance = new Model();
            initializing = false;
          }
        } catch (RuntimeException e) {
          initializing = false;
          logger.fatal("???");
          logger.fatal("Exception initializing model:", e);
          throw e;
        }
      }
		return instance;
	}

	/*
	 * The following accessors are for UOMs
	 */
    
    public static void reset() {
      // Drops the singleton without touching the old instance; anyone still holding a reference
      // keeps using the old model.
      instance = null;
    }

	public BaseTracker getBaseTracker () {
	  return baseTracker;
	}

	public ProxyTracker getProxyTracker() {
	  return myProxyTracker;
	}
	
	public StaticMapData getStaticMapData() {
	  return myStaticMapData;
	}
	
	public ConnectedComponentsMapData getConnectedComponentsMapData() {
	  return myConnectedComponentsMapData;
	}
	
	public BorderDistanceMapData getBorderDistanceMapData() {
	  return myBorderDistanceMapData;
	}
	
	public FogOfWarTimeStampData getFogOfWarTimeStampData() {
	  return myFogOfWarTimeStampData;
	}
	
	public CreepTracker getCreepTracker() {
	  return myCreepTracker;
	}

	public SelfBuildingsTracker getSelfBuildingsTracker() {
	  return mySelfBuildingsTracker;
	}

	public EnemyBuildingsTracker getEnemyBuildingsTracker() {
	  return myEnemyBuildingsTracker;
	}

	public NeutralBuildingsTracker getNeutralBuildingsTracker() {
	  return myNeutralBuildingsTracker;
	}

	public MineralFieldsTracker getMineralFieldsTracker() {
	  return myMineralFieldsTracker;
	}
	
	public VespeneGeysersTracker getVespeneGeysersTracker() {
	  return myVespeneGeysersTracker;
	}

    public BlockadePlaceholdersTracker getBlockadePlaceholdersTracker() {
      return blockadePlaceholdersTracker;
    }
	
	public PlannedBuildingsTracker getPlannedBuildingsTracker() {
	  return myPlannedBuildingsTracker;
	}

	/*
	 * The following accessors are for Model extensions.
	 */ 

	public Quadtree<Unit> getNonBuildingGroundUnitsQuadtree() {
		// Rebuilt at most once per frame: with stamp 4 and currentFrame 5 the tree is cleared and
		// refilled, and later calls on frame 5 reuse it. The quadtree is only created in onStart,
		// so calling this earlier fails.
		if (myFrameNumWhenNonBuildingGroundUnitsQuadtreeWasUpdated < currentFrame) {
			myNonBuildingGroundUnitsQuadtree.clear();
			for (Unit unit : Game.getInstance().getAllUnits()) {
				// Keeps visible units that are neither buildings nor flyers, whatever their owner,
				// so our own units are included too.
				if (!unit.getType().isBuilding() && !unit.getType().isFlyer() && unit.isVisible()) {
					// Each unit is stored under its dimension box, so overlap queries test the
					// unit's footprint rather than its center point.
					myNonBuildingGroundUnitsQuadtree.add(XUnitUtils.getDimensionBox(unit), unit);
				}
			}
			myFrameNumWhenNonBuildingGroundUnitsQuadtreeWasUpdated = currentFrame;
		}
		return myNonBuildingGroundUnitsQuadtree;
	}

	public Quadtree<Unit> getLandedBuildingsQuadtree() {
		// Same lazy per-frame rebuild as the ground-unit tree above, also requiring onStart to
		// have created the tree.
		if (myFrameNumWhenLandedBuildingsQuadtreeWasUpdated < currentFrame) {
			myLandedBuildingsQuadtree.clear();
			for (Unit unit : Game.getInstance().getAllUnits()) {
				// Lifted buildings are left out because they are airborne and do not occupy ground
				// tiles.
				if (unit.getType().isBuilding() && !unit.isLifted() && unit.isVisible()) {
					myLandedBuildingsQuadtree.add(XUnitUtils.getDimensionBox(unit), unit);
				}
			}
			myFrameNumWhenLandedBuildingsQuadtreeWasUpdated = currentFrame;
		}
		return myLandedBuildingsQuadtree;
	}
	
	public Map<TilePosition, Set<Unit>> getBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets () {
		// Rebuilt at most once per frame. The returned map is a read-only view of a field that is
		// cleared and refilled on the next frame, so a caller holding it across frames will see
		// the new contents.
		if (myFrameNumWhenBaseLocationsToVisibleNonBuildingEnemyGroundUnitSetsWasUpdated < currentFrame) {
			myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets.clear();
			// Every base gets an entry first, so get(baseLocation) below never returns null for a
			// known base and callers can look up any base without a null check.
			for (TilePosition baseLocation : baseTracker.getLocationsToBaseInfos().keySet()) {
				myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets.put(baseLocation, new HashSet<Unit>());
			}
			for (Unit enemyUnit : opponentTracker.getVisibleEnemyUnits()) {
			    // Only buildings are excluded here; the visible enemy list is not filtered for
			    // flyers.
			    if (!enemyUnit.getType().isBuilding()) {
			        Position enemyUnitBaseReferencePoint = enemyUnit.getPosition();
			        // The unit's center position is turned into a walk tile, which the base
			        // tracker maps to a base id.
			        TilePosition enemyWalkTilePosition = MapUtils.convertPositionToWalkTilePosition(enemyUnitBaseReferencePoint);
			        int id = baseTracker.getBaseIdFromWalkTilePosition(enemyWalkTilePosition);
			        // An id of 0 or less means the tile is not inside any base region, so the unit
			        // is not counted anywhere.
			        if (id > 0) {
			            TilePosition baseLocation = baseTracker.getIdsToBaseInfos().get(id).getLocation();
			            myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets.get(baseLocation).add(enemyUnit);
			        }
			    }
			}
			// Replaces each set with a read-only wrapper only after all units are added; doing it
			// before the loop would make the add calls throw.
			for (TilePosition baseLocation : myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets.keySet()) {
				myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets.put (baseLocation, Collections.unmodifiableSet(myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets.get(baseLocation)));
			}
			myFrameNumWhenBaseLocationsToVisibleNonBuildingEnemyGroundUnitSetsWasUpdated = currentFrame;
		}
		return Collections.unmodifiableMap(myBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets);
	}
	
	public Map<TilePosition, Set<Unit>> getBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets () {
		// Same per-frame rebuild and read-only wrapping as the visible map, but filled from the
		// opponent tracker's hidden units.
		if (myFrameNumWhenBaseLocationsToHiddenNonBuildingEnemyGroundUnitSetsWasUpdated < currentFrame) {
			myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets.clear();
			for (TilePosition baseLocation : baseTracker.getLocationsToBaseInfos().keySet()) {
				myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets.put(baseLocation, new HashSet<Unit>());
			}
			for (Unit hiddenUnit : opponentTracker.getHiddenUnits()) {
			    Position lastKnownPosition;
			    UnitType lastKnownType;

			    // A unit in the hidden list may be visible again; then its live position and type
			    // are used instead of the recorded ones.
			    if (hiddenUnit.isVisible()) {
			        lastKnownPosition = hiddenUnit.getPosition();
			        lastKnownType = hiddenUnit.getType();
			    } else {
			        // For an unseen unit the position comes from the opponent tracker's record and
			        // the type from the unit's previous data; either can be null, and such units
			        // are skipped.
			        lastKnownPosition = opponentTracker.getLastKnownPositions().get(hiddenUnit);
			        lastKnownType = hiddenUnit.getPreviousUnitData().getType();
			    }
			    if (lastKnownPosition != null && lastKnownType != null && !lastKnownType.isBuilding()) {
					Position enemyUnitBaseReferencePoint = lastKnownPosition;
			    	TilePosition enemyWalkTilePosition = MapUtils.convertPositionToWalkTilePosition(enemyUnitBaseReferencePoint);
					int id = baseTracker.getBaseIdFromWalkTilePosition(enemyWalkTilePosition);
					if (id > 0) {
						TilePosition baseLocation = baseTracker.getIdsToBaseInfos().get(id).getLocation();
						myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets.get(baseLocation).add(hiddenUnit);
					}
				}
			}
			for (TilePosition baseLocation : myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets.keySet()) {
				myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets.put (baseLocation, Collections.unmodifiableSet(myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets.get(baseLocation)));
			}
			myFrameNumWhenBaseLocationsToHiddenNonBuildingEnemyGroundUnitSetsWasUpdated = currentFrame;
		}
		return Collections.unmodifiableMap(myBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets);
	}
	
	public FullGamePerceptSequence getFullGamePerceptSequence() {
		return myFullGamePerceptSequence;
	}
	
	public int getCurrentFrameNum() {
		return currentFrame;
	}
	
	/**
	 * Returns whether a building of the given type fits with its top-left build tile at position,
	 * checking tests in a fixed order and stopping at the first failure. For a 4x3 type at (10,20)
	 * the footprint is x 10..13 and y 20..22, with upperX 14 and upperY 23. builder may be null,
	 * in which case no unit is excluded from the collision test.
	 */
	public boolean canBuildHere(OvermindUnit builder, TilePosition position, UnitType type) {
		
		if (position.x() < 0 || position.y() < 0) return false;
		
		int width = type.tileWidth();
		int height = type.tileHeight();
		int upperX = position.x() + width;
		int upperY = position.y() + height;
		
		// make sure that we're in the map at all
		if (upperX > Game.getInstance().mapWidth()) return false;
		if (upperY >= Game.getInstance().mapHeight()) return false;
		
		// HACK: tiles at the bottom of the map near its left and right edges
		// appear to be unbuildable
		if (upperY == Game.getInstance().mapHeight() - 1) {
			if (position.x() < 5) return false;
			if (upperX > Game.getInstance().mapWidth() - 5) return false;
		}

		// special case for buildings that you have to build on top of something
		if (type.isRefinery()) {
			if (myVespeneGeysersTracker.getVespeneGasProviderLocations().contains(position)
					&& myVespeneGeysersTracker.getBuildTileValue(position) != 0
					&& !myPlannedBuildingsTracker.buildTilePositionIsReserved(position.x(), position.y())) {
				return true;
			} else {
				return false;
			}
		}
		
		// Every tile of the footprint must be buildable on the map, unreserved, and free of our
		// buildings, enemy and neutral buildings, minerals and geysers.
		for (int x = position.x(); x < upperX; x++) {
			for (int y = position.y(); y < upperY; y++) {
				if (!Game.getInstance().isBuildable(x, y)) {
					return false;
				}
				if (myPlannedBuildingsTracker.buildTilePositionIsReserved(x, y)) {
					return false;
				}
				if (mySelfBuildingsTracker.buildTilePositionIsOccupied(x, y)) {
					return false;
				}
				if (myEnemyBuildingsTracker.getBuildTileValue(x, y) != 0) {
					return false;
				}
				if (myNeutralBuildingsTracker.getBuildTileValue(x, y) != 0) {
					return false;
				}
				if (myMineralFieldsTracker.getBuildTileValue(x, y) != 0) {
					return false;
				}
				if (myVespeneGeysersTracker.getBuildTileValue(x, y) != 0) {
					return false;
				}
			}
		}
		// Races are compared by id. Non-Zerg buildings may not touch creep; Zerg buildings other
		// than resource depots need creep on every tile, and a Zerg depot skips the creep test.
		if (type.getRace().getID() != Race.ZERG.getID()) {
			for (int x = position.x(); x < upperX; x++) {
				for (int y = position.y(); y < upperY; y++) {
					if (myCreepTracker.buildTilePositionHasCreep(x, y)) {
						return false;
					}
				}
			}
		} else {
			if (!type.isResourceDepot()) {
				for (int x = position.x(); x < upperX; x++) {
					for (int y = position.y(); y < upperY; y++) {
						if (!myCreepTracker.buildTilePositionHasCreep(x, y)) {
							return false;
						}
					}
				}
			}
		}
		// Addons skip the unit collision test; every other type fails if any visible ground
		// non-building unit other than the builder overlaps the footprint box.
		if (!type.isAddon()) {
			// look for collisions with any units that aren't the builder.
			
			UnaryPredicate<Unit> unitIsBuilderPredicate;
			if (builder == null) {
				unitIsBuilderPredicate = gFalsePredicateForUnits; // no unit counts as the builder
			} else {
			    unitIsBuilderPredicate = new CollectionContainsPredicate<Unit>(Collections.singleton(builder.getUnit()));
			}
			AABB buildingAABB = GeoUtils.getBuildTileRectBox(position, type.tileWidth(),  type.tileHeight());
			// Reads the per-frame quadtree, so the first placement query of a frame pays for
			// rebuilding it.
			if (getNonBuildingGroundUnitsQuadtree().overlapsAnItemAABB(buildingAABB, unitIsBuilderPredicate)) {
				return false;
			}
		}
		
		// A type that needs power returns the power result right away, so the resource depot test
		// below never runs for it.
		if (type.requiresPsi()) {
			if (Game.getInstance().hasPower(position.x(), position.y(), width, height)) {
				return true;
			}
			return false;
		}
		
		// Depots also fail on any tile carrying an extra value from the mineral or geyser
		// trackers.
		if (type.isResourceDepot()) {
			for (int x = position.x(); x < upperX; x++) {
				for (int y = position.y(); y < upperY; y++) {
					if (myMineralFieldsTracker.getExtraBuildTileValue(x, y) != 0 || myVespeneGeysersTracker.getExtraBuildTileValue(x, y)) {
						return false;
					}
				}
			}
		}
				
		return true;
	}
	
	public int selfUnitsCreated(UnitType unitType) {
		// The counter stores doubles; the cast truncates to the whole count, and a type never seen
		// gives 0.
		return (int)selfUnitsCreated.getCount(unitType);
	}
  
  /**
   * Runs every component's onFrame with the current frame number, timing each one by class name,
   * and then paints the debug overlays, so drawing shows this frame's state.
   */
  public void preOnFrame() {
    Timer timer = new Timer(logger);
    for (Underling component : myComponents) {
      component.onFrame(currentFrame);
      timer.tick(component.getClass().getName() + "#onFrame");
    }
    draw(GameDrawingContext.INSTANCE);
    timer.tick("draw");
  }
  
  public void postOnFrame() {
    
    // On the first frame the units already present at game start are fed to onUnitShow, so the
    // opponent tracker knows about them without waiting for show events.
    if (currentFrame == 0) {
      for (Unit u : Game.getInstance().getAllUnits()) {
        onUnitShow(u);
      }
    }
    // Advancing the clock here marks every per-frame cache as stale for the next frame.
    ++currentFrame;
  }

	/**
	 * Resets the clock and initializes the map layers and trackers. Border distance takes the
	 * static and connected-components data, so those two must be started before it.
	 */
	public void onStart() {
		currentFrame = 0;
		
        metaFlagTracker.onStart();
		
		myStaticMapData.onStart();
		myConnectedComponentsMapData.onStart();
		myBorderDistanceMapData.onStart(myStaticMapData, myConnectedComponentsMapData);
		myFogOfWarTimeStampData.onStart();
		myCreepTracker.onStart();
		mySelfBuildingsTracker.onStart();
		myEnemyBuildingsTracker.onStart();
		myNeutralBuildingsTracker.onStart();
		myMineralFieldsTracker.onStart();
		myVespeneGeysersTracker.onStart();
		myPlannedBuildingsTracker.onStart();
        blockadePlaceholdersTracker.onStart();
		baseTracker.onStart();
		myProxyTracker.onStart();
        blockadeTracker.onStart();
        threatTracker.onStart();
		
		// Both quadtrees are created here as squares whose side is 32 times the larger map
		// dimension in tiles; a 128x96 map gives 4096. Their cache stamps are not reset, so a
		// second onStart relies on the clock going back to 0.
		myNonBuildingGroundUnitsQuadtree = new Quadtree<Unit>(160, 32 * Math.max(Game.getInstance().mapWidth(), Game.getInstance().mapHeight()), 6, null);
		myLandedBuildingsQuadtree = new Quadtree<Unit>(160, 32 * Math.max(Game.getInstance().mapWidth(), Game.getInstance().mapHeight()), 6, null);
		
		myFullGamePerceptSequence.onStart();
		myCurrentPerceptRecorder.onStart();
	}
	
	/**
	 * Only the percept sequence and meta flags are told the result.
	 */
	public void onEnd(boolean isWinnerFlag) {
		myFullGamePerceptSequence.onEnd(isWinnerFlag);
        metaFlagTracker.onEnd(isWinnerFlag);
	}
	
	/**
	 * Counts the new unit's type before passing the event on to our building tracker and the
	 * percept recorder.
	 */
	public void diffOnUnitCreate(Unit unit) {
		selfUnitsCreated.incrementCount(unit.getType(), 1.0);
		mySelfBuildingsTracker.onUnitCreate(unit);
		myCurrentPerceptRecorder.diffOnUnitCreate(unit);
	}
	
	public void diffOnUnitDestroy(Unit unit) {
		mySelfBuildingsTracker.onUnitDestroy(unit);
		myCurrentPerceptRecorder.diffOnUnitDestroy(unit);
	}
	
	/**
	 * Only the enemy, neutral, mineral and geyser trackers get hide events; our own buildings
	 * tracker does not.
	 */
	public void diffOnUnitHide(Unit unit) {
		myEnemyBuildingsTracker.onUnitHide(unit);
		myNeutralBuildingsTracker.onUnitHide(unit);
		myMineralFieldsTracker.onUnitHide(unit);
		myVespeneGeysersTracker.onUnitHide(unit);
	}
	
	public void diffOnUnitShow(Unit unit) {
		myEnemyBuildingsTracker.onUnitShow(unit);
		myNeutralBuildingsTracker.onUnitShow(unit);
		myMineralFieldsTracker.onUnitShow(unit);
		myVespeneGeysersTracker.onUnitShow(unit);
		myCurrentPerceptRecorder.diffOnUnitShow(unit);
	}
	
	/**
	 * A morph is counted as a new unit of the type the unit has after morphing, so a unit morphing
	 * twice adds to two counts.
	 */
	public void diffOnUnitMorph(Unit unit) {
		selfUnitsCreated.incrementCount(unit.getType(), 1.0);
		mySelfBuildingsTracker.onUnitMorph(unit);
		myEnemyBuildingsTracker.onUnitMorph(unit);
		myVespeneGeysersTracker.onUnitMorph(unit);
		myCurrentPerceptRecorder.diffOnUnitMorph(unit);
	}
	
	/**
	 * The planned-buildings and geyser trackers do not receive renegade events.
	 */
	public void diffOnUnitRenegade(Unit unit) {
		mySelfBuildingsTracker.onUnitRenegade(unit);
		myEnemyBuildingsTracker.onUnitRenegade(unit);
		myMineralFieldsTracker.onUnitRenegade(unit);
		myNeutralBuildingsTracker.onUnitRenegade(unit);
		myCurrentPerceptRecorder.diffOnUnitRenegade(unit);
	}

	public void onNukeDetect(Position position) {
	}
	
	public void onPlayerLeft(Player player) {
		myFullGamePerceptSequence.onPlayerLeft(player);
	}
	
	public boolean onSendText(String text) {
		return false;
	}
	
	public void onUnitCreate(Unit unit) {
	    // Do nothing here
	}
	
	public void onUnitDestroy(Unit unit) {
	    // Uses the unit's previous data because a destroyed unit's live data may no longer name an
	    // owner. Any unit not owned by us, neutral ones included, is reported dead to the opponent
	    // tracker.
	    if (!unit.getPreviousUnitData().getPlayer().equals(Game.getInstance().self())) {
	        opponentTracker.isDead(unit);
	    }
	}
	
	public void onUnitShow(Unit unit) {
	    opponentTracker.trackShown(unit);
	}
	
	public void onUnitHide(Unit unit) {
	    opponentTracker.trackHidden(unit);
	}
	
	public void onUnitMorph(Unit unit) {
	    opponentTracker.onMorph(unit);
	}
	
    public void onUnitRenegade(Unit unit) {
	}
	
	public String toString() {
		return "Standard model";
	}
	
	/* Drawing */

    private void draw (DrawingContext context) {
    	// Nothing is drawn unless the master flag is on; the per-layer flags only matter after
    	// that.
    	if (!drawFlags.master) return;

    	// Draw the wall-off lines of natural expansions
        for (BaseInfo base : Model.getInstance().baseTracker.getIdsToBaseInfos()) {
            if (base != null && base.getStaticType() == BaseTracker.StaticBaseType.NATURAL_EXPANSION) {
                Pair<Position, Position> wallLine = base.wallOffLine;
                Game.getInstance().drawLine(CoordinateType.MAP, wallLine.getFirst().x(), wallLine.getFirst().y(), wallLine.getSecond().x(), wallLine.getSecond().y(), Color.RED);
            }
        }

        if (drawFlags.blockadeTracker) {
            blockadeTracker.draw();
        }
        
        if (drawFlags.threatTracker) {
            threatTracker.draw();
        }
        
    	if (drawFlags.creepTracker) myCreepTracker.draw(context);
		if (drawFlags.staticMapData) myStaticMapData.draw(context);
		if (drawFlags.selfBuildingsTracker) mySelfBuildingsTracker.draw(context, getCurrentFrameNum());
		if (drawFlags.enemyBuildingsTracker) myEnemyBuildingsTracker.draw(context);
		if (drawFlags.neutralBuildingsTracker) myNeutralBuildingsTracker.draw(context);
        if (drawFlags.blockadePlaceholdersTracker) blockadePlaceholdersTracker.draw(context);
		if (drawFlags.plannedBuildingsTracker) myPlannedBuildingsTracker.draw(context);
		if (drawFlags.mineralFieldsTracker)	myMineralFieldsTracker.draw(context);
		if (drawFlags.vespeneGeysersTracker) myVespeneGeysersTracker.draw(context);
		if (drawFlags.nonBuildingGroundUnitsQuadtree) getNonBuildingGroundUnitsQuadtree().draw(context, CoordinateType.MAP, Color.GREY);

        // The default branch throws if a new draw mode is added to the enum without a case here.
        switch(drawFlags.baseTracker) {
            case LITE: baseTracker.drawLite(context); break;
            case NORMAL: baseTracker.draw(context); break;
            case HEAVY: baseTracker.drawHeavy(context); break;
            case OFF: break;
            default: throw new RuntimeException("All cases should be enumerated. Was the implementation changed?");
        }
    	
		if (drawFlags.terrainAnalysis) terrainAnalysis.draw(context);
    }
	 
	/* State specific commands and drawing */
	
	public class DrawCommand implements TextCommandParser.Command {
		
		public static final String gDrawCommandName = "draw";
		
		/**
		 * One argument toggles the named flag and echoes On or Off in game; two arguments set the
		 * base tracker mode. Any other count, or an unknown name or mode, prints the arguments and
		 * returns false.
		 */
		public boolean process(String[] args) {
			if (args.length == 1) {
				String what = args[0];
				if (what.equals("master")) {
					drawFlags.master = !drawFlags.master;
					// Only the master flag also switches the game's drawing on or off, so the
					// game's own drawing follows it.
					Game.getInstance().setDrawing(drawFlags.master);
					Game.getInstance().printf(drawFlags.master ? "On" : "Off");
					return true;
				} else if (what.equals("planningState")) {
					drawFlags.planningState = !drawFlags.planningState;
					Game.getInstance().printf(drawFlags.planningState ? "On" : "Off");
					return true;
				} else if (what.equals("cerebrateZasz")) {
					drawFlags.cerebrateZasz = !drawFlags.cerebrateZasz;
					Game.getInstance().printf(drawFlags.cerebrateZasz ? "On" : "Off");
					return true;					
				} else if (what.equals("creepTracker")) {
					drawFlags.creepTracker = !drawFlags.creepTracker;
					Game.getInstance().printf(drawFlags.creepTracker ? "On" : "Off");
					return true;
				} else if (what.equals("staticMapData")) {
					drawFlags.staticMapData = !drawFlags.staticMapData;
					Game.getInstance().printf(drawFlags.staticMapData ? "On" : "Off");
					return true;
				} else if (what.equals("selfBuildingsTracker")) {
					drawFlags.selfBuildingsTracker = !drawFlags.selfBuildingsTracker;
					Game.getInstance().printf(drawFlags.selfBuildingsTracker ? "On" : "Off");
					return true;
				} else if (what.equals("enemyBuildingsTracker")) {
					drawFlags.enemyBuildingsTracker = !drawFlags.enemyBuildingsTracker;
					Game.getInstance().printf(drawFlags.enemyBuildingsTracker ? "On" : "Off");
					return true;
				} else if (what.equals("neutralBuildingsTracker")) {
					drawFlags.neutralBuildingsTracker = !drawFlags.neutralBuildingsTracker;
					Game.getInstance().printf(drawFlags.neutralBuildingsTracker ? "On" : "Off");
					return true;
                } else if (what.equals("blockadePlaceholdersTracker")) {
                    drawFlags.blockadePlaceholdersTracker = !drawFlags.blockadePlaceholdersTracker;
                    Game.getInstance().printf(drawFlags.blockadePlaceholdersTracker ? "On" : "Off");
                    return true;

				} else if (what.equals("plannedBuildingsTracker")) {
					drawFlags.plannedBuildingsTracker = !drawFlags.plannedBuildingsTracker;
					Game.getInstance().printf(drawFlags.plannedBuildingsTracker ? "On" : "Off");
					return true;
				} else if (what.equals("mineralFieldsTracker")) {
					drawFlags.mineralFieldsTracker = !drawFlags.mineralFieldsTracker;
					Game.getInstance().printf(drawFlags.mineralFieldsTracker ? "On" : "Off");
					return true;
				} else if (what.equals("vespeneGeysersTracker")) {
					drawFlags.vespeneGeysersTracker = !drawFlags.vespeneGeysersTracker;
					Game.getInstance().printf(drawFlags.vespeneGeysersTracker ? "On" : "Off");
					return true;
				} else if (what.equals("nonBuildingGroundUnitsQuadtree")) {
					drawFlags.nonBuildingGroundUnitsQuadtree = !drawFlags.nonBuildingGroundUnitsQuadtree;
					Game.getInstance().printf(drawFlags.nonBuildingGroundUnitsQuadtree ? "On" : "Off");
					return true;
				} else if (what.equals("terrainAnalysis")) {
					drawFlags.terrainAnalysis = !drawFlags.terrainAnalysis;
					Game.getInstance().printf(drawFlags.terrainAnalysis ? "On" : "Off");
					return true;
				} else if (what.equals("threatTracker")) {
					drawFlags.threatTracker = !drawFlags.threatTracker;
					Game.getInstance().printf(drawFlags.threatTracker ? "On" : "Off");
					return true;
				} else if (what.equals("blockadeTracker")) {
					drawFlags.blockadeTracker = !drawFlags.blockadeTracker;
					Game.getInstance().printf(drawFlags.blockadeTracker ? "On" : "Off");
					return true;
				} else {
					return displayErrorMessage(args);
				}
			} else if (args.length == 2) {
                String what = args[0];
                // The first word is matched case-insensitively and the mode word exactly:
                // {"BaseTracker", "heavy"} selects HEAVY, while {"baseTracker", "Heavy"} is
                // rejected.
                if (what.toLowerCase().equals("basetracker")) {
                    String mode = args[1];
                    if (mode.equals("lite")) {
                        drawFlags.baseTracker = DrawFlags.DrawMode.LITE;
                        Game.getInstance().printf("Lite");
                        return true;
                    } else if (mode.equals("normal")) {
                        drawFlags.baseTracker = DrawFlags.DrawMode.NORMAL;
                        Game.getInstance().printf("Normal");
                        return true;
                    } else if (mode.equals("heavy")) {
                        drawFlags.baseTracker = DrawFlags.DrawMode.HEAVY;
                        Game.getInstance().printf("Heavy");
                        return true;
                    } else if (mode.equals("off")) {
                        drawFlags.baseTracker = DrawFlags.DrawMode.OFF;
                        Game.getInstance().printf("Off");
                        return true;
                    } else {
                        return displayErrorMessage(args);
                    }
                } else {
                    return displayErrorMessage(args);
                }

            } else {
				return displayErrorMessage(args);
			}
		}
		
		private boolean displayErrorMessage(String[] args) {
			Game.getInstance().printf("Incorrect argument to draw: " + Arrays.asList(args));
			return false;
		}

		@Override
		public String description() {
			return "Turn drawing on and off during the game.";
		}
		
	}

	public void registerCommands(TextCommandParser commandParser) {
		// The draw command is bound to the singleton while the mouse command below is bound to
		// this model; these differ only if registerCommands is called on a model that is no longer
		// the singleton.
		commandParser.registerCallback(DrawCommand.gDrawCommandName, getInstance().new DrawCommand());
		commandParser.registerCallback("mouse", new TextCommandParser.Command()
		{
			public boolean process(String [] arg)
			{
				Model.this.mouseTracker.toggle();
				return true;
			}

			public String description()
			{
				return "toggles logging the mouse position to std out.";
			}
		});		
	}

    /**
     * Per-layer switches read by draw and toggled by the draw command. Everything starts off
     * behind a master flag that is also off, so no overlay shows until "master" is toggled.
     */
    public static class DrawFlags {
        public boolean master = false;
		public boolean planningState = true;
		public boolean cerebrateZasz = true;
        public boolean threatTracker = false;
        public boolean blockadeTracker = false;
		public boolean creepTracker = false;
		public boolean staticMapData = false;
		public boolean selfBuildingsTracker = false;
		public boolean enemyBuildingsTracker = false;
		public boolean neutralBuildingsTracker = false;
        public boolean blockadePlaceholdersTracker = false;
		public boolean plannedBuildingsTracker = false;
		public boolean mineralFieldsTracker = false;
		public boolean vespeneGeysersTracker = false;
		public boolean nonBuildingGroundUnitsQuadtree = false;
        public enum DrawMode { LITE, NORMAL, HEAVY, OFF };
        /**
         * Not a boolean like the others: it picks one of four detail levels, and LITE is used once
         * master is turned on.
         */
        public DrawMode baseTracker = DrawMode.LITE;
		public boolean terrainAnalysis = false;
    }

  /**
   * Writes one bitmap per static layer under resources/Visualizations, relative to the working
   * directory, each named after the map. The map name is made filename-friendly and trimmed first.
   */
  public void saveStaticVisualizations() {
    String path = "resources/Visualizations/";
        String mapName = StringUtils.getFilenameFriendlyString(Game.getInstance().getMapName()).trim();
        saveBitmap(myConnectedComponentsMapData.toBitmap(), path + mapName + " (Connected Components).bmp");
        saveBitmap(myBorderDistanceMapData.toBitmap(), path + mapName + " (Border Distance).bmp");
        saveBitmap(baseTracker.createRegionsBitmap(), path + mapName + " (Base Tracker Regions).bmp");
        saveBitmap(myProxyTracker.toBitmap(), path + mapName + " (Proxy Region Instance).bmp");
        // Ground height is computed into a fresh object here, since the model does not keep one.
        GroundHeightMapData groundHeightMapData = new GroundHeightMapData();
        groundHeightMapData.onStart();
        saveBitmap(groundHeightMapData.toBitmap(), path + mapName + " (Ground Height).bmp");
    }

  /**
   * Any I/O failure is printed and swallowed, so one failed file does not stop the remaining saves
   * and the caller is never told.
   */
  private void saveBitmap(MemoryRectArray<Pixel> bitmap, String filename) {
    try {
      Bitmap.save(bitmap, new File(filename));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
	
}
