package edu.berkeley.nlp.starcraft.micro;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.geo.Vector2D;
import edu.berkeley.nlp.starcraft.micro.pathing.FlowingSquadMotionController;
import edu.berkeley.nlp.starcraft.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * A squad of flyers. While the FlowingSquadMotionController paths a unit, it follows the motion
 * field; after that it attacks the nearest visible enemy of the target cluster, or else the nearest
 * visible enemy within reach, or else flies straight to the destination. A unit is ordered only
 * when its order changes.
 */
public class AerialSquad extends Squad {

	/**
	 * How far one move along the motion field goes.
	 */
	private static final double gStepDistance = 96.0;
	/**
	 * How far beyond its weapon range a unit goes for an enemy outside the target cluster.
	 */
	private static final double gEngageDistance = 64.0;
	/**
	 * A scourge this near makes a unit flee from it for gDodgeDuration frames.
	 */
	private static final double gDodgeDistance = 96.0;
	private static final int gDodgeDuration = 12;

	private FlowingSquadMotionController myMotionController = new FlowingSquadMotionController();
	private Position myControlledDestination = null;

	private Map<OvermindUnit, Integer> myDodgeEndFrames = new HashMap<OvermindUnit, Integer>();
	private Map<OvermindUnit, Object> myLastCommandTargets = new HashMap<OvermindUnit, Object>();

	/**
	 * Sends every unit that a visible enemy scourge comes near straight away from it.
	 */
	public void checkBullets() {
		int frameNum = Game.getInstance().getFrameCount();
		for (Unit enemy : Model.getInstance().opponentTracker.getVisibleEnemyUnits()) {
			if (!enemy.getType().equals(UnitType.ZERG_SCOURGE)) {
				continue;
			}
			for (OvermindUnit u : myUnits) {
				double distance = u.getDistance(enemy.getPosition());
				if (distance > 0 && distance <= gDodgeDistance && !isDodging(u, frameNum)) {
					Vector2D position = new Vector2D(u.getPosition());
					Vector2D away = position.subtract(new Vector2D(enemy.getPosition())).scale(gDodgeDistance / distance);
					Position dodge = position.add(away).toPosition();
					u.rightClick(dodge);
					myLastCommandTargets.put(u, dodge);
					myDodgeEndFrames.put(u, frameNum + gDodgeDuration);
				}
			}
		}
	}

	@Override
	public void removeUnit(OvermindUnit unit) {
		super.removeUnit(unit);
		myMotionController.removeUnit(unit);
		myDodgeEndFrames.remove(unit);
		myLastCommandTargets.remove(unit);
	}

	@Override
	public void onFrame(int frameNum) {
		if (myUnits.isEmpty() || myDestination == null) {
			return;
		}
		if (!myDestination.equals(myControlledDestination)) {
			myMotionController.startMotionControl(this, myDestination);
			myControlledDestination = myDestination;
		}
		myMotionController.onFrame(frameNum);
		for (OvermindUnit u : myUnits) {
			if (isDodging(u, frameNum)) {
				continue;
			}
			if (myMotionController.usePathingExclusively(u)) {
				Position next = myMotionController.getActiveField(u).getNextPosition(u.getPosition(), gStepDistance);
				if (isNewCommand(u, next)) {
					u.rightClick(next);
				}
				continue;
			}
			Unit target = pickTarget(u);
			if (target != null) {
				if (isNewCommand(u, target)) {
					u.attackUnit(target);
				}
			} else if (u.getDistance(myDestination) > gArrivalDistance && isNewCommand(u, myDestination)) {
				u.rightClick(myDestination);
			}
		}
	}

	private Unit pickTarget(OvermindUnit u) {
		Unit best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		if (myTargetCluster != null) {
			for (Unit enemy : myTargetCluster.getVisibleEnemyUnits()) {
				if (u.getDistance(enemy.getPosition()) < bestDistance) {
					bestDistance = u.getDistance(enemy.getPosition());
					best = enemy;
				}
			}
		}
		if (best != null) {
			return best;
		}
		double reach = u.getType().groundWeapon().maxRange() + gEngageDistance;
		for (Unit enemy : Model.getInstance().opponentTracker.getVisibleEnemyUnits()) {
			double distance = u.getUnit().getDistance(enemy);
			if (distance <= reach && distance < bestDistance) {
				bestDistance = distance;
				best = enemy;
			}
		}
		return best;
	}

	private boolean isDodging(OvermindUnit u, int frameNum) {
		Integer endFrame = myDodgeEndFrames.get(u);
		return endFrame != null && frameNum < endFrame;
	}

	/**
	 * Whether the target differs from that of the unit's last order; it becomes the last one.
	 */
	private boolean isNewCommand(OvermindUnit u, Object target) {
		return !target.equals(myLastCommandTargets.put(u, target));
	}
}
