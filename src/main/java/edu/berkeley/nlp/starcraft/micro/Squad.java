package edu.berkeley.nlp.starcraft.micro;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.model.clusters.TargetUnitCluster;
import edu.berkeley.nlp.starcraft.util.UnitUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

/**
 * A group of our units sent together to a destination, where they fight the cluster they are
 * set on. Subclasses give the orders in onFrame.
 */
public abstract class Squad {

	/**
	 * The squad is at its destination when its mean position is this near it.
	 */
	protected static final double gArrivalDistance = 96.0;

	protected Set<OvermindUnit> myUnits = new LinkedHashSet<OvermindUnit>();
	protected Position myDestination = null;
	protected TargetUnitCluster myTargetCluster = null;
	protected MicroSquadManager.Status myStatus = MicroSquadManager.Status.STARTING;

	public abstract void onFrame(int frameNum);

	public void addUnit(OvermindUnit unit) {
		myUnits.add(unit);
	}

	public void removeUnit(OvermindUnit unit) {
		myUnits.remove(unit);
	}

	public Collection<OvermindUnit> getUnits() {
		return myUnits;
	}

	public int size() {
		return myUnits.size();
	}

	/**
	 * The mean position of the units; our start location while the squad is empty.
	 */
	public Position getPosition() {
		if (myUnits.isEmpty()) {
			return new Position(Game.getInstance().self().getStartLocation());
		}
		return UnitUtils.avePosOvermind(myUnits);
	}

	/**
	 * The hit points and shields of all units together.
	 */
	public double getSquadHP() {
		double hitPoints = 0;
		for (OvermindUnit u : myUnits) {
			hitPoints += u.getUnit().getHitPoints() + u.getUnit().getShields();
		}
		return hitPoints;
	}

	public Position getTarget() {
		return myDestination;
	}

	public void setDestination(Position destination) {
		myDestination = destination;
	}

	public void setTargetCluster(TargetUnitCluster cluster, MicroSquadManager.Status status) {
		myTargetCluster = cluster;
		myStatus = status;
	}

	public boolean atDestination() {
		return myDestination != null && getPosition().getDistance(myDestination) <= gArrivalDistance;
	}

	/**
	 * Whether some unit is attacking an enemy.
	 */
	public boolean killingStuff() {
		for (OvermindUnit u : myUnits) {
			Unit target = u.getUnit().getTarget();
			if (target != null && Game.getInstance().self().isEnemy(target.getPlayer())) {
				return true;
			}
		}
		return false;
	}
}
