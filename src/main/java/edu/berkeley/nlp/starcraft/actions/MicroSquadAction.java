package edu.berkeley.nlp.starcraft.actions;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.micro.AerialSquad;
import edu.berkeley.nlp.starcraft.micro.MicroSquadManager;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import java.util.Collection;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.UnitType;

/**
 * Background action for the units of one flying type: they form an AerialSquad run by a
 * MicroSquadManager, made on the first frame with our start location as home base.
 */
public class MicroSquadAction extends Action {

	private UnitType myUnitType;
	private MicroSquadManager myManager = null;

	public MicroSquadAction(ActionProposal proposal, UnitType unitType) {
		super(proposal);
		myUnitType = unitType;
	}

	protected Position getHomeBase() {
		return new Position(Game.getInstance().self().getStartLocation());
	}

	private MicroSquadManager getManager() {
		if (myManager == null) {
			myManager = new MicroSquadManager(getHomeBase(), new AerialSquad());
		}
		return myManager;
	}

	@Override
	public void onFrame(int frameNum) {
		getManager().onFrame(frameNum);
	}

	@Override
	public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units,
			ResourceAccount.AllocationType type) {
		for (OvermindUnit u : units) {
			if (u.getType().equals(myUnitType)) {
				getManager().addUnit(u);
			}
		}
	}

	@Override
	public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units,
			ResourceAccount.ReleaseType type) {
		for (OvermindUnit u : units) {
			getManager().removeUnit(u);
		}
	}

	/**
	 * A unit morphing into another type leaves the squad.
	 */
	@Override
	public void notifyMorph(OvermindUnit unit) {
		getManager().removeUnit(unit);
	}
}
