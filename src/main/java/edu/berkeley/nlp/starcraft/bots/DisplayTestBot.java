/*
 * A debugging bot that, on every frame, tracks which map tiles stop being visible, gives each unit
 * a sequential id, logs each unit's first and changed orders, and draws an outline and a status
 * line for every existing unit. It also records the frame and the resource totals when one of its
 * own workers is first seen gathering. onStart must run before onFrame, because it initializes the
 * map data and grids and seeds the visibility grid. Messages sent through printMessage go both to
 * the game console and to a list that onEnd writes to a file. The unit-event callbacks print a
 * one-line notice naming the unit's type and its owner class.
 */
package edu.berkeley.nlp.starcraft.bots;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.grid.BooleanBuildTileGrid;
import edu.berkeley.nlp.starcraft.grid.IntBuildTileGrid;
import edu.berkeley.nlp.starcraft.map.ConnectedComponentsMapData;
import edu.berkeley.nlp.starcraft.map.StaticMapData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.ProxyBot;
import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Flag;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Order;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class DisplayTestBot implements ProxyBot {

    /**
     * Ids come from myNewId in the order units are first seen. Entries are never removed, so a
     * destroyed unit keeps its id and map entry.
     */
    protected Map<Unit, Integer> myUnitsToIds = new HashMap<Unit, Integer>();
    /**
     * Holds the last order seen for each unit; onFrame compares it with the unit's current order
     * to detect a change.
     */
    protected Map<Unit, Order>  myUnitsToOrders = new HashMap<Unit, Order>();
    protected int myNewId = 0;

    /**
     * Line height passed to the wrapped-text helper and used to space drawn text.
     */
    protected static int gLineHeight = 10;

    protected int myFrameNum = 0;
    protected StaticMapData myStaticMapData = new StaticMapData();
    protected ConnectedComponentsMapData myConnectedComponentsMapData = new ConnectedComponentsMapData();
    /**
     * -1 means no gathering worker has been seen yet; once this is set, the scan in onFrame no
     * longer runs.
     */
    protected int myFrameNumOfFirstGatherOrder = -1;
    protected int myStartingNumMinerals;
    protected int myStartingNumGas;
    protected IntBuildTileGrid myTimeStampGrid = new IntBuildTileGrid();
    /**
     * Holds each tile's visibility from the previous frame, so onFrame can tell when a tile goes
     * from visible to not visible.
     */
    protected BooleanBuildTileGrid myVisibilityGrid = new BooleanBuildTileGrid();

    /**
     * Kept in the order printMessage received them; onEnd writes them out.
     */
    protected List<String> myLoggedMessages = new LinkedList<String>();

    /**
     * The properties string is ignored.
     */
    public DisplayTestBot(String propertiesString) {
        super();
    }

    /**
     * Draws a fixed block of text wrapped into a 320-wide column starting at map point (5, 10),
     * then frames it in a green box and writes a trailer below it.
     */
    protected void drawTextTest(DrawingContext context) {
        String str =
            "Advice on Choosing a Mistress\n" +
            "\n" +
            "from a private letter by Ben Franklin,\n" +
            "Philadelphia, June 25, 1745\n" +
            "\n" +
            "My dear Friend:\n" +
            "\n" +
            "I know of no medicine fit to diminish the violent natural inclinations " + 
            "you mention; and if I did, I think I should not communicate it to you. " +
            "Marriage is the proper remedy. It is the most natural state of man, and therefore " + 
            "the state in which you are most likely to find solid happiness. Your reasons against " +
            "entering into it at present appear to me not well founded. The circumstantial " +
            "advantages you have in view by postponing it are not only uncertain, but they " +
            "are small in comparison with that of the thing itself, that being married and " + 
            "settled. It is the man and woman united that make the complete human being. " +
            "Separate, she wants his force of body and strength of reason; he, her softness, " +
            "sensibility, and acute discernment. Together they are more likely to succeed in " +
            "the world. A single man has not nearly the value he would have in the state of " +
            "union. He is an incomplete animal. He resembles the odd half of a pair of scissors. " +
            "If you get a prudent, healthy wife, your industry in your profession, with her good " +
            "economy, will be a fortune sufficient.\n" +
            "\n" +
            "But if you will not take the counsel and persist in thinking of a commerce with " +
            "the sex inevitable, then I repeat my former advice, that in all your amours you " +
            "should prefer old women to young ones. You call this a paradox and demand my " +
            "reasons. They are these:";
        
        int startX = 5;
        int startY = 10;
        int width = 320;
        
        // The helper returns the y coordinate after the last wrapped line, so the box's bottom
        // edge and the "End of Text." label sit just below the text.
        int endY = DrawUtils.drawWrappedMultilineText(context, CoordinateType.MAP, str, startX, startY, width, gLineHeight);
        
        context.drawBox(CoordinateType.MAP, startX, startY, startX + width, endY, Color.GREEN);
        context.drawText(CoordinateType.MAP, startX, endY, "End of Text.");
    }

    /**
     * Only messages sent through here reach the file written by onEnd; the direct Game.printf
     * calls in the unit callbacks do not.
     */
    protected void printMessage(String str) {
        Game.getInstance().printf(str);
        myLoggedMessages.add(str);
    }

    @Override
    public void onStart() {
        Game.getInstance().enableFlag(Flag.USER_INPUT);
        Game.getInstance().setLocalSpeed(10);
        // The map data and both grids must be initialized here, before the first onFrame reads or
        // writes them.
        myStaticMapData.onStart();
        myConnectedComponentsMapData.onStart();
        myTimeStampGrid.initialize();
        myVisibilityGrid.initialize();
        // Seeds the grid with the tiles visible at start, so a tile that is visible now and hidden
        // on the first frame is reported as a change.
        for (int ix = 0; ix < Game.getInstance().mapWidth(); ++ix) {
            for (int iy = 0; iy < Game.getInstance().mapHeight(); ++iy) {
                if (Game.getInstance().isVisible(ix, iy)) {
                    myVisibilityGrid.setValue(ix, iy, true);
                }
            }
        }

    }

    /**
     * Writes the string unchanged, replacing any existing contents of the file. On failure, both
     * error lines go through printMessage, so they are also added to the log.
     */
    protected void outputToFile(String filename, String grid){
        try {
            FileOutputStream stream = new FileOutputStream(new File( filename));
            OutputStreamWriter outWriter = new OutputStreamWriter(stream);
            BufferedWriter out = new BufferedWriter(outWriter);
            out.write(grid);
            out.close();
        } catch(Exception x) {
            printMessage("An error occurred while saving \""+filename+"\"");
            printMessage(x.getMessage());
        }
    }
    @Override
    public void onFrame() {
        DrawUtils.drawCoordinates(GameDrawingContext.INSTANCE, 5);
        
        // Ensures that at most one "Visibility changed" line is printed per frame, however many
        // tiles go dark. Tiles turning visible are not reported.
        boolean displayedVisibilityChangeMessageFlag = false;
        for (int ix = 0; ix < Game.getInstance().mapWidth(); ++ix) {
            for (int iy = 0; iy < Game.getInstance().mapHeight(); ++iy) {
                if (Game.getInstance().isVisible(ix, iy)) {
                    myVisibilityGrid.setValue(ix, iy, true);
                }
                else {
                    // The grid still holds last frame's value here, because this tile is
                    // overwritten only after the check.
                    if (!displayedVisibilityChangeMessageFlag && myVisibilityGrid.getValue(ix, iy)) {
                        System.out.println("Visibility changed at " + myFrameNum);
                        displayedVisibilityChangeMessageFlag = true;
                    }                                
                    myVisibilityGrid.setValue(ix, iy, false);
                }
            }    
        }   

        Set<Unit> units = Game.getInstance().getAllUnits();
        for (Unit unit : units) {
            // The first sighting assigns the next id; for example, three new units seen in the
            // same frame get 0, 1 and 2 in iteration order.
            Integer id = myUnitsToIds.get(unit);
            if (id == null) {
                myUnitsToIds.put(unit, myNewId++);
            }

            // A missing entry means the unit is new, so its current order is logged as its initial
            // order. Later frames log a message only when equals reports a different order.
            Order order = myUnitsToOrders.get(unit);
            if (order == null) {
                myUnitsToOrders.put(unit, unit.getOrder());

                String message = "Initial order for " + unit.getType().getName()  + " with ID " + myUnitsToIds.get(unit) + ": " + unit.getOrder().getName();
                printMessage(message);
            }
            else if (!order.equals(unit.getOrder())) {
                myUnitsToOrders.put(unit, unit.getOrder());            
                String message = "New order for " + unit.getType().getName() + " with ID " + myUnitsToIds.get(unit)  + ": "  + unit.getOrder().getName();       
                printMessage(message);
            }
        }

        // Outlines each existing unit in its owner's color, and adds the build-tile rectangle for
        // buildings.
        for (Unit unit : units) {
            if (unit.exists()) {
                DrawUtils.drawUnitDimension(GameDrawingContext.INSTANCE, unit, 0, getColor(unit), false);
                if (unit.getType().isBuilding()) {
                    DrawUtils.drawBuildTileRect(GameDrawingContext.INSTANCE, unit, 0, getColor(unit), false);
                }
            }
        }

        for (Unit unit : units) {
            if (unit.exists()) {
                // The resulting format is "id: order visible|hidden. trainees / loaded /
                // interceptors". For example, a unit with id 3, an empty queue and no loaded units
                // gives "3: <order> visible. /  / 0".
                String unitStatus = myUnitsToIds.get(unit) + ": " + unit.getOrder().getName() + " " + (unit.isVisible() ? "visible" : "hidden") + ".";

                List<UnitType> queue = unit.getTrainingQueue();

                if (!queue.isEmpty()) {
                    for (UnitType traineeType : queue) {
                        unitStatus += " " + traineeType.getName();
                    }
                }

                unitStatus += " / ";

                Set<Unit> loadedUnits = unit.getLoadedUnits();

                if (!loadedUnits.isEmpty()) {
                    for (Unit loadedUnit : loadedUnits) {
                        unitStatus += " " + loadedUnit.getType().getName();
                    }
                }

                unitStatus += " / " + unit.getInterceptorCount();

                Game.getInstance().drawTextMap(unit.getPosition().x(), unit.getPosition().y(), unitStatus);
            }
        }

        // Scans only this player's workers. The first one gathering gas or minerals fixes the
        // frame number and the current mineral and gas totals, and the break stops the scan at
        // that unit.
        if (myFrameNumOfFirstGatherOrder == -1) {
            for (Unit unit : Game.getInstance().self().getUnits()) {
                if (unit.getType().isWorker()) {
                    if (unit.isGatheringGas() || unit.isGatheringMinerals()) {
                        myFrameNumOfFirstGatherOrder = myFrameNum;
                        myStartingNumMinerals = Game.getInstance().self().minerals();
                        myStartingNumGas = Game.getInstance().self().gas();
                        break;
                    }
                }    
            }
        }
        int displayYCoord = gLineHeight * 2;
        // Counts calls to onFrame from 0. The increment comes last, so every message and record
        // made during this frame uses the current value.
        myFrameNum++;
    }

    @SuppressWarnings("unused")
    @Override
    public void onSendText(String text) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onEnd(boolean isWinner) {
        // Writes the logged messages one per line to a file in the working directory. Any
        // exception is caught and reported on standard error.
        try {
            FileOutputStream stream;
            stream = new FileOutputStream(new File( "Display Test Bot Output.txt"));
            OutputStreamWriter outWriter = new OutputStreamWriter(stream);
            BufferedWriter out = new BufferedWriter(outWriter);
            for (String message : myLoggedMessages) {
                out.write(message);
                out.newLine();
            }
            out.close();
        } catch (Exception x) {
            System.err.println("An error occurred while saving \"Display Test Bot Output.txt\": " + x);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onNukeDetect(Position p) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onPlayerLeft(Player player) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onReceiveText(Player player, String text) {
    }

    @SuppressWarnings("unused")
    @Override
    public void diffOnUnitCreate(Unit unit) {
        // The unit-event callbacks print straight to the game console with an owner label from
        // getPlayerName, and are not added to myLoggedMessages.
        Game.getInstance().printf(unit.getType().getName() + " of " + getPlayerName(unit)  + " is created.");
    }

    @SuppressWarnings("unused")
    @Override
    public void diffOnUnitDestroy(Unit unit) {
        Game.getInstance().printf(unit.getType().getName() + " of " + getPlayerName(unit)  + " is destroyed.");
    }

    @SuppressWarnings("unused")
    @Override
    public void diffOnUnitHide(Unit unit) {
        Game.getInstance().printf(unit.getType().getName() + " of " + getPlayerName(unit)  + " is hidden.");
    }

    @SuppressWarnings("unused")
    @Override
    public void diffOnUnitMorph(Unit unit) {
        Game.getInstance().printf(unit.getType().getName() + " of " + getPlayerName(unit)  + " is morphing.");
    }

    @SuppressWarnings("unused")
    @Override
    public void diffOnUnitRenegade(Unit unit) {
        Game.getInstance().printf(unit.getType().getName() + " of " + getPlayerName(unit)  + " is a renegade.");
    }

    @SuppressWarnings("unused")
    @Override
    public void diffOnUnitShow(Unit unit) {
        Game.getInstance().printf(unit.getType().getName() + " of " + getPlayerName(unit)  + " is shown.");
    }
    
    /**
     * Checks for an enemy first, then for the bot's own player. Any other owner, such as a neutral
     * or allied player, is labeled "none".
     */
    protected String getPlayerName(Unit unit)
    {
        if (unit.getPlayer().isEnemy(Game.getInstance().self())) {
            return "enemy";           
        }
        if (unit.getPlayer().equals(Game.getInstance().self())) {
            return "self";           
        }
        return "none";
    }

    /**
     * Uses the same order of checks as getPlayerName: red for an enemy, green for the bot's own
     * units, yellow for any other owner.
     */
    protected Color getColor(Unit unit)
    {
        if (unit.getPlayer().isEnemy(Game.getInstance().self())) {
            return Color.RED;           
        }
        if (unit.getPlayer().equals(Game.getInstance().self())) {
            return Color.GREEN;           
        }
        return Color.YELLOW;
    }

    @SuppressWarnings("unused")
    @Override
    public void onDroppedConnection() {}

    /**
     * The remaining callbacks do nothing; unit events are handled only by the diff callbacks
     * above.
     */
    @Override
    public void selfOnUnitCreate(Unit unit) {
    }

    @Override
    public void selfOnUnitDestroy(Unit unit) {
    }    

    @Override
    public void onUnitCreate(Unit unit) {}

    @Override
    public void onUnitDestroy(Unit unit) {}

    @Override
    public void onUnitHide(Unit unit) {}

    @Override
    public void onUnitMorph(Unit unit) {}

    @Override
    public void onUnitRenegade(Unit unit) {}

    @Override
    public void onUnitShow(Unit unit) {}
}
