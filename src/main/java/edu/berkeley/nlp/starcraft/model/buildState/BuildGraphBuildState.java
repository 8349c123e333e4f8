package edu.berkeley.nlp.starcraft.model.buildState;

import collections.intCounter.ConstIntCounter;
import collections.intCounter.IntCounter;

import edu.berkeley.nlp.starcraft.model.buildGraph.CompiledBuildGraph;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BasicUnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.TechNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UpgradeNode;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;

import functions.ToStringComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * Provides interface and access to the state of the build graph (build state) for this model. A build state consists
 * of in-progress and completed build counts.
 */
public class BuildGraphBuildState {

  static Log logger = Log.getLog("BuildGraphBuildState");

  /**
   * A node may appear in both counters. getCount sums the two.
   */
  protected IntCounter<BuildNode> myInProgressCounts;
  protected IntCounter<BuildNode> myCompletedCounts;

  public BuildGraphBuildState() {
    myInProgressCounts = new IntCounter<BuildNode>();
    myCompletedCounts = new IntCounter<BuildNode>();
  }

  /**
   * The counts are added into fresh counters, so later changes to the copy's counters leave
   * toCopy's counter objects untouched.
   */
  public BuildGraphBuildState(BuildGraphBuildState toCopy) {
    this.myInProgressCounts = new IntCounter<BuildNode>();
    this.myCompletedCounts = new IntCounter<BuildNode>();
    this.incrementAll(toCopy);
  }

  /**
   * The live counter is returned, so callers mutate this state directly; newBuildState relies on
   * this.
   */
  public IntCounter<BuildNode> getInProgressCounts() {
    return myInProgressCounts;
  }

  public IntCounter<BuildNode> getCompletedCounts() {
    return myCompletedCounts;
  }

  /**
   * For example, 2 in progress and 3 completed give 5.
   */
  public int getCount(BuildNode buildNode) {
    return getInProgressCounts().getCount(buildNode) + getCompletedCounts().getCount(buildNode);
  }

  public void incrementAll(BuildGraphBuildState buildState) {
    myInProgressCounts.incrementAll(buildState.myInProgressCounts);
    myCompletedCounts.incrementAll(buildState.myCompletedCounts);
  }

  public void decrementAll(BuildGraphBuildState buildState) {
    myInProgressCounts.decrementAll(buildState.myInProgressCounts);
    myCompletedCounts.decrementAll(buildState.myCompletedCounts);
  }

  public boolean isEmpty() {
    if(myInProgressCounts.isEmpty() && myCompletedCounts.isEmpty()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * This is computed on a copy, so neither this nor other changes.
   */
  public BuildGraphBuildState getDifference(BuildGraphBuildState other) {
    BuildGraphBuildState diff = new BuildGraphBuildState(this);
    diff.decrementAll(other);
    return diff;
  }

  /**
   * Calculates and returns build nodes that are <b>instantaneously</b> producible from the current build state, by
   * making (build and research) or by morphing.
   *
   * @return counts of producible build nodes
   */
  @Deprecated
  public IntCounter<BuildNode> getCapabilities() {

    IntCounter<BuildNode> capabilities = new IntCounter<BuildNode>();

    Set<BuildNode> possibleCapabilities = new HashSet<BuildNode>();

    // Only completed nodes unlock candidates; in-progress nodes contribute nothing here.
    for(BuildNode completedBuildNode : this.getCompletedCounts().keySet()) {
      CompiledBuildGraph.Info info = CompiledBuildGraph.getInstance().getInfo(completedBuildNode);
      possibleCapabilities.addAll(info.getThingsThisMakes());
      possibleCapabilities.addAll(info.getThingsThisMorphsInto());
    }

    for(BuildNode possibleCapability : possibleCapabilities) {
      CompiledBuildGraph.Info info = CompiledBuildGraph.getInstance().getInfo(possibleCapability);

      //
      // Compute operations (Build and Research)
      //
      if(info.getMaker() != null && !info.makingIsAutomatic()) {
        boolean makeRequirementsAreSatisfiedFlag = true;
        for(BuildNode makeRequirement : info.getMakeRequirements()) {
          // A requirement counts only when at least one is completed; in-progress copies do not
          // satisfy it.
          if(this.getCompletedCounts().getCount(makeRequirement) <= 0) {
            // One or more make requirements is not completed, so let's stop looking at this ablility
            makeRequirementsAreSatisfiedFlag = false;
            break;
          }
        }

        if(makeRequirementsAreSatisfiedFlag) {
          if(possibleCapability instanceof BasicUnitNode) {
            // Only UnitNode is counted, once per completed maker: three completed makers give 3.
            if(possibleCapability instanceof UnitNode) {
              // We can build the possible capability
              capabilities.incrementCount(possibleCapability, this.getCompletedCounts().getCount(info.getMaker()));
            }
          } else {
            // Upgrades and tech: only if neither completed nor in progress
            if(this.getCompletedCounts().getCount(possibleCapability) == 0
                && this.getInProgressCounts().getCount(possibleCapability) == 0) {
              // Tech and upgrade levels are offered at most once, and only if not yet started.
              capabilities.incrementCount(possibleCapability, 1);
            }
          }
        }
      }

      //
      // Morph operations
      //
      if(!info.getMorphInputCounts().isEmpty() && !info.morphingIsAutomatic()) {
        boolean morphRequirementsAreSatisfiedFlag = true;
        for(BuildNode morphRequirement : info.getMorphRequirements()) {
          if(this.getCompletedCounts().getCount(morphRequirement) <= 0) {
            // One or more morph requirements is not completed, so let's stop looking at this ablility
            morphRequirementsAreSatisfiedFlag = false;
            break;
          }
        }

        if(morphRequirementsAreSatisfiedFlag) {
          if(possibleCapability instanceof BasicUnitNode) {
            // The morph input map is known to be non-empty here, so the first input always
            // replaces this start value.
            int outputCount = Integer.MAX_VALUE;
            for(BuildNode morpher : info.getMorphInputCounts().keySet()) {
              // The scarcest input limits output. For example, 5 inputs needing 2 each with output
              // 1 give 5 / 2 * 1 = 2.
              int localOutputCount = this.getCompletedCounts().getCount(morpher) / info.getMorphInputCounts().getCount(morpher)
                  * info.getMorphOutputCount();
              if(localOutputCount < outputCount) {
                outputCount = localOutputCount;
              }
            }
            capabilities.incrementCount(possibleCapability, outputCount);
          } else {
            // Only unit nodes may be morph targets.
            throw new RuntimeException("Only units can be morphers.");
          }
        }
      }
    }

    return capabilities;
  }

  /**
   * @param demand
   * @return
   */
  public Pair<ConstIntCounter<BuildNode>, ConstIntCounter<BuildNode>> getProducibleCounts(
      ConstIntCounter<BuildNode> demand) {
    return new ProducibleCountsProblem(this, demand).getSolution();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("In progress: ");
    sb.append(getStringFromBuildNodeCounts(this.getInProgressCounts()));
    sb.append('\n');

    sb.append("Completed: ");
    sb.append(getStringFromBuildNodeCounts(this.getCompletedCounts()));
    sb.append('\n');

    return sb.toString();
  }

  private static String getStringFromBuildNodeCounts(IntCounter<BuildNode> buildNodeCounts) {
    List<BuildNode> buildNodes = new ArrayList<BuildNode>(buildNodeCounts.keySet());
    // Sorting by name keeps the printed order stable between calls.
    Collections.sort(buildNodes, new ToStringComparator());
    StringBuilder sb = new StringBuilder();
    sb.append('{');
    boolean firstFlag = true;
    for(BuildNode buildNode : buildNodes) {
      if(!firstFlag) {
        sb.append(", ");
      }
      sb.append(buildNode.toString());
      sb.append(": ");
      sb.append(buildNodeCounts.getCount(buildNode));
      firstFlag = false;
    }
    sb.append('}');
    return sb.toString();
  }

  /**
   * Generates a new BuildState from the player's current state, in this order:
   * 1. unit builds
   * 2. tech research
   * 3. upgrades
   */
  public static BuildGraphBuildState newBuildState(Player player, ResourceInventory endingInventory) {
    // Initialize build state
    BuildGraphBuildState buildState = new BuildGraphBuildState();

    // Add units into build state
    for(Unit unit : player.getUnits()) {
      // Skip excluded unit types
      if(UnitNode.getExcludedUnitTypesOfPlayerRace().contains(unit.getType())) {
        continue;
      }

      if(unit.isCompleted()) {
        // Types are compared by ID.
        if(unit.getType().getID() == UnitType.TERRAN_SIEGE_TANK_SIEGE_MODE.getID()) {
          // Siege-mode tanks are counted as tank mode, so both modes map to one node.
          buildState.getCompletedCounts().incrementCount(new UnitNode(UnitType.TERRAN_SIEGE_TANK_TANK_MODE), 1);
        } else if(unit.getType().getID() == UnitType.PROTOSS_INTERCEPTOR.getID()
            || unit.getType().getID() == UnitType.PROTOSS_SCARAB.getID()
            || unit.getType().getID() == UnitType.TERRAN_NUCLEAR_MISSILE.getID()) {
          // These are not counted.
        } else {
          buildState.getCompletedCounts().incrementCount(new UnitNode(unit.getType()), 1);
        }

        // Only buildings have their training queues counted, one in-progress node per queued
        // trainee.
        if(unit.getType().isBuilding()) {
          // Check for any queued units
          for(UnitType traineeType : unit.getTrainingQueue()) {
            if(!UnitNode.getExcludedUnitTypesOfPlayerRace().contains(traineeType)) {
              buildState.getInProgressCounts().incrementCount(new UnitNode(traineeType), 1);
            }
          }
          
          // Record the upgrade this building is working on as the next level in progress
          if(unit.isUpgrading()) {
            UpgradeType upgradeType = unit.getUpgrade(); 
            // An upgrade in progress is the player's next level: level 1 done gives level 2 in
            // progress. setCount matches the upgrade loop below, so the same node is never counted
            // twice.
            buildState.getInProgressCounts().setCount(new UpgradeNode(upgradeType, player.getUpgradeLevel(upgradeType) + 1), 1);
          }
        }
      } else {
        // An egg or cocoon becomes the first entry in its training queue. UNKNOWN or an empty
        // queue adds nothing.
        if(unit.getType().equals(UnitType.ZERG_EGG) || unit.getType().equals(UnitType.ZERG_COCOON)) {// morphing units
          // Get what unit this is currently in the process of morphing into
          List<UnitType> trainingQueue = unit.getTrainingQueue();
          if(!trainingQueue.isEmpty()) {
            // If we know what this is an egg of, count the unit it will become in the in-progress map
            UnitType eggType = trainingQueue.iterator().next();
            if(!eggType.equals(UnitType.UNKNOWN)) {
              buildState.getInProgressCounts().incrementCount(new UnitNode(eggType), 1);
            }
          }
        } else if(unit.getType().equals(UnitType.ZERG_LURKER_EGG)) {// morphing units
          // A lurker egg always counts as one lurker in progress.
          buildState.getInProgressCounts().incrementCount(new UnitNode(UnitType.ZERG_LURKER), 1);
        } else {// regular case
          // check to see if a unit is in an "in progress" state (i.e. on the unit's build queue or actively morphing)
          List<UnitType> trainingQueue = unit.getTrainingQueue();
          // A null queue is treated like an empty one.
          if(trainingQueue != null && !trainingQueue.isEmpty()) {
            // Count the first queued unit as in progress
            buildState.getInProgressCounts().incrementCount(new UnitNode(trainingQueue.iterator().next()), 1);
          } else {
            // Otherwise the incomplete unit itself is in progress
            buildState.getInProgressCounts().incrementCount(new UnitNode(unit.getType()), 1);
          }
        }
      }
    }

    // Add tech into build state
    for(TechType techType : TechType.allTechTypes()) {
      // Skip excluded tech types
      if(TechNode.getExcludedTechTypesOfPlayerRace().contains(techType)) {
        continue;
      }

      // Researched takes precedence, so each tech lands in at most one counter, with count 1.
      if(player.hasResearched(techType)) {
        buildState.getCompletedCounts().setCount(new TechNode(techType), 1);
      } else if(player.isResearching(techType)) {
        buildState.getInProgressCounts().setCount(new TechNode(techType), 1);
      }
    }

    // Add any existing upgrades into build state
    for(UpgradeType upgradeType : UpgradeType.allUpgradeTypes()) {
      // Matching is by ID.
      if(upgradeType.getID() == UpgradeType.NONE.getID()) {
        // Skip the NONE upgrade type
        continue;
      }
      
      int currentUpgradeLevel = player.getUpgradeLevel(upgradeType);
      // Every level up to the current one is completed: level 2 adds levels 1 and 2, and level 0
      // adds none.
      for (int upgradeLevel = 1; upgradeLevel <= currentUpgradeLevel; ++upgradeLevel) {
        buildState.getCompletedCounts().setCount(new UpgradeNode(upgradeType, upgradeLevel), 1);
      }
      
      if (player.isUpgrading(upgradeType)) {
        // This is the same node and setCount as the building branch, so an upgrade reported by
        // both still counts 1.
        buildState.getInProgressCounts().setCount(new UpgradeNode(upgradeType, currentUpgradeLevel + 1), 1);
      }
    }
    logger.debug(buildState.toString());

    return buildState;
  }

  /** Create a new build state while adding planned buildings to the in-progress counters */
  public static BuildGraphBuildState newBuildState(Player player, ResourceInventory endingInventory,
      Collection<PhantomUnit> plannedBuildings) {
    BuildGraphBuildState buildState = newBuildState(player, endingInventory);
    for(PhantomUnit plannedBuilding : plannedBuildings) {
      // Each planned building adds one in-progress count on top of whatever the player already
      // has.
      buildState.getInProgressCounts().incrementCount(new UnitNode(plannedBuilding.getType()), 1);
    }
    return buildState;
  }

  public static BuildGraphBuildState newBuildState(Player player, ResourceInventory endingInventory,
      ConstIntCounter<BuildNode> plannedBuildNodes) {
    BuildGraphBuildState buildState = newBuildState(player, endingInventory);
    for(BuildNode buildNode : plannedBuildNodes.keySet()) {
      // Planned counts are added to, not substituted for, the player's in-progress counts.
      buildState.getInProgressCounts().incrementCount(buildNode, plannedBuildNodes.getCount(buildNode));
    }
    return buildState;
  }
}
