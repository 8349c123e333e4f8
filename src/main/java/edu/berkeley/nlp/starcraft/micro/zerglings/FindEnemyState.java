/*
 * Scouts for the enemy with every zergling. When the base tracker knows enemy bases, all lings go
 * to the first of them. Otherwise the lings go to start locations one at a time. The current
 * target is added to visited once a ling stands on its tile, and the next target is picked from
 * the start locations that are neither ours nor visited.
 */
package edu.berkeley.nlp.starcraft.micro.zerglings;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.actions.ChogalingAction;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;

public class FindEnemyState extends ZerglingState {

  /**
   * Both persist across calls so that scouting continues from frame to frame.
   */
  TilePosition toVisit = null;
  Set<TilePosition> visited = new HashSet<TilePosition>();

  public FindEnemyState(ChogalingAction host) {
    super(host, "FIND");
  }
  
  @Override
  public void setOrders(Map<OvermindUnit, ZerglingOrder> zerglings_to_orders) {
    Set<TilePosition> enemyLocs = Model.getInstance().baseTracker.getOrderedEnemyBaseLocations();
    if (enemyLocs.size() <= 0) {
      
      Map<TilePosition, BaseInfo> baseInfos = Model.getInstance().baseTracker.getLocationsToBaseInfos();
      boolean finishedVisit = false;
      for (OvermindUnit u: host.lings) {
        // A ling standing on the current target's tile marks it visited.
        if (baseInfos.containsKey(new TilePosition(u.getPosition()))
            && new TilePosition(u.getPosition()).equals(toVisit)) {
          finishedVisit = true;
        }
      }
      
      // With no target yet, a fresh one is picked straight away.
      if (toVisit == null) { finishedVisit = true; }
      
      if (finishedVisit && toVisit != null) {
        visited.add(toVisit);
      }
      
      // The last qualifying start location in iteration order wins. When every one has been
      // visited, toVisit keeps its previous value.
      for (TilePosition p : Game.getInstance().getStartLocations()) {
        if (Game.getInstance().self().getStartLocation().equals(p)) continue;
        if (visited.contains(p)) continue;
        toVisit = p;
      }
    } else {
      toVisit = enemyLocs.iterator().next();
    }
    
    for (OvermindUnit u : host.lings) {
      moveTo(u, new Position(toVisit), zerglings_to_orders);
    }
  }
  
  

}
