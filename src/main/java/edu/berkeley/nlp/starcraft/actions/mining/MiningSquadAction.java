/*
 * Mining action whose mineral fields come from the base tracker. For each of our base locations,
 * in the tracker's order, it collects the mineral fields that still exist. The list is rebuilt on
 * every call, so a field that is gone drops out on the next call.
 */
package edu.berkeley.nlp.starcraft.actions.mining;

import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.actions.MiningAction;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

/**
 * A MiningAction that mines the mineral fields of the bases the base tracker counts as ours.
 */
public class MiningSquadAction extends MiningAction {

  public MiningSquadAction(ActionProposal proposal) {
    super(proposal);
  }

  /**
   * The mineral fields still there at each base of ours.
   */
  public static Map<BaseInfo, MiningInfo> updateBases() {
    Map<BaseInfo, MiningInfo> bases = new LinkedHashMap<BaseInfo, MiningInfo>();
    BaseTracker baseTracker = Model.getInstance().getBaseTracker();
    // Locations come in the tracker's order, and the LinkedHashMap keeps that order for the
    // result.
    for (TilePosition location : baseTracker.getOrderedSelfBaseLocations()) {
      BaseInfo info = baseTracker.getLocationsToBaseInfos().get(location);
      List<Unit> minerals = new ArrayList<Unit>();
      for (Unit mineralField : info.getMineralFieldsToMiningZones().keySet()) {
        // Fields that no longer exist are left out, so a mined-out field stops being offered.
        if (mineralField.exists()) {
          minerals.add(mineralField);
        }
      }
      bases.put(info, new MiningInfo(minerals));
    }
    return bases;
  }

  @Override
  protected Collection<Unit> getMineralFields() {
    List<Unit> mineralFields = new ArrayList<Unit>();
    // The fields of all bases are merged into one list, in base order.
    for (MiningInfo info : updateBases().values()) {
      mineralFields.addAll(info.getMinerals());
    }
    return mineralFields;
  }
}
