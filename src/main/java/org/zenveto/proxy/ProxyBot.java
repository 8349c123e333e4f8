package org.zenveto.proxy;

import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * The callbacks of a bot. The game calls the on* methods; the proxy layer works out the diffOnUnit*
 * (changes seen between frames) and selfOnUnit* (own units) calls itself.
 */
public interface ProxyBot {
  void onStart();

  void onEnd(boolean isWinnerFlag);

  void onFrame();

  void onSendText(String text);

  void onReceiveText(Player player, String text);

  void onPlayerLeft(Player player);

  void onNukeDetect(Position target);

  void onDroppedConnection();

  void onUnitCreate(Unit unit);

  void onUnitDestroy(Unit unit);

  void onUnitMorph(Unit unit);

  void onUnitShow(Unit unit);

  void onUnitHide(Unit unit);

  void onUnitRenegade(Unit unit);

  void diffOnUnitCreate(Unit unit);

  void diffOnUnitDestroy(Unit unit);

  void diffOnUnitMorph(Unit unit);

  void diffOnUnitShow(Unit unit);

  void diffOnUnitHide(Unit unit);

  void diffOnUnitRenegade(Unit unit);

  void selfOnUnitCreate(Unit unit);

  void selfOnUnitDestroy(Unit unit);
}
