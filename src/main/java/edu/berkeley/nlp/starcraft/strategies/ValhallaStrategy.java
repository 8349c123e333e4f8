/*
 * Hands mutalisks to a ValhallaAction and does nothing else. The proposer is an anonymous
 * ActionProposer whose propose returns a new empty list on every call and ignores its inputs. The
 * scorer is a constant of 1 wrapped in a ReScorer. The background action is created on the first
 * request and registers a single ValhallaAction for mutalisks, built from a placeholder proposal
 * named "Squad" and the mutalisk type. Placement centres on the starting main base and falls back
 * to the map centre.
 */
package edu.berkeley.nlp.starcraft.strategies;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.actions.BackgroundAction;
import edu.berkeley.nlp.starcraft.actions.scorers.ConstantScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ReScorer;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.valhalla.ValhallaAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

public class ValhallaStrategy implements Strategy {

	/**
	 * Stays null until the first getBackgroundAction call, then holds the single cached instance.
	 */
	private BackgroundAction backgroundAction;
		

	@Override
	public Action getBackgroundAction() {
		if (backgroundAction == null) {
			backgroundAction = new BackgroundAction();
			
				// The single action is created once and registered under the same unit type it
				// receives.
				Action action = new ValhallaAction(dummyProposal("Squad"),UnitType.ZERG_MUTALISK);
				backgroundAction.registerAction(UnitType.ZERG_MUTALISK,action);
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
				// currentActions, the schedule and the inventory are all ignored; a new empty list
				// is returned each time.
				return new ArrayList<ActionProposal>();
			}
		};
	}
	
	 /*
	   * Placeholder proposal for background actions; it never instantiates an action.
	   */
	  private ActionProposal dummyProposal(String name) {
	    // Zero value and empty ResourceProfile; the proposal only names the background action.
	    return new ActionProposal(name, 0, new ResourceProfile()) {
	      @Override
	      protected Action createInstantiation() {
	        return null;
	      }
	    };
	  }

	@Override
	public ActionScorer getScorer() {
		return new ReScorer(new ConstantScorer(1));
	}

	@Override
	public BuildingPlacer getPlacer(UnitType u) {
	  // The fallback tile is half the map width and height, rounded down by integer division.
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
