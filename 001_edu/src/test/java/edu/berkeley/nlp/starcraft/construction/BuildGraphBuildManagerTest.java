package edu.berkeley.nlp.starcraft.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.overmind.Overmind;
import edu.berkeley.nlp.starcraft.strategies.ZergStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Overmind as the program is run, in a working directory of its own holding a copy of
 * the bot's resources.
 */
public class BuildGraphBuildManagerTest {
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	private String runOvermind(String strategyClass, int frames) throws IOException, InterruptedException {
		Path resources = new File("001_edu/resources").toPath();
		try (Stream<Path> paths = Files.walk(resources)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = myFolder.getRoot().toPath().resolve("resources").resolve(resources.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(copy);
				else
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.write(myFolder.getRoot().toPath().resolve("test.properties"), ("strategy=" + strategyClass + "\n").getBytes());
		File output = new File(myFolder.getRoot(), "output.txt");
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "org.zenveto.unit.server.ZenvetoBridgeBotServer",
				new File("stubs/maps/TwinRidges.map").getAbsolutePath(), "ZERG", "TERRAN", "MELEE", Overmind.class.getName(),
				"test.properties", Integer.toString(frames)).directory(myFolder.getRoot()).redirectErrorStream(true)
				.redirectOutput(output).start();
		process.getOutputStream().close();
		assertEquals(0, process.waitFor());
		return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The 12-spire order: drones first, then a drone each morphs into the Spawning Pool and the
	 * Extractor, which needs nothing but a geyser.
	 */
	@Test
	public void zergStrategyFollowsItsBuildOrder() throws Exception {
		String printed = runOvermind(ZergStrategy.class.getName(), 2800);
		assertTrue(printed, printed.contains("(Zerg Larva) morph Zerg Drone"));
		assertTrue(printed, printed.contains("(Zerg Drone) build Zerg Spawning Pool"));
		assertTrue(printed, printed.contains("(Zerg Drone) build Zerg Extractor"));
	}
}
