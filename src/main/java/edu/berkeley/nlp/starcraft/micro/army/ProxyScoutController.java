/*
 * Drives a single scout toward the free buildable tile with the lowest fog-of-war timestamp, to
 * look for proxies. addUnit has to supply the scout and build its motion controller before onFrame
 * does anything, and removeUnit clears both. While a scout is held, each frame either picks a new
 * target and starts a path to it with moveTo, or advances the existing path with update. A new
 * target is chosen when none is set or when 12 frames have passed. The manager asks for one unit
 * of the configured type and no minerals.
 */
package edu.berkeley.nlp.starcraft.micro.army;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.map.FogOfWarTimeStampData;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.MotionController;
import edu.berkeley.nlp.starcraft.pathing.PathFollowingMotionController;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.Collections;
import java.util.Random;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * Basic proxy scouting controller. Sends the scout to the free buildable
 * tile that was seen least recently, to find proxies.
 */
public class ProxyScoutController implements ArmyManager {

	static Log logger = Log.getLog("ProxyScoutingController");
	private UnitType myScoutType;

	private static Random gRandom = new Random();

	private OvermindUnit myScout = null;
	/**
	 * addUnit gives each scout its own controller from this factory, and the controller plans its
	 * paths over build tiles.
	 */
	private MotionController.Factory myScoutMotionControllerFactory = new PathFollowingMotionController.Factory(new BuildTilePathfinder(), 100, 300, 48, false);
	private MotionController myScoutMotionController = null;

	private Position myTargetPosition = null;
	private final static int gNumFramesPerTargetPositionUpdate = 12;
	/**
	 * The counter starts at the refresh interval, so a scout's first frame may pick a target at
	 * once. The null target also forces this on its own.
	 */
	private int myNumFramesSinceLastTargetPositionUpdate = gNumFramesPerTargetPositionUpdate;

	public ProxyScoutController(UnitType scoutType) {
		myScoutType = scoutType;
	}	
	
	@Override
	public void onFrame(int frameNum, ResourceAccount account) {
		if (myScout != null) {
			searchForProxies(frameNum);
		}
	}

	private void searchForProxies(int frameNum) {
		// The counter only advances while a scout is held. If it is reset to 0 at frame 100, it
		// reaches 12 at frame 112, so the target is re-picked every 12 frames.
		myNumFramesSinceLastTargetPositionUpdate++;
		if (myTargetPosition == null ||
				myNumFramesSinceLastTargetPositionUpdate >= gNumFramesPerTargetPositionUpdate) {
			// choose a new target location
			FogOfWarTimeStampData fogOfWarTimeStampData = Model.getInstance().getFogOfWarTimeStampData();
			// The MAX_VALUE sentinel makes the first tile that passes the filters win, so there is
			// a target whenever any candidate exists.
			int oldestTimeStamp = Integer.MAX_VALUE;
			TilePosition oldestBaseBuildTile = null;
			Position oldestBasePosition = null;
			double minDistanceToScout = Double.POSITIVE_INFINITY;
			Model model = Model.getInstance();
			for (TilePosition buildTile : Model.getInstance().getProxyTracker().getBuildableBuildTilePositions()) {
				// The nearness test measures to the tile's corner position, while the chosen
				// target is the tile's centre. Skipping tiles within 96 keeps the scout from
				// picking the ground it already stands on.
				double minDistanceToUnit = 96.0;
				Position position = MapUtils.convertBuildTilePositionToPosition(buildTile); 
				// don't bother if it's too close
				if (myScout.getDistance(position) < minDistanceToUnit
				    || model.getSelfBuildingsTracker().buildTilePositionIsOccupied(buildTile)
				    || model.getEnemyBuildingsTracker().getBuildTileValue(buildTile) > 0 
                    || model.getMineralFieldsTracker().getBuildTileValue(buildTile) > 0
                    || model.getVespeneGeysersTracker().getBuildTileValue(buildTile) > 0
                    || model.getNeutralBuildingsTracker().getBuildTileValue(buildTile) > 0
                    || model.getPlannedBuildingsTracker().buildTilePositionIsReserved(buildTile)) {
				    continue; // cheaper to do these checks here then in proxytracker?
				}
				// Lower timestamps win, so a tile whose timestamp is 40 beats one whose timestamp
				// is 90, whatever their distances.
				int timeStamp = fogOfWarTimeStampData.getBuildTileValue(buildTile);
				if (timeStamp < oldestTimeStamp) {
					oldestTimeStamp = timeStamp;
					oldestBaseBuildTile = buildTile;
					oldestBasePosition = MapUtils.convertBuildTilePositionToPositionCentered(buildTile);
					// This distance is kept only so a later tile with the same timestamp can
					// compete on distance.
					minDistanceToScout = myScout.getDistance(oldestBasePosition);
				} else if (timeStamp == oldestTimeStamp) {
					// distance breaks time ties
					Position basePosition = MapUtils.convertBuildTilePositionToPositionCentered(buildTile);
					double distanceToScout = myScout.getDistance(basePosition);
					// On equal timestamps the nearer tile wins. A strict less-than keeps the
					// earlier tile when the distances are also equal.
					if (distanceToScout < minDistanceToScout) {
						oldestTimeStamp = timeStamp;
						oldestBaseBuildTile = buildTile;
						oldestBasePosition = basePosition;
						minDistanceToScout = distanceToScout;
					}
				}

			}
			// If every tile was filtered out, the target becomes null and the scout gets no order.
			// The null target then forces a new search on the next frame.
			myTargetPosition = oldestBasePosition;
			myNumFramesSinceLastTargetPositionUpdate = 0;
			if (myTargetPosition != null) {
				// moveTo plans a new path here, while the else branch only calls update to follow
				// the path already planned.
				myScoutMotionController.moveTo(myTargetPosition, frameNum);
				Game.getInstance().drawLine(CoordinateType.MAP, 
				        myScout.getPosition().x(), myScout.getPosition().y(), 
				        myTargetPosition.x(), myTargetPosition.y(), 
				        Color.RED);
			}
		} else {
			// just keep moving toward the old target location
			if (myTargetPosition != null) {
				myScoutMotionController.update(frameNum);
                Game.getInstance().drawLine(CoordinateType.MAP, 
                        myScout.getPosition().x(), myScout.getPosition().y(), 
                        myTargetPosition.x(), myTargetPosition.y(), 
                        Color.RED);
			}
		}
		
	}

	@Override
	public void notifyInvalidate() {
	}

	@Override
	public void notifyMorph(OvermindUnit unit) {
	}

	@Override
	public void addUnit(OvermindUnit unit) {
		if (myScout != null) {
			// This manager holds only one scout, so a second addUnit fails instead of replacing
			// the first.
			throw new RuntimeException("Should not have a scout already. " + unit + " was added.");
		}
		myScout = unit;
		myScoutMotionController = myScoutMotionControllerFactory.newController(unit);
	}

	@Override
	public void removeUnit(OvermindUnit unit) {
		// Removing a unit other than the held scout throws, so the scout and its controller stay
		// paired.
		if (myScout == null || !myScout.equals(unit)) {
			throw new RuntimeException("Should have a scout before it can be removed. " + unit + " was notified as removed.");
		}
		myScout = null;
		myScoutMotionController = null;
	}

	@Override
	public Set<UnitType> getDesiredUnitTypes() {
		// Exactly one unit of the type given to the constructor is requested.
		return Collections.singleton(myScoutType);
	}

	@Override
	public int getTargetMinerals() {
		return 0;
	}

}
