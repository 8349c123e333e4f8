/*
 * Mission aimed at a single enemy unit. The constructor wraps that unit in a one-unit cluster and
 * a one-group target list, and both stay fixed for the mission's life. The cluster the target was
 * drawn from is kept alongside it. complete() asks the shared opponent tracker on every call, so
 * its answer follows the game state. Two missions are equal when both target and source cluster
 * match, and hashCode mixes the same two fields.
 */
package edu.berkeley.nlp.starcraft.micro.missions;

import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.OpponentTracker;
import edu.berkeley.nlp.starcraft.model.clusters.TargetUnitCluster;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.zenveto.proxy.model.Unit;

public class SurgicalStrikeMission implements Mission {

  private final Unit target;
  private final TargetUnitCluster sourceCluster;
  private final TargetUnitCluster oneUnitCluster;
  
  private final List<Collection<Unit>> targetList;
  
  public SurgicalStrikeMission(Unit target,TargetUnitCluster sourceCluster){
    this.target = target;
    this.sourceCluster = sourceCluster;
    // The cluster is centred on where the target stood at construction and is not moved
    // afterwards.
    this.oneUnitCluster = new TargetUnitCluster(target.getPosition());
    oneUnitCluster.addEnemyUnit(target);
    // Capacity 1 because the list only ever holds one group, containing just the target.
    this.targetList = new ArrayList<Collection<Unit>>(1);
    targetList.add(Collections.singleton(target));
  }
  
  @Override
  public TargetUnitCluster getCluster() {
    return oneUnitCluster;
  }
  
  @Override
  public List<Collection<Unit>> getOrderedTargetList(){
    return targetList;
  }

  @Override
  public boolean complete(){
    OpponentTracker opTracker = Model.getInstance().opponentTracker;
    //don't remove the mission too early
    if (opTracker.exists(target) && opTracker.getLastKnownPositions().get(target) != null){
      // A tracked target ends the mission only when it is visible and either cannot be targeted or
      // is marked doomed. A hidden target keeps the mission open.
      if (target.isVisible() && (UnitUtils.isUntargetable(target) || opTracker.isDoomed(target))){
        return true;
      } else {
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
    } else if (obj instanceof SurgicalStrikeMission){
      SurgicalStrikeMission ssm = (SurgicalStrikeMission)obj;
      if (ssm.target.equals(target) && ssm.sourceCluster.equals(sourceCluster)){
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
  
  @Override
  public int hashCode(){
    // Built from the same two fields that equals compares, so equal missions hash alike.
    return (target.hashCode() * 31 + sourceCluster.hashCode());
  }
  
  @Override
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("SurgicalStrike<");
    sb.append("target=");
    sb.append(target);
    sb.append(">");
    return sb.toString();
  }
  
  @Override
  public TargetUnitCluster getSourceCluster(){
    return sourceCluster;
  }
  
}
