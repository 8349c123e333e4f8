package edu.berkeley.nlp.starcraft.micro.army;

import edu.berkeley.nlp.starcraft.OvermindUnit;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;

import java.util.Set;

import org.zenveto.proxy.model.UnitType;

/**
 * Controls a group of units handed to it one by one, and says which unit types it wants.
 */
public interface ArmyManager {

	public void onFrame(int frameNum, ResourceAccount account);

	public void notifyInvalidate();

	public void notifyMorph(OvermindUnit unit);

	public void addUnit(OvermindUnit unit);

	public void removeUnit(OvermindUnit unit);

	public Set<UnitType> getDesiredUnitTypes();

	public int getTargetMinerals();
}
