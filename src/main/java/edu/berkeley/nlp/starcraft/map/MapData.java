package edu.berkeley.nlp.starcraft.map;

import org.zenveto.proxy.model.Game;

/**
 * Provides utility functions for obtaining basic information about the StarCraft
 * map, such as its dimensions.
 * 
 */
public class MapData {

    public MapData() {
    }

    /**
     * Both dimensions are in build tiles and are read from the game on every call.
     */
    public int getMapWidth() {
        return Game.getInstance().mapWidth();
    }

    public int getMapHeight() {
        return Game.getInstance().mapHeight();
    }
}
