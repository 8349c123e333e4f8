package edu.berkeley.nlp.starcraft.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.unit.PhantomUnit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class DisplayAndDrawingTestBotsTest {
	private Object myBot;

	/**
	 * One create event per unit of the game, named by type and owner; one logged order per unit,
	 * written to the output file; the visibility grid spans the map's build tiles.
	 */
	@Test
	public void displayTestBotReportsTheUnitsOfTheGame() throws IOException {
		List<String> printed = ServerRun.printed("", () -> myBot = ServerRun.run(DisplayTestBot.class.getName(), "", 5));
		DisplayTestBot bot = (DisplayTestBot) myBot;
		List<String> expected = new ArrayList<String>();
		for (Unit unit : bot.myUnitsToIds.keySet()) {
			expected.add(unit.getType().getName() + " of " + bot.getPlayerName(unit) + " is created.");
		}
		List<String> created = new ArrayList<String>();
		for (String line : printed) {
			if (line.endsWith(" is created.")) {
				created.add(line);
			}
		}
		Collections.sort(expected);
		Collections.sort(created);
		assertEquals(expected, created);
		assertTrue(created.contains("Zerg Hatchery of self is created."));
		assertTrue(created.contains("Terran Command Center of enemy is created."));
		assertTrue(created.contains("Resource Mineral Field of none is created."));

		File file = new File("Display Test Bot Output.txt");
		List<String> written = Files.readAllLines(file.toPath());
		file.delete();
		assertEquals(bot.myLoggedMessages, written);
		assertEquals(bot.myUnitsToIds.size(), written.size());

		assertTrue(bot.myVisibilityGrid.getValue(63, 31));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> bot.myVisibilityGrid.getValue(64, 0));
	}

	/**
	 * A typed add reserves the tiles of the type it names and is drawn in the last frame; a bad number, an
	 * unknown type name and an unknown command are answered; a plan off the map or over our
	 * hatchery is refused or dropped.
	 */
	@Test
	public void drawingTestBotAnswersTypedCommands() {
		List<String> printed = ServerRun.printed("", () -> myBot = ServerRun.run(DrawingTestBot.class.getName(),
				"add 20 8 Protoss Gateway\nadd 20 x Protoss Gateway\nremove 20 8 No Such Type\nbuild 1 2 3\n"
						+ "add 70 8 Protoss Gateway\nadd 9 6 Protoss Gateway\nadd 21 3 Zerg Hatchery\n", 3));
		DrawingTestBot bot = (DrawingTestBot) myBot;
		assertTrue(printed.contains("Invalid number."));
		assertTrue(printed.contains("No type associated with the given name"));
		assertTrue(printed.contains("Invalid command (expected \"add\" or \"remove\")"));
		assertTrue(printed.contains("Error adding to planned map: java.lang.RuntimeException: PhantomUnit [Protoss Gateway] is not on the map."));
		assertTrue(printed.contains("text Map 643 257 Protoss Gateway"));

		assertEquals(new HashSet<PhantomUnit>(Arrays.asList(new PhantomUnit(new TilePosition(20, 8), UnitType.PROTOSS_GATEWAY),
				new PhantomUnit(new TilePosition(21, 3), UnitType.ZERG_HATCHERY))), bot.myPlannedMapData.getPlannedBuildings());
		assertTrue(bot.myPlannedMapData.buildTilePositionIsReserved(23, 10));
		assertFalse(bot.myPlannedMapData.buildTilePositionIsReserved(24, 10));
		assertTrue(bot.myDynamicMapData.buildTilePositionIsOccupied(11, 7));
		assertFalse(bot.myDynamicMapData.buildTilePositionIsOccupied(12, 7));
	}
}
