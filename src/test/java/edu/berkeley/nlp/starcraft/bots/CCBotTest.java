/*
 * Starts CCBot through ServerRun for five frames and reads the two connected-components grids it
 * built. A second test checks that ServerRun's failure callback turns a bot class that cannot be
 * loaded into an AssertionError whose cause is a ClassNotFoundException.
 */
package edu.berkeley.nlp.starcraft.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zenveto.proxy.model.TilePosition;

public class CCBotTest {
	/**
	 * The mains are joined over the ramps, the naturals and the center; the map's border is not
	 * walkable.
	 */
	@Test
	public void ccBotFindsTheWalkableGroundConnected() {
		CCBot bot = (CCBot) ServerRun.run(CCBot.class.getName(), null, 5);
		// Coordinates are build-tile numbers times four, so the main's tile (8, 5) is asked as
		// (32, 20). A result of -1 means the tile is in no component.
		int selfMain = bot.myConnectedComponentsMapData.getConnectedComponentId(new TilePosition(8 * 4, 5 * 4));
		assertNotEquals(-1, selfMain);
		assertEquals(selfMain, bot.myConnectedComponentsMapData.getConnectedComponentId(new TilePosition(52 * 4, 24 * 4)));
		assertEquals(-1, bot.myConnectedComponentsMapData10.getConnectedComponentId(new TilePosition(0, 0)));
	}

	@Test
	public void aMissingBotClassEndsThroughOnFailure() {
		AssertionError failure = assertThrows(AssertionError.class,
				() -> ServerRun.run("edu.berkeley.nlp.starcraft.bots.NoSuchBot", null, 5));
		assertTrue(failure.getCause() instanceof ClassNotFoundException);
	}
}
