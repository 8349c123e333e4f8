package edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges;

/**
 * Origin makes terminus (trains, builds, researches or upgrades it) and stays what it is.
 */
public class MakesEdge extends BuildEdge {
  protected boolean myIsAutomaticFlag;
  protected boolean myMakesThroughAddonFlag;

  /**
   * @param isAutomatic the origin makes the terminus by itself, with no command (a Hatchery its Larvae).
   * @param makesThroughAddon the origin is an add-on of the building that makes the terminus.
   */
  public MakesEdge(boolean isAutomatic, boolean makesThroughAddon) {
    myIsAutomaticFlag = isAutomatic;
    myMakesThroughAddonFlag = makesThroughAddon;
  }

  public boolean isAutomatic() {
    return myIsAutomaticFlag;
  }

  public boolean makesThroughAddon() {
    return myMakesThroughAddonFlag;
  }
}
