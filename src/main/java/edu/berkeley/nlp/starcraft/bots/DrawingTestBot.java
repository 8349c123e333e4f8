/*
 * Runs a test bot that draws shapes and map data each frame and logs changes in unit orders.
 * onStart enables user input, starts the static, self-building and planned-building trackers, and
 * records the static minerals. onFrame updates and draws the trackers and keeps per-unit ids and
 * last orders to log order changes. It then draws test shapes: two arcs around the map centre, a
 * plane with the nearest points of own units, and a polygon and a rectangle around own
 * non-building units. Chat text from onSendText adds or removes planned buildings, toggles the
 * on-screen log, or scrolls it.
 */
package edu.berkeley.nlp.starcraft.bots;

import edu.berkeley.nlp.starcraft.drawing.ArrowPen;
import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.drawing.PenDrawingContext;
import edu.berkeley.nlp.starcraft.drawing.StipplePen;
import edu.berkeley.nlp.starcraft.geo.BoundingRect;
import edu.berkeley.nlp.starcraft.geo.ConvexPolygon;
import edu.berkeley.nlp.starcraft.geo.Plane2D;
import edu.berkeley.nlp.starcraft.geo.Vector2D;
import edu.berkeley.nlp.starcraft.map.PlannedBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.StaticMapData;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * A variety of drawing methods and components are tested here.
 */
public class DrawingTestBot implements ProxyBot {
    protected static int gHiddenDataLifetime = 500;
    /**
     * Gives each unit a sequential id the first time onFrame sees it, starting at 0. Entries are
     * never removed, so an id stays the same for the rest of the game and identifies the unit in
     * log messages.
     */
    protected Map<Unit, Integer> myUnitsToIds = new HashMap<Unit, Integer>();
    /**
     * Holds the last order seen for each unit; onFrame compares it with the current order to find
     * changes.
     */
    protected Map<Unit, Order> myUnitsToOrders = new HashMap<Unit, Order>();
    protected int myNewId = 0;
    protected StaticMapData myStaticMapData = new StaticMapData();
    protected SelfBuildingsTracker myDynamicMapData = new SelfBuildingsTracker();
    /**
     * Receives the same SelfBuildingsTracker instance as myDynamicMapData. onStart and onFrame
     * update that tracker before this one, so planned data is derived from up-to-date building
     * data.
     */
    protected PlannedBuildingsTracker myPlannedMapData = new PlannedBuildingsTracker(myDynamicMapData);

    /**
     * Filled once in onStart with one PhantomUnit per static mineral, built from its tile position
     * and type.
     */
    protected List<PhantomUnit> myMinerals = new ArrayList<PhantomUnit>();

    /**
     * Incremented at the end of each onFrame and used to pick the stipple pattern offset, so
     * dashed lines shift by one step per frame.
     */
    protected int myFrameCount = 0;

    /**
     * Collects every order message for the whole game without trimming; it is drawn only while
     * myDisplayLogFlag is set.
     */
    protected List<String> myLogs = new LinkedList<String>();
    protected boolean myDisplayLogFlag = false;
    /**
     * Index of the first log entry drawn. It is set by a numeric chat command and clamped to the
     * range of existing entries.
     */
    protected int myLogIndex = 0;

    public DrawingTestBot(String propertiesString) {
    }

    public void onStart() {
        Game.getInstance().enableFlag(Flag.USER_INPUT);
        myStaticMapData.onStart();

        myDynamicMapData.onStart();
        myPlannedMapData.onStart();

        for (Unit mineral : Game.getInstance().getStaticMinerals()) {
            myMinerals.add(new PhantomUnit(mineral.getTilePosition(), mineral
                    .getType()));
        }
    }

    public void onEnd(boolean isWinner) {
    }

    public void onFrame() {
        myDynamicMapData.onFrame();
        myPlannedMapData.onFrame();
        myStaticMapData.draw(GameDrawingContext.INSTANCE);
        myPlannedMapData.draw(GameDrawingContext.INSTANCE);

        for (Unit unit : Game.getInstance().getAllUnits()) {
            Integer id = myUnitsToIds.get(unit);
            // A unit seen for the first time takes the next id, so the message built below always
            // finds an id.
            if (id == null) {
                myUnitsToIds.put(unit, myNewId++);
            }
            Order order = myUnitsToOrders.get(unit);
            // A missing order means this is the first frame the unit is seen, which logs an
            // "Initial order". A later difference logs a "New order". Both messages are printed in
            // game and stored in myLogs.
            if (order == null) {
                myUnitsToOrders.put(unit, unit.getOrder());
                String message = "Initial order for " + unit.getType().getName()
                        + " with ID " + myUnitsToIds.get(unit) + ": "
                        + unit.getOrder().getName();
                Game.getInstance().printf(message);
                myLogs.add(message);
            } else if (!order.equals(unit.getOrder())) {
                myUnitsToOrders.put(unit, unit.getOrder());
                String message = "New order for " + unit.getType().getName()
                        + " with ID " + myUnitsToIds.get(unit) + ": "
                        + unit.getOrder().getName();
                Game.getInstance().printf(message);
                myLogs.add(message);
            }
        }

        if (myDisplayLogFlag) {
            // Draws at most 20 entries starting at myLogIndex, 10 pixels apart from y = 20, below
            // the mineral and gas lines at y = 0 and 10. For example, with index 5 and 12 entries,
            // it draws entries 5 to 11.
            for (int d = 0; d < 20 && myLogIndex + d < myLogs.size(); ++d) {
                Game.getInstance().drawTextScreen(0, 20 + d * 10,
                        (myLogIndex + d) + ": " + myLogs.get(myLogIndex + d));
            }
        }

        DrawUtils.drawBordersOfFogOfWar(GameDrawingContext.INSTANCE, Color.WHITE);

        Game.getInstance().drawTextScreen(0, 0,
                "Minerals: " + Game.getInstance().self().minerals());
        Game.getInstance().drawTextScreen(0, 10,
                "Gas: " + Game.getInstance().self().gas());

        // Map size is given in tiles; multiplying by 32 gives pixels, and halving gives the
        // centre. For example, a 128-tile-wide map gives 4096 / 2 = 2048.
        int centerX = Game.getInstance().mapWidth() * 32 / 2;
        int centerY = Game.getInstance().mapHeight() * 32 / 2;

        StipplePen pen = new StipplePen();
        // The frame count modulo the pattern length keeps the index inside the pattern. It
        // advances by one each frame to animate the dashes.
        pen.setStipplePatternIndex(myFrameCount
                % pen.getStipplePattern().length());
        // Draws a stippled arc of radius 100 around the map centre, from 0.6π to 1.8π radians.
        DrawUtils.drawArc(new PenDrawingContext(GameDrawingContext.INSTANCE, pen),
                CoordinateType.MAP, centerX, centerY, 100, Math.PI * 0.6, Math.PI
                * 1.8, 32, Color.WHITE);

        ArrowPen.ArrowPattern arrowPattern = ArrowPen.ArrowPattern.DEFAULT;
        ArrowPen arrowPen = new ArrowPen(arrowPattern, 0.0);
        // Draws the same angular span with the arrow pen at radius 150, so the two arcs are
        // concentric.
        DrawUtils.drawArc(new PenDrawingContext(GameDrawingContext.INSTANCE,
                arrowPen), CoordinateType.MAP, centerX, centerY, 150, Math.PI
                * 0.6, Math.PI * 1.8, 32, Color.WHITE);

        // Test planes
        Plane2D plane = new Plane2D(new Vector2D(centerX, centerY), new Vector2D(3, 5));
        // Draws the plane's normal, scaled by 100, starting from the plane's origin.
        plane.getNormal().scale(100).draw(GameDrawingContext.INSTANCE,
                plane.getOrigin(), Color.WHITE);
        for (Unit unit : Game.getInstance().self().getUnits()) {
            // Projects each own unit onto the plane and marks the projected point with a small
            // filled green circle.
            Vector2D nearestPoint = plane.getNearestPointTo(new Vector2D(
                    unit.getPosition()));
            Game.getInstance().drawCircleMap((int) nearestPoint.getX(),
                    (int) nearestPoint.getY(), 2, Color.GREEN, true);
        }

        // Test convex polygons
        Set<Vector2D> points = new HashSet<Vector2D>();
        // Splits own units: non-buildings form the point set for the shapes, and buildings are
        // tested for lying inside them.
        Set<Vector2D> buildingPositions = new HashSet<Vector2D>();
        for (Unit unit : Game.getInstance().self().getUnits()) {
            if (unit.getType().isBuilding()) {
                buildingPositions.add(new Vector2D(unit.getPosition()));
            } else {
                points.add(new Vector2D(unit.getPosition()));
            }
        }
        ConvexPolygon poly = new ConvexPolygon(points);
        pen.setStipplePatternIndex(myFrameCount
                % pen.getStipplePattern().length());
        poly.draw(new PenDrawingContext(GameDrawingContext.INSTANCE, pen), Color.GREY);
        for (Vector2D buildingPosition : buildingPositions) {
            // Buildings inside the polygon get a filled grey circle of radius 6. Buildings inside
            // the rectangle below get an unfilled red circle of radius 8, so a building inside
            // both shows both marks.
            if (poly.hitTest(buildingPosition)) {
                int x = (int) Math.round(buildingPosition.getX());
                int y = (int) Math.round(buildingPosition.getY());
                Game.getInstance().drawCircleMap(x, y, 6, Color.GREY, true);
            }
        }

        // Test bounding boxes
        if (!points.isEmpty()) {
            // Built only when there is at least one non-building unit.
            BoundingRect rect = new BoundingRect(points);
            rect.draw(GameDrawingContext.INSTANCE, Color.RED);
            for (Vector2D buildingPosition : buildingPositions) {
                if (rect.hitTest(buildingPosition)) {
                    int x = (int) Math.round(buildingPosition.getX());
                    int y = (int) Math.round(buildingPosition.getY());
                    Game.getInstance().drawCircleMap(x, y, 8, Color.RED, false);
                }
            }
        }

        pen.setStipplePatternIndex(0);
        // Draws a fixed arrow line between two map-coordinate points every frame.
        arrowPen.drawLine(GameDrawingContext.INSTANCE, CoordinateType.MAP,
                new Vector2D(101, 234), new Vector2D(254, 476), Color.WHITE);
        ++myFrameCount;
    }

    public void onSendText(String text) {
        // Splits on runs of whitespace. Empty text still yields one empty token, so tokens[0]
        // always exists.
        String[] tokens = text.trim().split("\\s+");
        // Four or more tokens form "add|remove tileX tileY type name", for example "add 10 12
        // Terran Supply Depot".
        if (tokens.length >= 4) {
            if (tokens[0].equals("add")) {
                try {
                    int buildTileX = Integer.parseInt(tokens[1]);
                    int buildTileY = Integer.parseInt(tokens[2]);
                    String name = "";
                    // Joins tokens 3 onward with single spaces, so multi-word type names survive
                    // the split; the trailing space is trimmed afterwards.
                    for (int i = 3; i < tokens.length; ++i) {
                        name += tokens[i] + " ";
                    }
                    name = name.trim();
                    UnitType type = UnitType.getUnitType(name);
                    // An unknown name prints a message and returns before any planned building is
                    // changed.
                    if (type == null) {
                        Game.getInstance().printf("No type associated with the given name");
                        return;
                    }
                    myPlannedMapData.addPlannedBuilding(new PhantomUnit(
                            new TilePosition(buildTileX, buildTileY),
                            type));
                } catch (NumberFormatException x) {
                    Game.getInstance().printf("Invalid number.");
                } catch (RuntimeException x) {
                    Game.getInstance().printf("Error adding to planned map: " + x);
                }
            } else if (tokens[0].equals("remove")) {
                try {
                    int buildTileX = Integer.parseInt(tokens[1]);
                    int buildTileY = Integer.parseInt(tokens[2]);
                    String name = "";
                    for (int i = 3; i < tokens.length; ++i) {
                        name += tokens[i] + " ";
                    }
                    name = name.trim();
                    UnitType type = UnitType.getUnitType(name);
                    if (type == null) {
                        Game.getInstance().printf("No type associated with the given name");
                        return;
                    }
                    myPlannedMapData.removePlannedBuilding(new PhantomUnit(
                            new TilePosition(buildTileX, buildTileY), type));
                } catch (NumberFormatException x) {
                    Game.getInstance().printf("Invalid number.");
                } catch (RuntimeException x) {
                    Game.getInstance().printf(
                            "Error removing from planned map: " + x);
                }
            } else {
                Game.getInstance().printf("Invalid command (expected \"add\" or \"remove\")");
            }
        } else {
            // Shorter input is either "t", which toggles the log overlay, or a number that sets
            // the first log line; anything else is ignored.
            if (tokens[0].equals("t")) {
                myDisplayLogFlag = !myDisplayLogFlag;
            } else {
                try {
                    int n = Integer.parseInt(tokens[0]);
                    // Clamps to [0, size-1]. With 10 entries, 50 gives 9 and -3 gives 0. With an
                    // empty log, min gives -1 and max raises it to 0.
                    myLogIndex = Math.max(0, Math.min(n, myLogs.size() - 1));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }
    }

    public void onReceiveText(Player player, String text) {
    }

    public void onPlayerLeft(Player player) {
    }

    public void onNukeDetect(Position position) {
    }

    /**
     * The show and hide callbacks only print a message; they do not update any tracker.
     */
    public void diffOnUnitShow(Unit unit) {
        Game.getInstance().printf(
                unit.getType().getName() + " of " + getPlayerName(unit)
                        + " is shown.");
    }

    public void diffOnUnitHide(Unit unit) {
        Game.getInstance().printf(
                unit.getType().getName() + " of " + getPlayerName(unit)
                        + " is hidden.");
    }

    public void selfOnUnitCreate(Unit unit) {
    }

    /**
     * Building changes are forwarded to the self-buildings tracker before the message is printed.
     */
    public void diffOnUnitCreate(Unit unit) {
        myDynamicMapData.onUnitCreate(unit);
        Game.getInstance().printf(
                unit.getType().getName() + " of " + getPlayerName(unit)
                        + " is created.");
    }

    public void selfOnUnitDestroy(Unit unit) {
    }

    public void diffOnUnitDestroy(Unit unit) {
        myDynamicMapData.onUnitDestroy(unit);
        Game.getInstance().printf(
                unit.getType().getName() + " of " + getPlayerName(unit)
                        + " is destroyed.");
    }

    public void diffOnUnitMorph(Unit unit) {
        myDynamicMapData.onUnitMorph(unit);
        Game.getInstance().printf(
                unit.getType().getName() + " of " + getPlayerName(unit)
                        + " is morphing.");
    }

    public void diffOnUnitRenegade(Unit unit) {
        myDynamicMapData.onUnitRenegade(unit);
        Game.getInstance().printf(
                unit.getType().getName() + " of " + getPlayerName(unit)
                        + " is a renegade.");
    }

    public void onDroppedConnection() {    }

    public void onUnitCreate(Unit unit) {
    }

    public void onUnitDestroy(Unit unit) {
    }

    protected String getPlayerName(Unit unit) {
        // Checks for an enemy first, then for the own player. Any other owner, such as a neutral
        // or allied player, is reported as "?".
        if (unit.getPlayer().isEnemy(Game.getInstance().self())) {
            return "enemy";
        } else if (unit.getPlayer().equals(Game.getInstance().self())) {
            return "self";
        } else {
            return "?";
        }
    }

    public void onUnitHide(Unit unit) {
    }

    public void onUnitMorph(Unit unit) {
    }

    public void onUnitRenegade(Unit unit) {
    }

    public void onUnitShow(Unit unit) {
    }
}
