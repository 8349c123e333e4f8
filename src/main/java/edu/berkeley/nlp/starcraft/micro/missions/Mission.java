/*
 * Contract for a mission: the cluster it attacks, its targets grouped in attack order, the cluster
 * it came from, and whether it has finished.
 */
package edu.berkeley.nlp.starcraft.micro.missions;

import edu.berkeley.nlp.starcraft.model.clusters.TargetUnitCluster;

import java.util.Collection;
import java.util.List;

import org.zenveto.proxy.model.Unit;

public interface Mission {
  public TargetUnitCluster getCluster();
  public List<Collection<Unit>> getOrderedTargetList();
  public TargetUnitCluster getSourceCluster();
  public boolean complete();
}
