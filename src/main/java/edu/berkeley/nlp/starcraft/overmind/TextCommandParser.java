package edu.berkeley.nlp.starcraft.overmind;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.zenveto.proxy.model.Game;

/**
 * Runs the commands the user types: the first word names the command, the others are its
 * arguments.
 */
public class TextCommandParser {
	public interface Command {
		/**
		 * False when the arguments are wrong.
		 */
		boolean process(String[] args);

		String description();
	}

	private Map<String, Command> myCommands = new TreeMap<String, Command>();

	public void registerCallback(String name, Command command) {
		myCommands.put(name, command);
	}

	public boolean containsKey(String name) {
		return myCommands.containsKey(name);
	}

	public Map<String, Command> getCommands() {
		return myCommands;
	}

	public boolean processCommand(String name, String[] args) {
		Command command = myCommands.get(name);
		if (command == null) {
			Game.getInstance().printf("Unknown command '" + name + "'. Type 'help' to list the commands.");
			return false;
		}
		return command.process(args);
	}

	public boolean processText(String text) {
		String[] words = text.trim().split("\\s+");
		return processCommand(words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
