/*
 * Wraps the demand-count sequence builder of BuildGraphBuildOrderUtils so the same chained calls
 * yield a list of BuildState instead of a list of counters. A StateSequenceInitializer owns one
 * underlying sequence builder. Each StateInitializer it hands out forwards every with call to the
 * matching underlying state builder and returns itself for chaining, and endState hands control
 * back to the enclosing sequence. endStateSequence collects the underlying counters and wraps each
 * one in a CountsBuildState.
 */
package edu.berkeley.nlp.starcraft.construction;

import collections.intCounter.ConstIntCounter;

import edu.berkeley.nlp.starcraft.model.BuildState;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;

import java.util.ArrayList;
import java.util.List;

import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * Builders for sequences of build states, with the same successive calls as
 * {@link BuildGraphBuildOrderUtils#beginStateSequence()}, plus the starting state of each race.
 */
public class BuildOrderUtils {

	/**
	 * A build state made of demand counts.
	 */
	public static class CountsBuildState extends BuildState {
		/**
		 * Private, but StateInitializer.withAtLeast(CountsBuildState) still reads it, because
		 * nested classes share access within the same outer class.
		 */
		private ConstIntCounter<BuildNode> myCounts;

		/**
		 * Keeps the reference it is given and makes no copy here.
		 */
		public CountsBuildState(ConstIntCounter<BuildNode> counts) {
			myCounts = counts;
		}
	}

	/**
	 * Each race's starting state wraps the counter of the same name in BuildGraphBuildOrderUtils,
	 * so both builders start a race from the same counts.
	 */
	public static final CountsBuildState INITIAL_PROTOSS_STATE =
			new CountsBuildState(BuildGraphBuildOrderUtils.INITIAL_PROTOSS_STATE);
	public static final CountsBuildState INITIAL_TERRAN_STATE =
			new CountsBuildState(BuildGraphBuildOrderUtils.INITIAL_TERRAN_STATE);
	public static final CountsBuildState INITIAL_ZERG_STATE =
			new CountsBuildState(BuildGraphBuildOrderUtils.INITIAL_ZERG_STATE);

	/**
	 * Each call starts an independent sequence with its own underlying builder.
	 */
	public static StateSequenceInitializer beginStateSequence() {
		return new StateSequenceInitializer();
	}

	/**
	 * Builds its states with a demand-count sequence builder, and makes them build states at the end.
	 */
	public static class StateSequenceInitializer {
		/**
		 * Created together with this object, so every state begun on one StateSequenceInitializer
		 * goes into this single builder.
		 */
		private BuildGraphBuildOrderUtils.StateSequenceInitializer mySequence =
				BuildGraphBuildOrderUtils.beginStateSequence();

		/**
		 * An inner, non-static class, so each instance is tied to the sequence that created it and
		 * endState can return that sequence.
		 */
		public class StateInitializer {
			private BuildGraphBuildOrderUtils.StateSequenceInitializer.StateInitializer myState;

			protected StateInitializer(BuildGraphBuildOrderUtils.StateSequenceInitializer.StateInitializer state) {
				myState = state;
			}

			/**
			 * Like every with method here, it forwards to the wrapped state builder and returns
			 * this, so calls chain until endState.
			 */
			public StateInitializer withAtLeast(UnitType unitType, int count) {
				myState.withAtLeast(unitType, count);
				return this;
			}

			/**
			 * Unwraps the build state to its counts, so a race's starting state seeds a state here
			 * just as it does in the count-based builder.
			 */
			public StateInitializer withAtLeast(CountsBuildState buildState) {
				myState.withAtLeast(buildState.myCounts);
				return this;
			}

			public StateInitializer withAdditional(UnitType unitType, int count) {
				myState.withAdditional(unitType, count);
				return this;
			}

			public StateInitializer withUpgrade(UpgradeType upgradeType, int upgradeLevel) {
				myState.withUpgrade(upgradeType, upgradeLevel);
				return this;
			}

			public StateInitializer withTech(TechType techType) {
				myState.withTech(techType);
				return this;
			}

			/**
			 * Closes the wrapped state first, then returns the enclosing sequence so that the next
			 * state, or the end of the sequence, can follow.
			 */
			public StateSequenceInitializer endState() {
				myState.endState();
				return StateSequenceInitializer.this;
			}
		}

		public StateInitializer beginAccumulatedState() {
			return new StateInitializer(mySequence.beginAccumulatedState());
		}

		/**
		 * Wraps each counter in a CountsBuildState, in the order the underlying sequence returns
		 * them, and puts them in a new list.
		 */
		public List<BuildState> endStateSequence() {
			List<BuildState> states = new ArrayList<BuildState>();
			for (ConstIntCounter<BuildNode> counts : mySequence.endStateSequence()) {
				states.add(new CountsBuildState(counts));
			}
			return states;
		}
	}
}
