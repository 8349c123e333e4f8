/*
 * Logs the notifications the proxy framework delivers, tagged with a frame counter, while four
 * trackers are kept updated and drawn. printMessage sends each message to game chat, standard
 * output and an in-memory list. onFrame also appends a silent dump of every unit's position to
 * that list. onEnd writes the whole list to a text file, one entry per line. Callbacks feed
 * different trackers: the self-buildings tracker gets create, destroy, morph and renegade. The
 * enemy, mineral and geyser trackers get show and hide plus some morph and renegade events.
 */
package edu.berkeley.nlp.starcraft.bots;

import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.MineralFieldsTracker;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.VespeneGeysersTracker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.ProxyBot;
import org.zenveto.proxy.model.Flag;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * This bot tests the ZENVETO <code>onX</code> and <code>diffOnX</code>
 * notification functions.
 */
public class NotificationBot implements ProxyBot {
    /**
     * Grows for the whole game and is written out only in onEnd.
     */
    protected List<String> myLoggedMessages = new LinkedList<String>();
    /**
     * Incremented at the end of onFrame, so a callback message carries the number of frames
     * already completed.
     */
    protected int currentFrameNum = 0;

    protected SelfBuildingsTracker mySelfBuildingsTracker = new SelfBuildingsTracker();
    protected EnemyBuildingsTracker myEnemyBuildingsTracker = new EnemyBuildingsTracker();
    protected MineralFieldsTracker myMineralFieldsTracker = new MineralFieldsTracker();
    protected VespeneGeysersTracker myVespeneGeysersTracker = new VespeneGeysersTracker();

    public NotificationBot(String propertiesString) {
    }

    /**
     * Each message goes to three places: in-game chat, standard output and the saved log.
     */
    protected void printMessage(String message) {
        Game.getInstance().printf(message);
        System.out.println(message);
        myLoggedMessages.add(message);
    }

    public void onStart() {
        Game.getInstance().enableFlag(Flag.USER_INPUT);

        printMessage("onStart");

        mySelfBuildingsTracker.onStart();
        myEnemyBuildingsTracker.onStart();
        myMineralFieldsTracker.onStart();
        myVespeneGeysersTracker.onStart();
    }

    public void onEnd(boolean isWinnerFlag) {
        printMessage("onEnd");
        try {
            // The relative file name resolves against the working directory; an existing file is
            // overwritten. Closing the BufferedWriter flushes the buffered lines.
            FileOutputStream outputStream = new FileOutputStream(new File(
                    "Notification Bot Output.txt"));
            OutputStreamWriter outputWriter = new OutputStreamWriter(
                    outputStream);
            BufferedWriter out = new BufferedWriter(outputWriter);
            for (String loggedMessage : myLoggedMessages) {
                out.write(loggedMessage);
                out.newLine();
            }
            out.close();
        } catch (Exception e) {
            System.err.println("Could not write Notification Bot Output.txt: " + e);
            e.printStackTrace();
        }
    }

    public void onFrame() {
        mySelfBuildingsTracker.onFrame();
        myEnemyBuildingsTracker.onFrame();
        myMineralFieldsTracker.onFrame();
        myVespeneGeysersTracker.onFrame();

        // All four trackers are updated above before any is drawn, so each drawing reflects this
        // frame.
        mySelfBuildingsTracker.draw(GameDrawingContext.INSTANCE, 0);
        myEnemyBuildingsTracker.draw(GameDrawingContext.INSTANCE);
        myMineralFieldsTracker.draw(GameDrawingContext.INSTANCE);
        myVespeneGeysersTracker.draw(GameDrawingContext.INSTANCE);

        // Snapshots every unit's current position; HashMap gives no fixed order for the units in
        // the printed text.
        Map<Unit, Position> u2p = new HashMap<Unit, Position>();
        for (Unit u : Game.getInstance().getAllUnits()) {
            u2p.put(u, u.getPosition());
        }
        // Added directly rather than through printMessage, so the dump appears only in the output
        // file and not in chat.
        myLoggedMessages.add(currentFrameNum + ": " + u2p.toString());

        ++currentFrameNum;
    }

    public void diffOnUnitCreate(Unit unit) {
        mySelfBuildingsTracker.onUnitCreate(unit);
        printMessage("At " + currentFrameNum + ", diffOnUnitCreate: (" + unit
                + ") (" + unit.getPreviousUnitData() + ")");
    }

    public void diffOnUnitDestroy(Unit unit) {
        mySelfBuildingsTracker.onUnitDestroy(unit);
        printMessage("At " + currentFrameNum + ", diffOnUnitDestroy: (" + unit
                + ") (" + unit.getPreviousUnitData() + ")");
    }

    /**
     * Logs the event before forwarding it, so the message shows the state before the trackers
     * react.
     */
    public void diffOnUnitShow(Unit unit) {
        printMessage("At " + currentFrameNum + ", diffOnUnitShow: (" + unit
                + ": " + unit.getTilePosition() + ") ("
                + unit.getPreviousUnitData() + ")");
        myEnemyBuildingsTracker.onUnitShow(unit);
        myMineralFieldsTracker.onUnitShow(unit);
        myVespeneGeysersTracker.onUnitShow(unit);
    }

    public void diffOnUnitHide(Unit unit) {
        printMessage("At " + currentFrameNum + ", diffOnUnitHide: (" + unit
                + ") (" + unit.getPreviousUnitData() + ": "
                + unit.getPreviousUnitData().getTilePosition() + ")");
        myEnemyBuildingsTracker.onUnitHide(unit);
        myMineralFieldsTracker.onUnitHide(unit);
        myVespeneGeysersTracker.onUnitHide(unit);
    }

    public void diffOnUnitMorph(Unit unit) {
        printMessage("At " + currentFrameNum + ", diffOnUnitMorph: (" + unit
                + ") (" + unit.getPreviousUnitData() + ")");
        mySelfBuildingsTracker.onUnitMorph(unit);
        myEnemyBuildingsTracker.onUnitMorph(unit);
        myVespeneGeysersTracker.onUnitMorph(unit);
    }

    public void diffOnUnitRenegade(Unit unit) {
        printMessage("At " + currentFrameNum + ", diffOnUnitRenegade: (" + unit
                + ") (" + unit.getPreviousUnitData() + ")");
        mySelfBuildingsTracker.onUnitRenegade(unit);
        myEnemyBuildingsTracker.onUnitRenegade(unit);
        myMineralFieldsTracker.onUnitRenegade(unit);
    }

    public void onNukeDetect(Position position) {
        printMessage("At " + currentFrameNum + ", onNukeDetect: (" + position
                + ")");
    }

    public void onPlayerLeft(Player player) {
        printMessage("At " + currentFrameNum + ", onPlayerLeft: ("
                + player.getName() + ")");
    }

    public void onSendText(String text) {
        printMessage("At " + currentFrameNum + ", onSendText: (" + text + ")");
    }

    public void onReceiveText(Player player, String text) {
        printMessage("At " + currentFrameNum + ", onReceiveText: ("
                + player.getName() + ") (" + text + ")");
    }

    public void onDroppedConnection() {
        printMessage("At " + currentFrameNum + ", onDroppedConnection");
    }

    /**
     * The self and plain on-unit callbacks are left empty; only the diffOn variants drive logging
     * and trackers.
     */
    public void selfOnUnitCreate(Unit unit) {
    }

    public void selfOnUnitDestroy(Unit unit) {
    }

    public void onUnitCreate(Unit unit) {
    }

    public void onUnitDestroy(Unit unit) {
    }

    public void onUnitHide(Unit unit) {
    }

    public void onUnitShow(Unit unit) {
    }

    public void onUnitMorph(Unit unit) {
    }

    public void onUnitRenegade(Unit unit) {
    }
}
