/*
 * Checks the UnitType, Race, WeaponType and TechType proxies. Lookups by ID, name, race or weapon
 * return the same instance, and build requirements come back as proxies with counts.
 */
package org.zenveto.proxy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/**
 * The type proxies over the game data of the stand-in bridge.
 */
public class TypesTest {

  @Test
  public void oneProxyPerType() {
    // assertSame checks identity, so a lookup must not build a new proxy.
    assertSame(UnitType.ZERG_DRONE, UnitType.get(UnitType.ZERG_DRONE.getID()));
    assertSame(UnitType.ZERG_DRONE, UnitType.getUnitType("Zerg Drone"));
    assertSame(UnitType.ZERG_DRONE, Race.ZERG.getWorker());
    assertSame(Race.ZERG, UnitType.ZERG_HATCHERY.getRace());
    assertSame(DamageType.NORMAL, WeaponType.GLAVE_WURM.damageType());
    // An unknown name gives null rather than an exception.
    assertNull(UnitType.getUnitType("Zerg Dragoon"));
  }

  @Test
  public void buildRequirementsComeThroughTheBridge() {
    Map.Entry<UnitType, Integer> whatBuilds = UnitType.PROTOSS_ARCHON.whatBuilds();
    assertSame(UnitType.PROTOSS_HIGH_TEMPLAR, whatBuilds.getKey());
    // The entry's value is the count of builders: two High Templar make one Archon.
    assertEquals(2, (int) whatBuilds.getValue());
    assertEquals(Map.of(UnitType.TERRAN_CONTROL_TOWER, 1, UnitType.TERRAN_PHYSICS_LAB, 1),
        UnitType.TERRAN_BATTLECRUISER.requiredUnits());
    // A type with no requirements gives an empty map, not null.
    assertTrue(UnitType.ZERG_DRONE.requiredUnits().isEmpty());
    assertSame(TechType.TANK_SIEGE_MODE, UnitType.TERRAN_SIEGE_TANK_SIEGE_MODE.requiredTech());
  }
}
