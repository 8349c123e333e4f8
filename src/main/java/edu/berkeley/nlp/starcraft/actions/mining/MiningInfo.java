package edu.berkeley.nlp.starcraft.actions.mining;

import java.util.List;

import org.zenveto.proxy.model.Unit;

/**
 * What a base of ours has to mine.
 */
public class MiningInfo {
  private List<Unit> myMinerals;

  public MiningInfo(List<Unit> minerals) {
    myMinerals = minerals;
  }

  public List<Unit> getMinerals() {
    return myMinerals;
  }
}
