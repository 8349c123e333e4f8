package edu.berkeley.nlp.starcraft.overmind;

import edu.berkeley.nlp.starcraft.bots.ServerRun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Overmind is started as the program is, by the server's main in a JVM of its own, in a fresh
 * working directory holding a copy of 001_edu/resources.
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
		Path resources = Paths.get("001_edu/resources");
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
		String[] gameArguments = game.split(" ");
		String printed = String.join("\n", ServerRun.inJvm(myFolder.getRoot(), typedText, gameArguments[0], gameArguments[1],
				gameArguments[2], gameArguments[3], Overmind.class.getName(), properties, Integer.toString(frames)));
		assertTrue(printed, printed.contains("The game ended.") && !printed.contains("FATAL"));
		return printed;
	}

	/**
	 * The shipped strategy: the drones mine, and once the minerals are there an overlord is
	 * scheduled and trained from a larva.
	 */
	@Test
	public void runsTheShippedStrategy() throws Exception {
		String printed = run("resources/overmind.properties", MELEE, "", 320);
		assertTrue(printed, printed.contains("(Zerg Drone) gather"));
		assertTrue(printed, printed.contains("(Zerg Larva) morph Zerg Overlord"));
	}

	@Test
	public void helpListsTheConsoleCommands() throws Exception {
		String printed = run("resources/overmind.properties", MELEE, "help\n", 3);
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
	 * moves until a base is due for a visit (frame 2000), when they go and attack the fighters there;
	 * the mutalisks, with the flag as their home base, attack them too.
	 */
	@Test
	public void valhallaStrategiesHarassFromTheFlag() throws Exception {
		String printed = run("ValhallaZerglingStrategy", ARMY, "", 2100);
		Matcher firstLingOrder = Pattern.compile("frame (\\d+): unit \\d+ \\(Zerg Zergling\\)").matcher(printed);
		assertTrue(printed, firstLingOrder.find() && firstLingOrder.group(1).equals("2000"));
		assertTrue(printed, printed.contains("(Zerg Zergling) attack unit 17 (Terran Bunker)"));
		assertTrue(run("ValhallaStrategy", ARMY, "", 110).contains("(Zerg Mutalisk) attack unit 17 (Terran Bunker)"));
	}

	/**
	 * Neither the null strategy nor the build graph test (which registers no mining and so never
	 * has the minerals for its proposals) commands a unit.
	 */
	@Test
	public void quietStrategiesCommandNothing() throws Exception {
		Pattern command = Pattern.compile("(?m)^frame \\d+: unit");
		assertFalse(command.matcher(run("NullStrategy", MELEE, "", 300)).find());
		assertFalse(command.matcher(run("BuildGraphTestStrategy", MELEE, "", 300)).find());
	}
}
