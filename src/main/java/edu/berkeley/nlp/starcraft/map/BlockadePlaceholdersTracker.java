package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Tracks the mineral fields a map places only to block a path: fields holding so few minerals that
 * they are meant to be mined out. Each stands in for a blockade until it is gone.
 */
public class BlockadePlaceholdersTracker implements Underling {
    public static final int gMaxBlockadeMinerals = 16;

    protected Set<Unit> myPlaceholders = new HashSet<Unit>();

    public void onStart() {
        myPlaceholders.clear();
        for (Unit neutralUnit : Game.getInstance().getStaticNeutralUnits()) {
            if (neutralUnit.getType().equals(UnitType.RESOURCE_MINERAL_FIELD) && neutralUnit.getResources() <= gMaxBlockadeMinerals) {
                myPlaceholders.add(neutralUnit);
            }
        }
    }

    /**
     * Drops the fields that have been mined out.
     */
    @Override
    public void onFrame(int frameNum) {
        for (Iterator<Unit> it = myPlaceholders.iterator(); it.hasNext();) {
            if (!it.next().exists()) {
                it.remove();
            }
        }
    }

    public void draw(DrawingContext context) {
        for (Unit placeholder : myPlaceholders) {
            DrawUtils.drawBuildTileRect(context, placeholder, 2, Color.ORANGE, false);
        }
    }
}
