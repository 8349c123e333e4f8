package edu.berkeley.nlp.starcraft.bots;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zenveto.unit.model.BroodwarGameType;
import org.zenveto.unit.model.BroodwarRace;
import org.zenveto.unit.server.ZenvetoBridgeBotServer;
import org.zenveto.unit.server.ZenvetoBridgeBotServerCallback;

/**
 * Runs a bot through the stand-in server: in this JVM, or as the program is started, by the
 * server's main in a JVM of its own.
 */
public class ServerRun {
	/**
	 * Fails the test when the game fails.
	 */
	public static final ZenvetoBridgeBotServerCallback FAIL = new ZenvetoBridgeBotServerCallback() {
		public void onFailure(Throwable throwable) {
			throw new AssertionError(throwable);
		}

		public void onEnd() {
		}
	};

	/**
	 * Runs the bot on the shipped melee map as Zerg against Terran, with typedText (or none, if
	 * null) as its user's text; returns the bot, or null after a failure.
	 */
	public static Object run(String botClassName, String typedText, int frames, ZenvetoBridgeBotServerCallback callback) {
		return new ZenvetoBridgeBotServer(ZenvetoBridgeBotServer.mapFile(new File("stubs/maps/TwinRidges.map")),
				BroodwarRace.ZERG, BroodwarRace.TERRAN, BroodwarGameType.MELEE,
				typedText == null ? null : new ByteArrayInputStream(typedText.getBytes())).run(botClassName, "", frames, callback);
	}

	/**
	 * Runs the code and returns what it printed, one entry a line.
	 */
	public static List<String> printed(Runnable code) {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			code.run();
		} finally {
			System.setOut(out);
		}
		return Arrays.asList(printed.toString().split("\\R"));
	}

	/**
	 * Runs the server's main in a JVM of its own, in folder, on a map file of stubs/maps with the
	 * other arguments, typedText on its standard input; returns what it printed, once it exited with
	 * 0.
	 */
	public static List<String> inJvm(File folder, String typedText, String map, String... arguments)
			throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ZenvetoBridgeBotServer.class.getName(),
				new File("stubs/maps/" + map).getAbsolutePath()));
		command.addAll(Arrays.asList(arguments));
		File output = new File(folder, "output.txt");
		Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(output).start();
		try (OutputStream typed = process.getOutputStream()) {
			typed.write(typedText.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(0, process.waitFor());
		return Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
	}
}
