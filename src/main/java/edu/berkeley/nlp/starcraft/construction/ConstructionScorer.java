/*
 * Scores action proposals by what they would produce: score checks the proposal's kind, pulls out
 * its unit, upgrade or tech type, and hands that to the matching scoreOf overload. MapBacked
 * supplies the three overloads from lookup maps passed to its constructor.
 */
package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.actions.ResearchAction;
import edu.berkeley.nlp.starcraft.actions.UpgradeAction;
import edu.berkeley.nlp.starcraft.actions.scorers.SimpleScorer;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;

import java.util.Collection;
import java.util.Map;

import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

public abstract class ConstructionScorer extends SimpleScorer
{
	/**
	 * The instanceof checks run in order, so a proposal that is both a ConstructingProposal and an
	 * upgrade proposal is scored as a unit; a proposal of none of the three kinds scores 0.0.
	 */
	protected double score(ActionProposal proposal, Model model, Collection<Action> currentActions, ResourceSchedule resourceSchedule)
	{
		if (proposal instanceof ConstructingProposal)
		{
			UnitType type = ((ConstructingProposal)proposal).createdUnit();
			return scoreOf(type);
		}
		if (proposal instanceof UpgradeAction.Proposal)
		{
			UpgradeType type = ((UpgradeAction.Proposal)proposal).getUpgrade();
			return scoreOf(type);
		}
		if (proposal instanceof ResearchAction.Proposal)
		{
			TechType type = ((ResearchAction.Proposal)proposal).getTechType();
			return scoreOf(type);
		}
		return 0.0;
	}
	
	protected abstract double scoreOf(UnitType type);
	protected abstract double scoreOf(TechType techType);
	protected abstract double scoreOf(UpgradeType ugType);
	
	public static class MapBacked extends ConstructionScorer
	{
		private Map<UnitType, Double> scores;
		private Map<UpgradeType, Double> ugScores;
		private Map<TechType, Double> techScores;
		
		public MapBacked(Map<UnitType, Double> scores, Map<UpgradeType, Double> ugScores, Map<TechType, Double> techScores)
		{
			// The maps are stored by reference, so later changes the caller makes to them change
			// the scores returned.
			this.scores = scores;
			this.ugScores = ugScores;
			this.techScores = techScores;
		}
		
		protected double scoreOf(UnitType type)
		{
			// A missing key and a key mapped to null both give 0.0, so such a type scores the same
			// as one explicitly given zero.
			Double score = scores.get(type);
			if (score == null)
				return 0.0;
			return score.doubleValue();
		}

		@Override
		protected double scoreOf(UpgradeType type)
		{
			Double score = ugScores.get(type);
			if (score == null)
				return 0.0;
			return score.doubleValue();
		}

		@Override
		protected double scoreOf(TechType type)
		{
			Double score = techScores.get(type);
			if (score == null)
				return 0.0;
			return score.doubleValue();
		}
	}

}
