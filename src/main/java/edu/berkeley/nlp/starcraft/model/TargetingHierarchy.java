/*
 * Sorts an enemy unit into one of seven categories by looking up its current type, or its last
 * known type when hidden, in fixed type sets. Each category gives a targeting tier from 0 to 6, in
 * the order listed in the class comment, and a flag for whether it could be a threat. Everything
 * is static, and a unit whose type is unknown or in no set falls to tier 6.
 */
package edu.berkeley.nlp.starcraft.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Encodes a hierarchy of enemy unit types for targeting.
 * 
 * 0. Enemy workers
 * 1. Combatant units
 * 2. Enemy town centers
 * 3. Enemy unit production structures
 * 4. Enemy turrets
 * 5. Other structures
 * 6. Everything else, including units whose type we don't know.
 */
public class TargetingHierarchy
{
    /**
     * Declaration order differs from tier order (Turret is declared third but is tier 4), so
     * ordinal() is not the tier and targetingTier() must be used. Each tier from 0 to 6 is used by
     * exactly one constant.
     */
    private static enum EnemyUnitType
    {
        Worker{
            int targetingTier(){ return 0; }
            // Workers, military units and turrets are the only categories flagged as possible
            // threats.
            @Override boolean couldBeThreat(){ return true; } },
        Military{
            int targetingTier(){ return 1; }
            @Override boolean couldBeThreat(){ return true; } },
        Turret{
            int targetingTier(){ return 4; }
            @Override boolean couldBeThreat(){ return true; } },
        Base{
            int targetingTier(){ return 2; }
            @Override boolean couldBeThreat(){ return false; } },
        UnitStructure{
            int targetingTier(){ return 3; }
            @Override boolean couldBeThreat(){ return false; } },
        OtherStructure{
            int targetingTier(){ return 5; }
            @Override boolean couldBeThreat(){ return false; } },
        Other{
            int targetingTier(){ return 6; }
            @Override boolean couldBeThreat(){ return false; } };
        
        abstract int targetingTier();
        abstract boolean couldBeThreat();
    };
    
    
    /**
     * Seven constants with tiers 0 to 6 and no gaps, so an array of this length can be indexed by
     * any tier.
     */
    public static int getNumTiers()
    {
        return EnemyUnitType.values().length;
    }
    
    /**
     * Tier 0 and a possible threat.
     */
    private static final Set<UnitType> workerTypes = new HashSet<UnitType>(Arrays.asList(
        UnitType.PROTOSS_PROBE,
        UnitType.ZERG_DRONE,
        UnitType.TERRAN_SCV
    ));
    
    /**
     * Tier 1 and a possible threat; this also covers casters, transports and detectors such as
     * ZERG_OVERLORD, which are treated the same as attackers.
     */
    private static final Set<UnitType> militaryTypes = new HashSet<UnitType>(Arrays.asList(
        UnitType.PROTOSS_ARCHON,
        UnitType.PROTOSS_CARRIER,
        UnitType.PROTOSS_CORSAIR,
        UnitType.PROTOSS_DARK_TEMPLAR,
        UnitType.PROTOSS_DRAGOON,
        UnitType.PROTOSS_REAVER,
        UnitType.PROTOSS_SCOUT,
        UnitType.PROTOSS_ZEALOT,
        UnitType.TERRAN_BATTLECRUISER,
        UnitType.TERRAN_FIREBAT,
        UnitType.TERRAN_GOLIATH,
        UnitType.TERRAN_MARINE,
        UnitType.TERRAN_SIEGE_TANK_SIEGE_MODE,
        UnitType.TERRAN_SIEGE_TANK_TANK_MODE,
        UnitType.TERRAN_VALKYRIE,
        UnitType.TERRAN_VULTURE,
        UnitType.TERRAN_WRAITH,
        UnitType.ZERG_GUARDIAN,
        UnitType.ZERG_HYDRALISK,
        UnitType.ZERG_INFESTED_TERRAN,
        UnitType.ZERG_LURKER,
        UnitType.ZERG_MUTALISK,
        UnitType.ZERG_SCOURGE,
        UnitType.ZERG_ULTRALISK,
        UnitType.ZERG_ZERGLING,
        
        UnitType.PROTOSS_ARBITER,
        UnitType.PROTOSS_DARK_ARCHON,
        UnitType.PROTOSS_HIGH_TEMPLAR,
        UnitType.PROTOSS_OBSERVER,
        UnitType.PROTOSS_SHUTTLE,
        UnitType.TERRAN_DROPSHIP,
        UnitType.TERRAN_GHOST,
        UnitType.TERRAN_MEDIC,
        UnitType.TERRAN_SCIENCE_VESSEL,
        UnitType.ZERG_DEFILER,
        UnitType.ZERG_DEVOURER,
        UnitType.ZERG_OVERLORD,
        UnitType.ZERG_QUEEN
    ));
    
    /**
     * Static defence, including TERRAN_BUNKER: tier 4 and a possible threat.
     */
    private static final Set<UnitType> turretTypes = new HashSet<UnitType>(Arrays.asList(
        UnitType.PROTOSS_PHOTON_CANNON,
        UnitType.TERRAN_BUNKER,
        UnitType.TERRAN_MISSILE_TURRET,
        UnitType.ZERG_SPORE_COLONY,
        UnitType.ZERG_SUNKEN_COLONY
    ));
    
    /**
     * Includes ZERG_LAIR and ZERG_HIVE, so a morphed hatchery stays tier 2.
     */
    private static final Set<UnitType> baseTypes = new HashSet<UnitType>(Arrays.asList(
        UnitType.PROTOSS_NEXUS,
        UnitType.TERRAN_COMMAND_CENTER,
        UnitType.ZERG_HATCHERY,
        UnitType.ZERG_LAIR,
        UnitType.ZERG_HIVE
    ));
    
    /**
     * No Zerg entries here; Zerg hatcheries count as bases instead.
     */
    private static final Set<UnitType> unitStructureTypes = new HashSet<UnitType>(Arrays.asList(
        UnitType.PROTOSS_GATEWAY,
        UnitType.PROTOSS_ROBOTICS_FACILITY,
        UnitType.PROTOSS_STARGATE,
        UnitType.TERRAN_BARRACKS,
        UnitType.TERRAN_FACTORY,
        UnitType.TERRAN_STARPORT
    ));
    
    /**
     * Tier 5 and not a threat; ZERG_CREEP_COLONY is here, not with turrets, so it gets tier 5 and
     * no threat flag.
     */
    private static final Set<UnitType> otherStructureTypes = new HashSet<UnitType>(Arrays.asList(
        UnitType.PROTOSS_ARBITER_TRIBUNAL,
        UnitType.PROTOSS_ASSIMILATOR,
        UnitType.PROTOSS_CITADEL_OF_ADUN,
        UnitType.PROTOSS_CYBERNETICS_CORE,
        UnitType.PROTOSS_FLEET_BEACON,
        UnitType.PROTOSS_FORGE,
        UnitType.PROTOSS_OBSERVATORY,
        UnitType.PROTOSS_PYLON,
        UnitType.PROTOSS_ROBOTICS_SUPPORT_BAY,
        UnitType.PROTOSS_SHIELD_BATTERY,
        UnitType.PROTOSS_TEMPLAR_ARCHIVES,
        UnitType.TERRAN_ACADEMY,
        UnitType.TERRAN_ARMORY,
        UnitType.TERRAN_COMSAT_STATION,
        UnitType.TERRAN_CONTROL_TOWER,
        UnitType.TERRAN_COVERT_OPS,
        UnitType.TERRAN_ENGINEERING_BAY,
        UnitType.TERRAN_MACHINE_SHOP,
        UnitType.TERRAN_NUCLEAR_SILO,
        UnitType.TERRAN_PHYSICS_LAB,
        UnitType.TERRAN_REFINERY,
        UnitType.TERRAN_SCIENCE_FACILITY,
        UnitType.TERRAN_SUPPLY_DEPOT,
        UnitType.ZERG_CREEP_COLONY, // arguably should be in turrets
        UnitType.ZERG_DEFILER_MOUND,
        UnitType.ZERG_EVOLUTION_CHAMBER,
        UnitType.ZERG_EXTRACTOR,
        UnitType.ZERG_GREATER_SPIRE,
        UnitType.ZERG_HYDRALISK_DEN,
        UnitType.ZERG_INFESTED_COMMAND_CENTER,
        UnitType.ZERG_NYDUS_CANAL,
        UnitType.ZERG_QUEENS_NEST,
        UnitType.ZERG_SPAWNING_POOL,
        UnitType.ZERG_SPIRE,
        UnitType.ZERG_ULTRALISK_CAVERN
    ));
    
    /**
     * A visible unit uses its current type and a hidden one uses its previous unit data. The sets
     * share no type, so the check order does not change the result, and a type absent from all six
     * sets becomes Other.
     */
    private static EnemyUnitType getType(Unit unit)
    {
        // Guards the read of getPreviousUnitData below, which would fail on null for a hidden unit
        // never seen.
        if (!unit.isVisible() && unit.getPreviousUnitData() == null)
        {
            return EnemyUnitType.Other;
        }
        
        UnitType t = unit.isVisible() ? unit.getType() : unit.getPreviousUnitData().getType();
        
        if (workerTypes.contains(t))
        {
            return EnemyUnitType.Worker;
        }
        else if (militaryTypes.contains(t))
        {
            return EnemyUnitType.Military;
        }
        else if (turretTypes.contains(t))
        {
            return EnemyUnitType.Turret;
        }
        else if (baseTypes.contains(t))
        {
            return EnemyUnitType.Base;
        }
        else if (unitStructureTypes.contains(t))
        {
            return EnemyUnitType.UnitStructure;
        }
        else if (otherStructureTypes.contains(t))
        {
            return EnemyUnitType.OtherStructure;
        }
        else{
            return EnemyUnitType.Other;
        }
    }
    
    
    
    /**
     * For example, a visible TERRAN_BUNKER is found in turretTypes, so the result is 4.
     */
    public static int getTargetingTier(Unit unit)
    {
        return getType(unit).targetingTier();
    }
    
    public static boolean isPotentialThreat(Unit unit)
    {
        // For example, a ZERG_OVERLORD maps to Military and gives true, while a PROTOSS_NEXUS maps
        // to Base and gives false.
        return getType(unit).couldBeThreat();
    }
    
    
    /**
     * Returns a new array on each call holding only the worker tier, 0, so callers may change it
     * freely.
     */
    public static int[] harrassTiers()
    {
        return new int[]{
            EnemyUnitType.Worker.targetingTier(),
        };
    }
    
    
}
