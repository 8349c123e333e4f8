/*
 * Decides whether a fight is winnable by comparing a cost score of our own units with a score of
 * the opponent's known unit counts, read from the shared model's opponent tracker. Each unit is
 * worth its mineral price plus twice its gas price, scaled by a per-type multiplier. The attack
 * check counts our non-worker, non-building units. The defense check counts our non-worker units
 * that can attack, and discounts our total.
 */
package edu.berkeley.nlp.starcraft.model;

import collections.intCounter.IntCounter;

import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/** 
 * This class tells us whether we can win a fight against enemy units.
 */
public class CanWin {
	/**
	 * Can we win an attack on these units right here and now?
	 */
	public static boolean canWinAttack() {
		// At 1.0 the attack check succeeds on a tie or better; for example, our 400 against their
		// 400 returns true.
		double canWinAttack_weight = 1.0;
		Set<Unit> canMove_us = new HashSet<Unit>();
		for(Unit u: Game.getInstance().self().getUnits()){
			if(!u.getType().isWorker() && !u.getType().isBuilding())
				canMove_us.add(u);
		}
		int ourValue = 0;
		for(Unit u: canMove_us){
			ourValue += multiplierForUnit(u.getType())*(u.getType().gasPrice()*2+u.getType().mineralPrice());
		}
		
		IntCounter<UnitType> knownCounts = Model.getInstance().opponentTracker.knownCounts;
		int theirValue = 0;
		for(UnitType uType: knownCounts.keySet()){
			if(!uType.isWorker() && uType.canAttack())
				theirValue += multiplierForUnit(uType)*knownCounts.getCount(uType)*(uType.mineralPrice()+uType.gasPrice()*2);
		}
		if(ourValue * canWinAttack_weight >= theirValue)
			return true;
		return false;
	}
	/**
	 * Can we win an defense against these units right here and now?
	 */
	public static boolean canWinDefend() {
		// Our score is scaled down before comparing, so our 500 (400 after scaling) loses to their
		// 450.
		double canWinDefend_weight = 0.80;
		
		Set<Unit> canHit_us = new HashSet<Unit>();
		for(Unit u: Game.getInstance().self().getUnits()){
			if(!u.getType().isWorker() && u.getType().canAttack())
				canHit_us.add(u);
		}
		double ourValue = 0;
		for(Unit u: canHit_us){
			double multiplier = multiplierForUnit(u.getType());
			ourValue += multiplier*(u.getType().gasPrice()*2+u.getType().mineralPrice());
		}
		
		IntCounter<UnitType> knownCounts = Model.getInstance().opponentTracker.knownCounts;
		double theirValue = 0;
		for(UnitType uType: knownCounts.keySet()){
			// Enemy types with zero top speed are not counted as threats when defending.
			if(!uType.isWorker() && uType.canAttack() && uType.topSpeed() > 0){
				double multiplier = multiplierForUnit(uType);
				theirValue += multiplier*knownCounts.getCount(uType)*(uType.mineralPrice()+uType.gasPrice()*2);
			}
		}
		if(ourValue*canWinDefend_weight >= theirValue)
			return true;
		return false;
	}
	/**
	 * Zerglings and scourge count half their cost, sunken and spore colonies three and a half
	 * times, and every other type once.
	 */
	private static double multiplierForUnit(UnitType type){
		if(type.equals(UnitType.ZERG_ZERGLING)||type.equals(UnitType.ZERG_SCOURGE))
			return 0.5;
		if(type.equals(UnitType.ZERG_SUNKEN_COLONY)||type.equals(UnitType.ZERG_SPORE_COLONY))
			return 3.5;
		return 1.0;
	}
}
