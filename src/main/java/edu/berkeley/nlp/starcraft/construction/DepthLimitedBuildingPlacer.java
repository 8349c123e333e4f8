package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.construction.buildingLocationScorers.BuildingLocationScorer;
import edu.berkeley.nlp.starcraft.grid.SetOfBuildTilePositions;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * A BuildingPlacer which looks for a building location by
 * breadth-first searching through the map starting
 * at myPriorLocations, tracking a maxScore/maxLocations set.
 * If one location has an accept score, return it immediately.
 * If no location has an accept score, return one of maxLocations.
 * 
 *
 */
public class DepthLimitedBuildingPlacer implements BuildingPlacer
{
	/**
	 * Shared by all instances and used only to break ties between equally scored locations.
	 */
	protected static Random gRandom = new Random();
	
	protected Set<TilePosition> myPriorLocations;
	protected int myDepthLimit;
	protected BuildingLocationScorer myScorer;
	
	public DepthLimitedBuildingPlacer(Set<TilePosition> priorLocations, int depthLimit, BuildingLocationScorer scorer)
	{
		// Stored by reference; getPriorLocationsForBuilding exposes this same set.
		myPriorLocations = priorLocations;
		myDepthLimit = depthLimit;
		myScorer = scorer;
	}

	/**
	 * Given an OvermindUnit who is capable of making a building of
	 * type buildingType, return a TilePosition where it's believed
	 * to be legal to build buildingType.
	 */
	public TilePosition findLocationForBuilding(OvermindUnit builder, UnitType buildingType)
	{
		/* If we don't have locations for the building, just return null for now.
		 * (later on, we may want to have the trained overlord move to the center of the known map,
		 * for example, and then find a plain to build on.) */
		if (myPriorLocations.isEmpty())
		{
			// Returning before closedSet is allocated means there is nothing to release.
			return null;
		}
		
		/* A bit set of the positions visited so far; released before returning. */
		SetOfBuildTilePositions closedSet = SetOfBuildTilePositions.allocInit(); 
		
		// Starts at negative infinity so the first SCORE location always becomes the best. A NaN
		// score is neither greater than nor equal to maxScore, so it is never kept.
		double maxScore = Double.NEGATIVE_INFINITY;
		List<TilePosition> maxLocations = new ArrayList<TilePosition>();
		
		/*
		First, loop over my priors and if any of these are an ACCEPT,
		accept the position and quit.  Otherwise, add
		the best-scoring ones to maxLocations.
		*/
		for (TilePosition priorLocation : myPriorLocations)
		{
			// Priors are marked visited so the breadth-first layers never reach and re-score them.
			closedSet.add(priorLocation);
			
			if (Model.getInstance().canBuildHere(builder, priorLocation, buildingType))
			{
				switch(myScorer.getSelectionType(priorLocation.x(), priorLocation.y(), buildingType))
				{		
					case ACCEPT:
					{
						//If we accept, reset the resource, quit, and return the answer
						SetOfBuildTilePositions.release(closedSet);
						return priorLocation;
					}
					case REJECT:
					{
						//If reject, do nothing with the structure.
						
						//TODO: increase the max disaster value via this location via a table lookup?
						break;
					}
					case SCORE:
					{
						double score = myScorer.getScore(priorLocation.x(), priorLocation.y(), buildingType);
						
						if (score > maxScore)
						{
							maxScore = score;
							maxLocations.clear();
							maxLocations.add(priorLocation);
						}
						else if (score == maxScore)
						{
							maxLocations.add(priorLocation);
						}
	
						break;
					}
					default:
					{
						throw new RuntimeException("All selection types should be enumerated.");
					}
				}
			}
		}
		
		/*
		Then, repeat until we either accept something, 
		search to the depth limit, or run out of things to visit.
		*/
		
		/* the nodes in the latest layer. */
		List<TilePosition> fringe = new ArrayList<TilePosition>(myPriorLocations);
		
		/* the nodes outside the latest layer. */
		List<TilePosition> previousFringe = new ArrayList<TilePosition>();
		
		// Depth 1 expands the priors' neighbours. With myDepthLimit 2 the search reaches tiles up
		// to two steps away in any of the eight directions. A limit of 0 or less checks only the
		// priors.
		for (int depth = 1; depth <= myDepthLimit; depth++)
		{
			//swap the previous fringe with this one
			List<TilePosition> tempFringe = previousFringe;
			// The two lists swap roles each layer, so no new list is allocated per depth.
			previousFringe = fringe;
			fringe = tempFringe;
			fringe.clear();
			
			for (TilePosition previousLocation : previousFringe)
			{
				for (int i = 0; i < MapUtils.CARDINAL_AND_INTERCARDINAL_DIRECTIONS.length; i++)
				{
					int locationX = previousLocation.x() + MapUtils.CARDINAL_AND_INTERCARDINAL_DIRECTIONS_X[i];				
					int locationY = previousLocation.y() + MapUtils.CARDINAL_AND_INTERCARDINAL_DIRECTIONS_Y[i];
				
					// Off-map and unwalkable tiles are skipped before the closed-set check, so
					// they are never marked and never expanded.
					if (!MapUtils.buildTilePositionIsOnMap(locationX, locationY))
						continue;
					if (!Model.getInstance().getStaticMapData().buildTilePositionIsCompletelyWalkable(locationX, locationY))
						continue;
				
					//check if I've visited this already. If not, mark it.
					if (closedSet.contains(locationX, locationY))
						continue;
				
					TilePosition location = new TilePosition(locationX, locationY);
				
					// A tile is marked and queued even if it is unbuildable or rejected, so the
					// search still spreads through it.
					closedSet.add(locationX, locationY);
					fringe.add(location);
				
					/*
					If it's buildable here, check if it's an ACCEPT.  If so, we return it;
					otherwise, we compare it to our best.
					*/
					if (Model.getInstance().canBuildHere(builder, location, buildingType))
					{
						switch(myScorer.getSelectionType(locationX, locationY, buildingType))
						{		
							case ACCEPT:
							{
								//If we accept, reset the resource, quit, and return the answer
								SetOfBuildTilePositions.release(closedSet);
								return location;
							}
							case REJECT:
							{
								//If reject, do nothing with the structure.
								
								//TODO: increase the max disaster value via this location via a table lookup?
								break;
							}
							case SCORE:
							{
								double score = myScorer.getScore(locationX, locationY, buildingType);
								
								if (score > maxScore)
								{
									maxScore = score;
									maxLocations.clear();
									maxLocations.add(location);
								}
								else if (score == maxScore)
								{
									maxLocations.add(location);
								}
				
								break;
							}
							default:
							{
								throw new RuntimeException("All selection types should be enumerated.");
							}
						}
					}
				}
			}
			
			// if the fringe is empty, quit.
			if (fringe.isEmpty())
			{
				// Ends early when a layer adds no new tiles, before the depth limit is reached.
				break;
			}
		}

		//If we get to the end of the loop, return a maxLocation or null if none.
		SetOfBuildTilePositions.release(closedSet);

		// Null when no visited tile was buildable with a SCORE result.
		if (maxLocations.isEmpty())
		{
			return null;
		}
		else if (maxLocations.size() == 1)
		{
			return maxLocations.get(0);
		}
		else
		{
			//generate a random integer, use that.
			int index = gRandom.nextInt(maxLocations.size());
			// Ties at maxScore are broken uniformly at random, so repeated calls can return
			// different tiles.
			return maxLocations.get(index);
		}
	}
	
	/**
	 * Returns an unmodifiable view of the prior locations, where I know buildingType
	 * is buildable without checking onMap() or method canBuildHere().
	 */	
	public Set<TilePosition> getPriorLocationsForBuilding(UnitType buildingType)
	{
		// buildingType is ignored: every type gets the same prior locations, and the view reflects
		// later changes to the set.
		return Collections.unmodifiableSet(myPriorLocations);
	}
	

}
