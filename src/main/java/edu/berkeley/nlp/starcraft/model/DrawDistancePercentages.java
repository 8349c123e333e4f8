/*
 * Every frame, writes a number between 0.3 and 1 on every tenth tile in each direction, as a proxy
 * for how much that point is ours based on base ownership.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;

/**
 * Displays distance multipliers across the map.
 */
public class DrawDistancePercentages implements Underling {

	// Look at who has the closest base to this point and use that as a proxy for who "owns" it
	private double distanceMultiplier(Position position) {
		double closestMyDistance = Double.POSITIVE_INFINITY;
		double closestEnemyDistance = Double.POSITIVE_INFINITY;
		
		// A point inside a known base region takes that base's owner directly: 1 for ours and 0.3
		// for the enemy's. Any other base type falls through to the distance rule.
		int baseId = Model.getInstance().baseTracker.getBaseIdFromWalkTilePosition(MapUtils.convertBuildTilePositionToWalkTilePosition(new TilePosition(position)));
		
		if(baseId >= 0){
			BaseInfo info = Model.getInstance().baseTracker.getIdsToBaseInfos().get(baseId);
			if(info != null){
				if(info.getType() == BaseTracker.BaseType.SELF_OCCUPIED){
					return 1;
				}
				else if(info.getType() == BaseTracker.BaseType.ENEMY_OCCUPIED){
					return 0.3;
				}
			}	
		}
		
		// Otherwise the nearest of our finished depots is weighed against the nearest enemy depot
		// or base. For example, ours 100 away and theirs 300 away gives 0.3 + 0.7/(1+e^-2), about
		// 0.92, while equal distances give 0.65.
		for (BaseInfo base : Model.getInstance().baseTracker.getLocationsToBaseInfos().values()) {
			if (base.hasFinishedSelfResourceDepot()) {
				closestMyDistance = Math.min(position.getDistance(base.getCenter()), closestMyDistance);
			}
			if (base.hasFinishedEnemyResourceDepot() || base.getType() == BaseTracker.BaseType.ENEMY_OCCUPIED) {
				closestEnemyDistance = Math.min(position.getDistance(base.getCenter()), closestEnemyDistance);
			}
		}
		
		// Sigmoid from 0.3 to 1 as we get closer to my bases
		return 0.3 + 0.7 / (1 + Math.exp(-(closestEnemyDistance - closestMyDistance) / 100));
	}

	@Override
	public void onFrame(int frameNum) {
		for (int x = 0; x < Game.getInstance().mapWidth(); x += 10) {
			for (int y = 0; y < Game.getInstance().mapHeight(); y += 10) {
				// Tile coordinates are multiplied by 32 to place the text at pixel positions.
				Game.getInstance().drawTextMap(x*32, y*32, String.format("%.3f", distanceMultiplier(new Position(new TilePosition(x, y)))));
			}
		}
	}
}
