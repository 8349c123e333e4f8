/*
 * Sets up a pathing test that proposes nothing and scores through a SumScorer holding only a
 * constant of 1 wrapped in a ReScorer. Drones are driven only by the background action, which is
 * built on the first request and registers a TestPathingAction for the drone type. This strategy
 * provides no building placer and registers no text commands.
 */
package edu.berkeley.nlp.starcraft.strategies;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.ActionScorer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.UnionProposer;
import edu.berkeley.nlp.starcraft.actions.BackgroundAction;
import edu.berkeley.nlp.starcraft.actions.TestPathingAction;
import edu.berkeley.nlp.starcraft.actions.scorers.ConstantScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.ReScorer;
import edu.berkeley.nlp.starcraft.actions.scorers.SumScorer;
import edu.berkeley.nlp.starcraft.construction.BuildingPlacer;
import edu.berkeley.nlp.starcraft.overmind.TextCommandParser;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;

import org.zenveto.proxy.model.UnitType;

public class PathingTestStrategy implements Strategy {

    private BackgroundAction backgroundAction;

    public PathingTestStrategy() {

    }

    @Override
    public ActionScorer getScorer() {
        SumScorer scorer = new SumScorer();
        scorer.addScorer(new ReScorer(new ConstantScorer(1)));
        return scorer;
    }

    @Override
    public ActionProposer getProposer() {
        UnionProposer union = new UnionProposer();
        // No proposers are added to the union; drone behaviour is set up only through the
        // background action below.
        return union;
    }

    @Override
    public Action getBackgroundAction() {
        // The background action is created once and cached, so repeated calls do not register a
        // second action.
        if (backgroundAction == null) {
            backgroundAction = new BackgroundAction();

            // The label "Mining" is only the placeholder proposal's name; the action registered
            // for drones is the pathing test.
            Action testPathing = new TestPathingAction(dummyProposal("Mining"));
            backgroundAction.registerAction(UnitType.ZERG_DRONE, testPathing);
        }
        return backgroundAction;
    }

    /*
     * Placeholder proposal for background actions; it never instantiates an action.
     */
    private ActionProposal dummyProposal(String name) {
        // Anonymous proposal with a zero value and an empty ResourceProfile; it exists only to be
        // passed to the action constructor.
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

};
