/*
 * Uses one scout both to drive enemy workers out of our main and natural bases and, when there is
 * nothing to chase, to search for proxies. It runs the same least-recently-seen tile search as
 * ProxyScoutController. Each frame, onFrame looks through the host's enemy list for workers. If a
 * suitable worker stands inside the main or natural base, attackUnit orders the scout at it.
 * Otherwise the frame falls through to searchForProxies. A single frame counter throttles both
 * paths, so a chase order and a proxy-target refresh each reset the same 12-frame window. Nothing
 * at all happens when no natural base was found at construction.
 */
package edu.berkeley.nlp.starcraft.micro.army;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.actions.ChogalingAction;
import edu.berkeley.nlp.starcraft.map.FogOfWarTimeStampData;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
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
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Basic worker chasing scouting controller. Chases enemy workers that come
 * into our main or natural base; otherwise sends the scout to the free
 * buildable tile that was seen least recently, to find proxies.
 */
public class WorkerChaserController implements ArmyManager {
    
    static Log logger = Log.getLog("WorkerChaserController");
    private UnitType myScoutType;
    
    private static Random gRandom = new Random();
    
    private OvermindUnit myScout = null;
    private MotionController.Factory myScoutMotionControllerFactory = new PathFollowingMotionController.Factory(new BuildTilePathfinder(), 100, 300, 48, false);
    private MotionController myScoutMotionController = null;
    
    private Position myTargetPosition = null;
    private final static int gNumFramesPerTargetPositionUpdate = 12;
    private int myNumFramesSinceLastTargetPositionUpdate = gNumFramesPerTargetPositionUpdate;
    
    
    /**
     * host provides the enemies list that is scanned for workers each frame.
     */
    private ChogalingAction host = null;
    private BaseInfo naturalBaseInfo;
    private BaseInfo baseInfo;

    public WorkerChaserController(ChogalingAction host, UnitType scoutType) {
        myScoutType = scoutType;
        this.host = host;
        // The main base is looked up once, by our start location, in the base tracker's location
        // map.
        baseInfo = Model.getInstance().baseTracker.getLocationsToBaseInfos().get(Game.getInstance().self().getStartLocation());
        TilePosition bestNaturalBaseLocation = WorkerLoiterAndHarassController.getBestNaturalBaseLocation(Game.getInstance().self().getStartLocation());
        // The natural is also fixed at construction. If none is found it stays null, and onFrame
        // then does nothing for the rest of the game.
        naturalBaseInfo = (bestNaturalBaseLocation == null) ? null : Model.getInstance().baseTracker.getLocationsToBaseInfos().get(bestNaturalBaseLocation);
    }
    
    @Override
    public void onFrame(int frameNum, ResourceAccount account) {
        
        // Unlike ProxyScoutController, the counter advances every frame, even with no scout and
        // before the natural check, so it can already be past 12 when a scout arrives.
        myNumFramesSinceLastTargetPositionUpdate++;
        
        
        // A missing natural turns off proxy searching as well as chasing, because this return
        // comes before searchForProxies.
        if(naturalBaseInfo == null)
            return;
        
        if (myScout != null && host.enemies.size() > 0) {
            Unit target = null;
            Unit closestToNatural = null;
            double distance = Double.MAX_VALUE;
            double closestToNaturalDistance = Double.MAX_VALUE;
            Position naturalCenter = naturalBaseInfo.getCenter();
            // Two candidates are tracked in one pass: the nearest to the scout among workers whose
            // last target was our unit, and the nearest to the natural centre among all workers.
            for (Unit worker : host.enemies) {
                if(!worker.getType().isWorker())
                    continue;
                // For a worker that is not visible, its previous unit data stands in for it, so
                // the distances below use where it was last known to be.
                if (!worker.isVisible())
                    worker = worker.getPreviousUnitData();

                Unit ours = Model.getInstance().opponentTracker.lastTarget(worker); 

                // prefer the closest worker that last attacked one of our units
                if (ours != null && ours.getPlayer().equals(Game.getInstance().self())) {
                    double tmpdist = myScout.getPosition().getDistance(worker.getLastKnownPosition());
                    if (tmpdist < distance) {
                        distance = tmpdist;
                        target = worker;
                    }
                }
                
                // This check is not in an else, so a worker that hit our units can also be the one
                // closest to the natural.
                double tmpdist = naturalCenter.getDistance(worker.getLastKnownPosition());
                if(tmpdist < closestToNaturalDistance){
                    closestToNaturalDistance = tmpdist;
                    closestToNatural = worker;
                }
            }
            // The attacking worker is chased only while it lies inside the natural or the main.
            if (target != null && (naturalBaseInfo.containsUnit(target) || baseInfo.containsUnit(target))){
                attackUnit(target);
                return;
            }
            // If neither candidate is inside our bases, control reaches searchForProxies below.
            if(closestToNatural != null && (naturalBaseInfo.containsUnit(closestToNatural) || baseInfo.containsUnit(closestToNatural))){
                attackUnit(closestToNatural);
                return;
            }
            
        }
        
        
        if (myScout != null) {
            searchForProxies(frameNum);
        }
    }
    
    private void attackUnit(Unit target) {
        // The marker is drawn on every chase frame, but orders are issued only once per 12-frame
        // window, so repeated orders do not keep cancelling each other.
        Game.getInstance().drawCircleMap(target.getLastKnownPosition().x(), target.getLastKnownPosition().y(), 5, Color.RED, true);
        if (target != null && myNumFramesSinceLastTargetPositionUpdate >= gNumFramesPerTargetPositionUpdate) {
            // Within 100 of the last known position the scout attacks directly. For example, at 80
            // it attacks, while at 150 it right-clicks that position to close in first. Neither
            // order goes through the motion controller.
            if (myScout.getPosition().getDistance(target.getLastKnownPosition()) < 100){
                myScout.attackUnit(target);
                
            }else
                myScout.rightClick(target.getLastKnownPosition());
            // Resetting the shared counter also delays the next proxy-target refresh by 12 frames
            // once a chase ends, unless no target is set.
            myNumFramesSinceLastTargetPositionUpdate =0;
        }
    }
    
    private void searchForProxies(int frameNum) {
        // The counter is not incremented here, because onFrame already advanced it on this frame.
        if (myTargetPosition == null ||
                myNumFramesSinceLastTargetPositionUpdate >= gNumFramesPerTargetPositionUpdate) {
            // choose a new target location
            FogOfWarTimeStampData fogOfWarTimeStampData = Model.getInstance().getFogOfWarTimeStampData();
            int oldestTimeStamp = Integer.MAX_VALUE;
            TilePosition oldestBaseBuildTile = null;
            Position oldestBasePosition = null;
            double minDistanceToScout = Double.POSITIVE_INFINITY;
            Model model = Model.getInstance();
            for (TilePosition buildTile : Model.getInstance().getProxyTracker().getBuildableBuildTilePositions()) {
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
                    // These filters skip tiles that are near the scout, occupied by our buildings,
                    // marked by enemy, mineral, geyser or neutral trackers, or reserved for
                    // planned buildings.
                    continue; // cheaper to do these checks here then in proxytracker?
                }
                int timeStamp = fogOfWarTimeStampData.getBuildTileValue(buildTile);
                // Lower timestamps win, and the first tile that passes the filters always beats
                // the MAX_VALUE sentinel.
                if (timeStamp < oldestTimeStamp) {
                    oldestTimeStamp = timeStamp;
                    oldestBaseBuildTile = buildTile;
                    oldestBasePosition = MapUtils.convertBuildTilePositionToPositionCentered(buildTile);
                    minDistanceToScout = myScout.getDistance(oldestBasePosition);
                } else if (timeStamp == oldestTimeStamp) {
                    // distance breaks time ties
                    Position basePosition = MapUtils.convertBuildTilePositionToPositionCentered(buildTile);
                    double distanceToScout = myScout.getDistance(basePosition);
                    // Equal timestamps go to the tile nearer the scout, measured to the tile
                    // centre.
                    if (distanceToScout < minDistanceToScout) {
                        oldestTimeStamp = timeStamp;
                        oldestBaseBuildTile = buildTile;
                        oldestBasePosition = basePosition;
                        minDistanceToScout = distanceToScout;
                    }
                }
                
            }
            // A null result leaves the scout idle and forces another search on the next frame.
            myTargetPosition = oldestBasePosition;
            myNumFramesSinceLastTargetPositionUpdate = 0;
            if (myTargetPosition != null) {
                myScoutMotionController.moveTo(myTargetPosition, frameNum);
                Game.getInstance().drawLine(CoordinateType.MAP, 
                        myScout.getPosition().x(), myScout.getPosition().y(), 
                        myTargetPosition.x(), myTargetPosition.y(), 
                        Color.RED);
            }
        } else {
            // just keep moving toward the old target location
            if (myTargetPosition != null) {
                // update only follows the path planned by the last moveTo. After a chase that path
                // may begin far from where the scout now stands.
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
            // Only one scout is held, so adding a second one throws.
            throw new RuntimeException("Should not have a scout already. " + unit + " was added.");
        }
        myScout = unit;
        myScoutMotionController = myScoutMotionControllerFactory.newController(unit);
    }
    
    @Override
    public void removeUnit(OvermindUnit unit) {
        if (myScout == null || !myScout.equals(unit)) {
            // Only the held scout can be removed, and doing so also drops its motion controller.
            throw new RuntimeException("Should have a scout before it can be removed. " + unit + " was notified as removed.");
        }
        myScout = null;
        myScoutMotionController = null;
    }
    
    @Override
    public Set<UnitType> getDesiredUnitTypes() {
        return Collections.singleton(myScoutType);
    }
    
    @Override
    public int getTargetMinerals() {
        return 0;
    }
    
}
