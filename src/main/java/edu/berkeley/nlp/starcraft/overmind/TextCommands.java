/*
 * Registers three console commands on the given parser: one lists every registered command with
 * its description, one prints the overmind's running actions with their accounts, and one prints
 * the resource schedule. Each ignores its arguments and always returns true, and each reads the
 * parser or overmind when it runs, not when it is registered.
 */
package edu.berkeley.nlp.starcraft.overmind;

import edu.berkeley.nlp.starcraft.Action;

import java.util.Map;

import org.zenveto.proxy.model.Game;

/**
 * The Overmind's own console commands.
 */
public class TextCommands {
	public static void registerCommands(final TextCommandParser parser, final Overmind overmind) {
		parser.registerCallback("help", new TextCommandParser.Command() {
			public boolean process(String[] args) {
				// The map is read at call time, so commands registered later appear too, sorted by
				// name since the parser keeps them in a TreeMap.
				for (Map.Entry<String, TextCommandParser.Command> e : parser.getCommands().entrySet())
					Game.getInstance().printf(e.getKey() + ": " + e.getValue().description());
				return true;
			}

			public String description() {
				return "lists the commands.";
			}
		});
		parser.registerCallback("actions", new TextCommandParser.Command() {
			public boolean process(String[] args) {
				Game.getInstance().printf(overmind.runningActions.size() + " running actions:");
				for (Action action : overmind.runningActions)
					Game.getInstance().printf("  " + action + " " + action.getAccount());
				return true;
			}

			public String description() {
				return "lists the running actions and what their accounts hold.";
			}
		});
		parser.registerCallback("schedule", new TextCommandParser.Command() {
			public boolean process(String[] args) {
				Game.getInstance().printf(String.valueOf(overmind.resourceSchedule));
				return true;
			}

			public String description() {
				return "prints the resource schedule.";
			}
		});
	}
}
