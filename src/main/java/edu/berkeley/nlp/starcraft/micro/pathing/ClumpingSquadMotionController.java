/*
 * Moves a squad as one clump along a pathfinder route, either to a fixed position or toward the
 * last known positions of candidate target units. Until startMotionControl is called the state is
 * INIT, and onFrame, addUnit and usePathingAtAll do nothing or answer false. Starting picks a
 * low-threat start tile and plans the path from it. Each unit then gets its own
 * UnitMotionController to gather there. Once every clumped unit is within targetRadius of the
 * current path point, the clump follows one shared TargetPositionField, replanning every 24 frames
 * until the path runs out. Units far from the clump keep individual controllers until they catch
 * up.
 */
package edu.berkeley.nlp.starcraft.micro.pathing;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.micro.Squad;
import edu.berkeley.nlp.starcraft.micro.pf.TargetPositionField;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overmind.Overmind;
import edu.berkeley.nlp.starcraft.pathing.BuildTilePathfinder;
import edu.berkeley.nlp.starcraft.pathing.Pathfinder;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

/**
 * Takes a squad and moves them towards a destination, where a close enough
 * degree to this destination marks the unit to be done
 * 
 */
public class ClumpingSquadMotionController {

  /**
   * Both rates are 24, so each controller gets 24 plus a random value from 0 to 23.
   */
  private static final int MIN_REFRESH_RATE = 24;
  private static final int MAX_REFRESH_RATE = 24;
  /**
   * Distance at which a unit counts as having reached a path point. It is also the join distance
   * for the clump once gathering is over.
   */
  private static final int targetRadius = 100;
  private Pathfinder pathfinder = new BuildTilePathfinder();
  
  private Squad squad;
  /**
   * Units steered together by mainClumpField. Units outside it are driven by an entry in
   * individualControllers.
   */
  private Set<OvermindUnit> mainClump;
  //at most one of these is non-null
  private Collection<Unit> potentialTargets;
  private Position target;
  
  private State state = State.INIT;
  private TargetPositionField mainClumpField;
  private Map<OvermindUnit,UnitMotionController> individualControllers = new HashMap<OvermindUnit,UnitMotionController>();

  /**
   * While this is true, usePathingExclusively answers true for every unit before the clump rules
   * are checked.
   */
  private boolean usingIndividualControllers = true;
  
  private List<Position> path;
  /**
   * Index into path of the waypoint the clump is currently heading for.
   */
  private int nextIndex;
  
  public void startMotionControl(Squad squad, Position target){
    startMotionControl(squad, target, null);
  }
  
  public void startMotionControl(Squad squad, Collection<Unit> potentialTargets){
    startMotionControl(squad, null, potentialTargets);
  }
  
  private void startMotionControl(Squad squad, Position target, Collection<Unit> potentialTargets){
    this.squad = squad;
    // A copy, so later changes to the clump do not touch the squad's own collection.
    this.mainClump = new HashSet<OvermindUnit>(squad.getUnits());
    individualControllers.clear();
    this.target = target;
    this.potentialTargets = potentialTargets;
    // The start tile is chosen before planning because the path is computed from it.
    Position start = new Position(pickStartPosition());
    initializePath(start);
    createToStartControllers(start);
    state = State.INITIAL_CLUMPING;
  }
  
  public Position getDestination(){
    // Falls back to the squad's own target once arrived, or when no path exists.
    if(state == State.AT_DESTINATION || path == null || path.size() == 0){
      return squad.getTarget();
    } else {
      return path.get(path.size()-1);
    }
  }
  
  private void createToStartControllers(Position start){
    for (OvermindUnit u : mainClump) { 
      UnitMotionController toStart = new UnitMotionController(u, start, MIN_REFRESH_RATE, Overmind.random.nextInt(MAX_REFRESH_RATE), targetRadius);
      individualControllers.put(u,toStart);
    }
  }
  
  private void initializePath(Position start){     
    if(potentialTargets == null){
      path = new ArrayList<Position>(pathfinder.getPath(start, target, true, 0.3).getFirst());
    } else {
      // Every candidate target enters the pathfinder with cost 0.
      Pair<List<Position>,List<Double>> targets = buildTargetSet(potentialTargets); 
      path = new ArrayList<Position>(pathfinder.getPath(start, targets.getFirst(), targets.getSecond(), true, 0.3).getFirst());      
    }
    // The new path begins at the given start, so progress restarts at its first point.
    nextIndex = 0;
  }
  
  private void updateDestinations(){
    Position destination = getDestination();
    for(UnitMotionController controller : individualControllers.values()){
      controller.setNewDestination(destination);
    }
  }
  
  public TargetPositionField getActiveField(OvermindUnit unit){
    // During gathering, even clump members steer by their own to-start controller.
    if(mainClump.contains(unit) && state != State.INITIAL_CLUMPING){
      return mainClumpField;
    } else {
      TargetPositionField activeField = individualControllers.get(unit).getActiveField();
      return activeField;
    }
  }
  
  public boolean usePathingAtAll(OvermindUnit unit){    
    if(state == State.INIT){
      return false;
    } else if(state != State.AT_DESTINATION){
      return true;
    } else {
      // After arrival, only stragglers whose controller still has an active field keep pathing.
      if(mainClump.contains(unit)){
        return false;
      } else if(!individualControllers.containsKey(unit)){
        return false;
      } else if(individualControllers.get(unit).getActiveField() != null){
        return true;
      } else {
        return false;
      }
    }    
  }
  
  public boolean usePathingExclusively(OvermindUnit unit){
    if(usingIndividualControllers){
      return true;
    } else if(mainClump.contains(unit)){
      if(state != State.INITIAL_CLUMPING){
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public void addUnit(OvermindUnit unit) {
    if(state == State.INIT){ 
       return;
    }
    // The join distance is 500 while gathering and targetRadius afterwards. For example, a unit
    // 150 away from the clump centre joins during gathering but becomes a straggler sent to the
    // destination later.
    if (mainClump.isEmpty() || unit.getDistance(UnitUtils.avePosOvermind(mainClump)) <= getAddDistanceThreshold()){
      mainClump.add(unit);
      if(state == State.INITIAL_CLUMPING){
        // Newcomers gather at the first path point, like the rest of the clump.
        UnitMotionController toStart = new UnitMotionController(unit, path.get(0), MIN_REFRESH_RATE, Overmind.random.nextInt(MAX_REFRESH_RATE), targetRadius);
        individualControllers.put(unit,toStart);
      }
    } else {
      UnitMotionController toDest = new UnitMotionController(unit, getDestination(), MIN_REFRESH_RATE, Overmind.random.nextInt(MAX_REFRESH_RATE), targetRadius);
      individualControllers.put(unit,toDest);
    }
  }
  
  private boolean atNextPosition(){
    // An empty clump never counts as arrived, so the path does not advance. An empty path counts
    // as arrived at once.
    if(mainClump.isEmpty()){
      return false;
    } else {
      if(path.size() == 0){
        return true;
      }
      for(OvermindUnit u : mainClump){        
        if(u.getDistance(path.get(nextIndex)) > targetRadius){
          return false;
        }
      }      
    }
    return true;
  }
  
  private double getAddDistanceThreshold(){
    if(state == State.INITIAL_CLUMPING){
      return 500.0;
    } else {
      return targetRadius;
    }
  }

  public void removeUnit(OvermindUnit unit) {
    mainClump.remove(unit);
    individualControllers.remove(unit);
    // Losing the last clump member restarts motion control: the clump is rebuilt from the squad's
    // current units and the route replanned.
    if(mainClump.isEmpty()){
      startMotionControl(squad, target, potentialTargets);
    }
  }

  protected enum State { INIT, INITIAL_CLUMPING, FOLLOWING_PATH, AT_DESTINATION }
  
  public void onFrame(int frameNum) {
    switch (state) {
    case INIT:
      return;
    case INITIAL_CLUMPING:
      if (atNextPosition()) {
        this.state = State.FOLLOWING_PATH;
        //remove move to start motion controllers
        for(OvermindUnit u : mainClump){
          individualControllers.remove(u);
        }
        // Runs the FOLLOWING_PATH step in this same frame, now that the to-start controllers are
        // gone.
        onFrame(frameNum);
        return;
      }
      //while clumping, only the individual controllers are advanced
      for (UnitMotionController controller : individualControllers.values()) {
        controller.update(frameNum);
      }
      return;
    case FOLLOWING_PATH:
      //skip over every path position the clump has already reached
      while(atNextPosition()){
        nextIndex++;
        if(nextIndex >= path.size()){
          // Marks arrival, then the recursive call takes the default branch so stragglers are
          // still handled this frame.
          complete();
          onFrame(frameNum);
          return;
        }
      } 
      // Every 24th frame the route is replanned from the current waypoint, which resets nextIndex
      // to 0 on the new path.
      if(frameNum % MIN_REFRESH_RATE == 0){
        initializePath(path.get(nextIndex));
      }
      mainClumpField = new TargetPositionField(path.get(nextIndex));
      draw();
      break;
    default:
      break;
    }

    // Reached only from FOLLOWING_PATH and AT_DESTINATION; INIT and gathering return early.
    checkForStragglers();
    updateDestinations();
    for (UnitMotionController controller : individualControllers.values()) {
      controller.update(frameNum);
    }
  }
  
  private void checkForStragglers(){
    Position mainClumpPos = UnitUtils.avePosOvermind(mainClump);
    // Iterates over a copy of the keys because entries are removed inside the loop.
    for (OvermindUnit other : new ArrayList<OvermindUnit>(individualControllers.keySet())){
      UnitMotionController controller = individualControllers.get(other);
      // A straggler rejoins when its controller is done or it comes within targetRadius of the
      // clump centre.
      if(controller.isDone() || other.getDistance(mainClumpPos) <= targetRadius){
        mainClump.add(other);
        individualControllers.remove(other);
      }
    }
  }

  /**
   * Samples 20 tiles on the line from the clump centre toward the home start location and keeps
   * the one with the lowest air threat. It stops early once threat reaches 0. Step i uses scale
   * (20-i)/20, truncated: i=10 gives the midpoint and i=20 gives home itself. With no clump units,
   * home is returned directly.
   */
  private TilePosition pickStartPosition() {     
    TilePosition home = Game.getInstance().self().getStartLocation();
    if(mainClump.isEmpty()){
      return home;
    }
    TilePosition closest = new TilePosition(UnitUtils.avePosOvermind(mainClump));  
    double minThreat = Model.getInstance().threatTracker.getBuildTileAirThreat(closest.x(), closest.y());
    TilePosition best = closest;

    int numSteps = 20;
    int xDiff = closest.x() - home.x();
    int yDiff = closest.y() - home.y();
    for(int i = 1; i <= numSteps; i++){
      if(minThreat == 0.0){
        return best;
      }
      double scale = ((double)(numSteps-i))/(double)numSteps;
      int x = home.x()+(int)(xDiff*scale);
      int y = home.y()+(int)(yDiff*scale);
      double threat = Model.getInstance().threatTracker.getBuildTileAirThreat(x,y);
      if(threat < minThreat){
        minThreat = threat;
        best = new TilePosition(x,y);
      }
    }
    return best;
  }
  
  private Pair<List<Position>,List<Double>> buildTargetSet(Collection<Unit> potentialTargets) {
    List<Position> positions = new ArrayList<Position>();
    List<Double> costs = new ArrayList<Double>();
    for(Unit u : potentialTargets){
      positions.add(u.getLastKnownPosition());
      costs.add(0.0);
    }
    return Pair.makePair(positions,costs);    
  }

  /**
   * Check to see if we need to continue moving units towards this destination
   * 
   * @return true if we just issued higher level commands and we can stop
   *         controlling the units, false if they are still moving
   */
  public boolean isDone() {
    // Only arrival ends control; INIT and the moving states all report false.
    if (state == State.AT_DESTINATION) {
      return true;
    }
    return false;
  }
  
  public void complete() {
    state = State.AT_DESTINATION;
    // With the field cleared, getActiveField returns null for clump members after arrival.
    mainClumpField = null;
  }
  
  public void draw() {
    switch (state) {
    case FOLLOWING_PATH:
      DrawingContext pathPen = GameDrawingContext.INSTANCE;
      Iterator<Position> iterator = path.iterator();
      Position position1 = iterator.next();
      drawPosition(position1);
      while (iterator.hasNext()) {
        Position position2 = iterator.next();
        pathPen.drawLine(CoordinateType.MAP, position1.x(), position1.y(), position2.x(), position2.y(), Color.WHITE);
        drawPosition(position2);
        position1 = position2;
      }
      // While following the path this is the path's last point, marking the route's end.
      drawPosition(getDestination());
      Position currentPosition = path.get(nextIndex);
      drawTargetPosition(currentPosition);
      break;
    default:
      break;
    }
  }
  
  protected void drawPosition(Position position) {
    Game.getInstance().drawCircleMap(position.x(), position.y(), 2, Color.WHITE, false);
  }
  
  protected void drawTargetPosition(Position position) {
    Game.getInstance().drawCircleMap(position.x(), position.y(), 4, Color.WHITE, true);
  }

}
