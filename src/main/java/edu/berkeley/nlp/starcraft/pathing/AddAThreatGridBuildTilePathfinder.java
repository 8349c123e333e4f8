/*
 * Extends the build-tile pathfinder so that a caller-set grid, indexed [x][y], adds extra cost on
 * each tile.
 */
package edu.berkeley.nlp.starcraft.pathing;

public class AddAThreatGridBuildTilePathfinder extends BuildTilePathfinder 
{
	double[][] additionalThreat = null;
	
	public AddAThreatGridBuildTilePathfinder() 
	{
		super();
	}

	public AddAThreatGridBuildTilePathfinder(boolean useMainPathHomeThreat)
	{
		super(useMainPathHomeThreat);
	}
	
	public void setAdditionalThreat(double[][] additionalThreat)
	{
		this.additionalThreat = additionalThreat;
	}
	
	double getStateCost(int stateIndex)
	{
		double cost = super.getStateCost(stateIndex);
		// With no grid set, costs are unchanged; otherwise the grid value is added on top of the
		// threat cost.
		if(additionalThreat == null) return cost;
		int bX = stateIndex % width;
		int bY = stateIndex / width; 
		return cost + additionalThreat[bX][bY]; 
	}
}
