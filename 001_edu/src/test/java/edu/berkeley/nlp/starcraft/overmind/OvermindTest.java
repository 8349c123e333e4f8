package edu.berkeley.nlp.starcraft.overmind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

	/**
	 * Runs the Overmind with the shipped properties on the melee map as Zerg against Terran and
	 * returns what was printed.
	 */
	private String run(String typedText, int frames) throws IOException, InterruptedException {
		Path resources = Paths.get("001_edu/resources");
		try (Stream<Path> paths = Files.walk(resources)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = myFolder.getRoot().toPath().resolve("resources").resolve(resources.relativize(path).toString());
				if (!Files.isDirectory(copy))
					Files.copy(path, copy);
			}
		}
		File output = new File(myFolder.getRoot(), "output.txt");
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "org.zenveto.unit.server.ZenvetoBridgeBotServer",
				new File("stubs/maps/TwinRidges.map").getAbsolutePath(), "ZERG", "TERRAN", "MELEE", Overmind.class.getName(),
				"resources/overmind.properties", Integer.toString(frames)).directory(myFolder.getRoot()).redirectErrorStream(true)
				.redirectOutput(output).start();
		try (OutputStream typed = process.getOutputStream()) {
			typed.write(typedText.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(0, process.waitFor());
		String printed = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
		assertTrue(printed, printed.contains("The game ended.") && !printed.contains("FATAL"));
		return printed;
	}

	/**
	 * The shipped strategy: the drones mine, and once the minerals are there an overlord is
	 * scheduled and trained from a larva.
	 */
	@Test
	public void runsTheShippedStrategy() throws Exception {
		String printed = run("", 320);
		assertTrue(printed, printed.contains("(Zerg Drone) gather"));
		assertTrue(printed, printed.contains("(Zerg Larva) morph Zerg Overlord"));
	}

	@Test
	public void helpListsTheConsoleCommands() throws Exception {
		String printed = run("help\n", 3);
		assertTrue(printed, printed.contains("help: lists the commands."));
		assertTrue(printed, printed.contains("draw: Turn drawing on and off during the game."));
	}
}
