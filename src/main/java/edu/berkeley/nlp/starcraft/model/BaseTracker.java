/*
 * Loads or builds the per-map base data and answers which base a tile, unit or position belongs
 * to. getFileData reads a serialized FileHeader and FileData from a per-map file. If that file is
 * missing, cannot be read, or its header names another map or version, it rebuilds FileData from
 * terrain analysis and saves it. onStart wraps each saved BaseInfo.FileData in a BaseInfo, indexed
 * both by id (list position) and by depot tile position, links mains and naturals through their
 * chokepoint walls, and picks the starting main. Lookups first read the walk-tile id grid and then
 * fall back to straight-line distance between tiles.
 */
package edu.berkeley.nlp.starcraft.model;

import algorithms.StringUtils;

import collections.bitmap.Pixel;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.construction.BackoffPlacer;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.construction.ExpansionPlacer;
import edu.berkeley.nlp.starcraft.construction.GeyserPlacer;
import edu.berkeley.nlp.starcraft.construction.buildingLocationScorers.LayoutPlacerUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.geo.Wall2D;
import edu.berkeley.nlp.starcraft.grid.IntWalkTileGrid;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.map.MineralFieldsTracker;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.BaseLocation;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

/**
 * onFrame does nothing, so all of this tracker's state is set up once in onStart and must exist
 * before any query reads myBaseIdGrid.
 */
public class BaseTracker implements Underling {
	/**
	 * (Dynamic) Describes the state of the base in the eyes of the owning player.
	 */
	public static enum BaseType {
		SELF_OCCUPIED,
		ENEMY_OCCUPIED,
		SELF_AND_ENEMY_OCCUPIED,
		EMPTY
	}

	/**
	 * (Static) Describes intrinsic aspects of base that determine its role
	 * in a strategy.
	 */
	public static enum StaticBaseType {
		MAIN,
		NATURAL_EXPANSION, // Adjacent to a Main base through a chokepoint
		EXPANSION
	}

	/**
	 * Header information that contains specs that need to be verified in order for the file data to be valid.
	 */
	public static class FileHeader implements Serializable {
		/**
		 * ObjectInputStream compares this with the value in the saved stream; a mismatch throws
		 * InvalidClassException, an IOException, which getFileData answers by regenerating the
		 * file.
		 */
		private static final long serialVersionUID = 5055112151721923146L;

		/**
		 * verify accepts a saved file only when both numbers equal these constants, so changing
		 * either one makes every existing file be rebuilt.
		 */
		public static final int gCurrentMajorVersionNumber = 1;
		public static final int gCurrentMinorVersionNumber = 8;

		public int majorVersionNumber;
		public int minorVersionNumber;

		/**
		 * This path is relative to the working directory, and the folder must already exist, or
		 * saveFileData's FileOutputStream throws FileNotFoundException.
		 */
		public static final String gPath = "resources/Base Tracker File Data/";
		public String mapName;

		public void setFromGame() {
			this.majorVersionNumber = gCurrentMajorVersionNumber;
			this.minorVersionNumber = gCurrentMinorVersionNumber;
			this.mapName = Game.getInstance().getMapName();
		}

		/**
		 * The map name is checked before the version, so a file for another map is reported as
		 * such even if its version is also old; getFileData catches the RuntimeException and
		 * rebuilds the data.
		 */
		public void verify() {
			if (!this.mapName.equals(Game.getInstance().getMapName())) {
				String message = String.format("The map name \"%s\" should be \"%s\". You'll need to create the file using BaseTrackerInitializerBot.", this.mapName, Game.getInstance().getMapName());
				System.out.println(message);
				throw new RuntimeException(message);
			}
			if (this.majorVersionNumber != gCurrentMajorVersionNumber || this.minorVersionNumber != gCurrentMinorVersionNumber) {
				String message = String.format("The version (%d.%d) of the file is old. It should be %d.%d. You'll need to recreate the file using BaseTrackerInitializerBot.", this.majorVersionNumber, this.minorVersionNumber, gCurrentMajorVersionNumber, gCurrentMinorVersionNumber);
				System.out.println(message);
				throw new RuntimeException(message);
			}
		}

		@Override
		public String toString() {
			return String.format("\"%s\" (Version %d.%d)", this.mapName, this.majorVersionNumber, this.minorVersionNumber);
		}

		/**
		 * Reads the live game's map name, so it needs a running game, and both loading and saving
		 * use it.
		 */
		public static String getFilename() {
			return StringUtils.getFilenameFriendlyString(Game.getInstance().getMapName()).trim() + ".baseTracker.ser";
		}
	}

	/**
	 * Data structure that will contain all the base-related data for a map.
	 * That is, it will hold all the BaseInfo::FileDatas for a given map.
	 */
	public static class FileData implements Serializable {
		private static final long serialVersionUID = 8956119698888119646L;

		/**
		 * Holds a base id for each walk tile; tiles no base claims keep whatever initialize() left
		 * there.
		 */
		public IntWalkTileGrid baseIdGrid = new IntWalkTileGrid();
		/**
		 * Entries are appended in id order, so index i holds the base with id i + 1; onStart
		 * depends on this to make list index equal base id.
		 */
		public ArrayList<BaseInfo.FileData> baseInfoFileDatas = new ArrayList<BaseInfo.FileData>();

		/**
		 * Sorts the locations, drops near-duplicates, numbers the rest from 1, fills the id grid,
		 * builds one BaseInfo.FileData per base, and finally gives each base that has no static
		 * type either NATURAL_EXPANSION or EXPANSION.
		 */
		public synchronized void setFromTerrainAnalysis(TerrainAnalysis terrainAnalysis) {
			this.baseIdGrid.initialize();

			List<BaseLocation> rawBaseLocations = new ArrayList<BaseLocation>(terrainAnalysis.getBaseLocations());
			// Sorting gives a fixed order, so ids and the choice among close locations come out
			// the same on every run. For example, tile (5, 3) on a map 128 tiles wide has the key
			// 5 + 3 * 128 = 389.
			Comparator<BaseLocation> baseLocationComparator = new Comparator<BaseLocation>() {
				@Override
				public int compare(BaseLocation baseLocation1, BaseLocation baseLocation2) {
					return getValueFromTilePosition(baseLocation1.getTilePosition()) - getValueFromTilePosition(baseLocation2.getTilePosition());
				}

				private int getValueFromTilePosition(TilePosition tilePosition) {
					return tilePosition.x() + tilePosition.y() * Game.getInstance().getMapWidth();
				}
			};
			Collections.sort(rawBaseLocations, baseLocationComparator);

			Set<TilePosition> addedBaseLocationTilePositions = new HashSet<TilePosition>();
			List<BaseLocation> baseLocations = new ArrayList<BaseLocation>();
			// A location is kept only if it is at least 4 tiles from every location kept before
			// it, so within a cluster the one earliest in sorted order wins; e.g. (10,10) is kept
			// and (12,12), about 2.83 tiles away, is dropped.
			for (BaseLocation rawBaseLocation : rawBaseLocations) {
				// Skip base locations too close to one already added
				final double minBaseLocationDistance = 4.0;
				boolean withinMinBaseLocationDistance = false;
				for (TilePosition addedBaseLocationTilePosition : addedBaseLocationTilePositions) {
					if (rawBaseLocation.getTilePosition().getDistance(addedBaseLocationTilePosition) < minBaseLocationDistance) {
						withinMinBaseLocationDistance = true;
						break;
					}
				}

				if (!withinMinBaseLocationDistance) {
					baseLocations.add(rawBaseLocation);
					addedBaseLocationTilePositions.add(rawBaseLocation.getTilePosition());
				}
			}

			// Keyed by object identity; lookups reuse the same instances from baseLocations, so
			// BaseLocation's equals and hashCode play no part.
			IdentityHashMap<BaseLocation, Integer> baseLocationsToIds = new IdentityHashMap<BaseLocation, Integer>();
			int nextId = 1;
			for (BaseLocation baseLocation : baseLocations) {
				baseLocationsToIds.put(baseLocation, nextId);
				nextId++;
			}

			// Each build tile spans 4 walk tiles on each axis, so a 128-tile-wide map has 512
			// walk-tile columns.
			int mapWalkWidth = Game.getInstance().getMapWidth() * 4;
			int mapWalkHeight = Game.getInstance().getMapHeight() * 4;
			for (int walkTileX = 0; walkTileX < mapWalkWidth; walkTileX++) {
				for (int walkTileY = 0; walkTileY < mapWalkHeight; walkTileY++) {
					if (MapUtils.walkTilePositionIsOnMap(walkTileX, walkTileY)) {
						TilePosition walkTilePosition = new TilePosition(walkTileX, walkTileY);
						Position walkTileCenter = MapUtils.convertWalkTilePositionToPositionCentered(walkTilePosition);
						// The first base, in sorted order, whose region polygon contains the walk
						// tile's center and that passes the rule below claims the tile; the break
						// stops later bases from overwriting it.
						for (BaseLocation baseLocation : baseLocations) {
							if (addedBaseLocationTilePositions.contains(baseLocation.getTilePosition())) {
								if (baseLocation.getRegion().getPolygon().isInside(walkTileCenter)) {
									if (baseLocation.getRegion().getBaseLocations().size() == 1) { // The region only contains this one base location
										this.baseIdGrid.setValue(walkTileX, walkTileY, baseLocationsToIds.get(baseLocation));
										break;
									} else {
										// In a region with several bases, a tile goes to this base
										// only if no other kept base in the region is strictly
										// closer; e.g. a center 10 px from A and 30 px from B goes
										// to A, and on an exact tie the base earlier in sorted
										// order claims it.
										boolean shouldAssignToBaseFlag = true;
										double distanceToBaseCenter = walkTileCenter.getDistance(baseLocation.getPosition());
										for (BaseLocation otherBaseLocation : baseLocation.getRegion().getBaseLocations()) {
											if (addedBaseLocationTilePositions.contains(otherBaseLocation.getTilePosition())) {
												double distanceToOtherBaseCenter = walkTileCenter.getDistance(otherBaseLocation.getPosition());
												if (distanceToBaseCenter > distanceToOtherBaseCenter) {
													shouldAssignToBaseFlag = false;
													break;
												}
											}
										}

										if (shouldAssignToBaseFlag) {
											this.baseIdGrid.setValue(walkTileX, walkTileY, baseLocationsToIds.get(baseLocation));
											break;
										}
									}
								}
							}
						}
					}
				}
			}

			// This map is keyed by tile position rather than by identity, because the adjacency
			// sets inside BaseInfo.FileData hold TilePositions.
			Map<TilePosition, BaseInfo.FileData> baseLocationsToBaseInfoFileDatas = new HashMap<TilePosition, BaseInfo.FileData>();
			for (BaseLocation baseLocation : baseLocations) {
				BaseInfo.FileData baseInfoFileData = new BaseInfo.FileData(this, baseLocationsToIds.get(baseLocation), baseLocation, addedBaseLocationTilePositions);
				this.baseInfoFileDatas.add(baseInfoFileData);
				baseLocationsToBaseInfoFileDatas.put(baseLocation.getTilePosition(), baseInfoFileData);
			}

			// Only bases whose constructor left staticType null are typed here, and only MAIN
			// neighbours are tested; MAIN entries are never changed in this loop, so HashMap
			// iteration order does not affect the result.
			for (TilePosition baseLocation : baseLocationsToBaseInfoFileDatas.keySet()) {
				BaseInfo.FileData baseInfoFileData = baseLocationsToBaseInfoFileDatas.get(baseLocation);
				if (baseInfoFileData.staticType == null) {
					adjacentMainSearch:
					for (AbstractMap.SimpleImmutableEntry<Wall2D, HashSet<TilePosition>> chokpointWallToAdjacentBaseLocationSet : baseInfoFileData.chokepointWallsToAdjacentBaseLocationSets) {
						for (TilePosition adjacentBaseLocation : chokpointWallToAdjacentBaseLocationSet.getValue()) {
							BaseInfo.FileData adjacentBaseInfoFileData = baseLocationsToBaseInfoFileDatas.get(adjacentBaseLocation);
							if (adjacentBaseInfoFileData.staticType == StaticBaseType.MAIN) {
								baseInfoFileData.staticType = StaticBaseType.NATURAL_EXPANSION;
								break adjacentMainSearch;
							}
						}
					}

					// A base with no MAIN neighbour through any chokepoint becomes EXPANSION, so
					// after this loop every entry has a non-null static type.
					if (baseInfoFileData.staticType == null) {
						baseInfoFileData.staticType = StaticBaseType.EXPANSION;
					}
				}
			}
		}
	}

	public static Log logger = Log.getLog("model.BaseTracker");

	// Base parameters.
	public static final double gMaxChokepointWidthForNoBuildZone = 4 * 32.0;
	public static final double gChokepointNoBuildZoneRadius = 4 * 32.0;

	private SelfBuildingsTracker mySelfBuildingsTracker;
	private EnemyBuildingsTracker myEnemyBuildingsTracker;
	private MineralFieldsTracker myMineralFieldsTracker;

	/**
	 * Stays null until onStart, so grid lookups made before onStart fail.
	 */
	protected IntWalkTileGrid myBaseIdGrid = null;
	/**
	 * Index 0 holds null and index n holds the base with id n, so a grid value can be used
	 * directly as an index.
	 */
	private List<BaseInfo> myIdsToBaseInfos = new ArrayList<BaseInfo>();
	/**
	 * Keyed by the tile position of each base's resource depot build rectangle.
	 */
	private Map<TilePosition, BaseInfo> myLocationsToBaseInfos = new HashMap<TilePosition, BaseInfo>();

	/**
	 * LinkedHashSet keeps insertion order, which placerForPosition and nearestHomeBase follow when
	 * they iterate.
	 */
	LinkedHashSet<TilePosition> myOrderedSelfBaseLocations = new LinkedHashSet<TilePosition>();
	LinkedHashSet<TilePosition> myOrderedEnemyBaseLocations = new LinkedHashSet<TilePosition>();

	private Set<TilePosition> oppMainPossibilities = new HashSet<TilePosition>();

	private TilePosition myStartingSelfMainLocation;

	// Constructor.
	public BaseTracker(
		SelfBuildingsTracker selfBuildingsTracker,
		EnemyBuildingsTracker enemyBuildingsTracker,
		MineralFieldsTracker mineralFieldsTracker)
	{
		this.mySelfBuildingsTracker = selfBuildingsTracker;
		this.myEnemyBuildingsTracker = enemyBuildingsTracker;
		this.myMineralFieldsTracker = mineralFieldsTracker;
	}

	// Overrides.
	public void onStart() {
		// May rebuild and write the data file when no valid one exists, which needs Model's
		// terrain analysis to be ready.
		FileData baseTrackerFileData = getFileData();

		this.myBaseIdGrid = baseTrackerFileData.baseIdGrid;
		// Base ids start at 1, so id 0 maps to no base.
		this.myIdsToBaseInfos.add(null);
		// Iterates in saved order, so each BaseInfo lands at the list index equal to its id.
		for (BaseInfo.FileData baseInfoFileData : baseTrackerFileData.baseInfoFileDatas) {
			BaseInfo baseInfo = new BaseInfo(
				this,
				baseInfoFileData,
				this.mySelfBuildingsTracker,
				this.myEnemyBuildingsTracker,
				this.myMineralFieldsTracker);
			this.myIdsToBaseInfos.add(baseInfo);
			this.myLocationsToBaseInfos.put(baseInfoFileData.resourceDepotBuildTileRect.getTilePosition(), baseInfo);
		}

		// Linking needs every BaseInfo to exist first, because a natural looks up its neighbours
		// in myLocationsToBaseInfos.
		if (!this.myLocationsToBaseInfos.isEmpty()) {
			for (TilePosition baseLocation : this.myLocationsToBaseInfos.keySet()) {
				BaseInfo baseInfo = this.myLocationsToBaseInfos.get(baseLocation);
				for (Map.Entry<Wall2D, Set<TilePosition>> chokepointWallToAdjacentBaseLocationSet : baseInfo.getChokepointWallsToAdjacentBaseLocationSets()) {
					// For a main base, every chokepoint wall that leads to at least one other base
					// is recorded as is.
					if (baseInfo.getStaticType() == StaticBaseType.MAIN) {
						if (!chokepointWallToAdjacentBaseLocationSet.getValue().isEmpty()) {
							baseInfo.myChokepointWallsToNaturalBaseLocationSets.add(chokepointWallToAdjacentBaseLocationSet);
						}
					} else if (baseInfo.getStaticType() == StaticBaseType.NATURAL_EXPANSION) {
						// For a natural, each wall's neighbour set is cut down to its MAIN bases,
						// wrapped unmodifiable, and recorded only if it is not empty.
						Set<TilePosition> mainBaseLocations = new HashSet<TilePosition>();
						Set<TilePosition> adjacentBaseLocations = chokepointWallToAdjacentBaseLocationSet.getValue();
						for (TilePosition adjacentBaseLocation : adjacentBaseLocations) {
							BaseInfo adjacentInfo = this.myLocationsToBaseInfos.get(adjacentBaseLocation);
							if (adjacentInfo.getStaticType() == StaticBaseType.MAIN) {
								mainBaseLocations.add(adjacentBaseLocation);
							}
						}
						if (!mainBaseLocations.isEmpty()) {
							baseInfo.myChokepointWallsToMainBaseLocationSets.add(new AbstractMap.SimpleImmutableEntry<Wall2D, Set<TilePosition>>(chokepointWallToAdjacentBaseLocationSet.getKey(), Collections.unmodifiableSet(mainBaseLocations)));
						}
					}
				}
			}

			// Runs only after every base's wall lists are filled in by the loop above.
			for (BaseInfo base : this.myLocationsToBaseInfos.values()) {
				base.inferWallOffLine();
			}

			// Passes the player's start location as the first collection and all base locations as
			// the second, then keeps the second element of the returned pair.
			this.myStartingSelfMainLocation = MapUtils.getTilePositionsNearestToEachOther(
				Collections.singleton(Game.getInstance().self().getStartLocation()),
				this.myLocationsToBaseInfos.keySet()).getSecond();
		} else {
			// With no bases there is nothing to match against, so the starting main stays null.
			this.myStartingSelfMainLocation = null;
		}
	}

	/**
	 * Returns saved data when the file matches this map and version; otherwise it rebuilds the
	 * data and overwrites the file before returning it.
	 */
	public static FileData getFileData() {
		String baseTrackerFileDataFilename = FileHeader.getFilename();
		boolean dataExistsForMap = true;
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(FileHeader.gPath + baseTrackerFileDataFilename);
			ObjectInputStream os = new ObjectInputStream(fileStream);
			// The header is read before the data, matching the order saveFileData writes them in.
			FileHeader fileHeader = (FileHeader)os.readObject();
			try {
				fileHeader.verify(); // Verify if we should regenerate the file data
				FileData baseTrackerFileData = (FileData)os.readObject();
				String message = fileHeader + " loaded.";
				logger.info(message);
				System.out.println(message);
				os.close();
				return baseTrackerFileData;
			} catch (RuntimeException e) {
				os.close();
			}
		} catch (FileNotFoundException e) {
			dataExistsForMap = false;
		} catch (IOException e) {
			// Fall through and regenerate the file data.
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException closeException) {
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}

		// Every fall-through path reaches here, and the new data is built from the terrain
		// analysis held by the Model singleton.
		FileData baseTrackerFileData = new FileData();
		baseTrackerFileData.setFromTerrainAnalysis(Model.getInstance().terrainAnalysis);
		String message = dataExistsForMap ? "Regenerated file data." : "Generated file data.";
		logger.info(message);
		System.out.println(message);
		// The fresh data is saved, so the next run for this map loads it instead of rebuilding it.
		saveFileData(baseTrackerFileData);
		return baseTrackerFileData;
	}

	/**
	 * Overwrites the map's file with a header stamped with the current version and map name,
	 * followed by the data; any I/O failure prints a stack trace and becomes an unchecked
	 * RuntimeException.
	 */
	private static void saveFileData(FileData baseTrackerFileData) {
		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(FileHeader.gPath + FileHeader.getFilename());
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileStream);

			FileHeader fileHeader = new FileHeader();
			fileHeader.setFromGame();
			// The header has to go first, because getFileData reads and checks it before it reads
			// the data.
			objectOutputStream.writeObject(fileHeader);
			objectOutputStream.writeObject(baseTrackerFileData);
			objectOutputStream.close();

			String message = String.format("%s saved to \"%s\".", fileHeader, FileHeader.getFilename());
			logger.info(message);
			System.out.println(message);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	/**
	 * Intentionally empty: the base data is static after onStart.
	 */
	@Override
	public void onFrame(int frameNum) {
	}

	/**
	* Returns a composite BuildingPlacer which contains placers for
	* the expansion, the geyser, the nearest base and each self base,
	* tried in that order.
	*/
	public BuildingPlacer placerForPosition(TilePosition pos) {

		// The list order is expansion, geyser, then the layout placer for the nearest base if any,
		// then one layout placer per self base in insertion order; the nearest base may appear
		// twice if it is also a self base.
		ArrayList<BuildingPlacer> placers = new ArrayList<BuildingPlacer>();

		BaseInfo info = this.nearestBaseInfo(pos);
		placers.addAll(0, Arrays.asList(
			new BuildingPlacer[] {
				new ExpansionPlacer(pos),
				new GeyserPlacer(Collections.singleton(pos))
			}));

		// nearestBaseInfo returns null only when there are no bases at all.
		if (info != null) {
			placers.add(LayoutPlacerUtils.newLayoutPlacer(info));
		}

		for (TilePosition location : this.myOrderedSelfBaseLocations) {
			BaseInfo info2 = this.myLocationsToBaseInfos.get(location);
			placers.add(LayoutPlacerUtils.newLayoutPlacer(info2));
		}

		return new BackoffPlacer(placers);
	}

	/**
	 * @return The possible locations for the opponent's main base.
	 */
	@Deprecated
	public Set<TilePosition> getOppMainPossibilities() {
		return this.oppMainPossibilities;
	}

	/** Get the base id for a given walk tile.
	*/
	public int getBaseIdFromWalkTilePosition(int walkTileX, int walkTileY) {
		return this.myBaseIdGrid.getValue(walkTileX, walkTileY);
	}

	/** Get the base id for a given walk tile.
	*/
	public int getBaseIdFromWalkTilePosition(TilePosition walkTilePosition) {
		return this.myBaseIdGrid.getValue(walkTilePosition);
	}

	/**
	 * Finds the nearest BaseInfo to the given TilePosition
	 *
	 * @param buildTilePosition The TilePosition we want to find the nearest BaseInfo to
	 *
	 * @return The nearest BaseInfo, or null if there are no bases
	 */
	public BaseInfo nearestBaseInfo(TilePosition buildTilePosition) {
		// Off-map tiles skip the grid, whose lookup needs an on-map walk tile, and go straight to
		// the distance fallback.
		if (MapUtils.buildTilePositionIsOnMap(buildTilePosition)) {
			TilePosition walkTilePosition = MapUtils.convertBuildTilePositionToWalkTilePosition(buildTilePosition);
			// Grid id 0 gives the null at index 0, so an unclaimed tile also falls back to
			// distance.
			BaseInfo info = this.myIdsToBaseInfos.get(this.myBaseIdGrid.getValue(walkTilePosition));
			if (info != null) {
				return info;
			}
		}

		// Fall back to the nearest base location.
		BaseInfo nearestBaseInfo = null;
		double minDistance = Double.POSITIVE_INFINITY;
		for(Map.Entry<TilePosition, BaseInfo> locationToBaseInfo : this.myLocationsToBaseInfos.entrySet()) {
			double distance = buildTilePosition.getDistance(locationToBaseInfo.getKey());
			if (distance < minDistance) {
				minDistance = distance;
				nearestBaseInfo = locationToBaseInfo.getValue();
			}
		}
		return nearestBaseInfo;
	}

	/**
	 * Finds the nearest BaseInfo to the given unit's TilePosition
	 *
	 * @param u Which unit we're trying to determine whether it is part of any base.
	 *
	 * @return The BaseInfo that most closely matches.
	 */
	public BaseInfo findBaseContainingUnit(Unit u) {
		return this.nearestBaseInfo(u.getTilePosition());
	}

	public TilePosition nearestHomeBase(Unit unit) {
		return nearestHomeBase(unit.getTilePosition());
	}

	public TilePosition nearestHomeBase(OvermindUnit unit) {
		return nearestHomeBase(unit.getTilePosition());
	}

	/**
	 * Returns base.getLocation() of the closest self base, not the key it was looked up by, or
	 * null when there are no self bases.
	 */
	public TilePosition nearestHomeBase(TilePosition position) {
		double dist = Double.MAX_VALUE;
		TilePosition nearestBase = null;
		TilePosition pos;
		int tempDist;

		for (TilePosition selfBaseLocation : getOrderedSelfBaseLocations()) {
			BaseInfo base = this.myLocationsToBaseInfos.get(selfBaseLocation);
			pos = base.getLocation();
			// Distances are truncated to int and only a strictly smaller one replaces the best, so
			// 5.2 and 5.9 both count as 5 and the earlier self base wins.
			tempDist = (int)pos.getDistance(position);
			if(tempDist < dist) {
				dist = tempDist;
				nearestBase = pos;
			}
		}
		return nearestBase;
	}

	/**
	 * Finds the nearest BaseInfo to the given unit's TilePosition
	 *
	 * @param unit Which unit we're trying to determine whether it is part of any base.
	 *
	 * @return The BaseInfo that most closely matches.
	 */
	public BaseInfo findBaseContainingUnit(OvermindUnit unit) {
		return this.nearestBaseInfo(unit.getTilePosition());
	}

	//
	// Comprehensive set of getters.
	//

	public TilePosition getStartingMainLocation() {
		return this.myStartingSelfMainLocation;
	}

	/**
	 * @return An unmodifiable view of the idsToBaseInfos.
	 */
	public List<BaseInfo> getIdsToBaseInfos() {
		// The list starts with a null at index 0, so callers must skip it or handle null.
		return Collections.unmodifiableList(this.myIdsToBaseInfos);
	}

	/**
	 * @return An unmodifiable view of the locationsToBaseInfos.
	 */
	public Map<TilePosition, BaseInfo> getLocationsToBaseInfos() {
		return Collections.unmodifiableMap(this.myLocationsToBaseInfos);
	}

	/**
	 * @return An unmodifiable view of the orderedSelfBaseLocations.
	 */
	public Set<TilePosition> getOrderedSelfBaseLocations() {
		return Collections.unmodifiableSet(this.myOrderedSelfBaseLocations);
	}

	/**
	 * @return An unmodifiable view of the orderedEnemyBaseLocations.
	 */
	public Set<TilePosition> getOrderedEnemyBaseLocations() {
		return Collections.unmodifiableSet(this.myOrderedEnemyBaseLocations);
	}

	/**
	 * Draws all the BaseInfos in the heaviest way.
	 */
	public void drawHeavy(DrawingContext context) {
		// Iteration follows HashMap order, so bases are drawn in no fixed order; the same holds
		// for draw and drawLite.
		for(Map.Entry<TilePosition, BaseInfo> locationToBaseInfo : myLocationsToBaseInfos.entrySet()) {
			locationToBaseInfo.getValue().drawHeavy(context);
		}
	}

	/**
	 * Draws all the BaseInfos in the medium way.
	 */
	public void draw(DrawingContext context) {
		for(Map.Entry<TilePosition, BaseInfo> locationToBaseInfo : myLocationsToBaseInfos.entrySet()) {
			locationToBaseInfo.getValue().draw(context);
		}
	}

	/**
	 * Draws all the BaseInfos in the lightest way.
	 */
	public void drawLite(DrawingContext context) {
		for(Map.Entry<TilePosition, BaseInfo> locationToBaseInfo : myLocationsToBaseInfos.entrySet()) {
			locationToBaseInfo.getValue().drawLite(context);
		}
	}

	/**
	 * Reads myBaseIdGrid, so it fails if called before onStart.
	 */
	public MemoryRectArray<Pixel> createRegionsBitmap() {
		return this.myBaseIdGrid.toBitmap();
	}
}
