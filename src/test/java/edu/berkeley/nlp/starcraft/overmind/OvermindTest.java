package edu.berkeley.nlp.starcraft.overmind;

import edu.berkeley.nlp.starcraft.bots.ServerRun;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Overmind is started as the program is, by the server's main in a JVM of its own, in a fresh
 * working directory holding a copy of resources.
 */
public class OvermindTest {
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	private static final String MELEE = "TwinRidges.map ZERG TERRAN MELEE";
	private static final String ARMY = "ValleySkirmish.map ZERG TERRAN USE_MAP_SETTINGS";

	/**
	 * Runs the Overmind with the given properties file ("resources/overmind.properties" is the
	 * shipped one; a strategy's name gives a file naming it) on "map race enemyRace gameType" and
	 * returns what was printed.
	 */
	private String run(String strategy, String game, String typedText, int frames) throws IOException, InterruptedException {
		Path resources = Paths.get("resources");
		try (Stream<Path> paths = Files.walk(resources)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = myFolder.getRoot().toPath().resolve("resources").resolve(resources.relativize(path).toString());
				if (!Files.isDirectory(copy))
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		String properties = strategy;
		if (!strategy.endsWith(".properties")) {
			properties = "test.properties";
			Files.write(myFolder.getRoot().toPath().resolve(properties),
					("strategy=edu.berkeley.nlp.starcraft.strategies." + strategy + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return String.join("\n",
				ServerRun.inJvm(myFolder.getRoot(), typedText, game + " " + Overmind.class.getName() + " " + properties + " " + frames));
	}

	/**
	 * The shipped strategy: the drones mine, and once the minerals are there an overlord is
	 * scheduled and trained from a larva; typed help lists the console commands.
	 */
	@Test
	public void runsTheShippedStrategy() throws Exception {
		String printed = run("resources/overmind.properties", MELEE, "help\n", 320);
		assertTrue(printed, printed.contains("(Zerg Drone) gather"));
		assertTrue(printed, printed.contains("(Zerg Larva) morph Zerg Overlord"));
		assertTrue(printed, printed.contains("help: lists the commands."));
		assertTrue(printed, printed.contains("draw: Turn drawing on and off during the game."));
	}

	/**
	 * The 12-spire order: drones first, then a drone each morphs into the Spawning Pool and the
	 * Extractor, which needs nothing but a geyser.
	 */
	@Test
	public void zergStrategyFollowsItsBuildOrder() throws Exception {
		String printed = run("ZergStrategy", MELEE, "", 2800);
		assertTrue(printed, printed.contains("(Zerg Larva) morph Zerg Drone"));
		assertTrue(printed, printed.contains("(Zerg Drone) build Zerg Spawning Pool"));
		assertTrue(printed, printed.contains("(Zerg Drone) build Zerg Extractor"));
	}

	@Test
	public void terranStrategyMinesAndBuildsADepot() throws Exception {
		String printed = run("TerranUpTheNightStrategy", "TwinRidges.map TERRAN ZERG MELEE", "", 1000);
		assertTrue(printed, printed.contains("(Terran SCV) gather"));
		assertTrue(printed, printed.contains("(Terran SCV) build Terran Supply Depot"));
	}

	@Test
	public void pathingTestStrategyWalksTheDrones() throws Exception {
		assertTrue(run("PathingTestStrategy", MELEE, "", 5).contains("(Zerg Drone) move"));
	}

	/**
	 * The map's flag turns on Valhalla mode: the lings start harassing instead of searching, so none
	 * moves at frame 0, and attack the fighters of the base due for a visit; so do the mutalisks.
	 */
	@Test
	public void valhallaStrategiesHarassFromTheFlag() throws Exception {
		String printed = run("ValhallaZerglingStrategy", ARMY, "", 2100);
		assertTrue(printed, !printed.contains("frame 0: ") && printed.contains("(Zerg Zergling) attack unit 17 (Terran Bunker)"));
		assertTrue(run("ValhallaStrategy", ARMY, "", 110).contains("(Zerg Mutalisk) attack unit 17 (Terran Bunker)"));
	}

	/**
	 * Neither the null strategy nor the build graph test (which registers no mining and so never
	 * has the minerals for its proposals) makes anything, but the model runs every frame: the game
	 * percept samples the unit type counts at the later frame too.
	 */
	@Test
	public void quietStrategiesStillRunTheModel() throws Exception {
		String sample = "\n  480: {Zerg Hatchery=1, Zerg Overlord=1, Zerg Larva=3, Zerg Drone=4}";
		assertTrue(run("NullStrategy", MELEE, "", 500).contains(sample));
		assertTrue(run("BuildGraphTestStrategy", MELEE, "", 500).contains(sample));
	}
}
