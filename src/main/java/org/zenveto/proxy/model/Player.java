package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.zenveto.bridge.swig.SWIG_Player;
import org.zenveto.bridge.swig.SWIG_TechType;
import org.zenveto.bridge.swig.SWIG_TilePosition;
import org.zenveto.bridge.swig.SWIG_UnitType;
import org.zenveto.bridge.swig.SWIG_UpgradeType;
import org.zenveto.bridge.swig.SWIG_WeaponType;

/**
 * A player of the game. There is one object per game player, so players compare by identity and
 * work as map keys. Supply counts are in half units, as the game keeps them.
 */
public class Player {
  private static final Map<Long, Player> gPlayers = new HashMap<Long, Player>();

  private final SWIG_Player myPlayer;

  private Player(SWIG_Player player) {
    myPlayer = player;
  }

  /**
   * The one proxy of a game player; null for null.
   */
  public static synchronized Player get(SWIG_Player player) {
    if (player == null) {
      return null;
    }
    Player proxy = gPlayers.get(player.getCPtr());
    if (proxy == null) {
      proxy = new Player(player);
      gPlayers.put(player.getCPtr(), proxy);
    }
    return proxy;
  }

  public int getID() {
    return myPlayer.getID();
  }

  public String getName() {
    return myPlayer.getName();
  }

  public Race getRace() {
    return Race.get(myPlayer.getRace());
  }

  public Set<Unit> getUnits() {
    return Unit.toUnits(myPlayer.getUnits());
  }

  public int minerals() {
    return myPlayer.minerals();
  }

  public int gas() {
    return myPlayer.gas();
  }

  public int supplyTotal() {
    return myPlayer.supplyTotal();
  }

  public int supplyUsed() {
    return myPlayer.supplyUsed();
  }

  /**
   * Null for the neutral player, which has none.
   */
  public TilePosition getStartLocation() {
    SWIG_TilePosition startLocation = myPlayer.getStartLocation();
    if (startLocation == null) {
      return null;
    }
    TilePosition result = new TilePosition(startLocation.x(), startLocation.y());
    startLocation.delete();
    return result;
  }

  public boolean isEnemy(Player player) {
    return myPlayer.isEnemy(player.myPlayer);
  }

  public boolean isNeutral() {
    return myPlayer.isNeutral();
  }

  public int completedUnitCount(UnitType type) {
    SWIG_UnitType swigType = new SWIG_UnitType(type.getID());
    int count = myPlayer.completedUnitCount(swigType);
    swigType.delete();
    return count;
  }

  /**
   * The player's units of the type, completed or not, and those on their way: in a morph or a
   * training queue.
   */
  public int allUnitCount(UnitType type) {
    SWIG_UnitType swigType = new SWIG_UnitType(type.getID());
    int count = myPlayer.allUnitCount(swigType);
    swigType.delete();
    return count;
  }

  public int getUpgradeLevel(UpgradeType upgrade) {
    SWIG_UpgradeType swigUpgrade = new SWIG_UpgradeType(upgrade.getID());
    int level = myPlayer.getUpgradeLevel(swigUpgrade);
    swigUpgrade.delete();
    return level;
  }

  public boolean isUpgrading(UpgradeType upgrade) {
    SWIG_UpgradeType swigUpgrade = new SWIG_UpgradeType(upgrade.getID());
    boolean result = myPlayer.isUpgrading(swigUpgrade);
    swigUpgrade.delete();
    return result;
  }

  public boolean hasResearched(TechType tech) {
    SWIG_TechType swigTech = new SWIG_TechType(tech.getID());
    boolean result = myPlayer.hasResearched(swigTech);
    swigTech.delete();
    return result;
  }

  public boolean isResearching(TechType tech) {
    SWIG_TechType swigTech = new SWIG_TechType(tech.getID());
    boolean result = myPlayer.isResearching(swigTech);
    swigTech.delete();
    return result;
  }

  /**
   * The damage of one attack of the weapon with this player's upgrades.
   */
  public int getWeaponDamage(WeaponType weapon) {
    SWIG_WeaponType swigWeapon = new SWIG_WeaponType(weapon.getID());
    int damage = myPlayer.damage(swigWeapon);
    swigWeapon.delete();
    return damage;
  }
}
