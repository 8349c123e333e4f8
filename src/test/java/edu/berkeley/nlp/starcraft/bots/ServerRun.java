package edu.berkeley.nlp.starcraft.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * server's main in a JVM of its own. A run succeeds when it ended through onEnd.
 */
public class ServerRun {
	/**
	 * Runs the bot on the shipped melee map as Zerg against Terran, with typedText (or none, if
	 * null) as its user's text; returns the bot. A failure is thrown as an AssertionError with its
	 * cause.
	 */
	public static Object run(String botClassName, String typedText, int frames) {
		List<String> ends = new ArrayList<String>();
		Object bot = new ZenvetoBridgeBotServer(ZenvetoBridgeBotServer.mapFile(new File("stubs/maps/TwinRidges.map")),
				BroodwarRace.ZERG, BroodwarRace.TERRAN, BroodwarGameType.MELEE,
				typedText == null ? null : new ByteArrayInputStream(typedText.getBytes())).run(botClassName, "", frames,
						new ZenvetoBridgeBotServerCallback() {
							public void onFailure(Throwable throwable) {
								throw new AssertionError(throwable);
							}

							public void onEnd() {
								ends.add("onEnd");
							}
						});
		assertEquals(List.of("onEnd"), ends);
		return bot;
	}

	/**
	 * Runs the code with typedText on standard input and returns what it printed, one entry a line.
	 */
	public static List<String> printed(String typedText, Runnable code) {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		InputStream in = System.in;
		PrintStream out = System.out;
		System.setIn(new ByteArrayInputStream(typedText.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			code.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return Arrays.asList(printed.toString().split("\\R"));
	}

	/**
	 * Runs the server's main in a JVM of its own, in folder, with arguments split at spaces (the
	 * first a map file of stubs/maps), typedText on its standard input; returns what it printed, once
	 * it exited with 0 after the callback's onEnd.
	 */
	public static List<String> inJvm(File folder, String typedText, String arguments) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ZenvetoBridgeBotServer.class.getName()));
		command.addAll(Arrays.asList(arguments.split(" ")));
		command.set(4, new File("stubs/maps/" + command.get(4)).getAbsolutePath());
		File output = new File(folder, "output.txt");
		Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(output).start();
		try (OutputStream typed = process.getOutputStream()) {
			typed.write(typedText.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(0, process.waitFor());
		List<String> printed = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
		assertTrue(printed.toString(), printed.contains("The game ended."));
		return printed;
	}
}
