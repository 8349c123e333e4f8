package org.zenveto.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.zenveto.bridge.swig.MapJNI;
import org.zenveto.bridge.swig.bridgeJNI;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class ProxyBotDispatcherTest {
	private final List<String> myEvents = new ArrayList<String>();
	private ProxyBotDispatcher myDispatcher;

	/**
	 * A Zerg melee game on the shipped map; the bot records each call as "method argument".
	 */
	@Before
	public void startGame() throws Exception {
		MapJNI.loadMap(new FileInputStream("stubs/maps/TwinRidges.map"));
		bridgeJNI.startGame(bridgeJNI.RACE_ZERG, bridgeJNI.RACE_TERRAN, false,
				new BufferedReader(new StringReader("hello\n")));
		ProxyBot bot = (ProxyBot) java.lang.reflect.Proxy.newProxyInstance(ProxyBot.class.getClassLoader(),
				new Class<?>[] { ProxyBot.class }, (proxy, method, args) -> {
					Object arg = (args == null) ? "" : (args[0] instanceof Unit) ? ((Unit) args[0]).getType().getName() : args[0];
					myEvents.add(method.getName() + " " + arg);
					return null;
				});
		myDispatcher = new ProxyBotDispatcher(bot);
		myDispatcher.onStart();
	}

	private void runFrames(int frames) throws Exception {
		for (int i = 0; i < frames; i++) {
			bridgeJNI.nextFrame(myDispatcher);
		}
	}

	private Unit selfUnit(UnitType type) {
		for (Unit unit : Game.getInstance().self().getUnits()) {
			if (unit.getType() == type) {
				return unit;
			}
		}
		return null;
	}

	@Test
	public void firstFrameCreatesEveryUnitAndPassesTypedText() throws Exception {
		runFrames(1);
		assertEquals(Game.getInstance().getAllUnits().size(),
				myEvents.stream().filter(e -> e.startsWith("diffOnUnitCreate")).count());
		assertEquals(4, Collections.frequency(myEvents, "selfOnUnitCreate Zerg Drone"));
		assertEquals(3, Collections.frequency(myEvents, "selfOnUnitCreate Zerg Larva"));
		assertEquals(List.of("onStart ", "onSendText hello"), myEvents.subList(0, 2));
		assertEquals("onFrame ", myEvents.get(myEvents.size() - 1));
	}

	@Test
	public void morphEndsAfterTheBuildTime() throws Exception {
		runFrames(1);
		Unit larva = selfUnit(UnitType.ZERG_LARVA);
		assertTrue(larva.morph(UnitType.ZERG_DRONE));
		assertEquals(0, Game.getInstance().self().minerals());
		runFrames(UnitType.ZERG_DRONE.buildTime() - 1);
		assertFalse(myEvents.contains("diffOnUnitMorph Zerg Drone"));
		runFrames(1);
		assertEquals(List.of("onUnitMorph Zerg Drone", "diffOnUnitMorph Zerg Drone", "onFrame "),
				myEvents.subList(myEvents.size() - 3, myEvents.size()));
	}

	@Test
	public void droneUsedUpByAnExtractorIsDestroyed() throws Exception {
		runFrames(1);
		Unit drone = selfUnit(UnitType.ZERG_DRONE);
		assertTrue(drone.build(new TilePosition(8, 1), UnitType.ZERG_EXTRACTOR));
		myEvents.clear();
		runFrames(60);
		assertTrue(myEvents.containsAll(List.of("onUnitDestroy Zerg Drone", "diffOnUnitDestroy Zerg Drone",
				"selfOnUnitDestroy Zerg Drone", "diffOnUnitMorph Zerg Extractor", "diffOnUnitRenegade Zerg Extractor",
				"selfOnUnitCreate Zerg Extractor")));
		assertTrue(!drone.exists() && drone.getLastKnownPosition() != null);
	}

	@Test
	public void oneProxyPerGameObjectWithItsTileAndPixelPosition() throws Exception {
		runFrames(1);
		Unit hatchery = selfUnit(UnitType.ZERG_HATCHERY);
		assertSame(hatchery, selfUnit(UnitType.ZERG_HATCHERY));
		assertSame(Game.getInstance().self(), hatchery.getPlayer());
		assertNotSame(hatchery, hatchery.getPreviousUnitData());
		assertEquals(new TilePosition(8, 5), hatchery.getTilePosition());
		assertEquals(Game.getInstance().self().getStartLocation(), hatchery.getTilePosition());
		assertEquals(new Position(8 * 32 + 64, 5 * 32 + 48), hatchery.getPosition());
	}
}
