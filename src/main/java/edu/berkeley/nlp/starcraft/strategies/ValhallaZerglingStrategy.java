/*
 * Hands zerglings to a ChogalingAction and proposes nothing else. The background action is created
 * on the first call and then cached. Its single ChogalingAction is built without any proposal and
 * registered for zerglings. propose ignores its inputs and returns a new empty list, scoring is a
 * constant of 1 wrapped in a ReScorer, and placement uses the starting main base or else the map
 * centre.
 */
package edu.berkeley.nlp.starcraft.strategies;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.actions.BackgroundAction;
import edu.berkeley.nlp.starcraft.actions.ChogalingAction;
import edu.berkeley.nlp.starcraft.actions.scorers.ConstantScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ReScorer;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

public class ValhallaZerglingStrategy implements Strategy {

	private BackgroundAction backgroundAction;
		

	@Override
	public Action getBackgroundAction() {
		// Lazy creation means the zergling registration happens once per strategy instance,
		// however often this method is called.
		if (backgroundAction == null) {
			backgroundAction = new BackgroundAction();
			
			Action action = new ChogalingAction();
			backgroundAction.registerAction(UnitType.ZERG_ZERGLING,action);
			} 
		return backgroundAction;
		}
	@Override
	public ActionProposer getProposer() {
		return new ActionProposer() {
			@Override
			public List<ActionProposal> propose(Collection<Action> currentActions,
					ResourceSchedule resourceSchedule,
					ResourceInventory endingInventory) {
				// All three arguments are ignored; each call returns a fresh empty list.
				return new ArrayList<ActionProposal>();
			}
		};
	}

	@Override
	public ActionScorer getScorer() {
		return new ReScorer(new ConstantScorer(1));
	}

	@Override
	public BuildingPlacer getPlacer(UnitType u) {
		// If the starting main location is unknown, the tile at half the map width and height is
		// used, so a 96 by 128 map gives (48, 64).
		TilePosition baseLocation = Model.getInstance().getBaseTracker().getStartingMainLocation();
    if (baseLocation == null) {
      baseLocation = new TilePosition(Game.getInstance().mapWidth() / 2, Game.getInstance().mapHeight() / 2);
    }
		return Model.getInstance().getBaseTracker().placerForPosition(baseLocation);
	}

	@Override
	public void addComands(TextCommandParser tcp) {
		
	}

};
