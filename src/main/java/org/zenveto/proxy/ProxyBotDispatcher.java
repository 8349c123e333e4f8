package org.zenveto.proxy;

import java.util.LinkedHashSet;
import java.util.Set;

import org.zenveto.bridge.swig.SWIG_Player;
import org.zenveto.bridge.swig.SWIG_Position;
import org.zenveto.bridge.swig.SWIG_Unit;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * Receives the game's callbacks and calls the bot. Besides passing the game's own events on, it
 * works out at each frame, before the bot's onFrame, what changed since the last frame: the
 * diffOnUnit* events from the visible units, the selfOnUnit* events from the player's own units.
 */
public class ProxyBotDispatcher {
  private final ProxyBot myBot;

  /**
   * The units visible and the own units at the end of the last frame.
   */
  private Set<Unit> myVisibleUnits = new LinkedHashSet<Unit>();
  private Set<Unit> mySelfUnits = new LinkedHashSet<Unit>();

  public ProxyBotDispatcher(ProxyBot bot) {
    myBot = bot;
  }

  public void onStart() {
    myBot.onStart();
  }

  public void onEnd(boolean isWinnerFlag) {
    myBot.onEnd(isWinnerFlag);
  }

  public void onSendText(String text) {
    myBot.onSendText(text);
  }

  public void onReceiveText(SWIG_Player player, String text) {
    myBot.onReceiveText(Player.get(player), text);
  }

  public void onPlayerLeft(SWIG_Player player) {
    myBot.onPlayerLeft(Player.get(player));
  }

  public void onNukeDetect(SWIG_Position target) {
    myBot.onNukeDetect(Position.fromSWIG(target));
  }

  public void onDroppedConnection() {
    myBot.onDroppedConnection();
  }

  public void onUnitCreate(SWIG_Unit unit) {
    myBot.onUnitCreate(Unit.get(unit));
  }

  public void onUnitDestroy(SWIG_Unit unit) {
    myBot.onUnitDestroy(Unit.get(unit));
  }

  public void onUnitMorph(SWIG_Unit unit) {
    myBot.onUnitMorph(Unit.get(unit));
  }

  public void onUnitShow(SWIG_Unit unit) {
    myBot.onUnitShow(Unit.get(unit));
  }

  public void onUnitHide(SWIG_Unit unit) {
    myBot.onUnitHide(Unit.get(unit));
  }

  public void onUnitRenegade(SWIG_Unit unit) {
    myBot.onUnitRenegade(Unit.get(unit));
  }

  /**
   * A unit seen for the first time is created, one seen again after a while is shown; a unit
   * seen in both frames has morphed when its type changed and turned renegade when its player did.
   * A unit no longer seen is destroyed when it no longer exists, else hidden.
   */
  public void onFrame() {
    Set<Unit> visibleUnits = new LinkedHashSet<Unit>();
    for (Unit unit : Game.getInstance().getAllUnits()) {
      if (unit.isVisible()) {
        visibleUnits.add(unit);
      }
    }
    for (Unit unit : visibleUnits) {
      Unit previousUnitData = unit.getPreviousUnitData();
      if (previousUnitData == null) {
        myBot.diffOnUnitCreate(unit);
      } else if (!myVisibleUnits.contains(unit)) {
        myBot.diffOnUnitShow(unit);
      } else {
        if (previousUnitData.getType() != unit.getType()) {
          myBot.diffOnUnitMorph(unit);
        }
        if (previousUnitData.getPlayer() != unit.getPlayer()) {
          myBot.diffOnUnitRenegade(unit);
        }
      }
    }
    for (Unit unit : myVisibleUnits) {
      if (!visibleUnits.contains(unit)) {
        if (unit.exists()) {
          myBot.diffOnUnitHide(unit);
        } else {
          myBot.diffOnUnitDestroy(unit);
        }
      }
    }

    Set<Unit> selfUnits = Game.getInstance().self().getUnits();
    for (Unit unit : selfUnits) {
      if (!mySelfUnits.contains(unit)) {
        myBot.selfOnUnitCreate(unit);
      }
    }
    for (Unit unit : mySelfUnits) {
      if (!selfUnits.contains(unit)) {
        myBot.selfOnUnitDestroy(unit);
      }
    }

    myBot.onFrame();

    for (Unit unit : visibleUnits) {
      unit.updatePreviousUnitData();
    }
    myVisibleUnits = visibleUnits;
    mySelfUnits = selfUnits;
  }
}
