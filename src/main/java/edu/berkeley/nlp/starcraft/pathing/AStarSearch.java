/*
 * Finds a least-cost path over an abstract SearchProblem with A*, using a caller-supplied
 * Heuristic. getPath runs search, then walks the returned goal node's parent links back to the
 * start and reverses them into start-to-goal order. If no goal is reachable it returns a null path
 * with infinite cost.
 */
package edu.berkeley.nlp.starcraft.pathing;

import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.util.FastPriorityQueue;
import edu.berkeley.nlp.util.PriorityQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AStarSearch {

	/**
	 * Search-tree entry: the state, the accumulated path cost to reach it (no heuristic), and the
	 * node it was expanded from.
	 */
	class Node {
		Node parent;
		Object state;
		double cost;

		public Node(final Node parent, final Object state, final double cost) {
			this.parent = parent;
			this.state = state;
			this.cost = cost;
		}
	}

	public Pair<List<Object>, Double> getPath(final SearchProblem problem,
			final Heuristic heuristic) {

		// The returned cost is the goal node's accumulated cost, not its priority.
		Node node = this.search(problem, heuristic);
		if (node == null) {
			return Pair.makePair(null, Double.POSITIVE_INFINITY);
		}

		double cost = node.cost;
		List<Object> path = new ArrayList<Object>();

		while (node != null) {
			path.add(node.state);
			node = node.parent;
		}

		Collections.reverse(path);
		return Pair.makePair(path, cost);
	}

	private Node search(final SearchProblem problem,
			final Heuristic heuristic) {
		// Priorities are negated in enqueueNode, so the node with the lowest cost plus heuristic
		// comes out first.
		PriorityQueue<Node> fringe = new FastPriorityQueue<Node>();
		Set<Object> closed = new HashSet<Object>();

		Node node = new Node(null, problem.getInitialState(), 0.0D);
		this.enqueueNode(node, fringe, heuristic);

		while (!fringe.isEmpty()) {

			// Pop the least expensive node off the fringe (including the cost
			// from the heuristic)
			node = fringe.removeFirst();
			final Object state = node.state;

			// Children are queued without checking for duplicates, so a state can sit on the
			// fringe several times; only its first pop is expanded.
			if (closed.contains(state)) {
				continue;
			}

			if (problem.isGoalState(state)) {
				return node;
			}

			final double cost = node.cost;
			closed.add(state);

			// get all the successors, add them to fringe
			final Map<Object, Double> successors = problem.getSuccessors(state);
			for (final Object childState : successors.keySet()) {

				final double childCost = cost
						+ successors.get(childState).doubleValue();

				// Successors with infinite step cost are treated as impassable and never queued.
				if (childCost == Double.POSITIVE_INFINITY) {
					continue;
				}

				final Node childNode = new Node(node, childState, childCost);
				this.enqueueNode(childNode, fringe, heuristic);

			}

		}
		return null;
	}

	private void enqueueNode(final Node node, final PriorityQueue<Node> fringe,
			final Heuristic heuristic) {

		// Priority is -(g + h), e.g. cost 4 with heuristic 3 gives -7.
		fringe.setPriority(node, -1.0 * (node.cost + heuristic.getValue(node.state)));

	}

}
