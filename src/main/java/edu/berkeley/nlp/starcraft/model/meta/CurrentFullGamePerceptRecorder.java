/*
 * Records one game's observations into the model's current full-game percept while the game runs.
 * onFrame takes a sample every FullGamePercept.SAMPLING_INTERVAL frames: per-type unit counts for
 * both sides, and for each side the number of bases holding a resource depot. Each sample adds one
 * entry to each sequence. onStart and the diffOn* callbacks note the first frame on which each
 * unit type appears for either side. A listener registered in onStart stamps the start and end
 * frames of a refinery built on GasStealPlacer's tile.
 */
package edu.berkeley.nlp.starcraft.model.meta;

import collections.intCounter.ConstIntCounter;

import edu.berkeley.nlp.starcraft.construction.GasStealPlacer;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class CurrentFullGamePerceptRecorder implements Underling
{
	@Override
	public void onFrame(int frameNum)
	{
		// With an interval of 480, frames 0, 480, 960 and so on pass this test; all three
		// recorders run together, so the four sequences stay index-aligned with one entry per
		// sample.
		if (frameNum % FullGamePercept.SAMPLING_INTERVAL == 0)
		{
			recordSelfUnitTypeCounts();
			recordEnemyUnitTypeCounts();
			recordBaseCounts();
		}
	}
	
	private void recordSelfUnitTypeCounts()
	{
		// A type with no units gets no key at all, not a zero count.
		Map<UnitType, Integer> selfUnitTypeCounts = new HashMap<UnitType, Integer>();
		for (Unit unit : Game.getInstance().self().getUnits())
		{
			Integer count = selfUnitTypeCounts.get(unit.getType());
			if (count == null)
				selfUnitTypeCounts.put(unit.getType(), 1);
			else
				selfUnitTypeCounts.put(unit.getType(), count + 1);
		}
		
		Model.getInstance().getFullGamePerceptSequence().
			getCurrentPercept().selfUnitTypeCountsSequence.add(selfUnitTypeCounts);
	}
	
	private void recordEnemyUnitTypeCounts()
	{
		ConstIntCounter<UnitType> tempEnemyUnitTypeCounts =
			Model.getInstance().opponentTracker.getKnownUnitCounts();
		// The known enemy counts are copied into a new HashMap, so each stored sample is its own
		// map and not the tracker's counter object.
		Map<UnitType, Integer> enemyUnitTypeCounts = new HashMap<UnitType, Integer>();
		for (UnitType unitType : tempEnemyUnitTypeCounts.keySet())
			enemyUnitTypeCounts.put(unitType, tempEnemyUnitTypeCounts.getCount(unitType));
		
		Model.getInstance().getFullGamePerceptSequence().
			getCurrentPercept().enemyUnitTypeCountsSequence.add(enemyUnitTypeCounts);
	}
	
	private void recordBaseCounts()
	{
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();
		int numSelfBasesWithResourceDepot = 0;
		int numEnemyBasesWithResourceDepot = 0;
		// Each side's total counts bases, not depots: a base with two of our depots adds one, and
		// a base holding depots of both sides adds one to each total.
		for (TilePosition baseLocation : baseTracker.getLocationsToBaseInfos().keySet())
		{
			BaseInfo baseInfo = baseTracker.getLocationsToBaseInfos().get(baseLocation);
			if (!baseInfo.getSelfResourceDepots().isEmpty())
				++numSelfBasesWithResourceDepot;
			if (!baseInfo.getEnemyResourceDepots().isEmpty())
				++numEnemyBasesWithResourceDepot;
		}
		Model.getInstance().getFullGamePerceptSequence().
			getCurrentPercept().selfBaseWithResourceDepotCountSequence.add(numSelfBasesWithResourceDepot);
		Model.getInstance().getFullGamePerceptSequence().
			getCurrentPercept().enemyBaseWithResourceDepotCountSequence.add(numEnemyBasesWithResourceDepot);				
	}
	
	public void onStart()
	{
		for (Unit unit : Game.getInstance().self().getUnits())
			checkedRecordStartTimeOfSelfUnitType(unit);
		// Every unit is passed in here; the helper's enemy check decides which ones are recorded.
		for (Unit unit : Game.getInstance().getAllUnits())
			checkedRecordStartTimeOfEnemyUnitType(unit);
		
		// Gas-steal start and end frames are only recorded through this listener, and this class
		// registers it nowhere else.
		Model.getInstance().getSelfBuildingsTracker().addActionListener(new GasStealActionListener());
	}
	
	private class GasStealActionListener implements SelfBuildingsTracker.ActionListener
	{
		@Override
		public void onPostVisibleLandedBuildingCreate(Unit visibleBuilding)
		{
			// The start is stamped once only, while it is still -1. The refinery must sit exactly
			// on the gas-steal tile, and that tile must be a geyser of a known enemy base.
			if (visibleBuilding.getType().isRefinery() &&
				Model.getInstance().getFullGamePerceptSequence().
					getCurrentPercept().gasStealStartTime == -1 &&
				GasStealPlacer.getGasStealLocation() != null &&
				GasStealPlacer.getGasStealLocation().equals(visibleBuilding.getTilePosition()) &&
				gasStealLocationIsInEnemyBase())
			{
				Model.getInstance().getFullGamePerceptSequence().
					getCurrentPercept().gasStealStartTime = Model.getInstance().getCurrentFrameNum();
			}
		}
		@Override
		public void onPreVisibleLandedBuildingDestroy(Unit visibleBuilding)
		{ 
			// Do nothing
		}
		@Override
		public void onPreHiddenLandedBuildingDestroy(Unit hiddenBuilding)
		{
			// The end is stamped once, only after a start exists, for a refinery on the gas-steal
			// tile; unlike the start, no enemy-base check is made.
			Unit unitData = hiddenBuilding.getPreviousUnitData();
			if (unitData.getType().isRefinery() &&
				Model.getInstance().getFullGamePerceptSequence().
					getCurrentPercept().gasStealStartTime != -1 &&
				Model.getInstance().getFullGamePerceptSequence().
					getCurrentPercept().gasStealEndTime == -1 &&
				GasStealPlacer.getGasStealLocation() != null &&
				GasStealPlacer.getGasStealLocation().equals(unitData.getTilePosition()))
			{
				Model.getInstance().getFullGamePerceptSequence().
					getCurrentPercept().gasStealEndTime = Model.getInstance().getCurrentFrameNum();
			}
		}

		private boolean gasStealLocationIsInEnemyBase()
		{
			if (GasStealPlacer.getGasStealLocation() == null)
				return false;
			for (TilePosition enemyBaseLocation :
					Model.getInstance().getBaseTracker().getOrderedEnemyBaseLocations())
			{
				BaseInfo enemyBaseInfo = Model.getInstance().getBaseTracker().
					getLocationsToBaseInfos().get(enemyBaseLocation);
				// The tile matches when it is a geyser key of any enemy base's geyser map; the
				// first matching base ends the search.
				if (enemyBaseInfo.getVespeneGeyserLocationsToMiningZones().containsKey(
					GasStealPlacer.getGasStealLocation()))
					return true;
			}
			return false;
		}
	}

	public void diffOnUnitCreate(Unit unit)
	{
		checkedRecordStartTimeOfSelfUnitType(unit);
	}
	public void diffOnUnitDestroy(Unit unit)
	{
		// do nothing
	}
	public void diffOnUnitShow(Unit unit)
	{
		checkedRecordStartTimeOfEnemyUnitType(unit);
	}
	public void diffOnUnitMorph(Unit unit)
	{
		checkedRecordStartTimeOfSelfUnitType(unit);
		checkedRecordStartTimeOfEnemyUnitType(unit);
	}
	public void diffOnUnitRenegade(Unit unit)
	{
		// do nothing
	}

	/**
	 * Keeps the earliest frame per type: once a type is in the map, later units of that type leave
	 * it unchanged. Our own units are matched by player ID.
	 */
	private void checkedRecordStartTimeOfSelfUnitType(Unit unit)
	{
		if (unit.getPlayer().getID() == Game.getInstance().self().getID())
		{
			Map<UnitType, Integer> selfUnitTypesToStartTimes =
				Model.getInstance().getFullGamePerceptSequence().
					getCurrentPercept().selfUnitTypesToStartTimes;
			if (!selfUnitTypesToStartTimes.containsKey(unit.getType()))
				selfUnitTypesToStartTimes.put(unit.getType(), Model.getInstance().getCurrentFrameNum());
		}
	}

	private void checkedRecordStartTimeOfEnemyUnitType(Unit unit)
	{
		if (unit.getPlayer().isEnemy(Game.getInstance().self()))
		{
			Map<UnitType, Integer> enemyUnitTypesToStartTimes =
				Model.getInstance().getFullGamePerceptSequence().
					getCurrentPercept().enemyUnitTypesToStartTimes;
			if (!enemyUnitTypesToStartTimes.containsKey(unit.getType()))
				enemyUnitTypesToStartTimes.put(unit.getType(), Model.getInstance().getCurrentFrameNum());
		}
	}
}
