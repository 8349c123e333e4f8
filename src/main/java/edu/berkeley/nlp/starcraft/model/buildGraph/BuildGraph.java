package edu.berkeley.nlp.starcraft.model.buildGraph;

import collections.digraph.Digraph;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.BuildEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsMatchedWithEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsRequiredForEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsSuperclassOfEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.MakesEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.MorphsIntoEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.TechNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UpgradeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Race;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * The build graph of the three races, read off the game data: one node per unit type, tech and
 * upgrade level a player can get, and edges for what makes, morphs into, requires, is a superclass
 * of and is matched with what. Tier 0 holds the workers, resource depots and Larva, which make each
 * other; every other node sits one tier above the highest node it depends on.
 */
public class BuildGraph {
	private static BuildGraph gInstance = null;

	/**
	 * Unit types that are never counted as themselves (eggs, cocoons and siege mode are counted as
	 * what they hold), on top of the types UnitNode excludes.
	 */
	protected static final Set<UnitType> gNonNodeUnitTypes = new HashSet<UnitType>(Arrays.asList(
		UnitType.ZERG_EGG, UnitType.ZERG_COCOON, UnitType.ZERG_LURKER_EGG,
		UnitType.TERRAN_SIEGE_TANK_SIEGE_MODE, UnitType.TERRAN_NUCLEAR_MISSILE));

	protected Digraph<BuildNode, BuildEdge> myDigraph = new Digraph<BuildNode, BuildEdge>();
	protected Map<BuildNode, Digraph<BuildNode, BuildEdge>.VertexList.Node> myVerticesToVertexNodes =
		new HashMap<BuildNode, Digraph<BuildNode, BuildEdge>.VertexList.Node>();
	protected List<Set<BuildNode>> myTiers = new ArrayList<Set<BuildNode>>();

	public BuildGraph() {
		myDigraph.getVertices().addActionListener(
			new Digraph.VerticesToVertexNodesSynchronizer<BuildNode, BuildEdge>(myVerticesToVertexNodes));
	}

	public static BuildGraph getInstance() {
		if (gInstance == null) {
			gInstance = newGameBuildGraph();
		}
		return gInstance;
	}

	public Digraph<BuildNode, BuildEdge> getDigraph() {
		return myDigraph;
	}

	/**
	 * Returns null for a node that is not in the graph.
	 */
	public Digraph<BuildNode, BuildEdge>.VertexList.Node getVertex(BuildNode buildNode) {
		return myVerticesToVertexNodes.get(buildNode);
	}

	public List<Set<BuildNode>> getTiers() {
		return myTiers;
	}

	private static boolean isRaceOfPlayer(Race race) {
		return race.equals(Race.ZERG) || race.equals(Race.TERRAN) || race.equals(Race.PROTOSS);
	}

	protected static BuildGraph newGameBuildGraph() {
		BuildGraph graph = new BuildGraph();

		// Vertices.
		for (UnitType type : UnitType.allUnitTypes()) {
			if (isRaceOfPlayer(type.getRace()) && !gNonNodeUnitTypes.contains(type)
					&& !UnitNode.getExcludedUnitTypesOfPlayerRace().contains(type)) {
				graph.getDigraph().getVertices().add(new UnitNode(type));
			}
		}
		for (TechType tech : TechType.allTechTypes()) {
			if (isRaceOfPlayer(tech.getRace()) && !TechNode.getExcludedTechTypesOfPlayerRace().contains(tech)
					&& graph.getVertex(new UnitNode(tech.whatResearches())) != null) {
				graph.getDigraph().getVertices().add(new TechNode(tech));
			}
		}
		for (UpgradeType upgrade : UpgradeType.allUpgradeTypes()) {
			if (isRaceOfPlayer(upgrade.getRace()) && graph.getVertex(new UnitNode(upgrade.whatUpgrades())) != null) {
				for (int level = 1; level <= upgrade.maxRepeats(); level++) {
					graph.getDigraph().getVertices().add(new UpgradeNode(upgrade, level));
				}
			}
		}

		// Edges. A maker is used up, so morphs, when a Zerg unit or building comes from a Zerg unit
		// (a Larva, a Drone, a Mutalisk) or a Zerg building from a Zerg building, and when it takes
		// more than one (an Archon from two Templars); other makers make.
		List<BuildNode> nodes = new ArrayList<BuildNode>(graph.myVerticesToVertexNodes.keySet());
		for (BuildNode node : nodes) {
			if (node instanceof UnitNode) {
				UnitType type = ((UnitNode) node).getUnitType();
				UnitType maker = type.whatBuilds().getKey();
				int makerCount = type.whatBuilds().getValue();
				// A Larva is made by its Hatchery (a Broodling by its Queen) with no command and at no cost.
				boolean isAutomatic = type.mineralPrice() == 0 && type.buildTime() == 0;
				boolean isMorph = !isAutomatic && (makerCount > 1 || type.getRace().equals(Race.ZERG)
						&& maker.getRace().equals(Race.ZERG) && !(maker.isBuilding() && !type.isBuilding()));
				if (graph.getVertex(new UnitNode(maker)) == null) {
					continue;
				}
				if (isMorph) {
					graph.addEdge(new MorphsIntoEdge(false, makerCount, type.isTwoUnitsInOneEgg() ? 2 : 1),
						new UnitNode(maker), node);
				} else {
					graph.addEdge(new MakesEdge(isAutomatic, maker.isAddon()), new UnitNode(maker), node);
				}
				IsRequiredForEdge.RequirementType requirementType = isMorph
						? IsRequiredForEdge.RequirementType.MORPHS_INTO : IsRequiredForEdge.RequirementType.MAKES;
				for (UnitType required : type.requiredUnits().keySet()) {
					graph.addEdge(new IsRequiredForEdge(requirementType), new UnitNode(required), node);
				}
				TechType requiredTech = type.requiredTech();
				if (graph.getVertex(new TechNode(requiredTech)) != null) {
					graph.addEdge(new IsRequiredForEdge(requirementType), new TechNode(requiredTech), node);
				}
				// Each add-on needs a building of its own.
				if (type.isAddon()) {
					graph.addEdge(new IsMatchedWithEdge(), node, new UnitNode(maker));
				}
			} else if (node instanceof TechNode) {
				UnitType maker = ((TechNode) node).getTechType().whatResearches();
				graph.addEdge(new MakesEdge(false, maker.isAddon()), new UnitNode(maker), node);
			} else {
				UpgradeNode upgradeNode = (UpgradeNode) node;
				UnitType maker = upgradeNode.getUpgradeType().whatUpgrades();
				graph.addEdge(new MakesEdge(false, maker.isAddon()), new UnitNode(maker), node);
				if (upgradeNode.getUpgradeLevel() > 1) {
					graph.addEdge(new IsRequiredForEdge(IsRequiredForEdge.RequirementType.MAKES),
						new UpgradeNode(upgradeNode.getUpgradeType(), upgradeNode.getUpgradeLevel() - 1), node);
				}
			}
		}

		// A building morphed from a building that makes something keeps doing it, so it is a
		// subclass: a Lair is a Hatchery, a Greater Spire a Spire. A Sunken Colony is no Creep Colony.
		for (BuildNode node : nodes) {
			for (Digraph<BuildNode, BuildEdge>.EdgeList.Node inEdge : graph.getVertex(node).getInEdges()) {
				BuildNode origin = inEdge.getOrigin().get();
				if (inEdge.get() instanceof MorphsIntoEdge && ((UnitNode) node).getUnitType().isBuilding()
						&& ((UnitNode) origin).getUnitType().isBuilding() && graph.makesSomething(origin)) {
					graph.addEdge(new IsSuperclassOfEdge(), origin, node);
					break;
				}
			}
		}

		graph.computeTiers();
		return graph;
	}

	private void addEdge(BuildEdge edge, BuildNode origin, BuildNode terminus) {
		myDigraph.getEdges().add(edge, getVertex(origin), getVertex(terminus));
	}

	private boolean makesSomething(BuildNode node) {
		for (Digraph<BuildNode, BuildEdge>.EdgeList.Node outEdge : getVertex(node).getOutEdges()) {
			if (outEdge.get() instanceof MakesEdge) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tier 0 holds the workers, resource depots and Larva. Then each round puts into the next tier
	 * every node whose makers, morph inputs, requirements and matched nodes are all in lower tiers.
	 */
	private void computeTiers() {
		Set<BuildNode> placed = new HashSet<BuildNode>();
		Set<BuildNode> tier = new LinkedHashSet<BuildNode>();
		for (BuildNode node : myVerticesToVertexNodes.keySet()) {
			if (node instanceof UnitNode) {
				UnitType type = ((UnitNode) node).getUnitType();
				if (type.isWorker() || type.isResourceDepot() && type.whatBuilds().getKey().isWorker()
						|| type.equals(UnitType.ZERG_LARVA)) {
					tier.add(node);
				}
			}
		}
		while (!tier.isEmpty()) {
			myTiers.add(tier);
			placed.addAll(tier);
			tier = new LinkedHashSet<BuildNode>();
			for (BuildNode node : myVerticesToVertexNodes.keySet()) {
				if (!placed.contains(node) && dependsOnlyOn(node, placed)) {
					tier.add(node);
				}
			}
		}
	}

	private boolean dependsOnlyOn(BuildNode node, Set<BuildNode> placed) {
		Digraph<BuildNode, BuildEdge>.VertexList.Node vertex = getVertex(node);
		for (Digraph<BuildNode, BuildEdge>.EdgeList.Node inEdge : vertex.getInEdges()) {
			if (!(inEdge.get() instanceof IsSuperclassOfEdge) && !(inEdge.get() instanceof IsMatchedWithEdge)
					&& !placed.contains(inEdge.getOrigin().get())) {
				return false;
			}
		}
		for (Digraph<BuildNode, BuildEdge>.EdgeList.Node outEdge : vertex.getOutEdges()) {
			if (outEdge.get() instanceof IsMatchedWithEdge && !placed.contains(outEdge.getTerminus().get())) {
				return false;
			}
		}
		return true;
	}
}
