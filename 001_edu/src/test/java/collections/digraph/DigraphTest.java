package collections.digraph;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DigraphTest {

	private static String run(String commands) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(commands.getBytes()));
			System.setOut(new PrintStream(printed));
			Digraph.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void demoCommandsEditTheDigraph() {
		String printed = run("add vertex a\nadd vertex b\nadd edge ab a b\nrename vertex b c\nprint\n"
				+ "remove vertex a\nprint edges\nadd edge x a c\nbye\n");
		assertTrue(printed, printed.contains("Vertices (2):\n  a\n  c\nEdges (1):\n  ab"));
		assertTrue(printed, printed.contains("Edges (0):"));
		assertTrue(printed, printed.contains("Error: The is no vertex with the name \"a\"."));
	}
}
