package edu.berkeley.nlp.starcraft.valhalla;

import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.actions.MicroSquadAction;
import edu.berkeley.nlp.starcraft.model.Model;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * The squad action of a Valhalla map: when the map has a flag, the squad's home base is the flag
 * and the enemies are clustered by a ValhallaClusterManager centred on it; without a flag it is a
 * plain MicroSquadAction.
 */
public class ValhallaAction extends MicroSquadAction {

	public ValhallaAction(ActionProposal proposal, UnitType unitType) {
		super(proposal, unitType);
	}

	@Override
	protected Position getHomeBase() {
		Unit flag = ValhallaFlag.findFlag();
		if (flag == null) {
			return super.getHomeBase();
		}
		if (!(Model.getInstance().opponentTracker.clusterManager instanceof ValhallaClusterManager)) {
			Model.getInstance().opponentTracker.setClusterManager(new ValhallaClusterManager(flag.getPosition()));
		}
		return flag.getPosition();
	}
}
