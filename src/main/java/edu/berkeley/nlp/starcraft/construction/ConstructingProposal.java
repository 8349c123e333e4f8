/*
 * Marks a proposal that creates a unit and exposes that unit type for ConstructionScorer to score.
 */
package edu.berkeley.nlp.starcraft.construction;

import org.zenveto.proxy.model.UnitType;

public interface ConstructingProposal
{
	UnitType createdUnit();
}
