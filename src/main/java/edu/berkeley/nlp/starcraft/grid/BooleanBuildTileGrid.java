package edu.berkeley.nlp.starcraft.grid;

import org.zenveto.proxy.model.Game;

/**
 * A flag per build tile of the map.
 */
public class BooleanBuildTileGrid extends BooleanTileGrid {

    private static final long serialVersionUID = -4622301364441735420L;

    @Override
    public void initialize() {
        initialize(Game.getInstance().mapWidth(), Game.getInstance().mapHeight());
    }
}
