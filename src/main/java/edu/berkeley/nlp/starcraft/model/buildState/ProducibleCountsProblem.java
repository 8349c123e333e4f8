package edu.berkeley.nlp.starcraft.model.buildState;

import algorithms.MathUtils;

import collections.intCounter.ConstIntCounter;
import collections.intCounter.ConstProxyIntCounter;
import collections.intCounter.IntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.CompiledBuildGraph;
import edu.berkeley.nlp.starcraft.model.buildGraph.CompiledBuildGraph.Info;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.zenveto.proxy.model.UnitType;

/**
 * Works out, for a build state and a demand, how many of each node to make now and how many to
 * morph into now. All the work happens in the constructor, and getSolution only reports the
 * result.
 */
public class ProducibleCountsProblem {
	static Log logger = Log.getLog("ProducibleCountsProblem");
	
	private ConstIntCounter<BuildNode> myCurrentCompletedCounts;
	private ConstIntCounter<BuildNode> myCurrentInProgressCounts;
	/**
	 * Same counts, but each subclass unit is also counted under its superclasses, so a superclass
	 * demand can be met by subclass units.
	 */
	private ConstDoubleCountingBuildNodeIntCounter myCurrentDoubleCountingCompletedCounts;
	private ConstDoubleCountingBuildNodeIntCounter myCurrentDoubleCountingInProgressCounts;
	/**
	 * The aim of allocation counts is to deduct the count of demand that *only*
	 * matches with already available build nodes from the total demand so we
	 * don't have to simulate the entire graph. Note that a demand should never match
	 * more than the available count: we only store demand that is strictly greater
	 * than the current available count into myDemandCounts.
	 */
	private DoubleCountingBuildNodeIntCounter myAllocatedDoubleCountingCompletedCounts = new DoubleCountingBuildNodeIntCounter();
	private DoubleCountingBuildNodeIntCounter myAllocatedDoubleCountingInProgressCounts = new DoubleCountingBuildNodeIntCounter();
	/**
	 * Demand still unmet for each node. Matching against current units decrements it, so later
	 * steps read only the remainder.
	 */
	private IntCounter<BuildNode> myDemandCounts = new IntCounter<BuildNode>();
	/**
	 * Demand added by demandBuildNodeToMatchWith. processDemand folds it into myDemandCounts with
	 * setMinCount before matching.
	 */
	private IntCounter<BuildNode> myToMatchWithDemandCounts = new IntCounter<BuildNode>();
	private Set<BuildNode> myHasBeenDemandedBuildNodes = new HashSet<BuildNode>();
	/**
	 * Indexed by tier level. noteBuildNodeDemand adds every demanded node to the set for its tier.
	 */
	private ArrayList<Set<BuildNode>> myTierLevelsToWorkSets = new ArrayList<Set<BuildNode>>();
	
	private IntCounter<BuildNode> myToMakeCounts = new IntCounter<BuildNode>();
	private IntCounter<BuildNode> myToMorphIntoCounts = new IntCounter<BuildNode>();
	
	public ProducibleCountsProblem(BuildGraphBuildState currentBuildState,
			ConstIntCounter<BuildNode> demandCounts) {
		DEBUGSTRING = "  " + currentBuildState.toString() + "  Demand: " + demandCounts + "\n";
		
		myCurrentCompletedCounts = new ConstProxyIntCounter<BuildNode>(currentBuildState.getCompletedCounts());
		myCurrentInProgressCounts = new ConstProxyIntCounter<BuildNode>(currentBuildState.getInProgressCounts());
		currentBuildState = null;
		myCurrentDoubleCountingCompletedCounts = new ConstProxyDoubleCountingBuildNodeIntCounter(DoubleCountingBuildNodeIntCounter.convertFromNonDoubleCountingBuildNodeIntCounter(myCurrentCompletedCounts));
		myCurrentDoubleCountingInProgressCounts = new ConstProxyDoubleCountingBuildNodeIntCounter(DoubleCountingBuildNodeIntCounter.convertFromNonDoubleCountingBuildNodeIntCounter(myCurrentInProgressCounts));
		
		CompiledBuildGraph compiledBuildGraph = CompiledBuildGraph.getInstance();
		int numTiers = compiledBuildGraph.getTiers().size();

		for (int tierLevel = 0; tierLevel < numTiers; tierLevel++) {
			myTierLevelsToWorkSets.add(new HashSet<BuildNode>());
		}

		/* Set up the base demands. */
		for (BuildNode demand : demandCounts.keySet()) {
			int demandCount = demandCounts.getCount(demand);
			demandBuildNode(demand, demandCount);
		}
		
		/* Propogate demands upwards from the top tiers to the bottom tiers. */
		for (int tierLevel = numTiers-1; tierLevel > 0; tierLevel--) {
			for (BuildNode demand : myTierLevelsToWorkSets.get(tierLevel)) {
				processDemand(demand);
			}
		}
		/* Handle the tier 0 cases separately: they're more interesting. */
		processTier0Demands();
	}
	
	/**
	 * Shared by all instances. Each constructor overwrites it and each getSolution call appends to
	 * it, so a second getSolution call repeats the solution text.
	 */
	public static String DEBUGSTRING = "";
	
	/**
	 * Returns the (to make, to morph into) counts.
	 */
	public Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>> getSolution() {
		DEBUGSTRING += "  To make: " + myToMakeCounts.toString() + "\n  To morph into: " + myToMorphIntoCounts.toString();
		logger.debug("SOLUTION: " + DEBUGSTRING);
		return new Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>>(new ConstProxyIntCounter<BuildNode>(myToMakeCounts), new ConstProxyIntCounter<BuildNode>(myToMorphIntoCounts));
	}
	
	/**
	 * This is the big guns. Tries to satisfy two types of demands: morphing demands, then
	 * making demands.
	 */
	private void processDemand(BuildNode demand) {
		/* Perform the demand matching, and store it in myDemandCounts for propagation upwards. */
		myDemandCounts.setMinCount(demand, myToMatchWithDemandCounts.getCount(demand));
		/* Check against current units: if we can't satisfy demand, then remaining demand is propagated upwards. */
		int numDemand = satisfyDemandFromUnallocated(demand);
		if (numDemand == 0) {
			/* No demand to propagate upwards. */
			return;
		}
		
		/* Try to satisfy demand via morphing. */
		/* If we could morph, then we break off the demand here: we've saturated demand. */
		if (satisfyDemandFromMorphing(demand)) {
			return;
		}
	
		/* Try to satisfy demand via making. */
		/* If we could make, then we break off the demand here: we've saturated demand. */
		if (satisfyDemandFromMaking(demand)) {
			return;
		}
	}
	
	/**
	 * Fulfills demand based on what's currently allocated (or demanded) by previous demands.
	 * @return The number of demand remaining.
	 */
	private int satisfyDemandFromUnallocated(BuildNode demand) {
		int numDemand = myDemandCounts.getCount(demand);
		if (numDemand == 0) {
			return 0; /* If this is a discovered demand, there will be no demand stored so if we don't bail here things break. */
		}
		/* First consider the easier completed units... */
		numDemand = satisfyDemandFromUnallocated(demand, myDemandCounts, myCurrentDoubleCountingCompletedCounts, myAllocatedDoubleCountingCompletedCounts);
		// Completed units are claimed first, so in-progress units are allocated only for demand
		// that completed units could not cover.
		if (numDemand == 0) {
			return 0;
		}
		/* Then consider the harder in-progress units. */
		numDemand = satisfyDemandFromUnallocated(demand, myDemandCounts, myCurrentDoubleCountingInProgressCounts, myAllocatedDoubleCountingInProgressCounts);
		return numDemand;
	}
	
	/**
	 * Fulfills demand based on what's currently allocated (or demanded) by previous demands.
	 * Utility function for satisfyDemandFromUnallocated(BuildNode).
	 */
	private static int satisfyDemandFromUnallocated(BuildNode demand, IntCounter<BuildNode> demandCounts,
				ConstDoubleCountingBuildNodeIntCounter currentCounts, DoubleCountingBuildNodeIntCounter allocatedCounts
			) {
		int numDemand = demandCounts.getCount(demand);
		// Both counters double-count, so subclass units are available here. Allocating for a
		// subclass also marks its superclasses as allocated, which keeps one unit from serving two
		// demands.
		int numUnallocated = currentCounts.getCount(demand) - allocatedCounts.getCount(demand); 
		// Example: with demand 5, 3 current and 1 already allocated, 2 are claimed, the stored
		// demand drops to 3, and 3 is returned.
		if (numDemand <= numUnallocated) {
			/* We've completely satisfied demand. */
			demandCounts.decrementCount(demand, numDemand);
			allocatedCounts.incrementCount(demand, numDemand);
			return 0;
		} else {
			/* We've only partially satisfied demand. There's still demand left over. */
			demandCounts.decrementCount(demand, numUnallocated);
			allocatedCounts.incrementCount(demand, numUnallocated);
			return numDemand - numUnallocated;
		}
	}
	
	/**
	 * Fulfills demand using morph actions, demanding the required morph inputs and
	 * requirements as needed.
	 * @return Whether or not demand could be satisfied via morphing.
	 */
	private boolean satisfyDemandFromMorphing(BuildNode demand) { 
		Info demandInfo = CompiledBuildGraph.getInstance().getInfo(demand);
		int numDemand = myDemandCounts.getCount(demand); 
		
		/* Have we satisfied the demand vacuously?*/
		if (demandInfo.getMorphInputCounts().isEmpty()) {
			/* We can't morph, so we can't do anything. */
			return false;
		}
		
		// A morph input on a higher tier than the demand makes this return false, and processDemand
		// then tries making instead.
		int demandTierLevel = demandInfo.getTierLevel();
		/* Check if we can satisfy the demand at all by morphing.  */
		for (BuildNode morpher : demandInfo.getMorphInputCounts().keySet()) {
			if (CompiledBuildGraph.getInstance().getInfo(morpher).getTierLevel() > demandTierLevel) {
				/* Can't, so we can't do anything. */
				return false;
			}
		}

		/* Try to satisfy the requirements of our morphing... */
		boolean allRequirementsAreSatisfiedByCurrentFlag = true;
		for (BuildNode requirement : demandInfo.getMorphRequirements()) {
			if (!requirementIsSatisfiedByCurrent(requirement)) {
				/* Can't yet, so we can't know exactly how much of everything else we need to make yet. */
				allRequirementsAreSatisfiedByCurrentFlag = false;
				// Only a requirement with no current unit of its own or of a subclass, and no
				// demand yet on it or its subclasses, is given a demand of one.
				if (!doubleCountingCurrentContainsBuildNode(requirement) && !hasBeenDemanded(requirement)) {
					demandBuildNode(requirement, 1); /* Demand the first requirement. Once that's processed we'll handle more demand. */
				}
			}
		}
		
		/* Propagate demand for the inputs. */
		int morphOutputCount = demandInfo.getMorphOutputCount();
		for (BuildNode morpher : demandInfo.getMorphInputCounts().keySet()) {
			// Morphs needed times inputs per morph. For example, demand 3 with two outputs per
			// morph and one input per morph needs ceil(3/2) = 2 inputs. Inputs are demanded even
			// when requirements are missing.
			int numDemandedMorphers = MathUtils.ceil((double) numDemand / morphOutputCount) * demandInfo.getMorphInputCounts().getCount(morpher);
			demandBuildNode(morpher, numDemandedMorphers);
		}
		
		/* If we've fulfilled our requirements, we can actually do something about it... */
		if (allRequirementsAreSatisfiedByCurrentFlag && !demandInfo.morphingIsAutomatic()) {
			// Output is recorded only when every requirement exists and morphing is not automatic.
			// True is returned either way, so making is not tried for this node.
			morphLimitedByNumMorphers(demand, numDemand, demandInfo);
		}
		/* Return.*/
		return true;
	}
	
	/**
	 * Adds the number of outputs possible now: the smallest, over all inputs, of (completed units
	 * of that input / inputs per morph) * outputs per morph, capped at numDemand. Only exact
	 * completed counts are used, so subclass and in-progress units are ignored. Example: demand 5
	 * and one output per morph, with 3 completed units of an input that needs 2 per morph, gives
	 * 1.
	 */
	private void morphLimitedByNumMorphers(BuildNode demand, int numDemand, Info demandInfo) {
		int globalMorphOutputCount = numDemand;
		for (BuildNode morpher : demandInfo.getMorphInputCounts().keySet()) {
			int localMorphOutputCount = (myCurrentCompletedCounts.getCount(morpher) / demandInfo.getMorphInputCounts().getCount(morpher)) * demandInfo.getMorphOutputCount();
			if (localMorphOutputCount < globalMorphOutputCount) {
				globalMorphOutputCount = localMorphOutputCount;
			}
		}
		myToMorphIntoCounts.incrementCount(demand, globalMorphOutputCount);
	}
	
	/**
	 * Fulfills demand using the maker and requirements for the demand, demanding the
	 * requirements and maker as needed.
	 * @return Whether or not demand could be satisfied via making.
	 */
	private boolean satisfyDemandFromMaking(BuildNode demand) {
		Info demandInfo = CompiledBuildGraph.getInstance().getInfo(demand);
		int numDemand = myDemandCounts.getCount(demand);

		if (demandInfo.getMaker() == null) {
			/* We can't make, so we can't do anything. */
			return false;
		}
		// Each matches-with child gets match demand equal to the remaining demand here. It enters
		// myDemandCounts when that child is processed.
		for (BuildNode matchesWithChild : demandInfo.getMatchesWithChildren()) {
			demandBuildNodeToMatchWith(matchesWithChild, numDemand);
		}
		
		/* Try to satisfy the requirements of our making... */
		boolean allRequirementsAreSatisfiedByCurrentFlag = true;
		for (BuildNode requirement : demandInfo.getMakeRequirements()) {
			if (!requirementIsSatisfiedByCurrent(requirement)) {
				/* Can't yet, so we can't know exactly how much of everything else we need to make yet. */
				allRequirementsAreSatisfiedByCurrentFlag = false;
				// Same rule as for morph requirements: one unit, and only when none exists and
				// none has been demanded.
				if (!doubleCountingCurrentContainsBuildNode(requirement) && !hasBeenDemanded(requirement)) {
					demandBuildNode(requirement, 1); /* Demand the first requirement. Once that's processed we'll handle more demand. */
				}
			}
		}
		
		// The maker is demanded once whether or not units of it already exist. hasBeenDemanded
		// also looks at subclasses.
		if (!hasBeenDemanded(demandInfo.getMaker())) {
			demandBuildNode(demandInfo.getMaker(), 1); /* Demand the maker. Once that's processed we'll handle more demand. */
		}
		
		/* If we've fulfilled our requirements, we can actually do something about it... */
		if (allRequirementsAreSatisfiedByCurrentFlag && !demandInfo.makingIsAutomatic()) {
			makeLimitedByNumMakers(demand, numDemand, demandInfo);
		}
		
		/* Return. */
		return true;
	}
	
	/**
	 * One item per completed maker, counting subclass makers. For example, demand 5 with 2 makers
	 * makes 2.
	 */
	private void makeLimitedByNumMakers(BuildNode demand, int numDemand, Info demandInfo) {
		int maxPossibleToMakeNow = Math.min(numDemand, myCurrentDoubleCountingCompletedCounts.getCount(demandInfo.getMaker()));
		myToMakeCounts.incrementCount(demand, maxPossibleToMakeNow);
	}
	
	/**
	 * We want: demand for worker (probe, scv, drone) to imply to > 0 demand for resource depot
	 * (nexus, command center, hatchery). I.e., if we have *no* command centers or workers but
	 * we nonetheless are demanding 2 workers, we don't even need to check for number of command centers,
	 * which is important because sometimes demanding 2 workers might be like, "hey command center when
	 * are you going to be free".
	 */
	private void processTier0Demands() {
		processProtossTier0Demands();
		processTerranTier0Demands();
		processZergTier0Demands();
	}
	
	private static final UnitNode gProbeNode = new UnitNode(UnitType.PROTOSS_PROBE);
	private static final UnitNode gNexusNode = new UnitNode(UnitType.PROTOSS_NEXUS);
	private void processProtossTier0Demands() {
		processProtossOrTerranTier0Demands(gProbeNode,gNexusNode);
	}
	
	private static final UnitNode gSCVNode = new UnitNode(UnitType.TERRAN_SCV);
	private static final UnitNode gCommandCenterNode = new UnitNode(UnitType.TERRAN_COMMAND_CENTER); 
	private void processTerranTier0Demands() {
		processProtossOrTerranTier0Demands(gSCVNode, gCommandCenterNode);
	}
	
	private static final UnitNode gLarvaNode = new UnitNode(UnitType.ZERG_LARVA);
	private static final UnitNode gDroneNode = new UnitNode(UnitType.ZERG_DRONE);
	private static final UnitNode gHatcheryNode = new UnitNode(UnitType.ZERG_HATCHERY);
	private void processZergTier0Demands() {
		// This runs for every state. When no drone or hatchery is present or demanded, each gets a
		// demand of one here.
		if (!doubleCountingCurrentContainsBuildNode(gDroneNode) && !this.hasBeenDemanded(gDroneNode)) {
			this.demandBuildNode(gDroneNode, 1);
		}
		if (!doubleCountingCurrentContainsBuildNode(gHatcheryNode) && !this.hasBeenDemanded(gHatcheryNode)) {
			this.demandBuildNode(gHatcheryNode, 1);
		}
		satisfyDemandFromUnallocated(gLarvaNode); 
		int remainingNumDroneDemand = satisfyDemandFromUnallocated(gDroneNode);
		int remainingNumHatcheryDemand = satisfyDemandFromUnallocated(gHatcheryNode);
		// Output uses only the demand left after existing units and is bounded by completed morph
		// inputs. Requirements and automatic morphing are not checked on this path.
		morphLimitedByNumMorphers(gDroneNode, remainingNumDroneDemand, CompiledBuildGraph.getInstance().getInfo(gDroneNode));
		morphLimitedByNumMorphers(gHatcheryNode, remainingNumHatcheryDemand, CompiledBuildGraph.getInstance().getInfo(gHatcheryNode));
	}
	
	/**
	 * Factors out the commonalities. Furthermore: we don't demand more than one for
	 * any of the TerranTier0/ProtossTier0 build nodes for reasons described by
	 * processTier0Demands.
	 * Requires: worker and resourceDepot are worker and resource depot.
	 */
	private void processProtossOrTerranTier0Demands(BuildNode worker, BuildNode resourceDepot) {
		/* Perform the demand matching, and store it in myDemandCounts for propagation upwards. */
		myDemandCounts.setMinCount(worker, myToMatchWithDemandCounts.getCount(worker));
		myDemandCounts.setMinCount(resourceDepot, myToMatchWithDemandCounts.getCount(resourceDepot));
		
		int remainingNumWorkerDemand = satisfyDemandFromUnallocated(worker);
		int remainingNumResourceDepotDemand = satisfyDemandFromUnallocated(resourceDepot);
		// Example: with no workers, no depots and 2 workers demanded, the worker demand stays 2
		// and the depot demand rises from 0 to 1.
		remainingNumWorkerDemand = getUpdatedRemainingNumMakerDemand(worker, remainingNumWorkerDemand, remainingNumResourceDepotDemand);
		remainingNumResourceDepotDemand = getUpdatedRemainingNumMakerDemand(resourceDepot, remainingNumResourceDepotDemand, remainingNumWorkerDemand);

		makeLimitedByNumMakers(worker, remainingNumWorkerDemand, CompiledBuildGraph.getInstance().getInfo(worker));
		makeLimitedByNumMakers(resourceDepot, remainingNumResourceDepotDemand, CompiledBuildGraph.getInstance().getInfo(resourceDepot));
	}
	
	/**
	 * Raises a zero maker demand to one when the other node still has demand and no unit of the
	 * maker or its subclasses exists. The raised value goes only to makeLimitedByNumMakers, never
	 * into myDemandCounts.
	 */
	private int getUpdatedRemainingNumMakerDemand(BuildNode maker, int remainingNumMakerDemand, int remainingNumToMakeDemand) {
		if (remainingNumToMakeDemand > 0 && !doubleCountingCurrentContainsBuildNode(maker)) {
			if (remainingNumMakerDemand == 0) {
				/* We should demand at least one to make deeper buildnodes accessible/demandable. */
				remainingNumMakerDemand = 1;
			}
		}
		return remainingNumMakerDemand;
	}
	
	/* Checks if requirement is literally available. */
	private boolean requirementIsSatisfiedByCurrent(BuildNode requirement) {
		if (myCurrentCompletedCounts.getCount(requirement) > 0) { 
			return true;
		}
		
		/* Requirement doesn't literally exist, but maybe one of its subclasses exists... */
		Queue<BuildNode> subclasses = new LinkedList<BuildNode>(CompiledBuildGraph.getInstance().getInfo(requirement).getSubclasses());
		// Breadth-first walk over all subclasses, direct and indirect. The node itself counts only
		// when completed, but subclasses also count when in progress.
		while(!subclasses.isEmpty()) {
			BuildNode subclass = subclasses.poll();
			if (myCurrentCompletedCounts.getCount(subclass) > 0 || myCurrentInProgressCounts.getCount(subclass) > 0) {
				return true;
			}
			subclasses.addAll(CompiledBuildGraph.getInstance().getInfo(subclass).getSubclasses());
		}
		return false;
	}
	
	private boolean doubleCountingCurrentContainsBuildNode(BuildNode buildNode) {
		// Because these counts are double-counted, a completed or in-progress unit of any subclass
		// counts as containing the node.
		if (myCurrentDoubleCountingCompletedCounts.getCount(buildNode) > 0 || myCurrentDoubleCountingInProgressCounts.getCount(buildNode) > 0) {
			return true;
		}
		return false;
	}
	
	private boolean hasBeenDemanded(BuildNode buildNode) {
		if (myHasBeenDemandedBuildNodes.contains(buildNode)) {
			return true;
		}
		// Demand on a subclass at any depth counts as demand on this node.
		for (BuildNode subclass : CompiledBuildGraph.getInstance().getInfo(buildNode).getSubclasses()) {
			if (hasBeenDemanded(subclass)) { return true; }
		}
		return false;
	}
	
	private void demandBuildNode(BuildNode demand, int count) {
		myDemandCounts.incrementCount(demand, count);
		noteBuildNodeDemand(demand);
	}
	
	private void demandBuildNodeToMatchWith(BuildNode demand, int count) {
		myToMatchWithDemandCounts.incrementCount(demand, count);
		noteBuildNodeDemand(demand);
	}
	
	private void noteBuildNodeDemand(BuildNode demand) {
		// The node is recorded as demanded before the tier check, so it stays recorded even when
		// the exception below is thrown.
		myHasBeenDemandedBuildNodes.add(demand);
		int tierLevel = CompiledBuildGraph.getInstance().getInfo(demand).getTierLevel();
		if (tierLevel == -1) {
			throw new UnsupportedOperationException("Inferring what to make for " + demand + " is unsupported.");
		}
		myTierLevelsToWorkSets.get(tierLevel).add(demand);
	}
	
	static public void main(String[] args) {
		IntCounter<BuildNode> demand = new IntCounter<BuildNode>();
		demand.incrementCount(new UnitNode(UnitType.ZERG_ULTRALISK), 3);
		
		BuildGraphBuildState state = new BuildGraphBuildState();
		state.getCompletedCounts().incrementCount(new UnitNode(UnitType.ZERG_HATCHERY), 4);
		state.getCompletedCounts().incrementCount(new UnitNode(UnitType.ZERG_HIVE), 1);
		state.getCompletedCounts().incrementCount(new UnitNode(UnitType.ZERG_LARVA), 4);
		state.getCompletedCounts().incrementCount(new UnitNode(UnitType.ZERG_DRONE), 1);
		state.getCompletedCounts().incrementCount(new UnitNode(UnitType.ZERG_SPAWNING_POOL), 1);

		Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>> pair = state.getProducibleCounts(demand);
		
		System.out.println("State: " + state.toString());
		System.out.println("To make: " + pair.getFirst().toString());
		System.out.println("To morph into: " + pair.getSecond().toString());
	}
}
