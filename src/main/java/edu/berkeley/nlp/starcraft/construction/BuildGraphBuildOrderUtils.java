package edu.berkeley.nlp.starcraft.construction;

import collections.intCounter.ConstIntCounter;
import collections.intCounter.ConstProxyIntCounter;
import collections.intCounter.FinalConstIntCounter;
import collections.intCounter.IntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.TechNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UpgradeNode;

import java.util.LinkedList;
import java.util.List;

import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * Builders for demand-count sequences plus fixed starting states per race.
 */
public class BuildGraphBuildOrderUtils {
	
	/**
	 * Begins building a sequence of demand counts using a successive
	 * pattern of method calls.
	 * <p>
	 * EXAMPLE:
	 * <p>
	 * {@code BuildGraphBuildOrderUtils.beginStateSequence()
	 * .beginNewState()
	 *   .withAtLeast(PROTOSS_NEXUS, 1)
	 *   .withAtLeast(PROTOSS_PROBE, 4)
	 *   .endState()
	 * .beginAccumulatedState()
	 *   .withAdditional(PROTOSS_PROBE, 1)
	 *   .withAdditional(PROTOSS_PYLON, 1)
	 *   .endState()
	 * .beginAccumulatedState()
	 *   .withAdditional(PROTOSS_GATEWAY, 1)
	 *   .withAdditional(PROTOSS_ZEALOT, 1)
	 *   .endState()
	 * .beginAccumulatedState()
	 *   .withAdditional(PROTOSS_ZEALOT, 1)
	 *   .endState()
	 * .beginAccumulatedState()
	 *   .withUpgrade(PROTOSS_ARMOR, 1)
	 *   .endState()
	 * .beginAccumulatedState()
	 *   .withUpgrade(PROTOSS_WEAPONS, 1)
	 *   .endState()
	 * .beginAccumulatedState()
	 *   .withUpgrade(PROTOSS_ARMOR, 2)
	 *   .endState()
	 * .endStateSequence();}
	 * 
	 * @return a representation for demand count sequences.
	 */
	public static StateSequenceInitializer beginStateSequence() {
		return new StateSequenceInitializer();
	}
	

	/**
	 * A representation for demand count sequences.
	 * 
	 * @see BuildGraphBuildOrderUtils#beginStateSequence()
	 */
	public static class StateSequenceInitializer {
		
		/**
		 * A representation for demand counts.
		 */
		public class StateInitializer {
						
			// Not for public use.
			protected StateInitializer() {}
			
			/**
			 * Updates the current build-graph state with at least this
			 * amount of this type.
			 * 
			 * @param unitType a unit type.
			 * @param count desired count.
			 * @return updated state.
			 */
			public StateInitializer withAtLeast(UnitType unitType, int count) {
				// Per its doc this sets a floor, unlike withAdditional, which adds on top of
				// counts carried over by beginAccumulatedState.
				myCurrentState.setMinCount(new UnitNode(unitType), count);
				return this;
			}
			
			/**
			 * Updates the current build-graph state with at least the
			 * given amount of each type.
			 * 
			 * @param buildState desired (build) state.
			 * @return update state. 
			 */
			public StateInitializer withAtLeast(
					ConstIntCounter<BuildNode> buildState) {
				for(BuildNode buildNode : buildState.keySet()) {
					myCurrentState.setMinCount(buildNode, 
							buildState.getCount(buildNode));
				}
				return this;
			}

			/**
			 * Updates the current build-graph state with the given additional
			 * count of a given type.
			 * 
			 * @param unitType a unit type.
			 * @param count desired additional count.
			 * @return updated state.
			 */
			public StateInitializer withAdditional(UnitType unitType, 
					int count) {
				// In an accumulated stage this adds to the carried count: Probe 4 from the
				// previous stage plus withAdditional(PROBE, 1) demands 5.
				myCurrentState.incrementCount(new UnitNode(unitType), count);
				return this;
			}
			
			/**
			 * Updates the current build-graph state with the additional
			 * amounts of each type.
			 * 
			 * @param buildState desired additional (build) state.
			 * @return update state. 
			 */
			public StateInitializer withAdditional(
					ConstIntCounter<BuildNode> buildState) {
				for(BuildNode buildNode : buildState.keySet()) {
					myCurrentState.incrementCount(buildNode, 
							buildState.getCount(buildNode));
				}
				return this;
			}			

			/**
			 * Updates the current build-graph state with the given upgrade
			 * and its given upgrade level.
			 * 
			 * @param upgradeType an upgrade type
			 * @param upgradeLevel an upgrade level
			 * @return updated state.
			 */
			public StateInitializer withUpgrade(UpgradeType upgradeType, 
					int upgradeLevel) {
				// Every level from 1 up to upgradeLevel gets its own node with count 1, so
				// withUpgrade(ARMOR, 2) demands levels 1 and 2. A level of 0 or less adds nothing.
				for(int i = 1; i <= upgradeLevel; i++) {
					myCurrentState.setCount(new UpgradeNode(upgradeType, i), 1);
				}
				return this;
			}
			
			/**
			 * Updates the current build-graph state with the given tech
			 * type.
			 * 
			 * @param techType possible tech type.
			 * @return update state.
			 */
			public StateInitializer withTech(TechType techType) {
				// Tech is a single count, so repeated calls still demand 1.
				myCurrentState.setCount(new TechNode(techType), 1);
				return this;
			}
			
			/**
			 * Terminates the current build-graph state and appends it to
			 * the sequence of the {@code StateSequenceInitializer}.
			 *
			 * @return {@code StateSequenceInitializer} with the terminated 
			 * state. 
			 */
			public StateSequenceInitializer endState() {
				// The stored proxy wraps the current counter object. The next begin call replaces
				// the field with a new counter rather than editing this one.
				myStateSequence.add(
						new ConstProxyIntCounter<BuildNode>(
								myCurrentState));
				return StateSequenceInitializer.this;
			}
			
		}
		
		/**
		 * Shared by every StateInitializer of this sequence, so only the most recently begun stage
		 * is the one being edited.
		 */
		protected LinkedList<ConstIntCounter<BuildNode>> 
			myStateSequence = new LinkedList<ConstIntCounter<BuildNode>>();
		protected IntCounter<BuildNode> myCurrentState = 
				new IntCounter<BuildNode>();
		
		// Not for external use.
		protected StateSequenceInitializer() {}
		
		/**
		 * Creates a new {@link StateInitializer} to serve as the basis
		 * for the next demand-count state.
		 * 
		 * @return initializer for the next {@code StateInitializer}.
		 */
		public StateInitializer beginNewState() {
			// Starts from an empty counter, so nothing from earlier stages is carried over.
			myCurrentState = new IntCounter<BuildNode>();	
			return new StateInitializer();
		}
		
		/**
		 * Creates a new {@link StateInitializer} to serve as the basis
		 * for the next demand-count state; unlike 
		 * {@link #beginNewState()}, the state built by the new
		 * {@code StateInitializer} will be on top of the previous state.
		 * 
		 * @return initializer for the next {@code StateInitializer}.
		 */
		public StateInitializer beginAccumulatedState() {
			// The new counter is built from the previous stage's counter, so each stage demands
			// everything earlier stages did plus its own additions.
			myCurrentState = new IntCounter<BuildNode>(myCurrentState);	
			return new StateInitializer();			
		}
		
		/**
		 * Terminates the current sequence by returning the 
		 * demand-count sequence represented by this {@code 
		 * StateSequenceInitializer}.
		 * 
		 * @return demand-count sequence.
		 */
		public List<ConstIntCounter<BuildNode>> endStateSequence() {
			// This is the builder's own list, not a copy; stages ended later are appended to it.
			return myStateSequence;
		}
	}

	/*
	 * Protoss initial count (i.e., the earliest possible demand 
	 * count). 
	 */
	public static final ConstIntCounter<BuildNode> INITIAL_PROTOSS_STATE;

	static {
		// Read-only starting demands, usable as a first stage via withAtLeast(ConstIntCounter).
		IntCounter<BuildNode> initialProtossState = new IntCounter<BuildNode>();
		
		initialProtossState.incrementCount(new UnitNode(UnitType.PROTOSS_NEXUS), 1);
		initialProtossState.incrementCount(new UnitNode(UnitType.PROTOSS_PROBE), 4);
		
		INITIAL_PROTOSS_STATE = 
				new FinalConstIntCounter<BuildNode>(initialProtossState);
	}
	
	/*
	 * Terran initial count (i.e., the earliest possible demand 
	 * count). 
	 */	
	public static final ConstIntCounter<BuildNode> INITIAL_TERRAN_STATE;
	
	static {
		IntCounter<BuildNode> initialTerranState = new IntCounter<BuildNode>();
		
		initialTerranState.incrementCount(new UnitNode(UnitType.TERRAN_COMMAND_CENTER), 1);
		initialTerranState.incrementCount(new UnitNode(UnitType.TERRAN_SCV), 4);
		
		INITIAL_TERRAN_STATE = 
				new FinalConstIntCounter<BuildNode>(initialTerranState);
	}	
	
	/*
	 * Zerg initial count (i.e., the earliest possible demand 
	 * count). 
	 */		
	public static final ConstIntCounter<BuildNode> INITIAL_ZERG_STATE;
	
	static {
		IntCounter<BuildNode> initialZergState = new IntCounter<BuildNode>();
		
		initialZergState.incrementCount(new UnitNode(UnitType.ZERG_HATCHERY), 1);
		initialZergState.incrementCount(new UnitNode(UnitType.ZERG_DRONE), 4);
		initialZergState.incrementCount(new UnitNode(UnitType.ZERG_OVERLORD), 1);

		INITIAL_ZERG_STATE = 
				new FinalConstIntCounter<BuildNode>(initialZergState);
	}	
	


}
