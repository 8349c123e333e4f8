/*
 * Picks a base under attack (the emitter) and steers zerglings to defend it each time setOrders is
 * called. setOrders first drops a stale emitter, then looks for a threatened base in the order
 * main, natural, then expansions. If none is found, it sends the lings to a rally spot near a
 * forward colony and returns early. Otherwise getBadGuysInBaseWithinRange picks the targets and
 * the partition methods split lings into arrived and en-route sets. The emitter fields and unit
 * sets are shared across calls and are rebuilt in that order.
 */
package edu.berkeley.nlp.starcraft.micro.zerglings;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.actions.ChogalingAction;
import edu.berkeley.nlp.starcraft.micro.army.WorkerLoiterAndHarassController;
import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.model.BaseTrackerUtils;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class DefendState extends ZerglingState {

  /**
   * Refilled from host.lings on every setOrders call: arrived holds lings inside the emitter base
   * and en route holds all the rest.
   */
  public Set<OvermindUnit> arrivedUnits = new HashSet<OvermindUnit>();
  public Set<OvermindUnit> enRouteUnits = new HashSet<OvermindUnit>();
  
  /**
   * The arrived lings, split by whether ZerglingMicroUtils.inRange reports them in range of
   * badGuysInBase.
   */
  public Set<OvermindUnit> arrivedInRangeUnits = new HashSet<OvermindUnit>();
  public Set<OvermindUnit> arrivedOutRangeUnits = new HashSet<OvermindUnit>();
  
  public Set<Unit> badGuysInBase = new HashSet<Unit>();
  
  /**
   * The emitter is the defended base's tile; emitterPos and emitterBaseInfo are derived from it
   * and are set or cleared together.
   */
  public TilePosition emitter = null;
  public Position emitterPos = null;
  public BaseInfo emitterBaseInfo = null;

  private Map<TilePosition, BaseInfo> baseInfoMap;
  
  public DefendState(ChogalingAction host) {
    super(host, "DEFEND");
    clearEmitter();
  }
  
  public void clearEmitter() {
    emitter = null;
    emitterPos = null;
    emitterBaseInfo = null;
  }
  
  public void setEmitter(TilePosition pos) {
    emitter = pos;
    emitterPos = new Position(emitter);
    // The base tracker is keyed by walk tiles, and a build tile spans 4 of them, so tile (10, 20)
    // is looked up as walk tile (40, 80).
    emitterBaseInfo = Model.getInstance().baseTracker.getIdsToBaseInfos().get(Model.getInstance().baseTracker.getBaseIdFromWalkTilePosition(emitter.x() * 4, emitter.y() * 4));
    if (emitterBaseInfo == null) { log.warn("problem: no base info for this location"); }
  }
  
  /**
   * Reads only emitterBaseInfo, so setEmitter must run first; when it is null the result is empty.
   */
  public Set<Unit> getBadGuysInBaseWithinRange(TilePosition base) {
    Set<Unit> allBadGuysInBase = new HashSet<Unit>();
    Set<Unit> offensiveBuildings = new HashSet<Unit>();
    Set<Unit> allOfOurBuildingsInBase = new HashSet<Unit>();
    
    if (emitterBaseInfo != null) {
      allBadGuysInBase = BaseTrackerUtils.getNonBuildingEnemyUnitsFromBaseInfo(emitterBaseInfo);
      offensiveBuildings = emitterBaseInfo.getEnemyLandedBuildings();
      allOfOurBuildingsInBase = emitterBaseInfo.getSelfLandedBuildings();
    }
    
    Set<Unit> badGuysInBase = new HashSet<Unit>();
    
    loop:
    for (Unit u : allBadGuysInBase) {
      // Units out of sight are typed from their last seen data.
      UnitType type = u.isVisible() ? u.getType() : u.getPreviousUnitData().getType();
      if (type.isFlyer()) { continue; }
      int sunkenRange = UnitUtils.getRange(UnitType.ZERG_SUNKEN_COLONY.groundWeapon(), Game.getInstance().self());
      // Ground units that can't outrange a sunken, other than sieged tanks, count only if they
      // stand within sunken range of one of our buildings; longer-ranged units and sieged tanks
      // count wherever they are in the base.
      if (UnitUtils.getGroundRange(u) <= sunkenRange && 
          !type.equals(UnitType.TERRAN_SIEGE_TANK_TANK_MODE)) {
        for (Unit building : allOfOurBuildingsInBase) {
          if (u.getDistance(building) > sunkenRange) { continue; }
          badGuysInBase.add(u);
          continue loop;
        }  
      }
      else {
        badGuysInBase.add(u);
      }
    }
    
    //all non-flying buildings
    
    badGuysInBase.addAll(offensiveBuildings);
    
    return badGuysInBase;
  }
  
  
  @Override
  public void setOrders(Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) { 
    // The superclass work runs before any emitter logic.
    super.setOrders(zerglingsToOrders);
    
    if (emitter != null) {
    	
      // The emitter is dropped when its base is gone or when no combat enemy is left inside it.
      if (!Model.getInstance().baseTracker.getLocationsToBaseInfos().containsKey(emitter)) // no base there anymore
        { clearEmitter(); }
      else {
        boolean cleared = true;
        for (Unit u : host.combatEnemies) {
          if (emitterBaseInfo != null &&
        		  emitterBaseInfo.containsUnit(u)) {
            cleared = false;
            break;
          }
        }
        
        if (cleared) { clearEmitter(); }
      }
    }

    if (emitter == null) {
      // Bases are tried in priority order: main, then natural, then each expansion. A base
      // qualifies when it holds enemy non-building units and the nearest attacker is within sunken
      // max range of our buildings; the first match wins.
      int maxrange = UnitType.ZERG_SUNKEN_COLONY.groundWeapon().maxRange();
      if (host.ourMainBaseLocation != null && host.ourMainBaseInfo != null) {
        Set<Unit> possibles = BaseTrackerUtils.getNonBuildingEnemyUnitsFromBaseInfo(host.ourMainBaseLocation);
        if (possibles.size() > 0 && UnitUtils.getClosestDistanceToAttackerUnit(host.ourMainBaseInfo.getSelfLandedBuildings(), host.combatEnemies) < maxrange) {
          setEmitter(host.ourMainBaseLocation);
        }
      }
      if (emitter == null && host.ourNaturalBaseLocation != null && host.ourNaturalBaseInfo != null) {
        Set<Unit> possibles = BaseTrackerUtils.getNonBuildingEnemyUnitsFromBaseInfo(host.ourNaturalBaseInfo);
        if (possibles.size() > 0 && UnitUtils.getClosestDistanceToAttackerUnit(host.ourNaturalBaseInfo.getSelfLandedBuildings(), host.combatEnemies) < maxrange) {
          setEmitter(host.ourNaturalBaseLocation);
        }
      }
      for (BaseInfo b : host.ourExpansionBaseInfo) {
        if (emitter == null) {
          Set<Unit> possibles = BaseTrackerUtils.getNonBuildingEnemyUnitsFromBaseInfo(b);
          if (possibles.size() > 0 && UnitUtils.getClosestDistanceToAttackerUnit(b.getSelfLandedBuildings(), host.combatEnemies) < maxrange) {
            setEmitter(new TilePosition(b.getCenter()));
            break;
          }
        }
      }
    }

    
    // Nothing is threatened, so lings rally at the base with a sunken or creep colony that lies
    // closest to our start location, excluding the start base itself.
    if (emitter == null) {
    	BaseInfo base = null;
    	Double dist = Double.MAX_VALUE;
    	
    	for (BaseInfo b : Model.getInstance().baseTracker.getLocationsToBaseInfos().values()) {
    		boolean containsSunken = false;
    		for (Unit u : b.getSelfLandedBuildings()) {
    			if (u.getType().equals(UnitType.ZERG_SUNKEN_COLONY) || u.getType().equals(UnitType.ZERG_CREEP_COLONY)) {
    				containsSunken = true;
    				break;
    			}
    		}

    		if (containsSunken && 
    				!b.getLocation().equals(Game.getInstance().self().getStartLocation()) &&
    				b.getCenter().getDistance(new Position(Game.getInstance().self().getStartLocation())) < dist) {
    			dist = b.getCenter().getDistance(new Position(Game.getInstance().self().getStartLocation()));
    			base = b;
    		}
    	}
    	
    	Position zerglingspot = null;
    	
    	if (base != null) {
    		int sunkenCount = 0;
    		// The anchor is the mean position of the sunkens; for example, sunkens at (100, 200)
    		// and (300, 400) give (200, 300).
    		Position end = new Position(0,0);
    		for (Unit u : base.getSelfLandedBuildings()) {
    			if (u.getType().equals(UnitType.ZERG_SUNKEN_COLONY)) {
    				sunkenCount++;
    				end = end.add(u.getLastKnownPosition());
    			}
    		}
    		
    		// no sunkens yet (only creep colonies) - use an offset from the base center instead.
    		if (sunkenCount == 0) { 
    			end = base.getCenter().add(100, 100);
    		} else {
    			end = end.toVector().scale(1.0/sunkenCount).toPosition();
    		}
    		
    		// The map centre in pixels, since build tiles are 32 pixels; a 128 by 128 tile map
    		// gives (2048, 2048).
    		Position seekPosition = new Position(Game.getInstance().mapWidth()*32/2, Game.getInstance().mapHeight()*32/2);
    		
    		Position start = WorkerLoiterAndHarassController.getNonMainChokepointWallFromNaturalBaseLocation(base.getLocation(), seekPosition).getCenter().toPosition();

    		// The rally spot is 100 pixels from the anchor toward the chokepoint wall. If that
    		// tile's ground threat is above 5, the spot is instead 100 pixels past the anchor on
    		// the side away from the wall.
    		zerglingspot = end.toVector().extendToward(start.toVector(), 100.0).toPosition();
    		TilePosition bs = new TilePosition(zerglingspot);
    		if (Model.getInstance().threatTracker.getBuildTileGroundThreat(bs.x(), bs.y()) > 5.0) {
    			zerglingspot = end.add(end.subtract(start).toVector().normalize(100.0).toPosition());
    		}

    		// The emitter is set so the next call checks this base like any other.
    		setEmitter(base.getLocation());
    	} else {
    		zerglingspot = new Position(Game.getInstance().self().getStartLocation());
    		setEmitter(host.ourMainBaseLocation);
    	}

    	for (OvermindUnit u : host.lings) {
    		Pair<Unit, Double> enemy = UnitUtils.getClosestAndDistance(u, host.combatEnemies);
    		// A ling inside the main or natural base that has an enemy within 200 pixels attacks
    		// that enemy; every other ling goes to the rally spot.
    		if (enemy.getSecond() < 200 && (host.ourMainBaseInfo != null && host.ourMainBaseInfo.containsUnit(u) || host.ourNaturalBaseInfo != null && host.ourNaturalBaseInfo.containsUnit(u))) {
    			attackUnit(u, enemy.getFirst(), zerglingsToOrders);
    		} else {
    			moveTo(u, zerglingspot, zerglingsToOrders);
    		}
    	}

    	return;
    }
    
    badGuysInBase = getBadGuysInBaseWithinRange(emitter);

    partitionZerglings(host.lings);
    partitionInBaseZerglings(arrivedUnits);

    if (badGuysInBase.size() > 0) {
      // All arrived lings attack-move to the target nearest their average position, so they
      // converge on one enemy.
      Position centroid = UnitUtils.avePos(arrivedUnits);
      Pair<Unit, Double> closestEnemy = UnitUtils.getClosestAndDistance(centroid, badGuysInBase);
      if (closestEnemy.getFirst() != null) { 
        for (OvermindUnit u : arrivedUnits) { 
          attackTo(u, closestEnemy.getFirst().getLastKnownPosition(), zerglingsToOrders);
        }
      }
    }

    // Lings still en route are grouped by distance 100 and moved to the emitter. safeMoveTo is
    // used when the base a ling is currently in holds enemy buildings.
    List<Set<OvermindUnit>> clusters = UnitUtils.clusterUnits(enRouteUnits, 100);
    for (Set<OvermindUnit> cluster : clusters) {
      for (OvermindUnit u : cluster) {
        BaseInfo curBase = Model.getInstance().baseTracker.findBaseContainingUnit(u);
        if (curBase.getEnemyLandedBuildings().size() == 0) {
          moveTo(u, emitterPos, zerglingsToOrders);
        } else {
          safeMoveTo(u, emitterPos, zerglingsToOrders);
        }
      }
    }
  }
  
  /**
   * Must run after badGuysInBase is refreshed, because the in-range test reads it.
   */
  private void partitionInBaseZerglings(Set<OvermindUnit> arrivedUnits2) {
    arrivedInRangeUnits.clear();
    arrivedOutRangeUnits.clear();
    for (OvermindUnit u : arrivedUnits2) {
      if (ZerglingMicroUtils.inRange(u, badGuysInBase)) {
        arrivedInRangeUnits.add(u);
      } else {
        arrivedOutRangeUnits.add(u);
      }
    }
    
  }

  private void partitionZerglings(Set<OvermindUnit> keySet) {
    arrivedUnits.clear();
    enRouteUnits.clear();
    for (OvermindUnit u : keySet) {
      if (areWeThere(u)) {
        arrivedUnits.add(u);
      } else {
        enRouteUnits.add(u);
      }
    }
  }

  /** Actually flank around the unit and attack it */
  private void microFlank(OvermindUnit u,
      Map<OvermindUnit, ZerglingOrder> zerglingsToOrders) {
    Unit closestTarget = ZerglingMicroUtils.findClosestEnemy(u.getPosition(), badGuysInBase);
    if (closestTarget != null) {
      if (arrivedInRangeUnits.contains(u)) {
        attackTo(u, closestTarget.getPosition(), zerglingsToOrders);
      } else {
        // Out-of-range lings attack on 41 of every 60 frames and flank on the other 19. For
        // example, frame 125 gives 125 % 60 = 5, so the ling attacks; frame 170 gives 50, so it
        // flanks.
        if (Game.getInstance().getFrameCount() % 60 <= 40) {
          attackTo(u, closestTarget.getPosition(), zerglingsToOrders);
        } else {
          Position toGo = ZerglingMicroUtils.getFlankPosition(u, closestTarget, arrivedOutRangeUnits, badGuysInBase,
              host.lastKnownLocations);
          moveTo(u, toGo, zerglingsToOrders);
        }
      }
    }
  }

  /**
   * Returns the base with enemy non-building units whose centre is nearest meanPosition. If no
   * base holds such units, it returns the first of our bases, and if we have no bases it returns
   * null.
   */
  private BaseInfo getBestBase(Position meanPosition) {
    // convert it to a base
    List<BaseInfo> allOurBases = BaseTrackerUtils.getSelfBaseInfos();
    if (allOurBases.isEmpty()) {
      return null;
    }
    for (BaseInfo b : allOurBases) {
      Position pp = b.getCenter();
      pp.x();
      pp.y();
    }
    Set<BaseInfo> candidates = new HashSet<BaseInfo>();
    double distance = Integer.MAX_VALUE;
    BaseInfo ret = BaseTrackerUtils.getSelfBaseInfos().get(0);
    for (BaseInfo base : allOurBases) {
      // get all bases that have enemies inside
      if ((BaseTrackerUtils.getNonBuildingEnemyUnitsFromBaseInfo(base)).size() > 0) {
        candidates.add(base);
      }
    }
    for (BaseInfo cand : candidates) {
      if (cand.getCenter().getDistance(meanPosition) < distance) {
        ret = cand;
        distance = cand.getCenter().getDistance(meanPosition);
      }
    }
    return ret;
  }

  /**
   * Always false while no emitter is set, so every ling then counts as en route.
   */
  public boolean areWeThere(OvermindUnit u) {
    if ((emitterBaseInfo != null) && emitterBaseInfo.containsPosition(u.getPosition())) return true;
    return false;
  }

  /**
   * Sends each ling to its nearest home base. A ling is left alone when it already stands in that
   * base and the base has our buildings; base id 0 is treated as standing in no base.
   */
  public void setOrders1(Map<OvermindUnit, ZerglingOrder> zerglings_to_orders) {
    Map<TilePosition, BaseInfo> baseMap = Model.getInstance().baseTracker.getLocationsToBaseInfos();
    List<BaseInfo> baseIdMap = Model.getInstance().baseTracker.getIdsToBaseInfos();

    // send each ling to its nearest home base unless it already stands in that base

    for (OvermindUnit u : host.lings) {
      TilePosition next = Model.getInstance().baseTracker.nearestHomeBase(u);
      int baseid = Model.getInstance().baseTracker.getBaseIdFromWalkTilePosition(new TilePosition(u.getPosition()));

      if (baseid != 0 && !baseIdMap.get(baseid).getSelfLandedBuildings().isEmpty()
          && baseIdMap.get(baseid).getLocation().equals(baseMap.get(next).getLocation())) {
        continue;
      }
      moveTo(u, new Position(next), zerglings_to_orders);
    }
  }

}
