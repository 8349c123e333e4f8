package edu.berkeley.nlp.starcraft.map;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Utility class that contains functions for working with Tiles and
 * Positions, and that also stores spatial constant values such as the
 * sizes of build and walk tiles and the grid directions.
 * 
 */
public class MapUtils {
	
	public static final int BUILD_TILE_SIZE = 32; // The size one build tile in position units.
	public static final int WALK_TILE_SIZE = 8; // The size of one walk tile in position units.
	/**
	 * Build tiles are 32 position units and walk tiles 8, so this is 4: one build tile spans 4 x 4
	 * = 16 walk tiles.
	 */
	public static final int WALK_TILES_PER_BUILD_TILE = BUILD_TILE_SIZE / WALK_TILE_SIZE; // The number of walk tiles per build tile.
	
	/**
	 * Y grows downward in tile space, so SOUTH is +1 in y and NORTH is -1.
	 */
	public static final TilePosition EAST       = new TilePosition(+1, 0);
	public static final TilePosition SOUTH_EAST = new TilePosition(+1, +1);
	public static final TilePosition SOUTH      = new TilePosition(0, +1);
	public static final TilePosition SOUTH_WEST = new TilePosition(-1, +1);
	public static final TilePosition WEST       = new TilePosition(-1, 0);
	public static final TilePosition NORTH_WEST = new TilePosition(-1, -1);
	public static final TilePosition NORTH      = new TilePosition(0, -1);
	public static final TilePosition NORTH_EAST = new TilePosition(+1, -1);
	
	/**
	 * Order is east, south, west, north. The _X and _Y arrays below are filled by index from this
	 * order, so reordering here reorders them too.
	 */
	public static final TilePosition[] CARDINAL_DIRECTIONS = new TilePosition[] {
			EAST, SOUTH, WEST, NORTH
	};
	
	public static final TilePosition[] INTERCARDINAL_DIRECTIONS = new TilePosition[] {
			SOUTH_EAST, SOUTH_WEST, NORTH_WEST, NORTH_EAST
	};
	
	/**
	 * Clockwise from east, with y growing downward.
	 */
	public static final TilePosition[] CARDINAL_AND_INTERCARDINAL_DIRECTIONS = new TilePosition[] {
			EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST, NORTH, NORTH_EAST
	};
	
	/**
	 * These arrays are sized from CARDINAL_DIRECTIONS.length, so they must stay below that array's
	 * declaration. Static fields and initializers run in text order. Element i of _X and _Y is the
	 * x and y of element i of the direction array.
	 */
	public static final int[] CARDINAL_DIRECTIONS_X = new int[CARDINAL_DIRECTIONS.length];
	public static final int[] CARDINAL_DIRECTIONS_Y = new int[CARDINAL_DIRECTIONS.length];
	static {
		for(int i = 0; i < CARDINAL_DIRECTIONS.length; i++) {
			CARDINAL_DIRECTIONS_X[i] = CARDINAL_DIRECTIONS[i].x();
			CARDINAL_DIRECTIONS_Y[i] = CARDINAL_DIRECTIONS[i].y();
		}
	}
	
	public static final int[] INTERCARDINAL_DIRECTIONS_X = new int[INTERCARDINAL_DIRECTIONS.length];
	public static final int[] INTERCARDINAL_DIRECTIONS_Y = new int[INTERCARDINAL_DIRECTIONS.length];
	static {
		for(int i = 0; i < INTERCARDINAL_DIRECTIONS.length; i++) {
			INTERCARDINAL_DIRECTIONS_X[i] = INTERCARDINAL_DIRECTIONS[i].x();
			INTERCARDINAL_DIRECTIONS_Y[i] = INTERCARDINAL_DIRECTIONS[i].y();
		}
	}
	
	public static final int[] CARDINAL_AND_INTERCARDINAL_DIRECTIONS_X = new int[CARDINAL_AND_INTERCARDINAL_DIRECTIONS.length];
	public static final int[] CARDINAL_AND_INTERCARDINAL_DIRECTIONS_Y = new int[CARDINAL_AND_INTERCARDINAL_DIRECTIONS.length];
	static {
		for(int i = 0; i < CARDINAL_AND_INTERCARDINAL_DIRECTIONS.length; i++) {
			CARDINAL_AND_INTERCARDINAL_DIRECTIONS_X[i] = CARDINAL_AND_INTERCARDINAL_DIRECTIONS[i].x();
			CARDINAL_AND_INTERCARDINAL_DIRECTIONS_Y[i] = CARDINAL_AND_INTERCARDINAL_DIRECTIONS[i].y();
		}
	}
	
	/**
	 * Convert a position on the map grid measured in build tile units to a position
	 * measured in position units. Will return the x,y position of the upper left corner
	 * of the build tile.
	 * 
	 * @param tilePos The build tile position to convert to a position.
	 * @return The converted position, as described above.
	 */
	public static Position convertBuildTilePositionToPosition(TilePosition tilePos) {
		// Upper-left corner; e.g. tile (3, 5) maps to position (96, 160).
		return new Position(tilePos.x() * BUILD_TILE_SIZE, tilePos.y() * BUILD_TILE_SIZE);
	}
	
	/**
	 * Convert a position on the map grid measured in build tile units to a position
	 * measured in position units. Will return the x,y position of the center of the
	 * build tile.
	 * 
	 * @param tilePos The build tile position to convert to a position.
	 * @return The converted position, as described above.
	 */
	public static Position convertBuildTilePositionToPositionCentered(TilePosition tilePos) {
		// Adds half a tile (16) to each axis; e.g. tile (3, 5) maps to position (112, 176).
		return new Position(tilePos.x() * BUILD_TILE_SIZE + (BUILD_TILE_SIZE / 2), 
				tilePos.y() * BUILD_TILE_SIZE + (BUILD_TILE_SIZE / 2));
	}
	
	/**
	 * Convert a position on the map grid measured in position units to a build tile
	 * position measured in build tile units. You should be careful because many
	 * different position will get converted to the same tile position.
	 * 
	 * @param pos The position to convert to a build tile position.
	 * @return The converted build tile position containing the position.
	 */
	public static TilePosition convertPositionToBuildTilePosition(Position pos) {
		// Integer division truncates toward zero, which matches flooring only for non-negative
		// coordinates. E.g. (100, 40) maps to tile (3, 1), as does every x from 96 to 127.
		return new TilePosition(pos.x() / BUILD_TILE_SIZE, pos.y() / BUILD_TILE_SIZE);
	}
	
	/**
	 * Convert a position on the map grid measured in walk tile units to a position
	 * measured in position units. Will return the x,y position of the upper left corner
	 * of the walk tile.
	 * 
	 * @param tilePos The walk tile position to convert to a position.
	 * @return The converted position, as described above.
	 */
	public static Position convertWalkTilePositionToPosition(TilePosition tilePos) {
		// Upper-left corner; e.g. walk tile (3, 5) maps to position (24, 40).
		return new Position(tilePos.x() * WALK_TILE_SIZE, tilePos.y() * WALK_TILE_SIZE);
	}
	
	/**
	 * Convert a position on the map grid measured in walk tile units to a position
	 * measured in position units. Will return the x,y position of the center of the
	 * walk tile.
	 * 
	 * @param tilePos The walk tile position to convert to a position.
	 * @return The converted position, as described above.
	 */
	public static Position convertWalkTilePositionToPositionCentered(TilePosition tilePos) {
		// Adds half a walk tile (4) to each axis; e.g. walk tile (3, 5) maps to position (28, 44).
		return new Position(tilePos.x() * WALK_TILE_SIZE + (WALK_TILE_SIZE / 2), 
				tilePos.y() * WALK_TILE_SIZE + (WALK_TILE_SIZE / 2));
	}
	
	/**
	 * Convert a position on the map grid measured in position units to a walk tile
	 * position measured in walk tile units. You should be careful because many
	 * different position will get converted to the same tile position.
	 * 
	 * @param pos The position to convert to a walk tile position.
	 * @return The converted walk tile position containing the position.
	 */
	public static TilePosition convertPositionToWalkTilePosition(Position pos) {
		// Same truncation as the build tile version; e.g. (100, 40) maps to walk tile (12, 5).
		return new TilePosition(pos.x() / WALK_TILE_SIZE, pos.y() / WALK_TILE_SIZE);
	}
	
	/**
	 * Convert a walk tile unit in the x or y dimension to a build tile unit.
	 * 
	 * @param walkTileUnit The walk tile unit in the x or y dimension.
	 * @return The converted build tile unit.
	 */
	public static int convertWalkTileUnitToBuildTileUnit(int walkTileUnit) {
		// Non-negative values can use integer division, which already floors them; e.g. 13 / 4 =
		// 3.
		if (walkTileUnit >= 0) {
			return walkTileUnit / WALK_TILES_PER_BUILD_TILE;
		} else {
			// Negative values must floor, not truncate. For example, -1 gives -1 here, while -1 /
			// 4 in integer arithmetic gives 0. Likewise -5 gives -2. Without this, walk tiles
			// -3..-1 would fall in build tile 0 and count as on the map.
			return MathUtils.floor(walkTileUnit / (double) WALK_TILES_PER_BUILD_TILE);
		}
	}
	
	/**
	 * Convert a walk tile position on the map grid to a build tile position.
	 * 
	 * @param walkTilePos The walk tile position to convert to a build tile position.
	 * @return The converted build tile position.
	 */
	public static TilePosition convertWalkTilePositionToBuildTilePosition(TilePosition walkTilePos) {
		return new TilePosition(convertWalkTileUnitToBuildTileUnit(walkTilePos.x()), 
				convertWalkTileUnitToBuildTileUnit(walkTilePos.y()));
	}
	
	/**
	 * Convert a build tile position on the map grid to a walk tile position. Will
	 * return the upper left-hand walk tile of the walk tiles that compose the
	 * build tile.
	 * 
	 * @param buildTilePos The build tile position to convert to a walk tile position.
	 * @return The converted upper left-hand walk tile position, or {@code null} if the
	 * input build tile position is {@code null}.
	 */
	public static TilePosition convertBuildTilePositionToWalkTilePosition(TilePosition buildTilePos) {
		// Null input yields null here, unlike the other converters, which dereference their
		// argument.
		if (buildTilePos == null) {
			return null;
		}
		// Build tile (2, 3) maps to walk tile (8, 12), the top-left of walk tiles 8..11 by 12..15.
		return new TilePosition(buildTilePos.x() * WALK_TILES_PER_BUILD_TILE, buildTilePos.y() * WALK_TILES_PER_BUILD_TILE);
	}
	
	/**
	 * Adds two positions, returning a newly created position.
	 * 
	 * @param pos1 The first position to add.
	 * @param pos2 The second position to add.
	 * @return A new position that is the sum of the two positions.
	 */
	public static Position addPositions(Position pos1, Position pos2) {
		return new Position(pos1.x() + pos2.x(), pos1.y() + pos2.y());
	}
	
	/**
	 * Subtract two positions, returning a newly created position.
	 * 
	 * @param pos1 The position to subtract from.
	 * @param pos2 The position to subtract by.
	 * @return A position equal to {@code pos1 - pos2}.
	 */
	public static Position subtractPositions(Position pos1, Position pos2) {
		return new Position(pos1.x() - pos2.x(), pos1.y() - pos2.y());
	}
	
	/**
	 * Negates a position, returning the negative of the position.
	 * 
	 * @param pos The position to negate.
	 * @return The additive inverse of the position.
	 */
	public static Position negatePosition(Position pos) {
		return new Position(-pos.x(), -pos.y());
	}
	
	/**
	 * Compute the squared distance between two positions.
	 * 
	 * @param pos1 The first position.
	 * @param pos2 The second position.
	 * @return The squared distance between the two positions.
	 */
	public static int getSquaredDistance(Position pos1, Position pos2) {
		int deltaX = pos2.x() - pos1.x();
		int deltaY = pos2.y() - pos1.y();
		// Int arithmetic: a delta above 46340 on one axis overflows the square.
		// getDoubleSquaredDistance does the same work in double.
		return deltaX * deltaX + deltaY * deltaY;
	}
	
	/**
	 * Compute the squared distance between two positions.
	 * 
	 * @param pos1 The first position.
	 * @param pos2 The second position.
	 * @return The squared distance between the two positions.
	 */
	public static double getDoubleSquaredDistance(Position pos1, Position pos2) {
		// The cast comes before the subtraction, so the difference itself is computed in double.
		double deltaX = (double) pos2.x() - pos1.x();
		double deltaY = (double) pos2.y() - pos1.y();
		return deltaX * deltaX + deltaY * deltaY;
	}
	
	/**
	 * Adds two tile positions, returning a newly created position.
	 * 
	 * @param tilePos1 The first tile position to add.
	 * @param tilePos2 The second tile position to add.
	 * @return A new tile position that is the sum of the two tile positions.
	 */
	public static TilePosition addTilePositions(TilePosition tilePos1, TilePosition tilePos2) {
		return new TilePosition(tilePos1.x() + tilePos2.x(), tilePos1.y() + tilePos2.y());
	}
	
	/**
	 * Subtract two tile positions, returning a newly created tile position.
	 * 
	 * @param tilePos1 The tile position to subtract from.
	 * @param tilePos2 The tile position to subtract by.
	 * @return A tile position equal to {@code tilePos1 - tilePos2}.
	 */
	public static TilePosition subtractTilePositions(TilePosition tilePos1, TilePosition tilePos2) {
		return new TilePosition(tilePos1.x() - tilePos2.x(), tilePos1.y() - tilePos2.y());
	}
	
	/**
	 * Negates a tile position, returning the negative of the tile position.
	 * 
	 * @param tilePos The tile position to negate.
	 * @return The additive inverse of the tile position.
	 */
	public static TilePosition negateTilePosition(TilePosition tilePos) {
		return new TilePosition(-tilePos.x(), -tilePos.y());
	}
	
	/**
	 * Check if a build tile position is on the map.
	 * 
	 * @param buildTilePos The build tile position to check.
	 * @return Returns {@code true} if the build tile position is on the map, and
	 * {@code false} otherwise.
	 */
	public static boolean buildTilePositionIsOnMap(TilePosition buildTilePos) {
		return buildTilePositionIsOnMap(buildTilePos.x(), buildTilePos.y());
	}
	
	/**
	 * Check if a build tile position is on the map.
	 * 
	 * @param buildTileX The X position of the build tile to check.
	 * @param buildTileY The Y position of the build tile to check.
	 * @return Returns {@code true} if the tile position is on the map, and
	 * {@code false} otherwise.
	 */
	public static boolean buildTilePositionIsOnMap(int buildTileX, int buildTileY) {
		// On-map rows are 0 through mapHeight - 3 in every column. Row mapHeight - 2 counts only
		// for columns 5 through mapWidth - 6. Row mapHeight - 1 and any negative coordinate are
		// never on the map. E.g. on a 128 x 128 map, rows 0..125 are full, row 126 covers columns
		// 5..122, and row 127 is excluded.
		if ((buildTileY >= 0 && buildTileY < Game.getInstance().mapHeight() - 2 && 
				buildTileX >= 0 && buildTileX < Game.getInstance().mapWidth()) ||
				(buildTileY == Game.getInstance().mapHeight() - 2 &&
				buildTileX >= 5 && buildTileX < Game.getInstance().mapWidth() - 5)) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Check if a build tile position is totally walkable, i.e., if all of the
	 * walk tiles that compose the build tile are walkable.
	 * 
	 * @param buildTilePos The build tile position to check.
	 * @return Returns {@code true} if the build tile position is completely walkable,
	 * and {@code false} otherwise.
	 */
	public static boolean buildTilePositionIsCompletelyWalkable(TilePosition buildTilePos) {
		return buildTilePositionIsCompletelyWalkable(buildTilePos.x(), buildTilePos.y());
	}
	
	/**
	 * Check if a build tile position is totally walkable, i.e., if all of the
	 * walk tiles that compose the build tile are walkable.
	 * 
	 * @param buildTileX The X position of the build tile to check.
	 * @param buildTileY The Y position of the build tile to check.
	 * @return Returns {@code true} if the tile position is completely walkable,
	 * and {@code false} otherwise.
	 */
	public static boolean buildTilePositionIsCompletelyWalkable(int buildTileX, int buildTileY) {
		// A buildable build tile is taken to be completely walkable without
		// checking its walk tiles.
		if (Game.getInstance().isBuildable(buildTileX, buildTileY)) {
			return true;
		} else {
			// Build tile (x, y) covers walk tiles 4x..4x+3 by 4y..4y+3.
			int walkBaseX = buildTileX * MapUtils.WALK_TILES_PER_BUILD_TILE;
			int walkBaseY = buildTileY * MapUtils.WALK_TILES_PER_BUILD_TILE;
			for (int walkDeltaX = 0; walkDeltaX < MapUtils.WALK_TILES_PER_BUILD_TILE; walkDeltaX++) {
				for (int walkDeltaY = 0; walkDeltaY < MapUtils.WALK_TILES_PER_BUILD_TILE; walkDeltaY++) {
					// Stops at the first unwalkable walk tile; true only if all 16 are walkable.
					if (!Game.getInstance().isWalkable(walkBaseX + walkDeltaX, walkBaseY + walkDeltaY)) {
						return false;
					}
				}
			}
			return true;
		}
	}
	
	/**
	 * Check if a build tile position is totally unwalkable, i.e., if all of the
	 * walk tiles that compose the build tile are unwalkable.
	 * 
	 * @param buildTilePos The build tile position to check.
	 * @return Returns {@code true} if the build tile position is completely unwalkable,
	 * and {@code false} otherwise.
	 */
	public static boolean buildTilePositionIsCompletelyUnwalkable(TilePosition buildTilePos) {
		return buildTilePositionIsCompletelyUnwalkable(buildTilePos.x(), buildTilePos.y());
	}
	
	/**
	 * Check if a build tile position is totally unwalkable, i.e., if all of the
	 * walk tiles that compose the build tile are unwalkable.
	 * 
	 * @param buildTileX The X position of the build tile to check.
	 * @param buildTileY The Y position of the build tile to check.
	 * @return Returns {@code true} if the tile position is completely unwalkable,
	 * and {@code false} otherwise.
	 */
	public static boolean buildTilePositionIsCompletelyUnwalkable(int buildTileX, int buildTileY) {
		// A buildable build tile is taken to be walkable, so it is never
		// completely unwalkable.
		if (Game.getInstance().isBuildable(buildTileX, buildTileY)) {
			return false;
		} else {
			// Build tile (x, y) covers walk tiles 4x..4x+3 by 4y..4y+3.
			int walkBaseX = buildTileX * MapUtils.WALK_TILES_PER_BUILD_TILE;
			int walkBaseY = buildTileY * MapUtils.WALK_TILES_PER_BUILD_TILE;
			for (int walkDeltaX = 0; walkDeltaX < MapUtils.WALK_TILES_PER_BUILD_TILE; walkDeltaX++) {
				for (int walkDeltaY = 0; walkDeltaY < MapUtils.WALK_TILES_PER_BUILD_TILE; walkDeltaY++) {
					// Stops at the first walkable walk tile; true only if all 16 are unwalkable.
					if (Game.getInstance().isWalkable(walkBaseX + walkDeltaX, walkBaseY + walkDeltaY)) {
						return false;
					}
				}
			}
			return true;
		}
	}
	

	
	/**
	 * Does not actually check if the tile position is walkable, just that
	 * it is not off the map somehow.
	 */
	public static boolean walkTilePositionIsOnMap(TilePosition walkTilePos) {
		// Relies on the flooring conversion, so negative walk coordinates map to negative build
		// tiles and are rejected. The walk tile passes exactly when its containing build tile
		// passes buildTilePositionIsOnMap.
		return buildTilePositionIsOnMap(convertWalkTilePositionToBuildTilePosition(walkTilePos));
	}
	
	/**
	 * Does not actually check if the tile position is walkable, just that
	 * it is not off the map somehow.
	 */
	public static boolean walkTilePositionIsOnMap(int walkTileX, int walkTileY) {
		return buildTilePositionIsOnMap(convertWalkTileUnitToBuildTileUnit(walkTileX), 
				convertWalkTileUnitToBuildTileUnit(walkTileY));
	}

	/**
	 * Check if two sets of tile positions are disjoint.
	 */
	public static boolean areDisjointTilePositionSets(Set<TilePosition> tilePositions1, Set<TilePosition> tilePositions2) {
		// Returns true if either set is empty. Each element of the first set costs one lookup in
		// the second, and the loop stops at the first shared element.
		for (TilePosition tilePos1 : tilePositions1) {
			if (tilePositions2.contains(tilePos1)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Get the set of build tile positions that overlap with a unit.
	 * 
	 * @param unit The unit to use to get the build tile positions.
	 * @return The set of build tile positions that overlap with the unit.
	 */
	public static Set<TilePosition> getBuildTilePositions(Unit unit) {
		// The footprint starts at the unit's tile position as its upper-left corner and uses its
		// type's tile width and height.
		return getTilePositions(unit.getTilePosition(), unit.getType().tileWidth(), unit.getType().tileHeight());
	}
	
	/**
	 * Get a set of tile positions whose upper left-hand corner is the input start
	 * tile position, with the specified {@code width} and {@code height} (in
	 * tile units).
	 * 
	 * @param startTilePos The tile position corresponding to the upper left-hand
	 * corner of the set of tile positions to return.
	 * @param width The width of the set of tile positions (in tile units).
	 * @param height The height of the set of tile positions (in tile units).
	 * @return The set of tile positions.
	 */
	public static Set<TilePosition> getTilePositions(TilePosition startTilePos, int width, int height) {
		// A width or height of zero or less gives an empty set. No bounds check is made, so tiles
		// may lie off the map.
		Set<TilePosition> tilePositions = new HashSet<TilePosition>();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				tilePositions.add(new TilePosition(startTilePos.x() + x, startTilePos.y() + y));
			}
		}
		return tilePositions;
	}
	
	/**
	 * Get the set of build tile positions that are occupied by
	 * building units.
	 * 
	 * @param buildingUnits A collection of units.
	 * @return The set of build tile positions that are occupied
	 * by building units.
	 */
	public static Set<TilePosition> getBuildTilePositionsOccupiedByUnits(Set<Unit> buildingUnits) {
		// Overlapping footprints collapse into one entry each, since the result is a set. An empty
		// input gives an empty set.
		Set<TilePosition> tilePositionsOccupiedByUnits = new HashSet<TilePosition>();
		for (Unit buildingUnit : buildingUnits) {
			for (TilePosition buildingTilePosition : MapUtils.getBuildTilePositions(buildingUnit)) {
				tilePositionsOccupiedByUnits.add(buildingTilePosition);
			}
		}
		return tilePositionsOccupiedByUnits;
	}
	
	/**
	 * Get the set of walk tile positions that are part of a specified
	 * build tile position.
	 * 
	 * @param buildTilePos The build tile position to consider.
	 * @return The set of walk tile positions that overlap the build
	 * tile position.
	 */
	protected Set<TilePosition> getWalkTilePositionsFromBuildTilePosition(TilePosition buildTilePos) {
		Set<TilePosition> walkTilePositions = new HashSet<TilePosition>();
		// Local value equal to MapUtils.WALK_TILES_PER_BUILD_TILE. Changing the class constant
		// does not change it.
		int WALK_TILES_PER_BUILD_TILE = 4;
		// E.g. build tile (2, 3) yields the 16 walk tiles with x 8..11 and y 12..15.
		int originX = buildTilePos.x() * WALK_TILES_PER_BUILD_TILE;
		int originY = buildTilePos.y() * WALK_TILES_PER_BUILD_TILE;
		for (int y = 0; y < WALK_TILES_PER_BUILD_TILE; y++) {
			for (int x = 0; x < WALK_TILES_PER_BUILD_TILE; x++) {
				walkTilePositions.add(new TilePosition(originX + x, originY + y));
			}
		}
		return walkTilePositions;
	}
	
	/**
	 * Get the set of tile positions that are offset by each of the specified
	 * offset tile postions from the given tile position.
	 * 
	 * @param tilePosition A tile position to use as a starting point.
	 * @param offsetTilePositions A set of offsets to add to the tile
	 * position.
	 * @return The set of tile positions obtained by adding each offset to
	 * {@code tilePosition}.
	 */
	public static Set<TilePosition> getOffsetTilePositions(final TilePosition tilePosition, final Iterable<TilePosition> offsetTilePositions) {
		// Offsets that give the same sum collapse into one entry. Results are not checked against
		// the map bounds.
		final Set<TilePosition> adjacentTilePositions = new HashSet<TilePosition>();
		for (final TilePosition offsetTilePosition : offsetTilePositions) {
			adjacentTilePositions.add(addTilePositions(tilePosition, offsetTilePosition));
		}
		return adjacentTilePositions;
	}
	
	/**
	 * Get the set of tile positions adjacent to the given tile position.
	 * 
	 * @param tilePos The tile position to consider.
	 * @return The set of tile positions adjacent to {@code tilePos}, not
	 * including {@code tilePos}.
	 */
	public static Set<TilePosition> getAdjacentTilePositions1(TilePosition tilePos) {
		// Always four neighbours, one per cardinal direction. They may lie off the map.
		Set<TilePosition> adjacentTilePositions = new HashSet<TilePosition>();
		for (TilePosition direction : CARDINAL_DIRECTIONS) {
			adjacentTilePositions.add(MapUtils.addTilePositions(tilePos, direction));
		}
		return adjacentTilePositions;
	}
	
	/**
	 * Get the set of tile positions adjacent to the given tile position,
	 * including the diagonal neighbours.
	 */
	public static Set<TilePosition> getAdjacentTilePositions2(TilePosition tilePos) {
		// Always eight neighbours, including diagonals. They may lie off the map.
		Set<TilePosition> adjacentTilePositions = new HashSet<TilePosition>();
		for (TilePosition direction : CARDINAL_AND_INTERCARDINAL_DIRECTIONS) {
			adjacentTilePositions.add(MapUtils.addTilePositions(tilePos, direction));
		}
		return adjacentTilePositions;
	}
	
	/**
	 * Get the set of tile positions that share a border with this set of tiles.
	 * 
	 * @param tilePositions The set of tiles to consider.
	 * @return The set of tiles bordering the set of tiles.
	 */
	public static Set<TilePosition> getBorderingTilePositions(Set<TilePosition> tilePositions) {
		Set<TilePosition> borderTilePositions = new HashSet<TilePosition>();
		for (TilePosition tilePosition : tilePositions) {
			// Only cardinal neighbours count, so a tile touching the set only at a corner is not
			// included. E.g. a single tile yields 4 border tiles, and a 2 x 2 block yields 8.
			for (TilePosition direction : MapUtils.CARDINAL_DIRECTIONS) {
				TilePosition borderTilePosition = MapUtils.addTilePositions(tilePosition, direction);
				// Excludes members of the input set, so tiles between two parts of the set are
				// still reported. A tile bordering several members appears once.
				if (!tilePositions.contains(borderTilePosition)) {
					borderTilePositions.add(borderTilePosition);
				}
			}
		}
		return borderTilePositions;
	}
	
	/**
	 * Get the pair of tile positions in two different sets of tile positions that
	 * are nearest to each other according to Euclidean distance. In the case of
	 * ties, one tile position in each pair is chosen arbitrarily.
	 * 
	 * @param tilePositions1 The first set of tile positions.
	 * @param tilePositions2 The second set of tile positions.
	 * @return A pair of tile positions, one from each set of tile positions, that
	 * are nearest to each other.
	 */
	public static Pair<TilePosition, TilePosition> getTilePositionsNearestToEachOther(Set<TilePosition> tilePositions1, 
			Set<TilePosition> tilePositions2) {
		// If either set is empty, the loop never runs and both elements of the pair are null.
		double nearestDistance = Double.POSITIVE_INFINITY;
		TilePosition nearestTilePosition1 = null;
		TilePosition nearestTilePosition2 = null;
		for (TilePosition tilePos1 : tilePositions1) {
			for (TilePosition tilePos2 : tilePositions2) {
				double distance = tilePos1.getDistance(tilePos2);
				// Strict comparison keeps the first pair seen at the minimum distance. Set
				// iteration order decides which pair that is.
				if (distance < nearestDistance) {
					nearestDistance = distance;
					nearestTilePosition1 = tilePos1;
					nearestTilePosition2 = tilePos2;
				}
			}
		}
		return new Pair<TilePosition, TilePosition>(nearestTilePosition1, nearestTilePosition2);
	}
	
	/**
	 * Get the pair of tile positions in two different sets of tile positions that
	 * are farthest from each other according to Euclidean distance. In the case of
	 * ties, one tile position in each pair is chosen arbitrarily.
	 * 
	 * @param tilePositions1 The first set of tile positions.
	 * @param tilePositions2 The second set of tile positions.
	 * @return A pair of tile positions, one from each set of tile positions, that
	 * are farthest from each other.
	 */
	public static Pair<TilePosition, TilePosition> getTilePositionsFarthestFromEachOther(Set<TilePosition> tilePositions1, 
			Set<TilePosition> tilePositions2) {
		// Starting at negative infinity lets any pair replace the initial nulls. Both elements
		// stay null only when a set is empty.
		double farthestDistance = Double.NEGATIVE_INFINITY;
		TilePosition farthestTilePosition1 = null;
		TilePosition farthestTilePosition2 = null;
		for (TilePosition tilePos1 : tilePositions1) {
			for (TilePosition tilePos2 : tilePositions2) {
				double distance = tilePos1.getDistance(tilePos2);
				// Strict comparison keeps the first pair seen at the maximum distance.
				if (distance > farthestDistance) {
					farthestDistance = distance;
					farthestTilePosition1 = tilePos1;
					farthestTilePosition2 = tilePos2;
				}
			}
		}
		return new Pair<TilePosition, TilePosition>(farthestTilePosition1, farthestTilePosition2);
	}
	
	/**
	 * Get the pair of position in two different sets of position that
	 * are nearest to each other according to Euclidean distance. In the case of
	 * ties, one position in each pair is chosen arbitrarily.
	 * 
	 * @param positions1 The first set of position.
	 * @param positions2 The second set of position.
	 * @return A pair of position, one from each set of position, that
	 * are nearest to each other.
	 */
	public static Pair<Position, Position> getPositionsNearestToEachOther(Set<Position> positions1, 
			Set<Position> positions2) {
		// Both elements of the pair are null if either set is empty.
		double nearestDistance = Double.POSITIVE_INFINITY;
		Position nearestPosition1 = null;
		Position nearestPosition2 = null;
		for (Position tilePos1 : positions1) {
			for (Position tilePos2 : positions2) {
				double distance = tilePos1.getDistance(tilePos2);
				if (distance < nearestDistance) {
					nearestDistance = distance;
					nearestPosition1 = tilePos1;
					nearestPosition2 = tilePos2;
				}
			}
		}
		return new Pair<Position, Position>(nearestPosition1, nearestPosition2);
	}
	
	/**
	 * Get the pair of positions in two different sets of positions that
	 * are farthest from each other according to Euclidean distance. In the case of
	 * ties, one position in each pair is chosen arbitrarily.
	 * 
	 * @param positions1 The first set of position.
	 * @param positions2 The second set of position.
	 * @return A pair of position, one from each set of position, that
	 * are farthest from each other.
	 */
	public static Pair<Position, Position> getPositionsFarthestFromEachOther(Set<Position> positions1, 
			Set<Position> positions2) {
		// Both elements of the pair are null if either set is empty.
		double farthestDistance = Double.NEGATIVE_INFINITY;
		Position farthestPosition1 = null;
		Position farthestPosition2 = null;
		for (Position tilePos1 : positions1) {
			for (Position tilePos2 : positions2) {
				double distance = tilePos1.getDistance(tilePos2);
				if (distance > farthestDistance) {
					farthestDistance = distance;
					farthestPosition1 = tilePos1;
					farthestPosition2 = tilePos2;
				}
			}
		}
		return new Pair<Position, Position>(farthestPosition1, farthestPosition2);
	}
	
	/**
	 * Get the position with average x and y coordinates from a collection of
	 * positions.
	 * 
	 * @param positions The collection of positions to consider.
	 * @return The position with average x and y coordinates from the collection
	 * of positions, or {@code null} if the collection is empty.
	 */
	public static Position getAveragePosition(Collection<Position> positions) {
		// Returning early also avoids dividing by a size of zero below.
		if (positions.isEmpty()) {
			return null;
		}
		int totalX = 0;
		int totalY = 0;
		for (Position position : positions) {
			totalX += position.x();
			totalY += position.y();
		}
		// Integer division truncates; e.g. positions (1, 5) and (2, 8) average to (1, 6).
		return new Position(totalX / positions.size(), totalY / positions.size());
	}
	
	/**
	 * Set a unit's value in a boolean map grid.
	 * 
	 * @param mapGrid The map grid to set the unit on.
	 * @param buildTilePos The build tile position of the upper left-hand
	 * corner of the unit.
	 * @param buildingUnitType The type of the unit to set on the grid.
	 * @param value The value to set the unit to.
	 */
	public static void setUnitOnMapGrid(boolean[][] mapGrid, TilePosition buildTilePos, UnitType buildingUnitType, boolean value) {
		// The grid is indexed [x][y] in build tiles. The footprint is not clipped, so a unit
		// reaching past the grid edge throws ArrayIndexOutOfBoundsException.
		for (int buildDeltaX = 0; buildDeltaX < buildingUnitType.tileWidth(); buildDeltaX++) {
			for (int buildDeltaY = 0; buildDeltaY < buildingUnitType.tileHeight(); buildDeltaY++) {
				mapGrid[buildTilePos.x() + buildDeltaX][buildTilePos.y() + buildDeltaY] = value;
			}
		}
	}
	
	/**
	 * Set a unit's value in a boolean map grid.
	 * 
	 * @param mapGrid The map grid to set the unit on.
	 * @param unit The unit to set on the grid.
	 * @param value The value to set the unit to.
	 */
	public static void setUnitOnMapGrid(boolean[][] mapGrid, Unit unit, boolean value) {
		setUnitOnMapGrid(mapGrid, unit.getTilePosition(), unit.getType(), value);
	}
	
	/**
	 * Add a value to every cell a unit covers in an int map grid.
	 * 
	 * @param mapGrid The map grid to add the unit to.
	 * @param buildTilePos The build tile position of the upper left-hand
	 * corner of the unit.
	 * @param buildingUnitType The type of the unit to add to the grid.
	 * @param value The value to add to each covered cell.
	 */
	public static void setUnitOnMapGrid(int[][] mapGrid, TilePosition buildTilePos, UnitType buildingUnitType, int value) {
		for (int buildDeltaX = 0; buildDeltaX < buildingUnitType.tileWidth(); buildDeltaX++) {
			for (int buildDeltaY = 0; buildDeltaY < buildingUnitType.tileHeight(); buildDeltaY++) {
				// Adds rather than assigns, so overlapping units stack. Calling again with the
				// negated value undoes an earlier call.
				mapGrid[buildTilePos.x() + buildDeltaX][buildTilePos.y() + buildDeltaY] += value;
			}
		}
	}
	
	/**
	 * Add a value to every cell a unit covers in an int map grid.
	 * 
	 * @param mapGrid The map grid to add the unit to.
	 * @param unit The unit to add to the grid.
	 * @param value The value to add to each covered cell.
	 */
	public static void setUnitOnMapGrid(int[][] mapGrid, Unit unit, int value) {
		setUnitOnMapGrid(mapGrid, unit.getTilePosition(), unit.getType(), value);
	}
	
}
