/*
 * Lists the race choices: three fixed races plus RANDOM as a fourth option.
 */
package org.zenveto.unit.model;

public enum BroodwarRace {
    ZERG,
    TERRAN,
    PROTOSS,
    RANDOM
}
