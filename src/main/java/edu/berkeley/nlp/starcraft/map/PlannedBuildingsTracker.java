package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.grid.IntBuildTileGrid;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.TilePosition;

/**
 * Buildings we plan to place, which reserve their build tiles until they are removed. A plan is
 * dropped by the tracker itself once one of our landed buildings stands on any of its tiles.
 */
public class PlannedBuildingsTracker implements Underling {

	protected SelfBuildingsTracker mySelfBuildingsTracker;

	protected Set<PhantomUnit> myPlannedBuildings = new HashSet<PhantomUnit>();

	/**
	 * The number of planned buildings covering each build tile.
	 */
	protected IntBuildTileGrid myBuildTileGrid = new IntBuildTileGrid();


	public PlannedBuildingsTracker(SelfBuildingsTracker selfBuildingsTracker) {
		mySelfBuildingsTracker = selfBuildingsTracker;
	}

	/**
	 * The model's form: plans are dropped by our own buildings only, so the other trackers are not
	 * consulted.
	 */
	public PlannedBuildingsTracker(SelfBuildingsTracker selfBuildingsTracker, EnemyBuildingsTracker enemyBuildingsTracker,
			VespeneGeysersTracker vespeneGeysersTracker, CreepTracker creepTracker) {
		this(selfBuildingsTracker);
	}


	/**
	 * A read-only live view.
	 */
	public Set<PhantomUnit> getPlannedBuildings() {
		return Collections.unmodifiableSet(myPlannedBuildings);
	}

	public boolean buildTilePositionIsReserved(int buildTileX, int buildTileY) {
		return myBuildTileGrid.getValue(buildTileX, buildTileY) > 0;
	}
	public boolean buildTilePositionIsReserved(TilePosition buildTilePosition) {
		return myBuildTileGrid.getValue(buildTilePosition) > 0;
	}

	/**
	 * Throws, leaving the plans unchanged, if the building is planned already or does not lie
	 * wholly on the map.
	 */
	public void addPlannedBuilding(PhantomUnit plannedBuilding) {
		for (TilePosition buildTilePosition : plannedBuilding.getBuildTilePositions()) {
			if (!MapUtils.buildTilePositionIsOnMap(buildTilePosition)) {
				throw new RuntimeException(plannedBuilding + " is not on the map.");
			}
		}
		if (!myPlannedBuildings.add(plannedBuilding)) {
			throw new RuntimeException(plannedBuilding + " is already planned.");
		}
		myBuildTileGrid.setUnitOnBuildTileGrid(plannedBuilding, 1);
	}

	/**
	 * Throws if the building is not planned.
	 */
	public void removePlannedBuilding(PhantomUnit plannedBuilding) {
		if (!myPlannedBuildings.remove(plannedBuilding)) {
			throw new RuntimeException(plannedBuilding + " is not planned.");
		}
		myBuildTileGrid.setUnitOnBuildTileGrid(plannedBuilding, -1);
	}


	public void onStart() {
		myPlannedBuildings.clear();
		myBuildTileGrid.initialize();
	}

	@Override
	public void onFrame(int frameNum) {
		onFrame();
	}
	/**
	 * Drops the plans that one of our landed buildings now stands on.
	 */
	public void onFrame() {
		List<PhantomUnit> occupiedPlannedBuildings = new ArrayList<PhantomUnit>();
		for (PhantomUnit plannedBuilding : myPlannedBuildings) {
			for (TilePosition buildTilePosition : plannedBuilding.getBuildTilePositions()) {
				if (mySelfBuildingsTracker.buildTilePositionIsOccupied(buildTilePosition)) {
					occupiedPlannedBuildings.add(plannedBuilding);
					break;
				}
			}
		}
		for (PhantomUnit occupiedPlannedBuilding : occupiedPlannedBuildings) {
			removePlannedBuilding(occupiedPlannedBuilding);
		}
	}


	/**
	 * Outlines each planned building in blue and writes its type's name in it.
	 */
	public void draw(DrawingContext context) {
		for (PhantomUnit plannedBuilding : myPlannedBuildings) {
			plannedBuilding.drawBuildTileRect(context, 1, Color.BLUE, false);
			DrawUtils.drawTextAtBuildTile(context, plannedBuilding.getTilePosition().x(),
					plannedBuilding.getTilePosition().y(), 3, 1, plannedBuilding.getType().getName());
		}
	}
}
