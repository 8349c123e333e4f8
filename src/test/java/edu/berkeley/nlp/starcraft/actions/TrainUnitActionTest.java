package edu.berkeley.nlp.starcraft.actions;

import static org.junit.Assert.assertEquals;

import edu.berkeley.nlp.starcraft.resources.ResourceInventory;

import org.junit.Test;
import org.zenveto.proxy.model.UnitType;

public class TrainUnitActionTest {
	@Test
	public void proposalsTakeThePriceAndTheMakerAndGiveTheUnits() {
		// A Barracks pays for a Marine and its supply and is given back with the Marine.
		ResourceInventory marine = new TrainUnitAction.Proposal(UnitType.TERRAN_MARINE, "Marine", 0).getResourceProfile()
				.netInventory();
		assertEquals(-50, marine.minerals());
		assertEquals(-2, marine.supply());
		assertEquals(1, marine.getCount(UnitType.TERRAN_MARINE));
		assertEquals(0, marine.getCount(UnitType.TERRAN_BARRACKS));
		// A Larva is used up for two Zerglings.
		ResourceInventory zerglings = new MorphAction.Proposal(UnitType.ZERG_ZERGLING, "Zerglings", 0).getResourceProfile()
				.netInventory();
		assertEquals(-1, zerglings.getCount(UnitType.ZERG_LARVA));
		assertEquals(2, zerglings.getCount(UnitType.ZERG_ZERGLING));
		// An Overlord's supply comes with it.
		assertEquals(16, new TrainUnitAction.Proposal(UnitType.ZERG_OVERLORD, "Overlord", 0).getResourceProfile()
				.netInventory().supply());
	}
}
