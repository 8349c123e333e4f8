/*
 * Runs the server with Recorder as the bot and checks the event log it leaves. run stores the
 * frame-zero hook, calls ServerRun.run with the Recorder class name, typed text and frame count,
 * and returns the static event list. A test that must act in the game does so through the hook,
 * which Recorder's onFrame runs at frame 0. Afterwards the test reads Game.getInstance(), still
 * reachable once the run ends. All state sits in static fields shared across tests, so concurrent
 * runs would mix their events.
 */
package org.zenveto.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.bots.ServerRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Zerg melee games on the shipped map, run by the server with a bot that records each call.
 */
public class ProxyBotDispatcherTest {
  /**
   * Records each call as "method argument" (its caller's name), a unit by its type's name and
   * onFrame by the frame count; at the end of frame 0 it runs gAtFrameZero.
   */
  public static class Recorder implements ProxyBot {
    /**
     * The list is static so the test can read what the server's instance recorded; the constructor
     * empties it, so each run starts fresh.
     */
    static final List<String> gEvents = new ArrayList<String>();
    /**
     * The default does nothing; run replaces it before each game.
     */
    static Runnable gAtFrameZero = () -> {};

    /**
     * The argument is ignored.
     */
    public Recorder(String argument) {
      gEvents.clear();
    }

    private void record(Object argument) {
      // Stack frame [1] is the callback that called record, so each entry names its event without
      // passing the name in. A Unit shows as its type name and any other argument by string
      // concatenation, so "" leaves a trailing space, as in "onStart ".
      gEvents.add(new Throwable().getStackTrace()[1].getMethodName() + " "
          + (argument instanceof Unit ? ((Unit) argument).getType().getName() : argument));
    }

    public void onStart() { record(""); }
    public void onEnd(boolean isWinnerFlag) { record(isWinnerFlag); }
    public void onSendText(String text) { record(text); }
    public void onReceiveText(Player player, String text) { record(text); }
    public void onPlayerLeft(Player player) { record(player); }
    public void onNukeDetect(Position target) { record(target); }
    public void onDroppedConnection() { record(""); }
    public void onUnitCreate(Unit unit) { record(unit); }
    public void onUnitDestroy(Unit unit) { record(unit); }
    public void onUnitMorph(Unit unit) { record(unit); }
    public void onUnitShow(Unit unit) { record(unit); }
    public void onUnitHide(Unit unit) { record(unit); }
    public void onUnitRenegade(Unit unit) { record(unit); }
    public void diffOnUnitCreate(Unit unit) { record(unit); }
    public void diffOnUnitDestroy(Unit unit) { record(unit); }
    public void diffOnUnitMorph(Unit unit) { record(unit); }
    public void diffOnUnitShow(Unit unit) { record(unit); }
    public void diffOnUnitHide(Unit unit) { record(unit); }
    public void diffOnUnitRenegade(Unit unit) { record(unit); }
    public void selfOnUnitCreate(Unit unit) { record(unit); }
    public void selfOnUnitDestroy(Unit unit) { record(unit); }

    /**
     * The hook runs before "onFrame 0" is recorded.
     */
    public void onFrame() {
      if (Game.getInstance().getFrameCount() == 0) {
        gAtFrameZero.run();
      }
      record(Game.getInstance().getFrameCount());
    }
  }

  /**
   * The drone is kept in a field because the frame-zero lambda cannot assign a local, and the test
   * reads it after the run.
   */
  private Unit myDrone;

  private static List<String> run(String typedText, int frames, Runnable atFrameZero) {
    Recorder.gAtFrameZero = atFrameZero;
    ServerRun.run(Recorder.class.getName(), typedText, frames);
    return Recorder.gEvents;
  }

  private static Unit selfUnit(UnitType type) {
    // get() throws when the player has no unit of that type. The match uses ==, which works
    // because each UnitType has one proxy.
    return Game.getInstance().self().getUnits().stream().filter(unit -> unit.getType() == type).findFirst().get();
  }

  @Test
  public void firstFrameCreatesEveryUnitOnceAndPassesTypedText() {
    List<String> events = run("hello\n", 1, () -> {});
    // On the first frame, each unit in the game gets exactly one diffOnUnitCreate.
    assertEquals(Game.getInstance().getAllUnits().size(), events.stream().filter(e -> e.startsWith("diffOnUnitCreate")).count());
    assertEquals(4, Collections.frequency(events, "selfOnUnitCreate Zerg Drone"));
    assertEquals(3, Collections.frequency(events, "selfOnUnitCreate Zerg Larva"));
    // The typed "hello\n" arrives as onSendText hello, right after onStart and before any frame.
    assertEquals(List.of("onStart ", "onSendText hello"), events.subList(0, 2));
    // A run of 1 frame runs frame 0 only and then ends with onEnd false.
    assertEquals(List.of("onFrame 0", "onEnd false"), events.subList(events.size() - 2, events.size()));

    Unit hatchery = selfUnit(UnitType.ZERG_HATCHERY);
    assertSame(hatchery, selfUnit(UnitType.ZERG_HATCHERY));
    assertSame(Game.getInstance().self(), hatchery.getPlayer());
    // The previous unit data is a separate object from the live unit.
    assertNotSame(hatchery, hatchery.getPreviousUnitData());
    assertEquals(new TilePosition(8, 5), hatchery.getTilePosition());
    assertEquals(Game.getInstance().self().getStartLocation(), hatchery.getTilePosition());
    // Worked: tile (8,5) times 32 gives (256,160); adding (64,48) gives (320,208), the expected
    // pixel position.
    assertEquals(new Position(8 * 32 + 64, 5 * 32 + 48), hatchery.getPosition());
  }

  /**
   * A Larva morphs into a Drone after the Drone's build time; the Larva made to replace it is shown
   * right after its create event.
   */
  @Test
  public void morphEndsAfterTheBuildTimeAndANewUnitIsShown() {
    List<String> events = run(null, 400, () -> {
      // morph returns true when accepted, and the minerals are already 0 within the same frame.
      assertTrue(selfUnit(UnitType.ZERG_LARVA).morph(UnitType.ZERG_DRONE));
      assertEquals(0, Game.getInstance().self().minerals());
    });
    int morph = events.indexOf("diffOnUnitMorph Zerg Drone");
    // The morph starts at frame 0 and completes in the frame numbered by the Drone's build time.
    // Its events come just before that frame's record, so the 400 frames must exceed the build
    // time.
    assertEquals(List.of("onUnitMorph Zerg Drone", "diffOnUnitMorph Zerg Drone", "onFrame " + UnitType.ZERG_DRONE.buildTime()),
        events.subList(morph - 1, morph + 2));
    assertEquals("onUnitShow Zerg Larva", events.get(events.indexOf("onUnitCreate Zerg Larva") + 1));
  }

  @Test
  public void droneUsedUpByAnExtractorIsDestroyed() {
    List<String> events = run(null, 61, () -> {
      myDrone = selfUnit(UnitType.ZERG_DRONE);
      // build returns true when the order to build at tile (8,1) is accepted.
      assertTrue(myDrone.build(new TilePosition(8, 1), UnitType.ZERG_EXTRACTOR));
    });
    // containsAll checks presence only, not order. The drone's end is reported on three channels
    // and the extractor's arrival on three more.
    assertTrue(events.containsAll(List.of("onUnitDestroy Zerg Drone", "diffOnUnitDestroy Zerg Drone",
        "selfOnUnitDestroy Zerg Drone", "diffOnUnitMorph Zerg Extractor", "diffOnUnitRenegade Zerg Extractor",
        "selfOnUnitCreate Zerg Extractor")));
    // The handle outlives its unit: exists() is false but the last known position is kept.
    assertTrue(!myDrone.exists() && myDrone.getLastKnownPosition() != null);
  }
}
