package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.grid.IntBuildTileGrid;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

/**
 * Tracks our own buildings, landed and lifted. Only landed buildings are counted on the build
 * tile grid, with +1 when a footprint is added and -1 when it is removed.
 */
public class SelfBuildingsTracker implements Underling {

	protected static final int TEXT_OFFSET_X = 3;
	protected static final int TEXT_OFFSET_Y = 1;

	/**
	 * Each landed building with a snapshot of the footprint it was counted with, so the footprint
	 * can still be taken off the grid once the building is gone.
	 */
	protected Map<Unit, PhantomUnit> myLandedBuildingsToFootprints = new HashMap<Unit, PhantomUnit>();
	protected Set<Unit> myLiftedBuildings = new HashSet<Unit>();

	protected IntBuildTileGrid myBuildTileGrid = new IntBuildTileGrid();

	protected List<ActionListener> myActionListeners = new ArrayList<ActionListener>();


	/**
	 * "Pre" events fire before the tracker changes its state and "Post" events fire after. Only
	 * landed buildings raise events. A destroyed building can no longer be seen, so it is handed
	 * over as hidden; its last data is in getPreviousUnitData().
	 */
	public interface ActionListener {
		public void onPostVisibleLandedBuildingCreate(Unit visibleBuilding);
		public void onPreVisibleLandedBuildingDestroy(Unit visibleBuilding);
		public void onPreHiddenLandedBuildingDestroy(Unit hiddenBuilding);
	}


	/**
	 * A read-only live view.
	 */
	public Set<Unit> getLandedBuildings() {
		return Collections.unmodifiableSet(myLandedBuildingsToFootprints.keySet());
	}

	public boolean buildTilePositionIsOccupied(int buildTileX, int buildTileY) {
		return myBuildTileGrid.getValue(buildTileX, buildTileY) > 0;
	}
	public boolean buildTilePositionIsOccupied(TilePosition buildTilePosition) {
		return myBuildTileGrid.getValue(buildTilePosition) > 0;
	}

	public void addActionListener(ActionListener actionListener) {
		myActionListeners.add(actionListener);
	}


	public void onStart() {
		myLandedBuildingsToFootprints.clear();
		myLiftedBuildings.clear();
		myBuildTileGrid.initialize();
		for (Unit unit : Game.getInstance().self().getUnits()) {
			update(unit);
		}
	}

	@Override
	public void onFrame(int frameNum) {
		onFrame();
	}
	/**
	 * Moves buildings that lifted off or landed since the last frame.
	 */
	public void onFrame() {
		for (Unit landedBuilding : new ArrayList<Unit>(myLandedBuildingsToFootprints.keySet())) {
			if (landedBuilding.isLifted()) {
				removeLandedBuilding(landedBuilding);
				myLiftedBuildings.add(landedBuilding);
			}
		}
		for (Unit liftedBuilding : new ArrayList<Unit>(myLiftedBuildings)) {
			if (!liftedBuilding.isLifted()) {
				myLiftedBuildings.remove(liftedBuilding);
				addLandedBuilding(liftedBuilding);
			}
		}
	}

	public void onUnitCreate(Unit unit) {
		update(unit);
	}

	public void onUnitMorph(Unit unit) {
		update(unit);
	}

	public void onUnitRenegade(Unit unit) {
		update(unit);
	}

	public void onUnitDestroy(Unit unit) {
		if (myLandedBuildingsToFootprints.containsKey(unit)) {
			for (ActionListener actionListener : myActionListeners) {
				actionListener.onPreHiddenLandedBuildingDestroy(unit);
			}
			myBuildTileGrid.setUnitOnBuildTileGrid(myLandedBuildingsToFootprints.remove(unit), -1);
		}
		myLiftedBuildings.remove(unit);
	}

	/**
	 * Starts tracking a unit that has become one of our buildings (created, morphed from a drone,
	 * taken over) and stops tracking one that no longer is (morphed back, lost to another player).
	 */
	protected void update(Unit unit) {
		boolean isOwnBuildingFlag = unit.getPlayer().equals(Game.getInstance().self()) && unit.getType().isBuilding();
		boolean isTrackedFlag = myLandedBuildingsToFootprints.containsKey(unit) || myLiftedBuildings.contains(unit);
		if (isOwnBuildingFlag && !isTrackedFlag) {
			if (unit.isLifted()) {
				myLiftedBuildings.add(unit);
			} else {
				addLandedBuilding(unit);
			}
		} else if (!isOwnBuildingFlag && isTrackedFlag) {
			if (myLandedBuildingsToFootprints.containsKey(unit)) {
				removeLandedBuilding(unit);
			}
			myLiftedBuildings.remove(unit);
		}
	}

	protected void addLandedBuilding(Unit building) {
		PhantomUnit footprint = new PhantomUnit(building.getTilePosition(), building.getType());
		myLandedBuildingsToFootprints.put(building, footprint);
		myBuildTileGrid.setUnitOnBuildTileGrid(footprint, 1);
		for (ActionListener actionListener : myActionListeners) {
			actionListener.onPostVisibleLandedBuildingCreate(building);
		}
	}

	protected void removeLandedBuilding(Unit building) {
		for (ActionListener actionListener : myActionListeners) {
			actionListener.onPreVisibleLandedBuildingDestroy(building);
		}
		myBuildTileGrid.setUnitOnBuildTileGrid(myLandedBuildingsToFootprints.remove(building), -1);
	}


	/**
	 * Writes the count of each occupied build tile and outlines every building in green. The frame
	 * number is not used.
	 */
	public void draw(DrawingContext context, int frameNum) {
		for (int buildX=0; buildX<Game.getInstance().mapWidth(); buildX++) {
			for (int buildY=0; buildY<Game.getInstance().mapHeight(); buildY++) {
				if (myBuildTileGrid.getValue(buildX, buildY) != 0) {
					DrawUtils.drawTextAtBuildTile(context, buildX, buildY, TEXT_OFFSET_X, TEXT_OFFSET_Y, myBuildTileGrid.getValue(buildX, buildY) + "");
				}
			}
		}
		Color color = Color.GREEN;
		for (PhantomUnit footprint : myLandedBuildingsToFootprints.values()) {
			footprint.drawBuildTileRect(context, 1, color, false);
		}
		for (Unit liftedBuilding : myLiftedBuildings) {
			DrawUtils.drawUnitDimension(context, liftedBuilding, 0, color, false);
		}
	}
}
