/*
 * Keeps one mutable record of the game being played and, when the game ends, turns it into a
 * FullGamePercept and logs it. onStart replaces the record and fills in the names and map,
 * onPlayerLeft appends a note to its raw field, and onEnd converts it through toFileData, taking
 * the current frame number as the game duration. getCurrentPercept hands out the live record, so
 * whoever holds it (SimpleMeta, for one) sees and can change the same object that onEnd later
 * logs.
 */
package edu.berkeley.nlp.starcraft.model.meta;

import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.UnitType;

/**
 * Records what happens in the game being played, as the percept of the current game; when the
 * game ends the percept is completed as a FullGamePercept and logged.
 */
public class FullGamePerceptSequence implements Underling {
	private static Log logger = Log.getLog("model.meta.FullGamePerceptSequence");

	/**
	 * The percept being recorded. Times of -1 have not happened (yet).
	 */
	public static class CurrentPercept {
		public String selfName;
		public String enemyName;
		public String mapName;
		public int gasStealDecisionTime = -1;
		public int gasStealStartTime = -1;
		public int gasStealEndTime = -1;
		/**
		 * SimpleMeta compares these start times against frame counts, so they share the frame
		 * numbering of the game.
		 */
		public Map<UnitType, Integer> selfUnitTypesToStartTimes = new HashMap<UnitType, Integer>();
		public Map<UnitType, Integer> enemyUnitTypesToStartTimes = new HashMap<UnitType, Integer>();
		public List<Map<UnitType, Integer>> selfUnitTypeCountsSequence = new ArrayList<Map<UnitType, Integer>>();
		public List<Map<UnitType, Integer>> enemyUnitTypeCountsSequence = new ArrayList<Map<UnitType, Integer>>();
		public ArrayList<Integer> selfBaseWithResourceDepotCountSequence = new ArrayList<Integer>();
		public ArrayList<Integer> enemyBaseWithResourceDepotCountSequence = new ArrayList<Integer>();
		public RawField rawField = new RawField();

		/**
		 * Scalar fields are copied, and the maps keyed by UnitType are turned into id-keyed forms
		 * by FullGamePercept helpers. The base-count lists and rawField are handed over as
		 * references, so anything added to them afterwards shows up in the file data too.
		 */
		protected FullGamePercept.FileData toFileData(int gameDuration, boolean wasWonFlag) {
			FullGamePercept.FileData fileData = new FullGamePercept.FileData();
			fileData.selfName = selfName;
			fileData.enemyName = enemyName;
			fileData.mapName = mapName;
			fileData.gameDuration = gameDuration;
			fileData.wasWonFlag = wasWonFlag;
			fileData.gasStealDecisionTime = gasStealDecisionTime;
			fileData.gasStealStartTime = gasStealStartTime;
			fileData.gasStealEndTime = gasStealEndTime;
			fileData.selfUnitTypeIdsToStartTimes = FullGamePercept.getUnitTypeIdsToIntegers(selfUnitTypesToStartTimes);
			fileData.enemyUnitTypeIdsToStartTimes = FullGamePercept.getUnitTypeIdsToIntegers(enemyUnitTypesToStartTimes);
			fileData.selfUnitTypeIdCountsSequence = FullGamePercept.getUnitTypeIdCountsSequence(selfUnitTypeCountsSequence);
			fileData.enemyUnitTypeIdCountsSequence = FullGamePercept.getUnitTypeIdCountsSequence(enemyUnitTypeCountsSequence);
			fileData.selfBaseWithResourceDepotCountSequence = selfBaseWithResourceDepotCountSequence;
			fileData.enemyBaseWithResourceDepotCountSequence = enemyBaseWithResourceDepotCountSequence;
			fileData.rawField = rawField;
			return fileData;
		}
	}

	/**
	 * Replaced on every onStart, so a reference taken earlier through getCurrentPercept still
	 * points at the previous game's record.
	 */
	protected CurrentPercept myCurrentPercept = new CurrentPercept();

	public CurrentPercept getCurrentPercept() {
		return myCurrentPercept;
	}

	public void onStart() {
		// A fresh record, so no times, counts or notes from an earlier game carry over.
		myCurrentPercept = new CurrentPercept();
		Player self = Game.getInstance().self();
		myCurrentPercept.selfName = self.getName();
		myCurrentPercept.mapName = Game.getInstance().getMapName();
		// With several enemies, the last one in getPlayers order gives the name; with none,
		// enemyName stays null.
		for (Player player : Game.getInstance().getPlayers()) {
			if (player.isEnemy(self)) {
				myCurrentPercept.enemyName = player.getName();
			}
		}
	}

	/**
	 * Nothing is recorded per frame; this class only records on the start, player-left and end
	 * events.
	 */
	@Override
	public void onFrame(int frameNum) {
	}

	public void onPlayerLeft(Player player) {
		myCurrentPercept.rawField.add(String.format("%s left on frame %d.", player.getName(), Model.getInstance().getCurrentFrameNum()));
	}

	public void onEnd(boolean isWinnerFlag) {
		// The duration is whatever frame the model reports when the end event arrives.
		FullGamePercept percept = new FullGamePercept(myCurrentPercept.toFileData(Model.getInstance().getCurrentFrameNum(), isWinnerFlag));
		logger.info("Game percept:\n" + percept);
	}
}
