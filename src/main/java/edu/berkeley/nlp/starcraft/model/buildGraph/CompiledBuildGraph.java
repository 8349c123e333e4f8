/*
 * Precomputes, for every node of a BuildGraph, the nodes linked to it by each kind of edge, so
 * callers can read makers, requirements, morph inputs, superclass and match links without walking
 * the digraph. The constructor builds one Info per vertex by sorting its in-edges and out-edges by
 * edge class, then copies the tiers into unmodifiable sets inside an unmodifiable list.
 * toBuildGraph runs the other way, rebuilding a BuildGraph from the Info records in sorted order.
 * getInstance compiles the BuildGraph singleton on its first call and reuses the result.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph;

import collections.digraph.Digraph;
import collections.intCounter.ConstIntCounter;
import collections.intCounter.EmptyConstIntCounter;
import collections.intCounter.FinalConstIntCounter;
import collections.intCounter.IntCounter;
import collections.intCounter.SingletonConstIntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.BuildEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsMatchedWithEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsRequiredForEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsSuperclassOfEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.MakesEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.MorphsIntoEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>CompiledBuildGraph</code> class is a read-only view of a
 * <code>BuildGraph</code> that precomputes, for every build node, its
 * relations to other nodes, and keeps an immutable copy of the tiers.
 * 
 */

public class CompiledBuildGraph {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static CompiledBuildGraph gInstance = null;
	
	/**
	 * Keyed by each vertex's node; filled only in the constructor.
	 */
	protected Map<BuildNode, Info> myBuildNodesToInfos;
	/**
	 * Tier order is list order, and Info.myTierLevel is an index into this list.
	 */
	protected List<Set<BuildNode>> myTiers;
	
	/**
	 * Replaces the singleton with a fresh compilation of whatever BuildGraph.getInstance holds at
	 * the time of the call.
	 */
	protected static void initialize() {
		CompiledBuildGraph.gInstance =
			new CompiledBuildGraph(BuildGraph.getInstance());
	}
	
	public static CompiledBuildGraph getInstance() {
		if (gInstance == null) {
			initialize();
		}
		return gInstance;
	}

	/**
	 * Relation record for one node; all fields are set in the constructor, and every set is an
	 * empty, singleton or unmodifiable set, so callers cannot alter it through the getters.
	 */
	public static class Info {
		/**
		 * Index of the first tier containing the node, or -1 when no tier does.
		 */
		protected int myTierLevel;
		
		protected Set<BuildNode> mySuperclasses;
		protected Set<BuildNode> mySubclasses;
		
		protected Set<BuildNode> myMakeRequirements;
		/**
		 * Origin of an incoming MakesEdge; with several such edges the last one iterated wins, and
		 * null means no edge makes this node.
		 */
		protected BuildNode myMaker;
		protected boolean myMakingIsAutomaticFlag;
		protected boolean myMakerIsAddonFlag;
		protected Set<BuildNode> myThingsThisMakes;

		protected Set<BuildNode> myMorphRequirements;
		/**
		 * Input quantity per morph source node, taken from incoming MorphsIntoEdges.
		 */
		protected ConstIntCounter<BuildNode> myMorphInputCounts;
		/**
		 * Output quantity of the last incoming MorphsIntoEdge seen; 0 when there is none.
		 */
		protected int myMorphOutputCount;
		protected boolean myMorphingIsAutomaticFlag;
		protected Set<BuildNode> myThingsThisMorphsInto;

		/**
		 * Origins of incoming IsMatchedWithEdges.
		 */
		protected Set<BuildNode> myMatchesWithParents;
		/**
		 * Termini of outgoing IsMatchedWithEdges.
		 */
		protected Set<BuildNode> myMatchesWithChildren;
		
		/**
		 * Finds the tier level by linear search, classifies in-edges by origin and out-edges by
		 * terminus into working LinkedHashSets, then freezes them. Any edge of an unknown class
		 * throws RuntimeException.
		 */
		protected Info(Digraph<BuildNode, BuildEdge>.VertexList.Node vertex, List<Set<BuildNode>> tiers) {
			this.myMaker = null;
			this.myMakingIsAutomaticFlag = false;
			this.myMakerIsAddonFlag = false;
			this.myMorphOutputCount = 0;
			this.myMorphingIsAutomaticFlag = false;
				
			Set<BuildNode>
				tempSuperclasses = new LinkedHashSet<BuildNode>(),
				tempSubclasses = new LinkedHashSet<BuildNode>(),
				tempMakeRequirements = new LinkedHashSet<BuildNode>(),
				tempThingsThisMakes = new LinkedHashSet<BuildNode>(),
				tempMorphRequirements = new LinkedHashSet<BuildNode>(),
				tempThingsThisMorphsInto = new LinkedHashSet<BuildNode>(),
				tempMatchesWithParents = new LinkedHashSet<BuildNode>(),
				tempMatchesWithChildren = new LinkedHashSet<BuildNode>();

			IntCounter<BuildNode>
				tempMorphInputCounts = new IntCounter<BuildNode>();
			
			// If the node sits in tier 2 the loop breaks with tierLevel 2; if no tier holds it,
			// tierLevel ends at tiers.size(), which the check below turns into -1.
			int tierLevel = 0;
			for (Set<BuildNode> tier : tiers) {
				if (tier.contains(vertex.get())) {
					this.myTierLevel = tierLevel;
					break;
				}
				tierLevel++;
			}
			// The node is in no tier.
			if (tierLevel >= tiers.size()) {
				this.myTierLevel = -1;
			}
				
			for (Digraph<BuildNode, BuildEdge>.EdgeList.Node inEdge : vertex.getInEdges()) {
				BuildEdge inBuildEdge = inEdge.get();
				
				if (inBuildEdge instanceof IsRequiredForEdge) {
					IsRequiredForEdge isRequiredForEdge =
						(IsRequiredForEdge)inBuildEdge;
					
					// Requirements are stored only on the node that needs them; any requirement
					// type other than MAKES or MORPHS_INTO throws.
					switch (isRequiredForEdge.getRequirementType()) {
					case MAKES:
						tempMakeRequirements.add(inEdge.getOrigin().get());
						break;
					case MORPHS_INTO:
						tempMorphRequirements.add(inEdge.getOrigin().get());
						break;
					default:
						throw new RuntimeException();
					}
				}
				
				else
					if (inBuildEdge instanceof IsSuperclassOfEdge) {
						tempSuperclasses.add(inEdge.getOrigin().get());
					}
				
					else
						if (inBuildEdge instanceof MakesEdge) {
							MakesEdge makesEdge =
								(MakesEdge)inBuildEdge;
							
							this.myMaker =
								inEdge.getOrigin().get();
							this.myMakingIsAutomaticFlag =
								makesEdge.isAutomatic();							
							this.myMakerIsAddonFlag =
								makesEdge.makesThroughAddon();
						}

						else
							if (inBuildEdge instanceof MorphsIntoEdge) {
								MorphsIntoEdge morphsIntoEdge =
									(MorphsIntoEdge)inBuildEdge;
								
								tempMorphInputCounts.incrementCount
									(inEdge.getOrigin().get()
									,morphsIntoEdge.getInputQuantity());
								// The output count and automatic flag are overwritten for each
								// MorphsIntoEdge, so with several morph sources the values of the
								// last edge iterated are kept.
								this.myMorphOutputCount =
									morphsIntoEdge.getOutputQuantity();
								this.myMorphingIsAutomaticFlag =
									morphsIntoEdge.isAutomatic();
							}

							else
								if (inBuildEdge instanceof IsMatchedWithEdge) {
									tempMatchesWithParents.add(inEdge.getOrigin().get());
								}
				
								else {
									throw new RuntimeException();
								}
			}

			for (Digraph<BuildNode, BuildEdge>.EdgeList.Node outEdge : vertex.getOutEdges()) {
				BuildEdge outBuildEdge = outEdge.get();

				// Outgoing IsRequiredForEdges are not stored here because the Info of the edge's
				// terminus records them as requirements.
				if (outBuildEdge instanceof IsRequiredForEdge) {
					// Skip, handled as in edge
				}
				
				else
					if (outBuildEdge instanceof IsSuperclassOfEdge) {
						tempSubclasses.add(outEdge.getTerminus().get());
					}

					else
						if (outBuildEdge instanceof MakesEdge) {
							tempThingsThisMakes.add(outEdge.getTerminus().get());
						}

						else
							if (outBuildEdge instanceof MorphsIntoEdge) {
								tempThingsThisMorphsInto.add(outEdge.getTerminus().get());
							}

							else
								if (outBuildEdge instanceof IsMatchedWithEdge) {
									tempMatchesWithChildren.add(outEdge.getTerminus().get());
								}
				
								else {
									throw new RuntimeException();
								}
			}

			// The working sets are replaced by read-only forms; LinkedHashSet keeps edge iteration
			// order, so that order carries into the result.
			this.mySuperclasses = convertToConstSet(tempSuperclasses);
			this.mySubclasses = convertToConstSet(tempSubclasses);
			this.myMakeRequirements = convertToConstSet(tempMakeRequirements);
			this.myThingsThisMakes = convertToConstSet(tempThingsThisMakes);
			this.myMorphRequirements = convertToConstSet(tempMorphRequirements);
			this.myMorphInputCounts = convertToConstIntCounter(tempMorphInputCounts);
			this.myThingsThisMorphsInto = convertToConstSet(tempThingsThisMorphsInto);
			this.myMatchesWithParents = convertToConstSet(tempMatchesWithParents);
			this.myMatchesWithChildren = convertToConstSet(tempMatchesWithChildren);
		}
		
		/**
		 * Picks the smallest form: an empty counter, a single-entry counter, or a
		 * FinalConstIntCounter built from the whole counter.
		 */
		private static ConstIntCounter<BuildNode> convertToConstIntCounter(IntCounter<BuildNode> intCounter) {
			if (intCounter.isEmpty())
				return new EmptyConstIntCounter<BuildNode>();
			else
				if (intCounter.size() == 1) {
					BuildNode key =
						intCounter.keySet().iterator().next();
					
					return new SingletonConstIntCounter<BuildNode>(key, intCounter.getCount(key));
				}
				
				else
					return new FinalConstIntCounter<BuildNode>(intCounter);
		}
		
		/**
		 * Empty and one-element sets become Collections' empty and singleton sets; larger ones are
		 * wrapped as an unmodifiable view over the local working set rather than copied.
		 */
		private static Set<BuildNode> convertToConstSet(Set<BuildNode> set) {
			if (set.isEmpty())
				return Collections.<BuildNode>emptySet();
			else
				if (set.size() == 1)
					return Collections.<BuildNode>singleton(set.iterator().next());
				else
					return Collections.unmodifiableSet(set);
		}
						
		public int getTierLevel() { return this.myTierLevel; }
		
		public Set<BuildNode> getSuperclasses() { return this.mySuperclasses; }
		public Set<BuildNode> getSubclasses() { return this.mySubclasses; }
		
		public Set<BuildNode> getMakeRequirements() { return this.myMakeRequirements; }
		public BuildNode getMaker() { return this.myMaker; }
		public boolean makingIsAutomatic() { return this.myMakingIsAutomaticFlag; }
		public boolean makerIsAddon() { return this.myMakerIsAddonFlag; }
		public Set<BuildNode> getThingsThisMakes() { return this.myThingsThisMakes; }
		
		public Set<BuildNode> getMorphRequirements() { return this.myMorphRequirements; }
		public ConstIntCounter<BuildNode> getMorphInputCounts() { return this.myMorphInputCounts; }
		public int getMorphOutputCount() { return this.myMorphOutputCount; }
		public boolean morphingIsAutomatic() { return this.myMorphingIsAutomaticFlag; }
		public Set<BuildNode> getThingsThisMorphsInto() { return this.myThingsThisMorphsInto; }

		public Set<BuildNode> getMatchesWithParents() { return this.myMatchesWithParents; }
		public Set<BuildNode> getMatchesWithChildren() { return this.myMatchesWithChildren; }
	}
	
	/**
	 * Builds one Info per vertex, each rescanning the full tier list, so cost grows with vertices
	 * times tiers; then copies each tier so later changes to the source graph's tier sets do not
	 * show here.
	 */
	public CompiledBuildGraph(BuildGraph buildGraph) {
		this.myBuildNodesToInfos = new HashMap<BuildNode, Info>();
		
		for (Digraph<BuildNode, BuildEdge>.VertexList.Node vertex : buildGraph.getDigraph().getVertices()) {
			this.myBuildNodesToInfos.put(vertex.get(), new Info(vertex, buildGraph.getTiers()));
		}

		List<Set<BuildNode>> tempTiers =
			new ArrayList<Set<BuildNode>>();

		for (Set<BuildNode> tier : buildGraph.getTiers()) {
			tempTiers.add(Collections.unmodifiableSet(new LinkedHashSet<BuildNode>(tier)));
		}

		this.myTiers = Collections.unmodifiableList(tempTiers);
	}
	
	/**
	 * Unmodifiable view of the map's keys; the map is not changed after construction, so the view
	 * stays stable.
	 */
	public Set<BuildNode> getBuildNodes() { return Collections.unmodifiableSet(this.myBuildNodesToInfos.keySet()); }
	/**
	 * Returns null for a node not in the compiled graph.
	 */
	public Info getInfo(BuildNode buildNode) { return this.myBuildNodesToInfos.get(buildNode); }
	public List<Set<BuildNode>> getTiers() { return this.myTiers; }

	/**
	 * Rebuilds a BuildGraph from the Info records; all vertices are added first, in sorted order,
	 * because each edge is attached to vertices looked up with getVertex.
	 */
	public BuildGraph toBuildGraph() {
		BuildGraph buildGraph =
			new BuildGraph();

		// Add vertices.
		List<BuildNode> sortedBuildNodes =
			new ArrayList<BuildNode>(this.getBuildNodes());
		
		Collections.sort(sortedBuildNodes);
		
		for (BuildNode buildNode : sortedBuildNodes) {
			buildGraph.getDigraph().getVertices().add(buildNode);
		}

		// Add edges.
		for (BuildNode buildNode : this.getBuildNodes()) {
			CompiledBuildGraph.Info info =
				this.getInfo(buildNode);
			
			Digraph<BuildNode, BuildEdge>.VertexList.Node vertex =
				buildGraph.getVertex(buildNode);
			
			if (!info.getSuperclasses().isEmpty()) {
				List<BuildNode> sortedSuperclasses =
					new ArrayList<BuildNode>(info.getSuperclasses());
				
				Collections.sort(sortedSuperclasses);
				
				for (BuildNode superclass : sortedSuperclasses) {
					buildGraph.getDigraph().getEdges().add(new IsSuperclassOfEdge(), buildGraph.getVertex(superclass), vertex);
				}
			}
			
			// Make requirements are written only when a maker exists, so a node without a maker
			// gets no MAKES requirement edges in the rebuilt graph.
			if (info.getMaker() != null) {
				buildGraph.getDigraph().getEdges().add(new MakesEdge(info.makingIsAutomatic(), info.makerIsAddon()), buildGraph.getVertex(info.getMaker()), vertex);

				List<BuildNode> sortedMakeRequirements =
					new ArrayList<BuildNode>(info.getMakeRequirements());
				
				Collections.sort(sortedMakeRequirements);
				
				for (BuildNode makeRequirement : sortedMakeRequirements) {
					buildGraph.getDigraph().getEdges().add(new IsRequiredForEdge(IsRequiredForEdge.RequirementType.MAKES), buildGraph.getVertex(makeRequirement), vertex);
				}
			}

			// One MorphsIntoEdge per input node, carrying that node's input count together with
			// the shared output count and automatic flag; morph requirements are likewise written
			// only when at least one morph input exists.
			if (!info.getMorphInputCounts().isEmpty()) {
				List<BuildNode> sortedMorphInputs =
					new ArrayList<BuildNode>(info.getMorphInputCounts().keySet());
				
				Collections.sort(sortedMorphInputs);
				
				for (BuildNode morpher : sortedMorphInputs) {
					buildGraph.getDigraph().getEdges().add(new MorphsIntoEdge(info.morphingIsAutomatic(), info.getMorphInputCounts().getCount(morpher), info.getMorphOutputCount()), buildGraph.getVertex(morpher), vertex);
				}

				List<BuildNode> sortedMorphRequirements =
					new ArrayList<BuildNode>(info.getMorphRequirements());
				
				Collections.sort(sortedMorphRequirements);
				
				for (BuildNode morphRequirement : sortedMorphRequirements) {
					buildGraph.getDigraph().getEdges().add(new IsRequiredForEdge(IsRequiredForEdge.RequirementType.MORPHS_INTO), buildGraph.getVertex(morphRequirement), vertex);
				}
			}

			// Match edges are rebuilt only from the children set, so each IsMatchedWithEdge is
			// added once rather than once per endpoint.
			if (!info.getMatchesWithChildren().isEmpty()) {
				List<BuildNode> sortedMatchesWithChildren =
					new ArrayList<BuildNode>(info.getMatchesWithChildren());
				
				Collections.sort(sortedMatchesWithChildren);
				
				for (BuildNode matchesWithChild : sortedMatchesWithChildren) {
					buildGraph.getDigraph().getEdges().add(new IsMatchedWithEdge(), vertex, buildGraph.getVertex(matchesWithChild));
				}
			}
		}

		// Now add tiers.
		for (Set<BuildNode> tier : this.getTiers()) {
			// Tiers are written straight into the rebuilt graph's myTiers field, which this class
			// can reach because both classes share a package.
			buildGraph.myTiers.add(Collections.unmodifiableSet(new LinkedHashSet<BuildNode>(tier)));
		}
		
		return buildGraph;
	}

	public static void main(String[] args) {
	}
}
