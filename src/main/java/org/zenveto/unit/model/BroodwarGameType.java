/*
 * Lists game types, each tied to a fixed integer read through getY; the values rise in declaration
 * order.
 */
package org.zenveto.unit.model;

public enum BroodwarGameType {
    MELEE(315),
    FREE_FOR_ALL(332),
    USE_MAP_SETTINGS(350);

    private final int y;

    BroodwarGameType(final int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }
}
