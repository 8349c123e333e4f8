package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.PenDrawingContext;
import edu.berkeley.nlp.starcraft.drawing.StipplePen;
import edu.berkeley.nlp.starcraft.grid.IntBuildTileGrid;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Base class for objects that remember the position and existence of
 * neutral-owned buildings of a tracked type in the game universe.
 * 
 * Player-owned buildings are not tracked by this class.
 * 
 */
public abstract class InertBuildingsTracker<PhantomBuildingType extends PhantomUnit> implements
        Underling {
    protected static final int TEXT_OFFSET_X = 3;
    protected static final int TEXT_OFFSET_Y = 1;

    protected PhantomBuildingFactory<PhantomBuildingType> myPhantomBuildingFactory;
    /**
     * A building is expected in at most one of these two maps. Visible entries hold a plain
     * PhantomUnit, while hidden entries come from the factory.
     */
    protected Map<Unit, PhantomUnit> myVisibleInertBuildingsToPhantomBuildings = new HashMap<Unit, PhantomUnit>();
    protected Map<Unit, PhantomBuildingType> myUnitsToHiddenInertBuildings = new HashMap<Unit, PhantomBuildingType>();
    /**
     * Counts the tracked buildings covering each build tile: +1 when a building is first recorded
     * and -1 when it is destroyed. Moving a building between visible and hidden never changes the
     * count.
     */
    protected IntBuildTileGrid myBuildTileGrid = new IntBuildTileGrid();

    protected List<ActionListener<PhantomBuildingType>> myActionListeners = new ArrayList<ActionListener<PhantomBuildingType>>();

    /**
     * Used to create buildings for this tracker, since this class
     * (InertBuildingsTracker) does not know what type of buildings it will be
     * tracking.
     */
    protected interface PhantomBuildingFactory<PhantomBuildingType extends PhantomUnit> {
        public PhantomBuildingType newPhantomBuilding(Unit unit);
    }

    /**
     * Events that happen to buildings, such as when a building is created or
     * stops being tracked.
     */
    public interface ActionListener<PhantomBuildingType> {
        /**
         * Invoked after a new building has been created.
         * 
         * @param inertBuilding
         */
        abstract public void onPostBuildingCreate(Unit inertBuilding);

        /**
         * Invoked before a visible building stops being tracked.
         * 
         * @param inertBuilding
         */
        abstract public void onPreVisibleBuildingDestroy(Unit inertBuilding);

        /**
         * Invoked before a hidden building stops being tracked.
         * 
         * @param inertBuilding
         * @param phantomBuilding
         */
        abstract public void onPreHiddenBuildingDestroy(Unit inertBuilding,
                PhantomBuildingType phantomBuilding);
    }

    /**
     * The factory is only used to build phantoms for hidden buildings.
     */
    public InertBuildingsTracker(PhantomBuildingFactory<PhantomBuildingType> phantomBuildingFactory) {
        myPhantomBuildingFactory = phantomBuildingFactory;
    }

    /**
     * True if the given unit type is tracked by this class.
     * 
     * @param unitType
     * @return
     */
    protected abstract boolean isTrackedUnitType(UnitType unitType);

    /**
     * Called after the map has finished loading (assuming we're being used as
     * an Underling).
     * 
     * This method initializes the set of inert buildings.
     */
    protected abstract void initialize();

    /**
     * This method must be called in the initialize() method of the subclass (to
     * ensure that inert buildings are initially recorded); onUnitShow() also
     * calls it for buildings that are first discovered later on.
     * 
     * @param inertBuilding
     */
    protected void initializeInertBuilding(Unit inertBuilding) {
        // Current visibility decides which map records the building. Either way the grid count
        // goes up once.
        if (inertBuilding.isVisible()) {
            initializeVisibleInertBuilding(inertBuilding);
        } else {
            initializeHiddenInertBuilding(inertBuilding);
        }

        // Listeners run after the building is recorded, so they already find it in the tracker.
        for (ActionListener<PhantomBuildingType> actionListener : myActionListeners) {
            actionListener.onPostBuildingCreate(inertBuilding);
        }
    }

    /**
     * @param inertBuilding
     * @pre inertBuilding.isVisible() == true
     */
    protected void initializeVisibleInertBuilding(Unit inertBuilding) {
        myVisibleInertBuildingsToPhantomBuildings.put(inertBuilding, new PhantomUnit(inertBuilding));
        myBuildTileGrid.setUnitOnBuildTileGrid(inertBuilding, 1);
    }

    /**
     * @param inertBuilding
     * @pre inertBuilding.isVisible() == false
     */
    protected void initializeHiddenInertBuilding(Unit inertBuilding) {
        myUnitsToHiddenInertBuildings.put(inertBuilding,
                myPhantomBuildingFactory.newPhantomBuilding(inertBuilding));
        myBuildTileGrid.setUnitOnBuildTileGrid(inertBuilding, 1);
    }

    public Set<Unit> getVisibleInertBuildings() {
        // This is a read-only view over the live key set, so later changes show through it.
        return Collections.unmodifiableSet(myVisibleInertBuildingsToPhantomBuildings.keySet());
    }

    public Map<Unit, PhantomBuildingType> getUnitsToHiddenInertBuildings() {
        return Collections.unmodifiableMap(myUnitsToHiddenInertBuildings);
    }

    public int getBuildTileValue(int buildTileX, int buildTileY) {
        return myBuildTileGrid.getValue(buildTileX, buildTileY);
    }

    public int getBuildTileValue(TilePosition buildTilePosition) {
        return myBuildTileGrid.getValue(buildTilePosition);
    }

    public void addActionListener(ActionListener<PhantomBuildingType> actionListener) {
        myActionListeners.add(actionListener);
    }

    public void removeActionListener(ActionListener<PhantomBuildingType> actionListener) {
        myActionListeners.remove(actionListener);
    }

    /**
     * True only when neither the visible map nor the hidden map holds a building.
     */
    boolean isEmpty() {
        if (myVisibleInertBuildingsToPhantomBuildings.isEmpty()
                && myUnitsToHiddenInertBuildings.isEmpty())
            return true;
        return false;
    }

    /**
     * The grid must be reset before the subclass records its initial buildings, because recording
     * them increments grid counts.
     */
    public void onStart() {
        myBuildTileGrid.initialize();
        initialize();
    }

    @Override
    public void onFrame(int frameNum) {
        // The frame number is not used.
        onFrame();
    }

    /**
     * Responsible for deleting hidden buildings whose phantom has become
     * visible.
     */
    public void onFrame() {
        // Entries are collected first and destroyed afterwards. destroyHiddenInertBuilding removes
        // from the map being iterated, which would otherwise throw
        // ConcurrentModificationException.
        List<Unit> inertBuildingsToDestroy = new ArrayList<Unit>();
        // Search for hidden buildings whose phantom has just become visible
        for (Map.Entry<Unit, PhantomBuildingType> unitToHiddenInertBuilding : myUnitsToHiddenInertBuildings
                .entrySet()) {
            // The phantom reports visible while the building has not been shown again through
            // onUnitShow, so the building is treated as gone.
            if (unitToHiddenInertBuilding.getValue().isVisible()) {
                inertBuildingsToDestroy.add(unitToHiddenInertBuilding.getKey());
            }
        }

        for (Unit inertBuildingToDestroy : inertBuildingsToDestroy) {
            destroyHiddenInertBuilding(inertBuildingToDestroy);
        }
    }

    /**
     * Responsible for actually deleting hidden buildings, and updating the build
     * tile grid to erase the hidden building from the map.
     * 
     * @param inertBuilding
     */
    protected void destroyHiddenInertBuilding(Unit inertBuilding) {
        PhantomBuildingType hiddenInertBuilding = myUnitsToHiddenInertBuildings.get(inertBuilding);

        // Listeners are called before removal, while the building and its phantom are still
        // tracked.
        for (ActionListener<PhantomBuildingType> actionListener : myActionListeners) {
            actionListener.onPreHiddenBuildingDestroy(inertBuilding, hiddenInertBuilding);
        }

        myUnitsToHiddenInertBuildings.remove(inertBuilding);
        // The decrement uses the phantom's footprint, which matches the one counted for this
        // building.
        myBuildTileGrid.setUnitOnBuildTileGrid(hiddenInertBuilding, -1);
    }

    /**
     * @param unit
     * @pre unit is visible
     */
    public void onUnitShow(Unit unit) {
        try {
            if (unit.getPlayer().isNeutral() && isTrackedUnitType(unit.getType())) {
                // A known hidden building only moves back to the visible map. Anything else is a
                // first sighting: it is counted on the grid and listeners are notified.
                if (myUnitsToHiddenInertBuildings.containsKey(unit)) {
                    showHiddenInertBuilding(unit);
                } else {
                    initializeInertBuilding(unit);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Responsible for performing all necessary steps for showing a hidden
     * inert building.
     * 
     * @param inertBuilding
     * @pre inertBuilding has been previously discovered as hidden.
     * 
     *      Idempotent as long as inertBuilding.isVisible() == true.
     */
    protected void showHiddenInertBuilding(Unit inertBuilding) {
        // The grid and listeners are left untouched, because the building was counted when it was
        // first recorded.
        myUnitsToHiddenInertBuildings.remove(inertBuilding);
        myVisibleInertBuildingsToPhantomBuildings.put(inertBuilding, new PhantomUnit(inertBuilding));
    }

    /**
     * @param unit
     * @pre unit is (still) hidden.
     */
    public void onUnitHide(Unit unit) {
        // Owner, type and the stored key all come from the previous unit data, that is, what was
        // known before the unit was hidden.
        Unit unitData = unit.getPreviousUnitData();
        if (unitData.getPlayer().isNeutral() && isTrackedUnitType(unitData.getType())) {
            hideVisibleInertBuilding(unitData);
        }
    }

    /**
     * @param inertBuilding
     * @pre inertBuilding is previously known as visible.
     */
    protected void hideVisibleInertBuilding(Unit inertBuilding) {
        // The grid is unchanged. The visible entry is replaced by a factory-made phantom.
        myVisibleInertBuildingsToPhantomBuildings.remove(inertBuilding);
        myUnitsToHiddenInertBuildings.put(inertBuilding,
                myPhantomBuildingFactory.newPhantomBuilding(inertBuilding));
    }

    /**
     * Handles cases where buildings 'change allegiance':
     * 
     * (1) the building has just become neutral-owned:
     *    start tracking it as a new inert building
     * 
     * (2) a tracked visible building is no longer neutral-owned:
     *    stop tracking it (also triggers the public callback)
     * 
     * @param unit
     */
    public void onUnitRenegade(Unit unit) {
        // A building that is no longer neutral is only dropped if it is tracked as visible. Hidden
        // entries stay.
        if (isTrackedUnitType(unit.getType())) {
            if (unit.getPlayer().isNeutral()) {
                initializeInertBuilding(unit);
            } else if (myVisibleInertBuildingsToPhantomBuildings.containsKey(unit)) {
                destroyVisibleInertBuilding(unit);
            }
        }
    }

    /**
     * @param inertBuilding
     * @pre inertBuilding is currently tracked as visible.
     */
    private void destroyVisibleInertBuilding(Unit inertBuilding) {
        // Listeners run before the entry is removed from the visible map.
        for (ActionListener<PhantomBuildingType> actionListener : myActionListeners) {
            actionListener.onPreVisibleBuildingDestroy(inertBuilding);
        }

        // The removed PhantomUnit supplies the footprint for the -1 grid update.
        PhantomUnit phantomBuilding = myVisibleInertBuildingsToPhantomBuildings.remove(inertBuilding);
        myBuildTileGrid.setUnitOnBuildTileGrid(phantomBuilding, -1);
    }

    protected abstract int getTextOffsetX();

    protected abstract int getTextOffsetY();

    protected abstract Color getDrawingColor();

    public void draw(DrawingContext context) {
        // Prints the count on every tile that has a nonzero count. The text offset is the shared
        // constant plus the subclass offset; for example, x = 3 + getTextOffsetX().
        for (int buildX = 0; buildX < Game.getInstance().mapWidth(); ++buildX) {

            for (int buildY = 0; buildY < Game.getInstance().mapHeight(); ++buildY) {
                if (getBuildTileValue(buildX, buildY) != 0) {
                    DrawUtils.drawTextAtBuildTile(context, buildX, buildY, TEXT_OFFSET_X + getTextOffsetX(),
                            TEXT_OFFSET_Y + getTextOffsetY(), getBuildTileValue(buildX, buildY)
                                    + "");
                }
            }
        }

        Color color = getDrawingColor();

        // First: draw Visible phantom buildings
        int buildTileRectInset = 1;
        // Visible buildings are drawn with solid lines: a tile rectangle inset by 1 plus the
        // unit's own dimensions.
        for (Unit visibleInertBuilding : myVisibleInertBuildingsToPhantomBuildings.keySet()) {
            DrawUtils.drawBuildTileRect(context, visibleInertBuilding, buildTileRectInset, color,
                    false);
            DrawUtils.drawUnitDimension(context, visibleInertBuilding, 0, color, false);
        }

        // Second: draw Hidden buildings
        StipplePen penForHiddenInertBuildings = new StipplePen();
        // Hidden buildings are drawn through a stipple pen so they look dotted, unlike visible
        // ones.
        DrawingContext contextForHiddenInertBuildings = new PenDrawingContext(context,
                penForHiddenInertBuildings);
        for (Map.Entry<Unit, PhantomBuildingType> unitToHiddenInertBuilding : myUnitsToHiddenInertBuildings
                .entrySet()) {
            PhantomBuildingType hiddenInertBuilding = unitToHiddenInertBuilding.getValue();
            // The pattern restarts at index 0 before each shape, so each outline's stipple starts
            // the same way no matter what was drawn before it.
            penForHiddenInertBuildings.setStipplePatternIndex(0);
            hiddenInertBuilding.drawBuildTileRect(contextForHiddenInertBuildings, buildTileRectInset, color,
                    false);

            penForHiddenInertBuildings.setStipplePatternIndex(0);
            hiddenInertBuilding.drawUnitDimension(contextForHiddenInertBuildings, 0, color, false);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Visible:\n");
        for (Unit unit : myVisibleInertBuildingsToPhantomBuildings.keySet()) {
            // Prints each unit's current visibility, which shows whether it agrees with the map
            // the unit is listed in.
            sb.append(unit).append(" visible=").append(unit.isVisible()).append('\n');
        }
        sb.append("Hidden:\n");
        for (Unit unit : myUnitsToHiddenInertBuildings.keySet()) {
            sb.append(unit).append(" visible=").append(unit.isVisible()).append('\n');
        }

        return sb.toString();
    }

    private String getUnitString(Unit unit) {
        return String.format("(%s at (%d, %d))", unit.toString(), unit.getTilePosition().x(),
                unit.getTilePosition().y());
    }

    private String getUnitString(PhantomUnit unit) {
        return String.format("(%s at (%d, %d))", unit.toString(), unit.getTilePosition().x(),
                unit.getTilePosition().y());
    }
}
