package edu.berkeley.nlp.starcraft.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class NotificationBotTest {
	private NotificationBot myBot;

	/**
	 * Sends a drone to build an extractor on the geyser at (8, 1).
	 */
	public static class ExtractorBot extends NotificationBot {
		public ExtractorBot(String propertiesString) {
			super(propertiesString);
		}

		@Override
		public void onFrame() {
			if (currentFrameNum == 0) {
				for (Unit unit : Game.getInstance().self().getUnits()) {
					if (unit.getType().equals(UnitType.ZERG_DRONE)) {
						unit.build(new TilePosition(8, 1), UnitType.ZERG_EXTRACTOR);
						break;
					}
				}
			}
			super.onFrame();
		}
	}

	/**
	 * Typed text is reported; every message, from onStart to onEnd, is written to the output file.
	 * The geyser the extractor morphs from is no longer a free geyser, but its place still takes a
	 * refinery and keeps resource depots away.
	 */
	@Test
	public void notificationBotReportsTheEventsAndWritesThemOut() throws IOException {
		List<String> printed = ServerRun.printed("",
				() -> myBot = (NotificationBot) ServerRun.run(ExtractorBot.class.getName(), "hello\n", 200));
		assertTrue(printed.contains("At 0, onSendText: (hello)"));
		File file = new File("Notification Bot Output.txt");
		List<String> written = Files.readAllLines(file.toPath());
		file.delete();
		assertEquals(myBot.myLoggedMessages, written);
		assertEquals("onStart", written.get(0));
		assertEquals("onEnd", written.get(written.size() - 1));

		assertTrue(written.stream().anyMatch(m -> m.contains("diffOnUnitMorph: (Zerg Extractor")));
		assertEquals(0, myBot.myVespeneGeysersTracker.getBuildTileValue(8, 1));
		assertEquals(1, myBot.myVespeneGeysersTracker.getBuildTileValue(52, 29));
		assertTrue(myBot.myVespeneGeysersTracker.getVespeneGasProviderLocations().contains(new TilePosition(8, 1)));
		assertTrue(myBot.myVespeneGeysersTracker.getExtraBuildTileValue(5, 0));
	}
}
