/*
 * Holds fixed Protoss, Zerg and Terran build orders as static factories. Each factory returns an
 * anonymous BuildOrder whose getStateSequence chains BuildOrderUtils calls: beginStateSequence,
 * then blocks opened by beginAccumulatedState, filled with withAtLeast, withAdditional,
 * withUpgrade or withTech entries, and closed by endState, then endStateSequence to produce the
 * List of BuildStates. Every sequence's first block starts from one of the BuildOrderUtils
 * INITIAL_*_STATE constants. How each block's figures combine with the blocks before it is left to
 * BuildOrderUtils, and nothing here checks that counts rise from block to block.
 */
package edu.berkeley.nlp.starcraft.construction;

import edu.berkeley.nlp.starcraft.model.BuildState;

import java.util.List;

import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * Utility class for creating lists of BuildStates
 * used in the construction module.
 * 
 */
public class BuildOrders
{	
	/**
	 * Private so the class is never instantiated; every other member is a static factory.
	 */
	private BuildOrders()
	{
	}
	
	/**
	 * Eight Protoss blocks, with zealot figures growing 5, 15, 20, 50 over blocks four to seven,
	 * ending with a Cybernetics Core, a Citadel of Adun and the LEG_ENHANCEMENTS upgrade at level
	 * 1.
	 */
	public static BuildOrder protoss3GateSpeedZealot()
	{
		// A new anonymous BuildOrder is created on each call, so callers never share one instance.
		return 	new BuildOrder()
		{
			// Runs the whole builder chain again each time it is called rather than holding a
			// list.
			public List<BuildState> getStateSequence()
			{
				// Blocks are appended in the order written, and the probe figures named across
				// them rise 8, 10, 12, 15, 21, 27, 30.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_PROTOSS_STATE)
						.withAtLeast(UnitType.PROTOSS_PROBE, 8)
					.endState()
						
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PYLON, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 10)
						.withAtLeast(UnitType.PROTOSS_GATEWAY, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 12)
						.withAtLeast(UnitType.PROTOSS_GATEWAY, 3)
						.withAtLeast(UnitType.PROTOSS_PYLON, 2)
						.withAtLeast(UnitType.PROTOSS_ZEALOT, 5)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 15)
						.withAtLeast(UnitType.PROTOSS_PYLON, 4)
						.withAtLeast(UnitType.PROTOSS_ZEALOT, 15)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 21)
						.withAtLeast(UnitType.PROTOSS_PYLON, 6)
						.withAtLeast(UnitType.PROTOSS_ZEALOT, 20)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 27)
						.withAtLeast(UnitType.PROTOSS_ASSIMILATOR, 1)
						.withAtLeast(UnitType.PROTOSS_ZEALOT, 50)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 30)
						.withAtLeast(UnitType.PROTOSS_CYBERNETICS_CORE, 1)
						.withAtLeast(UnitType.PROTOSS_CITADEL_OF_ADUN, 1)
						.withUpgrade(UpgradeType.LEG_ENHANCEMENTS, 1)						
					.endState()
			
				.endStateSequence();
			}
		};
	}
	
	/**
	 * A shorter four-block Protoss sequence that asks for 2 pylons in its second block and stops
	 * at zealots, with no assimilator or upgrade named.
	 */
	public static BuildOrder protossTest()
	{
		return 	new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// The third block names only 10 probes, between the pylon block and the block with
				// gateways and zealots.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_PROTOSS_STATE)
						.withAtLeast(UnitType.PROTOSS_PROBE, 8)
					.endState()
						
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PYLON, 2)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 10)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 12)
						.withAtLeast(UnitType.PROTOSS_GATEWAY, 2)
						.withAtLeast(UnitType.PROTOSS_PYLON, 4)
						.withAtLeast(UnitType.PROTOSS_ZEALOT, 10)
					.endState()
				.endStateSequence();
			}
		};
	}
	
	/**
	 * Nine Zerg blocks: pool, extractor and zerglings early, then hatcheries, lair and spire, then
	 * 6 mutalisks, and a last block that names only 2 hatcheries.
	 */
	public static BuildOrder overpoolInto3HatchMuta()
	{
		return 	new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// Drone figures go 9, 10, 9, 12, 15 and hatchery figures 2, 1, 2, so a later block
				// can name a smaller count than an earlier one; what that means for the goal
				// depends on how beginAccumulatedState merges a block with the blocks before it.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_ZERG_STATE)
						.withAtLeast(UnitType.ZERG_DRONE, 9)
					.endState()
						
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_OVERLORD, 1)
						.withAtLeast(UnitType.ZERG_SPAWNING_POOL, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_DRONE, 10)
						.withAtLeast(UnitType.ZERG_EXTRACTOR, 1)
						.withAtLeast(UnitType.ZERG_ZERGLING, 6)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_HATCHERY, 2)
						.withAtLeast(UnitType.ZERG_DRONE, 9)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_LAIR, 1)
						.withAtLeast(UnitType.ZERG_HATCHERY, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_SPIRE, 1)
						.withAtLeast(UnitType.ZERG_DRONE, 12)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_DRONE, 15)
						.withAtLeast(UnitType.ZERG_OVERLORD, 4)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_MUTALISK, 6)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.ZERG_HATCHERY, 2)
					.endState()
					
				.endStateSequence();
			}
		};
	}

	/**
	 * The shortest order here: one block holding the initial Zerg state, a drone adjustment and a
	 * spawning pool.
	 */
	public static BuildOrder zerg4Pool()
	{
		return new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// The only use of withAdditional in this class, and with a negative amount, -1
				// drone, where the other factories give drone figures through withAtLeast.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_ZERG_STATE)
						.withAdditional(UnitType.ZERG_DRONE, -1)
						.withAtLeast(UnitType.ZERG_SPAWNING_POOL, 1)
					.endState()
				.endStateSequence();
			}
		};
	}
	
	/**
	 * Five Zerg blocks ending with 5 sunken colonies and 12 drones.
	 */
	public static BuildOrder zerg2HatchMuta()
	{
		return new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// Drone figures run 12, 11, 10, 11, 12, and the hatchery figure drops from 2 to 1
				// in the fourth block, beside the spire.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()	
						.withAtLeast(BuildOrderUtils.INITIAL_ZERG_STATE)
						.withAtLeast(UnitType.ZERG_DRONE, 12)
					.endState()

					.beginAccumulatedState()	
						.withAtLeast(UnitType.ZERG_HATCHERY, 2)	
						.withAtLeast(UnitType.ZERG_DRONE, 11)
					.endState()

					.beginAccumulatedState()	
						.withAtLeast(UnitType.ZERG_DRONE, 10)	
						.withAtLeast(UnitType.ZERG_EXTRACTOR, 1)
						.withAtLeast(UnitType.ZERG_SPAWNING_POOL, 1)
					.endState()
				
					.beginAccumulatedState()	
						.withAtLeast(UnitType.ZERG_DRONE, 11)	
						.withAtLeast(UnitType.ZERG_HATCHERY, 1)
						.withAtLeast(UnitType.ZERG_SPIRE, 1)
					.endState()

					.beginAccumulatedState()	
						.withAtLeast(UnitType.ZERG_SUNKEN_COLONY, 5)	
						.withAtLeast(UnitType.ZERG_DRONE, 12)
					.endState()

				.endStateSequence();
			}
		};
	}
	
	/**
	 * Six Zerg blocks; the last gathers 16 drones, a lair, 2 hatcheries, a spire, 5 overlords and
	 * the PNEUMATIZED_CARAPACE upgrade at level 1.
	 */
	public static BuildOrder zerg3HatchMuta()
	{
		return new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// Hatchery figures go 2, 3, then 2 in the last block alongside the lair; drone
				// figures run 12, 11, 10, 12, 12, 16, dipping to 10 beside the spawning pool.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_ZERG_STATE)
						.withAtLeast(UnitType.ZERG_DRONE, 12)
					.endState()
	
					.beginAccumulatedState()		
						.withAtLeast(UnitType.ZERG_HATCHERY, 2)
						.withAtLeast(UnitType.ZERG_DRONE, 11)
					.endState()
					
					.beginAccumulatedState()		
						.withAtLeast(UnitType.ZERG_DRONE, 10)	
						.withAtLeast(UnitType.ZERG_SPAWNING_POOL, 1)
					.endState()
					
					.beginAccumulatedState()		
						.withAtLeast(UnitType.ZERG_DRONE, 12)	
						.withAtLeast(UnitType.ZERG_HATCHERY, 3)
					.endState()
					
					.beginAccumulatedState()		
						.withAtLeast(UnitType.ZERG_DRONE, 12)	
						.withAtLeast(UnitType.ZERG_ZERGLING, 6)
						.withAtLeast(UnitType.ZERG_EXTRACTOR, 1)
					.endState()

					.beginAccumulatedState()		
						.withAtLeast(UnitType.ZERG_DRONE, 16)	
						.withAtLeast(UnitType.ZERG_LAIR, 1)
						.withAtLeast(UnitType.ZERG_HATCHERY, 2)
						.withAtLeast(UnitType.ZERG_SPIRE, 1)
						.withUpgrade(UpgradeType.PNEUMATIZED_CARAPACE, 1)
						.withAtLeast(UnitType.ZERG_OVERLORD, 5)
					.endState()
					
				.endStateSequence();
			}
		};
	}
	
	/**
	 * Nine Protoss blocks: a gateway at 10 probes, an assimilator at 11, a cybernetics core and
	 * forge at 13, then 2 gateways, the SINGULARITY_CHARGE upgrade at level 1, a photon cannon and
	 * dragoons.
	 */
	public static BuildOrder protoss10_15GateGoon()
	{
		return 	new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// Dragoon figures go 1 then 2 over the seventh and eighth blocks, and the photon
				// cannon is named once, at 1.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_PROTOSS_STATE)
						.withAtLeast(UnitType.PROTOSS_PROBE, 8)
					.endState()
						
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PYLON, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 10)
						.withAtLeast(UnitType.PROTOSS_GATEWAY, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 11)
						.withAtLeast(UnitType.PROTOSS_ASSIMILATOR, 1)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 13)
						.withAtLeast(UnitType.PROTOSS_CYBERNETICS_CORE, 1)
						.withAtLeast(UnitType.PROTOSS_FORGE, 1)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PROBE, 15)
					.endState()
					
					/*We probably want a build state saying we should get a 
					bunch of photon cannons somewhere in here. */
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_GATEWAY, 2)
						.withUpgrade(UpgradeType.SINGULARITY_CHARGE, 1)
						.withAtLeast(UnitType.PROTOSS_DRAGOON, 1)
						.withAtLeast(UnitType.PROTOSS_PHOTON_CANNON, 1)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PYLON, 1)
						.withAtLeast(UnitType.PROTOSS_DRAGOON, 2)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.PROTOSS_PYLON, 1)
					.endState()

				.endStateSequence();
			}
		};
	}
	
	/**
	 * Ten Terran blocks, most naming a single thing, ending with 20 SCVs, 3 supply depots, 2
	 * factories, 2 machine shops and TANK_SIEGE_MODE.
	 */
	public static BuildOrder terran2FactoryPressure()
	{
		return 	new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// SCV figures step 8, 11, 14, 16, 20 and supply depots 1, 2, 3; withTech takes
				// only the tech type, with no level as withUpgrade has.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_TERRAN_STATE)
						.withAtLeast(UnitType.TERRAN_SCV, 8)
					.endState()
						
					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_SUPPLY_DEPOT, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_SCV, 11)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_BARRACKS, 1)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_REFINERY, 1)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_SCV, 14)
						.withAtLeast(UnitType.TERRAN_MARINE, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_SUPPLY_DEPOT, 2)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_SCV, 16)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_FACTORY, 1)
					.endState()

					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_SCV, 20)
						.withAtLeast(UnitType.TERRAN_SUPPLY_DEPOT, 3)
						.withAtLeast(UnitType.TERRAN_FACTORY, 2)
						.withAtLeast(UnitType.TERRAN_MACHINE_SHOP, 2)
						.withTech(TechType.TANK_SIEGE_MODE)
					.endState()
					
				.endStateSequence();
			}
		};
	}
	
	/**
	 * Three Terran blocks that go from 8 SCVs to a supply depot and refinery, then to 1 valkyrie.
	 */
	public static BuildOrder terranValkyrieDash()
	{
		return 	new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_TERRAN_STATE)
						.withAtLeast(UnitType.TERRAN_SCV, 8)
					.endState()
						
					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_SUPPLY_DEPOT, 1)
						.withAtLeast(UnitType.TERRAN_REFINERY, 1)
					.endState()
					
					.beginAccumulatedState()
						.withAtLeast(UnitType.TERRAN_VALKYRIE, 1)
					.endState()
			
				.endStateSequence();
			}
		};
	}
	
	//This is hard-wired: a single state ending in a comsat station.
	public static BuildOrder comsatSequence()
	{
		return 	new BuildOrder()
		{
			public List<BuildState> getStateSequence()
			{
				// Barracks, academy and comsat station are each named at 1 in the same block as
				// the initial Terran state.
				return BuildOrderUtils.beginStateSequence()
					.beginAccumulatedState()
						.withAtLeast(BuildOrderUtils.INITIAL_TERRAN_STATE)
						.withAtLeast(UnitType.TERRAN_BARRACKS, 1)
						.withAtLeast(UnitType.TERRAN_ACADEMY, 1)
						.withAtLeast(UnitType.TERRAN_COMSAT_STATION, 1)
					.endState()
					
				.endStateSequence();
			}
		};
	}
	
}
