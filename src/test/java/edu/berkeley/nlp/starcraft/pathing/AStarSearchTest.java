/*
 * Checks AStarSearch on small text grids. The search helper turns the rows into a SearchProblem
 * whose states are Points and hands it to getPath, which returns the path of states and its total
 * cost. One test expects the detour round a wall; the other expects a null path and infinite cost
 * for a goal that cannot be reached.
 */
package edu.berkeley.nlp.starcraft.pathing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.berkeley.nlp.starcraft.util.Pair;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AStarSearchTest {

	/**
	 * Searches a grid of rows ('#' blocked) from S to G in four-way steps of cost 1, guided by the
	 * Manhattan distance to G.
	 */
	private static Pair<List<Object>, Double> search(String... rows) {
		// Both grids must hold an S and a G: find returns null for a missing letter, and the
		// heuristic would then dereference a null goal.
		Point start = find(rows, 'S');
		Point goal = find(rows, 'G');
		SearchProblem problem = new SearchProblem() {
			public Object getInitialState() {
				return start;
			}

			public boolean isGoalState(Object state) {
				return state.equals(goal);
			}

			public Map<Object, Double> getSuccessors(Object state) {
				Point p = (Point) state;
				Map<Object, Double> successors = new HashMap<Object, Double>();
				for (Point q : Arrays.asList(new Point(p.x + 1, p.y), new Point(p.x - 1, p.y), new Point(p.x, p.y + 1),
						new Point(p.x, p.y - 1))) {
					// y is checked before rows[q.y] is read, and x is bounded by that row's own
					// length, so rows of unequal length stay in bounds.
					if (q.y >= 0 && q.y < rows.length && q.x >= 0 && q.x < rows[q.y].length() && rows[q.y].charAt(q.x) != '#') {
						successors.put(q, 1.0);
					}
				}
				return successors;
			}
		};
		// With unit step costs the Manhattan distance never exceeds the true number of steps left,
		// so the heuristic never overestimates.
		return new AStarSearch().getPath(problem, state -> Math.abs(((Point) state).x - goal.x) + Math.abs(((Point) state).y - goal.y));
	}

	private static Point find(String[] rows, char c) {
		for (int y = 0; y < rows.length; y++) {
			// Rows are scanned top to bottom, and the first occurrence in a row gives x; y is the
			// row index.
			if (rows[y].indexOf(c) >= 0) {
				return new Point(rows[y].indexOf(c), y);
			}
		}
		return null;
	}

	@Test
	public void theShortestPathGoesRoundTheWall() {
		Pair<List<Object>, Double> path = search(
				"S#G",
				".#.",
				"...");
		// The wall in column 1 covers rows 0 and 1, so the path runs down column 0, across row 2
		// and up column 2: six steps through seven points, S and G included.
		assertEquals(6.0, path.getSecond(), 0.0);
		assertEquals(Arrays.asList(new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(1, 2), new Point(2, 2),
				new Point(2, 1), new Point(2, 0)), path.getFirst());
	}

	@Test
	public void anUnreachableGoalGivesNoPathAndInfiniteCost() {
		Pair<List<Object>, Double> path = search(
				"S#G",
				"##.");
		// Both neighbours of S are '#', so nothing beyond S can be reached, let alone G at (2,0).
		assertNull(path.getFirst());
		assertEquals(Double.POSITIVE_INFINITY, path.getSecond(), 0.0);
	}
}
