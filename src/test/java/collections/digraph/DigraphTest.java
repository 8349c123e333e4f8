package collections.digraph;

import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.bots.ServerRun;

import org.junit.Test;

public class DigraphTest {

	@Test
	public void demoCommandsEditTheDigraph() {
		String printed = String.join("\n", ServerRun.printed("add vertex a\nadd vertex b\nadd edge ab a b\n"
				+ "rename vertex b c\nprint\nremove vertex a\nprint edges\nadd edge x a c\nbye\n", () -> Digraph.main(new String[0])));
		assertTrue(printed, printed.contains("Vertices (2):\n  a\n  c\nEdges (1):\n  ab"));
		assertTrue(printed, printed.contains("Edges (0):"));
		assertTrue(printed, printed.contains("Error: The is no vertex with the name \"a\"."));
	}

	/**
	 * A blank line asks for a command, a quote in a name is escaped in the dot text, and the end of
	 * the input ends the demo as "bye" does.
	 */
	@Test(timeout = 10000)
	public void demoPromptsOnBlankLinesQuotesLabelsAndEndsWithItsInput() {
		String printed = String.join("\n", ServerRun.printed("add vertex a\"b\n\ngraphviz\n", () -> Digraph.main(new String[0])));
		assertTrue(printed, printed.contains("Please type a command. (Type \"help\" for options.)"));
		assertTrue(printed, printed.contains("0 [label = \"a\\\"b\", shape = rectangle];"));
	}
}
