/*
 * Scores build tiles of one base by closeness to a line segment between two target positions, with
 * nearer tiles scoring higher. Both methods build and cache the building footprint on first use,
 * then apply the exclusion test honoring allowCloseByBuildings. getSelectionType rejects, accepts
 * when the base has no chokepoints, or asks for a score. getScore maps the distance d to the
 * segment onto 1 / (d + 1).
 */
package edu.berkeley.nlp.starcraft.construction.buildingLocationScorers;

import edu.berkeley.nlp.starcraft.model.BaseInfo;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.util.Set;

import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

@SuppressWarnings("all")
public class NearLineLayoutPlacerScorer implements BuildingLocationScorer {

	protected BaseInfo info;

	protected Set<TilePosition> myExistingBuildingFootprint = null;

	/**
	 * Endpoints of the segment: the first is A and the second is B in distanceToLineSegment.
	 */
	protected Pair<Position, Position> myTargetPositions;

	private boolean allowCloseByBuildings;

	public NearLineLayoutPlacerScorer(BaseInfo info, Pair<Position, Position> targetPositions,
			boolean allowCloseByBuildings) {
		this.info = info;
		myTargetPositions = targetPositions;
		this.allowCloseByBuildings = allowCloseByBuildings;
	}

	@Override
	public SelectionType getSelectionType(TilePosition buildTilePosition, UnitType buildingType) {
		if (myExistingBuildingFootprint == null) {
			myExistingBuildingFootprint = LayoutPlacerUtils.getBuildingsFootprint(info, buildingType);
		}
		if (LayoutPlacerUtils.isAtExcludedLocation(info, buildTilePosition, buildingType, myExistingBuildingFootprint,
				allowCloseByBuildings)) {
			return SelectionType.REJECT;
		} else if (info.getChokepointWallsToAdjacentBaseLocationSets().isEmpty()) {
			return SelectionType.ACCEPT;
		} else {
			return SelectionType.SCORE;
		}
	}

	@Override
	public SelectionType getSelectionType(int buildTileX, int buildTileY, UnitType buildingType) {
		return getSelectionType(new TilePosition(buildTileX, buildTileY), buildingType);
	}

	@Override
	public double getScore(TilePosition buildTilePosition, UnitType buildingType) {
		if (myExistingBuildingFootprint == null) {
			myExistingBuildingFootprint = LayoutPlacerUtils.getBuildingsFootprint(info, buildingType);
		}
		if (LayoutPlacerUtils.isAtExcludedLocation(info, buildTilePosition, buildingType, myExistingBuildingFootprint,
				allowCloseByBuildings)) {
			return -1.0;
		}

		// The point comes from new Position(buildTilePosition), not the centered conversion the
		// chokepoint scorers use. A tile 3 from the segment scores 1 / 4 = 0.25.
		double score = 1.0 / (distanceToLineSegment(new Position(buildTilePosition)) + 1.0);

		return score;
	}

	private double distanceToLineSegment(Position position) {
		// projection of the point onto the segment; falls back to the nearer endpoint
		double ax = myTargetPositions.getFirst().x();
		double ay = myTargetPositions.getFirst().y();
		double bx = myTargetPositions.getSecond().x();
		double by = myTargetPositions.getSecond().y();
		double cx = position.x();
		double cy = position.y();
		// r is where the point projects along AB (0 at A, 1 at B), and s is the signed
		// perpendicular offset divided by the length of AB. For A=(0,0), B=(10,0), C=(5,3) this
		// gives r = 0.5, s = -0.3 and distanceLine = 0.3 * 10 = 3.
		double r_numerator = (cx - ax) * (bx - ax) + (cy - ay) * (by - ay);
		double r_denomenator = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
		double r = r_numerator / r_denomenator;
		double s = ((ay - cy) * (bx - ax) - (ax - cx) * (by - ay)) / r_denomenator;
		double distanceLine = Math.abs(s) * Math.sqrt(r_denomenator);
		if ((r >= 0) && (r <= 1)) {
			return distanceLine;
		} else {
			double dist1 = (cx - ax) * (cx - ax) + (cy - ay) * (cy - ay);
			double dist2 = (cx - bx) * (cx - bx) + (cy - by) * (cy - by);
			if (dist1 < dist2) {
				return Math.sqrt(dist1);
			} else {
				return Math.sqrt(dist2);
			}
		}
	}

	@Override
	public double getScore(int buildTileX, int buildTileY, UnitType buildingType) {
		return getScore(new TilePosition(buildTileX, buildTileY), buildingType);
	}
}
