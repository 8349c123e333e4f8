package edu.berkeley.nlp.starcraft.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.unit.server.ZenvetoBridgeBotServerCallback;

public class CCBotTest {
	private final List<Object> myEnds = new ArrayList<Object>();

	private Object run(String botClassName) {
		return ServerRun.run(botClassName, null, 5, new ZenvetoBridgeBotServerCallback() {
			public void onFailure(Throwable throwable) {
				myEnds.add(throwable);
			}

			public void onEnd() {
				myEnds.add("end");
			}
		});
	}

	/**
	 * The mains are joined over the ramps, the naturals and the center; the map's border is not
	 * walkable.
	 */
	@Test
	public void ccBotFindsTheWalkableGroundConnected() {
		CCBot bot = (CCBot) run(CCBot.class.getName());
		assertEquals(List.of("end"), myEnds);
		int selfMain = bot.myConnectedComponentsMapData.getConnectedComponentId(new TilePosition(8 * 4, 5 * 4));
		assertNotEquals(-1, selfMain);
		assertEquals(selfMain, bot.myConnectedComponentsMapData.getConnectedComponentId(new TilePosition(52 * 4, 24 * 4)));
		assertEquals(-1, bot.myConnectedComponentsMapData10.getConnectedComponentId(new TilePosition(0, 0)));
	}

	@Test
	public void aMissingBotClassEndsThroughOnFailure() {
		assertNull(run("edu.berkeley.nlp.starcraft.bots.NoSuchBot"));
		assertTrue(myEnds.get(0) instanceof ClassNotFoundException);
	}
}
