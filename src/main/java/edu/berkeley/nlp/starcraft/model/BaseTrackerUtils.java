package edu.berkeley.nlp.starcraft.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;

/**
 * Questions about the bases that take the model's trackers together.
 */
public class BaseTrackerUtils {

	/**
	 * The enemy ground units other than buildings in the base: those seen there now and those last
	 * seen there.
	 */
	public static Set<Unit> getNonBuildingEnemyUnitsFromBaseInfo(BaseInfo baseInfo) {
		return getNonBuildingEnemyUnitsFromBaseInfo(baseInfo.getLocation());
	}

	public static Set<Unit> getNonBuildingEnemyUnitsFromBaseInfo(TilePosition baseLocation) {
		Set<Unit> units = new HashSet<Unit>();
		Set<Unit> visibleUnits = Model.getInstance().getBaseLocationsToVisibleNonBuildingEnemyGroundUnitSets().get(baseLocation);
		Set<Unit> hiddenUnits = Model.getInstance().getBaseLocationsToHiddenNonBuildingEnemyGroundUnitSets().get(baseLocation);
		if (visibleUnits != null) {
			units.addAll(visibleUnits);
		}
		if (hiddenUnits != null) {
			units.addAll(hiddenUnits);
		}
		return units;
	}

	/**
	 * Our bases, in the order we took them.
	 */
	public static List<BaseInfo> getSelfBaseInfos() {
		BaseTracker baseTracker = Model.getInstance().getBaseTracker();
		List<BaseInfo> baseInfos = new ArrayList<BaseInfo>();
		for (TilePosition baseLocation : baseTracker.getOrderedSelfBaseLocations()) {
			baseInfos.add(baseTracker.getLocationsToBaseInfos().get(baseLocation));
		}
		return baseInfos;
	}
}
