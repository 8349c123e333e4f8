/*
 * Gathers a strategy's parts: scorer, proposer, background action, a building placer per unit
 * type, and text commands for the parser.
 */
package edu.berkeley.nlp.starcraft;

import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;

import org.zenveto.proxy.model.UnitType;

public interface Strategy {
	ActionScorer getScorer();

	ActionProposer getProposer();

	Action getBackgroundAction();

	BuildingPlacer getPlacer(UnitType u);

	void addComands(TextCommandParser tcp);
}
