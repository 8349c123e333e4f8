/*
 * Supplies a minimal strategy: an empty union of proposers, a constant score of 1 wrapped in a
 * ReScorer, and one background action that is created lazily. The first request for the background
 * action also replaces the opponent tracker's cluster manager with a MicroTestClusterManager. That
 * swap therefore happens at most once per instance, and only if getBackgroundAction is ever
 * called.
 */
package edu.berkeley.nlp.starcraft.strategies;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.UnionProposer;
import edu.berkeley.nlp.starcraft.actions.BackgroundAction;
import edu.berkeley.nlp.starcraft.actions.scorers.ConstantScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ReScorer;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.clusters.MicroTestClusterManager;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

public class NullStrategy implements Strategy {

	private BackgroundAction backgroundAction;
		
	public Action getBackgroundAction() {
		// On the first call only, the model is changed and the action is created; later calls
		// return the cached action and leave the model alone.
		if (backgroundAction == null) {
      Model.getInstance().opponentTracker.setClusterManager(new MicroTestClusterManager());
			backgroundAction = new BackgroundAction();
			
		}
		return backgroundAction;
	}

	public ActionProposer getProposer() {
		return new UnionProposer();
	}

	public ActionScorer getScorer() {
		return new ReScorer(new ConstantScorer(1));
	}

	@Override
	public BuildingPlacer getPlacer(UnitType u) {
	// When the starting main location is unknown, the tile at half the map width and height is
	// used instead; integer division rounds down, so a 127-wide map gives column 63.
	TilePosition baseLocation = Model.getInstance().getBaseTracker().getStartingMainLocation();
	if (baseLocation == null) {
	  baseLocation = new TilePosition(Game.getInstance().mapWidth() / 2, Game.getInstance().mapHeight() / 2);
	}
		return Model.getInstance().getBaseTracker().placerForPosition(baseLocation);
	}

	public void addComands(TextCommandParser tcp) {
		
	}

};
