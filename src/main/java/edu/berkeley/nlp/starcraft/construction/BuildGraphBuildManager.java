package edu.berkeley.nlp.starcraft.construction;

import collections.intCounter.ConstIntCounter;
import collections.intCounter.EmptyConstIntCounter;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.ActionProposer;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.actions.BuildAddonAction;
import edu.berkeley.nlp.starcraft.actions.MorphAction;
import edu.berkeley.nlp.starcraft.actions.MorphFromDroneAction;
import edu.berkeley.nlp.starcraft.actions.ProbeOrSCVBuildAction;
import edu.berkeley.nlp.starcraft.actions.ResearchAction;
import edu.berkeley.nlp.starcraft.actions.TrainUnitAction;
import edu.berkeley.nlp.starcraft.actions.UpgradeAction;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.model.buildGraph.CompiledBuildGraph;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.TechNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UpgradeNode;
import edu.berkeley.nlp.starcraft.model.buildState.BuildGraphBuildState;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * A {@code BuildGraphBuildManager} is an ActionProposer that acts on a queue of
 * {@link ConstIntCounter}<{@link BuildNode}>, which are demand counts. An
 * initial build order--i.e., an initial sequence of demand counts--can be given
 * to the {@code BuildGraphBuildManager} at construction. Alternatively, the build
 * manager can be initialized with an empty queue and filled with demand counts
 * via {@link #addToQueue(ConstIntCounter)}. The demand counts can be
 * mutable--they will be checked each call to
 * {@link #propose(Collection, ResourceSchedule, ResourceInventory)}.
 * 
 * @see BuildGraphBuildState
 */
public class BuildGraphBuildManager implements ActionProposer {
	Log logger = Log.getLog("BuildGraphBuildManager");	
	// This manager's name.
	String myName; 
	
	// The underlying queue.
	private Queue<ConstIntCounter<BuildNode>> myQueue = 
			new LinkedList<ConstIntCounter<BuildNode>>(); 

	// The strategy that gives this manager places to build buildings.
	private Strategy myStrategy;
	
	private MakeProposalGeneratorVisitor myMakeProposalGeneratorVisitor;
	private MorphProposalGeneratorVisitor myMorphProposalGeneratorVisitor;	
		
	/**
	 * Creates a {@code BuildGraphBuildManager} with an empty queue.
	 * 
	 * @param name the manager's name.
	 */
	public BuildGraphBuildManager(String name, Strategy strategy) {
		myName = name;
		myStrategy = strategy;
		
		myMakeProposalGeneratorVisitor = new MakeProposalGeneratorVisitor();
		myMorphProposalGeneratorVisitor = new MorphProposalGeneratorVisitor();
	}
		
	/**
	 * Creates a {@code BuildGraphBuildManager} with a given initial state sequence.
	 * 
	 * @param name the manager's name.
	 * @param buildOrder the build order responsible for producing the initial
	 * state sequence.
	 */
	public BuildGraphBuildManager(String name, Strategy strategy, 
			BuildGraphBuildOrder buildOrder) {
		this(name, strategy);
		// The stage counters themselves are queued, so later changes to them show up in later
		// propose calls.
		myQueue.addAll(buildOrder.getStateSequence());
	}
	
	/**
	 * Appends a demand count to the end of the queue. 
	 * 
	 * @param buildStage a demand count.
	 * @return {@code true}.
	 */
	public boolean addToQueue(ConstIntCounter<BuildNode> buildStage) {
		myQueue.add(buildStage);
		return true;
	}

	/**
	 * Appends a sequence of demand counts to the end of the queue. 
	 * 
	 * @param buildStageSequence a sequence of demand counts.
	 * @return {@code true}.
	 */
	public boolean addAllToQueue(
			List<ConstIntCounter<BuildNode>> buildStageSequence) {
		myQueue.addAll(buildStageSequence);
		return true;
	}
	
	/**
	 * Clears the queue. This is different from resetting the contents
	 * of the queue.
	 * 
	 * @return {@code true}.
	 */
	public boolean clearQueue() {
		myQueue.clear();		
		return true;
	}
	
	/**
	 * Returns {@code true} if and only if the queue is empty, i.e., the
	 * current build order is finished.
	 * 
	 * @return {@code true} if and only if the queue is empty.
	 */
	public boolean isFinished() {
		return myQueue.isEmpty();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.berkeley.nlp.starcraft.ActionProposer#propose(java.util.Collection,
	 * edu.berkeley.nlp.starcraft.resources.ResourceSchedule,
	 * edu.berkeley.nlp.starcraft.resources.ResourceInventory)
	 */
	@Override
	public List<ActionProposal> propose(Collection<Action> currentActions,
										ResourceSchedule resourceSchedule,
										ResourceInventory endingInventory) {
		// Build a BuildGraphBuildState using the planned-buildings tracker.
		BuildGraphBuildState current = BuildGraphBuildState.newBuildState(
				Game.getInstance().self(), 
				endingInventory,
				Model.getInstance().getPlannedBuildingsTracker().getPlannedBuildings());

		// This call also removes every stage at the head of the queue whose demands are already
		// met, so each propose call can shorten the queue even when nothing is proposed.
		Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>>
		toMakeCountsAndToMorphIntoCounts = 
				getToMakeCountsAndToMorphIntoCounts(current);
		
		// Check to see if the queue is finished, quick.
		if(toMakeCountsAndToMorphIntoCounts.getFirst().isEmpty()
				&& toMakeCountsAndToMorphIntoCounts.getSecond().isEmpty()) {
			return Collections.emptyList();
		}
		
		// Propose to make things.
		List<ActionProposal> proposals = new ArrayList<ActionProposal>();
		ConstIntCounter<BuildNode> toMakeCounts = 
				toMakeCountsAndToMorphIntoCounts.getFirst();
		for(BuildNode toMake : toMakeCounts.keySet()) {
			// Skip makes that are automatic.
			if(CompiledBuildGraph.getInstance().getInfo(toMake)
					.makingIsAutomatic()) {
				continue;
			}			
			
			// Fetched only after the automatic check so that skipped nodes cost a single lookup.
			CompiledBuildGraph.Info toMakeInfo =
					CompiledBuildGraph.getInstance().getInfo(toMake);
			
			// The count is capped by idle makers in the ending inventory, so a stage asking for 5
			// with 3 idle makers yields at most 3 proposals this call.
			int toMakeCount = getNumToMakeLimitedByNumUnallocatedMakers(
					toMakeCounts.getCount(toMake),
					toMakeInfo, endingInventory); // Get number to make.
			
			int completedCount = 
					current.getCompletedCounts().getCount(toMake);
			int plannedCount = 
					current.getInProgressCounts().getCount(toMake);			
			// Each iteration passes a different index to the visitor, so proposals in one batch
			// never share one.
			for(int i = 0; i < toMakeCount; i++) {
				ActionProposal proposal = toMake.visit(
						myMakeProposalGeneratorVisitor, 
						completedCount + plannedCount + i);
				// The visitors return null when the type is unaffordable, cannot be trained or is
				// deliberately not proposed.
				if(proposal != null) {
					proposals.add(proposal);
				}
			}
		}

		// Propose to morph into things.
		ConstIntCounter<BuildNode> toMorphIntoCounts = 
				toMakeCountsAndToMorphIntoCounts.getSecond();
		for(BuildNode toMorphInto : toMorphIntoCounts.keySet()) {
			// Skip morphs that are automatic.
			if(CompiledBuildGraph.getInstance().getInfo(toMorphInto)
					.morphingIsAutomatic()) {
				continue;
			}
			CompiledBuildGraph.Info toMorphIntoInfo =
					CompiledBuildGraph.getInstance().getInfo(toMorphInto);
			
			// Capped by how many complete input sets are idle.
			int toMorphIntoCount = getNumToMorphIntoLimitedByNumUnallocatedMorphers(
					toMorphIntoCounts.getCount(toMorphInto), toMorphIntoInfo, 
					endingInventory);
			
			int completedCount = 
					current.getCompletedCounts().getCount(toMorphInto);
			int plannedCount = 
					current.getInProgressCounts().getCount(toMorphInto);			
			for(int i = 0; i < toMorphIntoCount; i++) {
				ActionProposal proposal = toMorphInto.visit(
						myMorphProposalGeneratorVisitor, 
						Pair.makePair(completedCount + plannedCount + i, 
								endingInventory));
				if(proposal != null) {
					proposals.add(proposal);
				}
			}
		}
		return proposals;
	}
	
	/*
	 * Polls the queue until it finds a ConstIntCounter<BuildNode> that
	 * has not yet been met. Then calls 
	 * {@link BuildGraphBuildState#getProducibleCounts(ConstIntCounter)}.
	 */
	private Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>> 
		getToMakeCountsAndToMorphIntoCounts(BuildGraphBuildState current) {
		
		Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>> 
			toMakeCountsAndToMorphIntoCounts = null;
		
		// Stages are checked in order, and only the first unmet stage drives proposals. A met
		// stage is dropped for good, even if its counter is later raised. The unmet stage is only
		// peeked, so it is checked again on the next call.
		while(!myQueue.isEmpty()) {
			ConstIntCounter<BuildNode> demandCounts = myQueue.peek();
			if(demandsAreMet(current, demandCounts)) {
				myQueue.poll(); // Dequeue		
			} else {
				logger.debug("Another...");
				return current.getProducibleCounts(demandCounts);
			}
		}
		// Reached only when every stage is met and the queue is now empty.
		return new Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>>(
				new EmptyConstIntCounter<BuildNode>(),
				new EmptyConstIntCounter<BuildNode>());
	}
	
	/**
	 * A stage counts as met when no demanded count exceeds the current count; equal counts pass,
	 * and an empty counter is always met.
	 */
	private boolean demandsAreMet(BuildGraphBuildState current,
			ConstIntCounter<BuildNode> demandCounts) {
		for(BuildNode demand : demandCounts.keySet()) {
			if(demandCounts.getCount(demand) > current.getCount(demand)) {
				return false;
			}
		}
		return true;
	}
	
	/*
	 * Limits the number of things to make based on the number of unallocated possible makers. 
	 * For example, if you want 5 Zealots, but only have 3 unallocated Gateways (~ 
	 * there might be Gateways that are allocated but making something), then you can only make 
	 * 3 Zealots. This does not take into account time, i.e., this does not estimate the number 
	 * of future Gateways and additional time requirements.
	 */
	private int getNumToMakeLimitedByNumUnallocatedMakers(
			int numToMake, CompiledBuildGraph.Info toMakeInfo, 
			ResourceInventory endingInventory) {
		// The maker must be a UnitNode, or the cast throws ClassCastException.
		UnitNode makerNode = (UnitNode) toMakeInfo.getMaker();
		CompiledBuildGraph.Info makerInfo = 
				CompiledBuildGraph.getInstance().getInfo(makerNode);
		int numUnallocatedMakers = getNumUnallocatedUnitTypesAndSubclasses(
				makerNode, makerInfo, endingInventory);
		return Math.min(numToMake, numUnallocatedMakers);
	}
	
	/**
	 * For each input, idle count / needed count (integer division, done first) times output count
	 * gives the possible outputs. The smallest result, capped by the request, wins. For example, 5
	 * idle with 2 needed and 2 produced gives 5/2*2 = 4. With no inputs the requested count is
	 * returned unchanged.
	 */
	private int getNumToMorphIntoLimitedByNumUnallocatedMorphers(
			int numToMorphInto, CompiledBuildGraph.Info toMorphIntoInfo, 
			ResourceInventory endingInventory) {
		// First get the global output count, then compare it with the output
		// count given the inputs and the unallocated resources for each
		// input. 
		int globalMorphOutputCount = numToMorphInto;
		for(BuildNode morpher : toMorphIntoInfo.getMorphInputCounts().keySet()) {
			UnitType morpherType = ((UnitNode) morpher).getUnitType();
			int numUnallocatdMorphers = endingInventory.getCount(morpherType);
			int localMorphOutputCount =	
					numUnallocatdMorphers / toMorphIntoInfo.getMorphInputCounts().getCount(morpher) * 
					toMorphIntoInfo.getMorphOutputCount();
			
			if(localMorphOutputCount < globalMorphOutputCount) {
				globalMorphOutputCount = localMorphOutputCount;
			}
		}
		return globalMorphOutputCount;
	}
	
	/**
	 * Idle makers include idle units of every subclass, collected recursively, so the subclass
	 * links must not form a cycle.
	 */
	private int getNumUnallocatedUnitTypesAndSubclasses(UnitNode unitNode, 
			CompiledBuildGraph.Info info, ResourceInventory endingInventory) {
		int count = endingInventory.getCount(unitNode.getUnitType());
		for(BuildNode buildNode : info.getSubclasses()) {
			UnitNode subclass = (UnitNode) buildNode;
			CompiledBuildGraph.Info subclassInfo =
					CompiledBuildGraph.getInstance().getInfo(subclass);
			count += getNumUnallocatedUnitTypesAndSubclasses(subclass, subclassInfo,
					endingInventory);
		}
		return count;
	}
	
	/**
	 * Checks if the {@code BuildGraphBuildManager}'s owner (self Player) has enough
	 * resources on hand to make a building.
	 * <p>
	 * This checks {@code self().minerals()}, {@code self().gas()}, and 
	 * {@code self().supplyTotal() - self().supplyUsed()}. This method
	 * checks current resources.
	 * 
	 * @param btype the type of building to check.
	 * @return {@code true} if the {@code BuildGraphBuildManager}'s owner can afford
	 * (has enough resources on hand) to make the type of building indicated by
	 * {@code btype}.
	 */
	public static boolean selfHasResourcesToProduce(UnitType btype) {
		Player self = Game.getInstance().self();
		int supplyLeft = self.supplyTotal() - self.supplyUsed();
		// A type hatched two per egg needs double the supply.
		if(self.minerals() >= btype.mineralPrice()
				&& supplyLeft >= btype.supplyRequired() * 
					(btype.isTwoUnitsInOneEgg() ? 2 : 1)
				&& self.gas() >= btype.gasPrice()) {
			// Psi only requires at least one completed Pylon anywhere; whether a given spot is
			// powered is not checked here.
			if(btype.requiresPsi()) {
				if(self.completedUnitCount(UnitType.PROTOSS_PYLON) == 0) {
					return false;
				}
			}
			return true;
		}
		return false;
	}	
	
	/**
	 * Produces {@link ActionProposal}(s) for {@link BuildNode}(s), where
	 * an {@code ActionProposal} is for "making" a {@link BuildNode} (as
	 * opposed to morphing into a {@code BuildNode}).
	 */
	private class MakeProposalGeneratorVisitor implements BuildNode.Visitor<Integer, ActionProposal> {

		@Override
		public ActionProposal visit(TechNode techNode, Integer id) {
			TechType tech = techNode.getTechType();
			String name = new StringBuilder("<Research> ")
					.append(tech.getName()).toString();
			return new ResearchAction.Proposal(tech, name,
					Model.getInstance().getCurrentFrameNum());
		}

		@Override
		public ActionProposal visit(UnitNode unitNode, Integer id) {
			UnitType type = unitNode.getUnitType();
			BuildingPlacer placer = myStrategy.getPlacer(type);
			// The random suffix keeps names distinct when several proposals for the same type are
			// made in one call.
			String name = new StringBuilder("<Make> ")
					.append(type.getName()).append(" - ").append(Math.random())
					.toString();
			ActionProposal prop = null;
			// Addons come first because they are also buildings. In the building branch their
			// builder is neither a Probe nor an SCV, so they would hit the exception there. An
			// unaffordable addon falls through every branch to null.
			if(type.isAddon() && selfHasResourcesToProduce(type)) {
				prop = new BuildAddonAction.Proposal(type, name,
						Model.getInstance().getCurrentFrameNum());
			} else if(!type.isBuilding() && TrainUnitAction.canTrain(type)) {
				// Zerg units come from larvae or morphs and must go through the morph visitor, so
				// reaching here for one is treated as an error.
				if(type.getRace().getID() == Race.ZERG.getID()
						&& (type.getID() != UnitType.ZERG_INFESTED_TERRAN.getID())) {
					throw new RuntimeException("Cannot make a "
							+ type.getName() + ". " 
							+ "The only Zerg non-building unit " 
							+ "that can be made is an Infested Terran.");
				} else if (type.getID() == UnitType.ZERG_BROODLING.getID()) {
					return null; // Broodlings are not proposed.
				} else {
					prop = new TrainUnitAction.Proposal(type, name, 
							Model.getInstance().getCurrentFrameNum());	
				}
			} else if (type.isBuilding() && selfHasResourcesToProduce(type)) {
				// Zerg buildings are morphed, so only an Infested Command Center is tolerated
				// here, and it yields no proposal.
				if(type.getRace().equals(Race.ZERG)) {
					if(type.getID() == UnitType.ZERG_INFESTED_COMMAND_CENTER.getID()) {
						return null; // Infested Command Centers are not proposed.
					} else {
						throw new RuntimeException(type.getName() 
								+ " should be morphed, not made.");
					}					
				} else if(type.whatBuilds().getKey().getID() == UnitType.PROTOSS_PROBE.getID()
						|| type.whatBuilds().getKey().getID() == UnitType.TERRAN_SCV.getID()) { // If a Probe/SCV builds it.
					prop = new ProbeOrSCVBuildAction.Proposal(type, placer,
							name, Model.getInstance().getCurrentFrameNum());		
				} else { // Otherwise, we've missed something.
					throw new RuntimeException("Making a " + type.getName() 
							+ " is unaccounted for."); 
				}
			} else {
				return null;
			}
			return prop;
		}

		@Override
		public ActionProposal visit(UpgradeNode upgradeNode, Integer id) {
			UpgradeType upgrade = upgradeNode.getUpgradeType();
			String name = new StringBuilder("<Upgrade> ")
					.append(upgrade.getName()).toString();
			return new UpgradeAction.Proposal(upgrade, name,
					Model.getInstance().getCurrentFrameNum());
		}
		
	}
	
	/**
	 * Produces {@link ActionProposal}(s) for {@link BuildNode}(s), where
	 * an {@code ActionProposal} is for "morphing" into a {@link BuildNode} (as 
	 * opposed to making a 
	 * {@code BuildNode}).
	 */
	private class MorphProposalGeneratorVisitor 
	implements 
	BuildNode.Visitor<Pair<Integer, ResourceInventory>, ActionProposal> {

		@Override
		public ActionProposal visit(TechNode techNode,
				Pair<Integer, ResourceInventory> idAndEndInventory) {
			// Tech and upgrades are only produced through the make visitor.
			throw new RuntimeException("A tech is made, not morphed.");
		}

		@Override
		public ActionProposal visit(UnitNode unitNode,
				Pair<Integer, ResourceInventory> idAndEndInventory) {
			UnitType type = unitNode.getUnitType();
			ResourceInventory endInventory = idAndEndInventory.getSecond();
			BuildingPlacer placer = myStrategy.getPlacer(type);
			String name = new StringBuilder("<Morph> ")
					.append(type.getName()).append(" - ").append(Math.random())
					.toString();
			ActionProposal prop = null;
			// Non-buildings get no resource check here, only canTrain.
			if(!type.isBuilding() && TrainUnitAction.canTrain(type)) {
				if(XUnitUtils.isProducedFromMorphOrder(type)) {
					prop = new MorphAction.Proposal(type, name, 
							Model.getInstance().getCurrentFrameNum());	
				} else {
					prop = new TrainUnitAction.Proposal(type, name, 
							Model.getInstance().getCurrentFrameNum());				
				}
			} else if(type.isBuilding() && selfHasResourcesToProduce(type)) {
				if(type.getRace().equals(Race.ZERG)) {
					// Drone-built structures and Zerg refineries are both placed by a Drone and
					// need the placer. Morph-order buildings transform in place and take none.
					if(XUnitUtils.isBuildingThatMorphsFromDrone(type)) {
						prop = new MorphFromDroneAction.Proposal(type, placer,
								name, Model.getInstance().getCurrentFrameNum());						
					} else if(type.isRefinery()) {
						prop = new MorphFromDroneAction.Proposal(type, placer,
								name, Model.getInstance().getCurrentFrameNum());						
					} else if(XUnitUtils.isProducedFromMorphOrder(type)) {
						prop = new MorphAction.Proposal(type, name, 
								Model.getInstance().getCurrentFrameNum());	
					} else {
						throw new RuntimeException("Morphing a " 
								+ type.getName() + " is unaccounted for.");
					}
				} else {
					// Only Zerg buildings can be morphed into.
					throw new UnsupportedOperationException("Morphing a " 
							+ type.getName() + " is unsupported.");
				}
			} else {
				return null;
			}
			return prop;
		}

		@Override
		public ActionProposal visit(UpgradeNode upgradeNode,
				Pair<Integer, ResourceInventory> idAndEndInventory) {
			throw new RuntimeException("An upgrade is made, not morphed.");
		}
		
	}
	
}
