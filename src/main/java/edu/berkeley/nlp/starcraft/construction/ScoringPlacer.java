package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.construction.buildingLocationScorers.BuildingLocationScorer;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.Collections;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * A BuildingPlacer which goes through its candidate locations in their order and returns the
 * first one its scorer accepts, else the best scored one (the first of equals), else null. Only
 * locations where the building can be built count.
 */
public class ScoringPlacer implements BuildingPlacer
{
	protected BuildingLocationScorer myScorer;
	protected Set<TilePosition> myCandidateLocations;
	protected Set<TilePosition> myPriorLocations;

	public ScoringPlacer(BuildingLocationScorer scorer, Set<TilePosition> candidateLocations, Set<TilePosition> priorLocations)
	{
		myScorer = scorer;
		myCandidateLocations = candidateLocations;
		myPriorLocations = priorLocations;
	}

	public TilePosition findLocationForBuilding(OvermindUnit builder, UnitType buildingType)
	{
		TilePosition bestLocation = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (TilePosition location : myCandidateLocations)
		{
			if (!Model.getInstance().canBuildHere(builder, location, buildingType))
				continue;
			switch (myScorer.getSelectionType(location, buildingType))
			{
				case ACCEPT:
					return location;
				case SCORE:
					double score = myScorer.getScore(location, buildingType);
					if (score > bestScore)
					{
						bestScore = score;
						bestLocation = location;
					}
					break;
				case REJECT:
					break;
				default:
					throw new RuntimeException("All selection types should be enumerated.");
			}
		}
		return bestLocation;
	}

	/**
	 * The same prior locations for every type.
	 */
	public Set<TilePosition> getPriorLocationsForBuilding(UnitType buildingType)
	{
		return Collections.unmodifiableSet(myPriorLocations);
	}
}
