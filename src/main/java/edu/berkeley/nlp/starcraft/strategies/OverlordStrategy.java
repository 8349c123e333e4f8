/*
 * Runs an economy-only strategy whose proposer offers mining and overlord training. Its scorer
 * sums a cancel scorer, a micro scorer and a constant of 1 wrapped in a ReScorer. The background
 * action is built on the first request and routes drones to a MiningAction and overlords to an
 * OverlordAction, each wrapped around a placeholder proposal. This strategy provides no building
 * placer and registers no text commands.
 */
package edu.berkeley.nlp.starcraft.strategies;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.UnionProposer;
import edu.berkeley.nlp.starcraft.actions.BackgroundAction;
import edu.berkeley.nlp.starcraft.actions.MiningAction;
import edu.berkeley.nlp.starcraft.actions.TrainUnitAction;
import edu.berkeley.nlp.starcraft.actions.scorers.CancelScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ConstantScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.MicroScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ReScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.SumScorer;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.overlords.OverlordAction;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;

import org.zenveto.proxy.model.UnitType;

public class OverlordStrategy implements Strategy {

  /**
   * Stays null until getBackgroundAction first runs; after that the same instance is returned on
   * every call, so the registrations below happen only once.
   */
  BackgroundAction backgroundAction = null;

  @Override
  public ActionScorer getScorer() {
    SumScorer scorer = new SumScorer();
    scorer.addScorer(new CancelScorer());
    scorer.addScorer(new MicroScorer());
    scorer.addScorer(new ReScorer(new ConstantScorer(1)));
    return scorer;
  }

  @Override
  public ActionProposer getProposer() {
    UnionProposer union = new UnionProposer();
    union.addProposer(new MiningAction.Proposer());
    union.addProposer(new TrainUnitAction.Proposer("overlord", UnitType.ZERG_OVERLORD));
    return union;
  }

  @Override
  public Action getBackgroundAction() {
    if (backgroundAction == null) {
      backgroundAction = new BackgroundAction();

      // Background actions are keyed by unit type: drones go to the mining action here, and
      // overlords go to the overlord action below.
      Action mining = new MiningAction(dummyProposal("Mining"));
      backgroundAction.registerAction(UnitType.ZERG_DRONE, mining);

      Action overlords = new OverlordAction(dummyProposal("Overlords"));
      backgroundAction.registerAction(UnitType.ZERG_OVERLORD, overlords);

    }
    return backgroundAction;
  }

  /*
   * Placeholder proposal for background actions; it never instantiates an action.
   */
  private ActionProposal dummyProposal(String name) {
    // The proposal only gives the background action a name; it carries a zero value and an empty
    // ResourceProfile, and its createInstantiation returns null.
    return new ActionProposal(name, 0, new ResourceProfile()) {
      @Override
      protected Action createInstantiation() {
        return null;
      }
    };
  }

  @Override
  public void addComands(TextCommandParser tcp) {

  }

  @Override
  public BuildingPlacer getPlacer(UnitType u) {
    return null;
  }

}
