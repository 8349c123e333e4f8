package edu.berkeley.nlp.starcraft.bots;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.model.Model;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.UnitType;

/**
 * The bots that read and write files under resources/ are started as the program is, by the
 * server's main in a JVM of their own, with a fresh working directory holding the folders they
 * write into.
 */
public class ModelBotsTest {
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	private File baseTrackerFile() {
		return new File(myFolder.getRoot(), "resources/Base Tracker File Data/Twin Ridges.baseTracker.ser");
	}

	/**
	 * Runs the bot on the shipped melee map as Zerg against Terran and returns what it printed.
	 */
	private List<String> run(Class<?> botClass, int frames) throws IOException, InterruptedException {
		new File(myFolder.getRoot(), "resources/Base Tracker File Data").mkdirs();
		return ServerRun.inJvm(myFolder.getRoot(), "", "TwinRidges.map ZERG TERRAN MELEE " + botClass.getName() + " x " + frames);
	}

	/**
	 * The initializer writes the file once the terrain analysis is done; the model's base tracker
	 * loads it in the next game.
	 */
	@Test
	public void baseTrackerInitializerBotWritesTheFileBaseTrackerReadsBack() throws Exception {
		List<String> printed = run(BaseTrackerInitializerBot.class, 3);
		assertTrue(printed.contains("\"Twin Ridges\" (Version 1.8) saved to \"Twin Ridges.baseTracker.ser\" on frame 0."));
		assertTrue(baseTrackerFile().isFile());

		printed = run(CanBuildHereBot.class, 2);
		assertTrue(printed.contains("\"Twin Ridges\" (Version 1.8) loaded."));
		assertFalse(printed.contains("Generated file data."));
	}

	/**
	 * Asks the model where Zerg can build: a spawning pool needs creep, which spreads from the
	 * hatchery at (8, 5); a hatchery must keep clear of the minerals at x = 2; an extractor goes
	 * only on a geyser's top left tile.
	 */
	public static class CanBuildHereRulesBot extends CanBuildHereBot {
		public CanBuildHereRulesBot(String propertiesString) {
			super(propertiesString);
		}

		@Override
		public void onFrame() {
			super.onFrame();
			if (Game.getInstance().getFrameCount() == 0) {
				for (Object[] site : new Object[][] { { UnitType.ZERG_SPAWNING_POOL, 14, 8 }, { UnitType.ZERG_SPAWNING_POOL, 14, 20 },
						{ UnitType.ZERG_HATCHERY, 14, 10 }, { UnitType.ZERG_HATCHERY, 4, 10 }, { UnitType.ZERG_EXTRACTOR, 8, 1 },
						{ UnitType.ZERG_EXTRACTOR, 9, 1 } }) {
					System.out.println(site[0] + " at " + site[1] + " " + site[2] + ": " + Model.getInstance().canBuildHere(null,
							new TilePosition((Integer) site[1], (Integer) site[2]), (UnitType) site[0]));
				}
			}
		}
	}

	/**
	 * Without a file the base tracker generates and saves one; the spire site at (30, 30) reaches
	 * the map's bottom row, so its dimension box is drawn red.
	 */
	@Test
	public void canBuildHereBotRegeneratesAMissingFileAndTellsWhereZergCanBuild() throws Exception {
		List<String> printed = run(CanBuildHereRulesBot.class, 2);
		assertTrue(printed.contains("Generated file data."));
		assertTrue(baseTrackerFile().isFile());
		assertTrue(printed.contains("Post visible create: Terran Command Center 37"));
		assertTrue(printed.contains("box Map 964 960 1021 1017 color(255,0,0)"));
		assertTrue(printed.containsAll(Arrays.asList("Zerg Spawning Pool at 14 8: true", "Zerg Spawning Pool at 14 20: false",
				"Zerg Hatchery at 14 10: true", "Zerg Hatchery at 4 10: false", "Zerg Extractor at 8 1: true",
				"Zerg Extractor at 9 1: false")));
	}
}
