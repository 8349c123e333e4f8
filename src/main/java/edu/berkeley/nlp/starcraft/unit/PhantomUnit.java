/*
 * Models a unit as a small value holding a type, a top-left build tile, a pixel position and a
 * lifted flag. It is built either from a planned tile and type or from a live Unit. Visibility
 * checks turn that footprint into build tiles and ask Game.getInstance() about each tile:
 * buildings use their tile footprint, and other units use their pixel dimension box. Overlap,
 * tile-set, box and drawing helpers delegate to XUnitUtils, MapUtils and DrawUtils using the same
 * fields. Equality and hashing use position, type and lifted flag only.
 */
package edu.berkeley.nlp.starcraft.unit;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.geo.AABB;
import edu.berkeley.nlp.starcraft.map.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class PhantomUnit {

	//////////////////////////
	// PROTECTED VARIABLES //
	///////////////////////////
	
	protected TilePosition myTilePosition;
	protected UnitType myType;
	/**
	 * Pixel position; the tile constructors derive it as the footprint centre, while the Unit
	 * constructor takes whatever the unit reports.
	 */
	protected Position myPosition;
	protected boolean myIsLiftedFlag;
	
	/**
	 * Per-type pixel shifts added to a non-building's dimension-box origin in isVisible(); types
	 * without an entry get no shift. The map is static and shared, filled once when the class
	 * loads.
	 */
	protected static Map<UnitType,Position> gUnitTypesToVisibilityOffset = new HashMap<UnitType,Position>();
	
	static {
		gUnitTypesToVisibilityOffset.put(UnitType.PROTOSS_DARK_TEMPLAR, new Position(0, -9));
		gUnitTypesToVisibilityOffset.put(UnitType.PROTOSS_DRAGOON, new Position(-1, -1));
		gUnitTypesToVisibilityOffset.put(UnitType.PROTOSS_HIGH_TEMPLAR, new Position(0, -4));
		gUnitTypesToVisibilityOffset.put(UnitType.PROTOSS_ZEALOT, new Position(0, -8));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_BATTLECRUISER, new Position(-3, -3));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_DROPSHIP, new Position(0, -2));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_FIREBAT, new Position(0, -7));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_GHOST, new Position(0, -1));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_MARINE, new Position(0, -1));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_MEDIC, new Position(0, -1));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_SCIENCE_VESSEL, new Position(0, 8));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_VULTURE_SPIDER_MINE, new Position(-1,-1));
		gUnitTypesToVisibilityOffset.put(UnitType.TERRAN_VALKYRIE, new Position(-1, -9));
		gUnitTypesToVisibilityOffset.put(UnitType.ZERG_HYDRALISK, new Position(0, -1));
		gUnitTypesToVisibilityOffset.put(UnitType.ZERG_INFESTED_TERRAN, new Position(0, -1));
		gUnitTypesToVisibilityOffset.put(UnitType.ZERG_LURKER, new Position(-1, -1));
		gUnitTypesToVisibilityOffset.put(UnitType.ZERG_ZERGLING, new Position(0, -4));
	}
	
	////////////////////
	// CONSTRUCTORS  //
	//////////////////
	
	public PhantomUnit(final TilePosition buildTilePosition,
			final UnitType buildingType) {
		// Shorthand for a landed phantom.
		this(buildTilePosition, buildingType, false);
	}
	
	public PhantomUnit(final TilePosition buildTilePosition,
			final UnitType buildingType,
			final boolean isLiftedFlag) {
		myTilePosition = buildTilePosition;
		myType = buildingType;
		// Centre of the footprint in pixels, truncated by the int cast: tile (10,4) with a 4x3
		// type gives x = 32*(10+2) = 384 and y = 32*(4+1.5) = 176.
		myPosition = new Position(
				(int)(32.0 * (buildTilePosition.x() + buildingType.tileWidth() * 0.5)),
				(int)(32.0 * (buildTilePosition.y() + buildingType.tileHeight() * 0.5)));
		myIsLiftedFlag = isLiftedFlag;
	}

	public PhantomUnit(final Unit unit) {
		myTilePosition = unit.getTilePosition();
		// For an incomplete Hatchery, Lair or Spire, the type may be replaced by the one
		// XUnitUtils.getSubclass returns, but only when the training queue's first entry has that
		// type's ID; every other case keeps unit.getType().
		if (!unit.isCompleted() && 
				(unit.getType().getID() == UnitType.ZERG_HATCHERY.getID() ||
				unit.getType().getID() == UnitType.ZERG_LAIR.getID() ||
				unit.getType().getID() == UnitType.ZERG_SPIRE.getID())) {
			
			final List<UnitType> trainingQueue = unit.getTrainingQueue();
			
			// We only care to know if the unit is transforming if that info can be easily determined.
			if (trainingQueue != null && !trainingQueue.isEmpty()) {
				// IMPROVE: Perhaps we can get this information without using the training queue?
				final UnitType subclassType = XUnitUtils.getSubclass(unit.getType());
				// Only the head of the queue is read, compared by getID(); any later entries are
				// ignored.
				if (trainingQueue.iterator().next().getID() == subclassType.getID()) {
					myType = subclassType;
				} else {
					myType = unit.getType();
				}
			} else {
				myType = unit.getType();
			}
		} else {
			myType = unit.getType();
		}
		// Unlike the tile constructors, position and lifted state come straight from the unit
		// rather than being derived from the tile.
		myPosition = unit.getPosition();
		myIsLiftedFlag = unit.isLifted();
	}
	
	////////////////////////
	// PUBLIC METHODS    //
	//////////////////////
	
	public UnitType getType() { return myType; }
	public TilePosition getTilePosition() { return myTilePosition; }
	public Position getPosition() { return myPosition; }
	public boolean isLifted() { return myIsLiftedFlag; }

	/**
	 * Returns true as soon as any tile touching the unit is visible, so a partly seen unit counts
	 * as visible; false comes only after every candidate tile has been checked.
	 */
	public boolean isVisible() {
		// Buildings use their exact build-tile footprint, starting at the stored top-left tile.
		if (myType.isBuilding()) {
			for (int buildDeltaX=0; buildDeltaX<myType.tileWidth(); ++buildDeltaX) {
				for (int buildDeltaY=0; buildDeltaY<myType.tileHeight(); ++buildDeltaY) {
					final int buildTileX = myTilePosition.x() + buildDeltaX;
					final int buildTileY = myTilePosition.y() + buildDeltaY;
					if (Game.getInstance().isVisible(buildTileX, buildTileY)) {
						return true;
					}
				}
			}
			return false;
		} else {
			// Non-buildings start from the top-left corner of their pixel dimension box: position
			// x 100 with dimensionLeft 8 gives origin x 92.
			final int dimensionOriginX = myPosition.x() - myType.dimensionLeft();
			final int dimensionOriginY = myPosition.y() - myType.dimensionUp();
			int adjustedDimensionOriginX = dimensionOriginX;
			int adjustedDimensionOriginY = dimensionOriginY;

			// Dimension left/up is only part of the what the unit displays.
			// We need to use the visibility offset to adjust to what the unit displays.
			final Position visibilityOffset = gUnitTypesToVisibilityOffset.get(myType);
			if (visibilityOffset != null) {
				adjustedDimensionOriginX += visibilityOffset.x();
				adjustedDimensionOriginY += visibilityOffset.y();
			}
			
			// The player fogs over tiles on the map even if the tile only partially contains the unit,
			// so we need to compute the smallest possible rectangle of tiles that contain the unit.
			final int dimensionRightOfOrigin = XUnitUtils.getDimensionRightOfOrigin(myType);
			final int dimensionDownOfOrigin = XUnitUtils.getDimensionDownOfOrigin(myType);

			// Tile bounds come from dividing pixel coordinates by 32, the same tile size the tile
			// constructor multiplies by.
			final int buildTileLeft = MathUtils.floor(1.0 * adjustedDimensionOriginX / 32);
			final int buildTileTop = MathUtils.floor(1.0 * adjustedDimensionOriginY / 32);
			// With origin x 92 and a right extent of 40, the right tile is (92+40)/32 = 4, which
			// counts the partially covered edge tile.
			final int buildTileRight = MathUtils.floor(1.0 * (adjustedDimensionOriginX + dimensionRightOfOrigin) / 32);
			final int buildTileBottom = MathUtils.floor(1.0 * (adjustedDimensionOriginY + dimensionDownOfOrigin) / 32);

			// Both bounds are inclusive, so a box whose edges fall in tiles 2 and 4 checks three
			// columns.
			for (int buildTileX=buildTileLeft; buildTileX<=buildTileRight; ++buildTileX) {
				for (int buildTileY=buildTileTop; buildTileY<=buildTileBottom; ++buildTileY) {
					if (Game.getInstance().isVisible(buildTileX, buildTileY)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Stricter counterpart of isVisible for buildings: every footprint tile must be visible, and
	 * the first fogged tile returns false; non-buildings throw instead.
	 */
	public boolean buildingIsCompletelyVisible() {
		if (!myType.isBuilding()) { 
			throw new RuntimeException(String.format("The unit type \"%s\" is not a building.", myType.getName()));
		}
		for (int buildDeltaX=0; buildDeltaX<myType.tileWidth(); ++buildDeltaX) {
			for (int buildDeltaY=0; buildDeltaY<myType.tileHeight(); ++buildDeltaY) {
				final int buildTileX = myTilePosition.x() + buildDeltaX;
				final int buildTileY = myTilePosition.y() + buildDeltaY;
				if (!Game.getInstance().isVisible(buildTileX, buildTileY)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Both phantoms must be landed, otherwise this throws before XUnitUtils compares the two
	 * footprints by tile position and type.
	 */
	public boolean overlapsOtherLandedBuilding(final PhantomUnit otherPhantomBuilding) {
		if (myIsLiftedFlag) { throw new RuntimeException("The building should not be lifted."); }
		if (otherPhantomBuilding.myIsLiftedFlag) { throw new RuntimeException("The building should not be lifted."); }
		return XUnitUtils.landedBuildingsOverlap(myTilePosition, myType, otherPhantomBuilding.myTilePosition, otherPhantomBuilding.myType);
	}
	
	/**
	 * Same check against a live building, reading its tile and type at call time.
	 */
	public boolean overlapsOtherLandedBuilding(final Unit building) {
		if (myIsLiftedFlag) { throw new RuntimeException("The building should not be lifted."); }
		if (building.isLifted()) { throw new RuntimeException("The building should not be lifted."); }
		return XUnitUtils.landedBuildingsOverlap(myTilePosition, myType, building.getTilePosition(), building.getType());
	}
	
	/**
	 * The footprint as a set of tiles from MapUtils; non-buildings throw rather than yield an
	 * empty set.
	 */
	public Set<TilePosition> getBuildTilePositions() {
		if (myType.isBuilding()) {
			return MapUtils.getTilePositions(myTilePosition, myType.tileWidth(), myType.tileHeight());
		} else {
			throw new UnsupportedOperationException("Unsupported for non-buildings: " + myType.getName());
		}
	}
	
	/**
	 * Pixel box from the stored position and type, computed by XUnitUtils on every call.
	 */
	public AABB getDimensionBox() {
		return XUnitUtils.getDimensionBox(myPosition, myType);
	}
	
	public void drawBuildTileRect(final DrawingContext context,
			final int insetSize,
			final Color color,
			final boolean isSolidFlag) {
		// Draws from the stored tile and the type's tile size, passing insetSize through to
		// DrawUtils; the pixel position plays no part.
		DrawUtils.drawBuildTileRect(
				context,
				getTilePosition().x(),
				getTilePosition().y(),
				getType().tileWidth(),
				getType().tileHeight(),
				insetSize,
				color,
				isSolidFlag);
	}
	
	public void drawUnitDimension(final DrawingContext context,
			final int insetSize,
			final Color color,
			final boolean isSolidFlag) {
		// The +1 on the right and bottom edges means a type with zero dimensions still draws a box
		// one pixel wide.
		context.drawBox(
				CoordinateType.MAP,
				getPosition().x() - getType().dimensionLeft(),
				getPosition().y() - getType().dimensionUp(),
				getPosition().x() + getType().dimensionRight() + 1,
				getPosition().y() + getType().dimensionDown() + 1,
				color,
				isSolidFlag);
	}
	
	/**
	 * Tile position is not compared; two phantoms built from the same tile and type get the same
	 * derived position and so compare equal.
	 */
	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof PhantomUnit) {
			final PhantomUnit other = (PhantomUnit) object;
			return
			myPosition.equals(other.myPosition) &&
			myType.equals(other.myType) &&
			myIsLiftedFlag == other.myIsLiftedFlag;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Uses only the fields that equals compares, so equal phantoms always hash alike.
		int code = myPosition.hashCode() * 31 + myType.hashCode();
		code = code * 2 + (myIsLiftedFlag ? 1 : 0);
		return code;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().
				append("PhantomUnit [").
				append(  myType.getName()  ).
				append(    "]"   ).
				toString();
	}
}
