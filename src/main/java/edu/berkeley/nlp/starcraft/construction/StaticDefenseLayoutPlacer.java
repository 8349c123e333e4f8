package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.construction.buildingLocationScorers.NearChokepointsLayoutPlacerScorer;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.Collections;

import org.zenveto.proxy.model.TilePosition;

/**
 * A ScoringPlacer for static defense at our newest base (the starting main before we have any):
 * the closer to the base's chokepoints, the better.
 */
public class StaticDefenseLayoutPlacer extends ScoringPlacer
{
	public StaticDefenseLayoutPlacer()
	{
		this(newestSelfBase());
	}

	private StaticDefenseLayoutPlacer(BaseInfo info)
	{
		super(new NearChokepointsLayoutPlacerScorer(info), info.getOrderedBuildableBuildTilePositions(),
				Collections.singleton(info.getLocation()));
	}

	private static BaseInfo newestSelfBase()
	{
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();
		TilePosition newest = baseTracker.getStartingMainLocation();
		for (TilePosition location : baseTracker.getOrderedSelfBaseLocations())
			newest = location;
		return baseTracker.getLocationsToBaseInfos().get(newest);
	}
}
