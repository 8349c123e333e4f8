/*
 * Mission to destroy every enemy in one cluster, which serves as both the attack cluster and the
 * source cluster. The target list is rebuilt from the cluster's current contents on each call.
 * Threats come first, then each priority tier of the targeting hierarchy in order, with threats
 * taken out. The mission is complete once no enemy left in the cluster can be targeted. Equality
 * and hashing depend only on the cluster.
 */
package edu.berkeley.nlp.starcraft.micro.missions;

import edu.berkeley.nlp.starcraft.model.TargetingHierarchy;
import edu.berkeley.nlp.starcraft.model.clusters.TargetUnitCluster;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Unit;

public class WipeOutClusterMission implements Mission {

  private final TargetUnitCluster c;
  
  public WipeOutClusterMission(TargetUnitCluster c){
    this.c = c;
  }
  
  @Override
  public TargetUnitCluster getCluster() {
    return c;
  }

  @Override
  public List<Collection<Unit>> getOrderedTargetList() {
    List<Collection<Unit>> targets = new ArrayList<Collection<Unit>>();
    Collection<Unit> threats = c.getThreats();
    // The threat group is added even when empty, so index 0 is always the threats.
    targets.add(threats);
    for(int level = 0; level < TargetingHierarchy.getNumTiers(); level++){
      Set<Unit> set = c.getUnitsByPriority(level);
      // Threats already form the first group, so they are dropped here to keep a unit from
      // appearing twice. Tiers left empty are skipped.
      set.removeAll(threats);
      if(set.size() > 0 ){
        targets.add(set);
      }
    }    
    return targets;
  }

  @Override
  public boolean complete() {
    // An empty cluster has nothing targetable, so the loop finds nothing and the mission counts as
    // complete.
    for(Unit u : c.getAllEnemyUnits()){
      if(!UnitUtils.isUntargetable(u)){
        return false;
      }
    }
    return true;
  }
  
  @Override
  public boolean equals(Object obj){
    if (this == obj){
      return true;
    } else if (obj == null){
      return false;
    } else if (obj instanceof WipeOutClusterMission){
      WipeOutClusterMission wcm = (WipeOutClusterMission)obj;
      return wcm.c.equals(c);
    } else {
      return false;
    }
  }
  
  @Override
  public int hashCode() {
    return c.hashCode();
  }

  @Override
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("WipeOutCluster<");
    sb.append("cluster=");
    ResourceInventory ri = new ResourceInventory(c.getAllEnemyUnits());
    sb.append(ri);
    sb.append(">");
    return sb.toString();
  }

  @Override
  public TargetUnitCluster getSourceCluster() {
    return c;
  }
  
  
}
