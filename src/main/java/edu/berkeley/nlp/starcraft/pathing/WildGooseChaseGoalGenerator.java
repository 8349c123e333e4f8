package edu.berkeley.nlp.starcraft.pathing;

import edu.berkeley.nlp.starcraft.map.MapUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;

/**
 * Goals for a unit leading its chasers away: the build tiles goalDepth steps from the start,
 * walking over clear tiles in the eight directions and only over tiles the unit reaches before
 * any threat does (a tile at step d is skipped when a threat is d tiles or less away).
 */
public class WildGooseChaseGoalGenerator {

	private TilePosition myStart;
	private int myGoalDepth;

	public WildGooseChaseGoalGenerator(TilePosition start, int goalDepth) {
		myStart = start;
		myGoalDepth = goalDepth;
	}

	/**
	 * The centres of the tiles of the deepest step reached, at most goalDepth; empty when no step
	 * can be taken.
	 */
	public List<Position> getGoalPositions(List<Position> threateningPositions) {
		List<TilePosition> threats = new ArrayList<TilePosition>();
		for (Position threat : threateningPositions) {
			threats.add(MapUtils.convertPositionToBuildTilePosition(threat));
		}
		Set<TilePosition> visited = new HashSet<TilePosition>();
		visited.add(myStart);
		List<TilePosition> frontier = new ArrayList<TilePosition>();
		frontier.add(myStart);
		for (int depth = 1; depth <= myGoalDepth; depth++) {
			List<TilePosition> next = new ArrayList<TilePosition>();
			for (TilePosition tile : frontier) {
				for (TilePosition direction : MapUtils.CARDINAL_AND_INTERCARDINAL_DIRECTIONS) {
					TilePosition successor = tile.add(direction.x(), direction.y());
					if (!visited.add(successor) || !MapUtils.buildTilePositionIsOnMap(successor)
							|| !BuildTilePathfinder.staticBuildTilePositionIsClear(successor)
							|| isThreatened(successor, depth, threats)) {
						continue;
					}
					next.add(successor);
				}
			}
			if (next.isEmpty()) {
				break;
			}
			frontier = next;
		}
		List<Position> goals = new ArrayList<Position>();
		if (frontier.size() == 1 && frontier.get(0).equals(myStart)) {
			return goals;
		}
		for (TilePosition tile : frontier) {
			goals.add(MapUtils.convertBuildTilePositionToPositionCentered(tile));
		}
		return goals;
	}

	private boolean isThreatened(TilePosition tile, int depth, List<TilePosition> threats) {
		for (TilePosition threat : threats) {
			if (threat.getDistance(tile) <= depth) {
				return true;
			}
		}
		return false;
	}
}
