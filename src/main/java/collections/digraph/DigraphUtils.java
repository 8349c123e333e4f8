package collections.digraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class with useful static classes and implementations for {@link Digraph}-related programming. <br/><br/>
 * 
 * Currently giving utility for chaining vertex and edge list listeners of {@link Digraph} instances, synchronizing
 * vertex and edge data with the list nodes holding them, and Graphviz utility.
 *
 * @see Digraph
 */
public class DigraphUtils {

    //////////  INNER INTERFACES AND CLASSES  //////////

    /**
     * Interface specifying how to convert {@link Digraph} elements to Graphviz-properties.
     *
     * @param <T> The type of the element.
     */
    public static interface DigraphToGraphviz<T> {
        /**
         * The method for associating an element {@code element} of a digraph with Graphviz-properties for the
         * row generated for it, each row of the format "[integer for vertex] [properties];\n".
         *
         * @param element The vertex or edge data.
         * @return The properties for the element.
         */
        public Map<String, String> toProperties(T element);
    }

    //////////  LISTENER CLASSES  //////////

    //---------- VERTEX LISTENERS ----------//

    /**
     * A pair of {@link Digraph.VertexListActionListener}s, used when chaining two or more listeners; each event is
     * passed to the first listener and then to the second.
     *
     * @param <V> The type of the data of vertices.
     * @param <E> The type of the data of edges.
     */
    public static class VertexListActionListenerPair<V, E> implements Digraph.VertexListActionListener<V, E> {
        /**
         * The listeners of the pair.
         */
        protected Digraph.VertexListActionListener<V, E> myFirstActionListener, mySecondActionListener;

        /**
         * The constructor of {@link VertexListActionListenerPair}.
         *
         * @param firstActionListener  First listener of the pair.
         * @param secondActionListener Second listener of the pair.
         */
        public VertexListActionListenerPair(Digraph.VertexListActionListener<V, E> firstActionListener, Digraph.VertexListActionListener<V, E> secondActionListener) {
            // Either listener may itself be a pair, so any number of listeners can be chained by
            // nesting.
            myFirstActionListener = firstActionListener;
            mySecondActionListener = secondActionListener;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreAdd(V newVertex) {
            // The first listener always runs before the second. An exception from the first skips
            // the second.
            myFirstActionListener.onPreAdd(newVertex);
            mySecondActionListener.onPreAdd(newVertex);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreSet(Digraph<V, E>.VertexList.Node node, V newVertex) {
            // Both listeners see the same node and the same incoming vertex, in pair order.
            myFirstActionListener.onPreSet(node, newVertex);
            mySecondActionListener.onPreSet(node, newVertex);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onGet(Digraph<V, E>.VertexList.Node node) {
            myFirstActionListener.onGet(node);
            mySecondActionListener.onGet(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostAdd(Digraph<V, E>.VertexList.Node node) {
            // Post events follow the same first-then-second order as pre events. For nested pairs
            // this order extends, so make(a, make(b, c)) notifies a, b, then c.
            myFirstActionListener.onPostAdd(node);
            mySecondActionListener.onPostAdd(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostSet(Digraph<V, E>.VertexList.Node node) {
            myFirstActionListener.onPostSet(node);
            mySecondActionListener.onPostSet(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreRemove(Digraph<V, E>.VertexList.Node node) {
            // Order matters if the first listener depends on state that the second clears when a
            // vertex is removed.
            myFirstActionListener.onPreRemove(node);
            mySecondActionListener.onPreRemove(node);
        }

        /**
         * Method for constructing pairs.
         *
         * @param firstActionListener  First listener of the pair.
         * @param secondActionListener Second listener of the pair.
         * @param <V>                  The type of the data of vertices.
         * @param <E>                  The type of the data of edges.
         * @return The new {@link VertexListActionListenerPair} (see description).
         */
        public static <V, E> VertexListActionListenerPair<V, E> make(Digraph.VertexListActionListener<V, E> firstActionListener, Digraph.VertexListActionListener<V, E> secondActionListener) {
            // Static factory so the type arguments are inferred from the two listeners.
            return new VertexListActionListenerPair<V, E>(firstActionListener, secondActionListener);
        }
    }

    /**
     * A {@link Digraph.VertexListActionListener} keeping each vertex, a {@link VertexListNodeHandler}, informed of
     * the vertex list node that holds it.
     *
     */
    public static class VertexListNodeHandlerSynchronizer<V extends VertexListNodeHandler<V, E>, E> implements Digraph.VertexListActionListener<V, E> {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreAdd(V newVertex) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostAdd(Digraph<V, E>.VertexList.Node node) {
            // The back-reference is set only after the node exists, so a vertex cannot see its
            // node before it has been added.
            node.get().setNode(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreRemove(Digraph<V, E>.VertexList.Node node) {
            // The reference is cleared before removal, so a removed vertex reports null from
            // getNode.
            node.get().setNode(null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onGet(Digraph<V, E>.VertexList.Node node) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreSet(Digraph<V, E>.VertexList.Node node, V newVertex) {
            // A set replaces the vertex in an existing node. The outgoing vertex loses its
            // back-reference first, as if it were removed.
            onPreRemove(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostSet(Digraph<V, E>.VertexList.Node node) {
            // The incoming vertex then gains the back-reference, as if it were added. Without this
            // pairing, two vertices would point at one node.
            onPostAdd(node);
        }
    }

    /**
     * Class for containing a {@link Digraph.VertexList.Node}, having (potentially) many different possible functions
     * when extended. For instance, when vertices of some class {@code MyClass} extending this class are synchronized by
     * a {@link DigraphUtils.VertexListNodeHandlerSynchronizer}, each vertex can get the node holding it using the
     * {@link #getNode()}-method.
     *
     * @param <V>
     * @param <E>
     */
    public static class VertexListNodeHandler<V, E> {
        /**
         * This is null until a synchronizer sees the vertex added, and null again after removal.
         * If one object sits in several nodes, it keeps only the last one set.
         */
        protected Digraph<V, E>.VertexList.Node myNode = null;

        /**
         * Sets the node.
         */
        public void setNode(Digraph<V, E>.VertexList.Node node) {
            myNode = node;
        }

        /**
         * The getter for returning the stored node, set by a {@link DigraphUtils.VertexListNodeHandlerSynchronizer}
         * after the vertex has been added to a {@link Digraph}, or <b>null</b> if none is set.
         */
        public Digraph<V, E>.VertexList.Node getNode() {
            return myNode;
        }
    }

    //---------- EDGE LISTENERS ----------//

    /**
     * A pair of {@link Digraph.EdgeListActionListener}s, used when chaining two or more listeners; each event is
     * passed to the first listener and then to the second.
     *
     * @param <V> The type of the data of vertices.
     * @param <E> The type of the data of edges.
     */
    public static class EdgeListActionListenerPair<V, E> implements Digraph.EdgeListActionListener<V, E> {
        /**
         * The listeners of the pair.
         */
        protected Digraph.EdgeListActionListener<V, E> myFirstActionListener, mySecondActionListener;

        /**
         * The constructor of {@link EdgeListActionListenerPair}.
         *
         * @param firstActionListener  First action listener of the pair.
         * @param secondActionListener Second action listener of the pair.
         */
        public EdgeListActionListenerPair(Digraph.EdgeListActionListener<V, E> firstActionListener, Digraph.EdgeListActionListener<V, E> secondActionListener) {
            // The pair behaves like the vertex pair: first listener, then second, for every event.
            myFirstActionListener = firstActionListener;
            mySecondActionListener = secondActionListener;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreAdd(E newEdge) {
            // Nesting pairs chains more than two listeners in left-to-right order.
            myFirstActionListener.onPreAdd(newEdge);
            mySecondActionListener.onPreAdd(newEdge);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreSet(Digraph<V, E>.EdgeList.Node node, E newEdge) {
            myFirstActionListener.onPreSet(node, newEdge);
            mySecondActionListener.onPreSet(node, newEdge);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onGet(Digraph<V, E>.EdgeList.Node node) {
            myFirstActionListener.onGet(node);
            mySecondActionListener.onGet(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostAdd(Digraph<V, E>.EdgeList.Node node) {
            // Post events keep the same listener order as pre events.
            myFirstActionListener.onPostAdd(node);
            mySecondActionListener.onPostAdd(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostSet(Digraph<V, E>.EdgeList.Node node) {
            myFirstActionListener.onPostSet(node);
            mySecondActionListener.onPostSet(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreRemove(Digraph<V, E>.EdgeList.Node node) {
            // Both listeners are told before the edge node is removed.
            myFirstActionListener.onPreRemove(node);
            mySecondActionListener.onPreRemove(node);
        }

        /**
         * Method for constructing pairs.
         *
         * @param firstActionListener  First action listener of the pair.
         * @param secondActionListener Second action listener of the pair.
         * @param <V>                  The type of the data of vertices.
         * @param <E>                  The type of the data of edges.
         * @return The new {@link EdgeListActionListenerPair} (see description).
         */
        public static <V, E> EdgeListActionListenerPair<V, E> make(Digraph.EdgeListActionListener<V, E> firstActionListener, Digraph.EdgeListActionListener<V, E> secondActionListener) {
            // Static factory so the type arguments are inferred from the two listeners.
            return new EdgeListActionListenerPair<V, E>(firstActionListener, secondActionListener);
        }
    }

    /**
     * A {@link Digraph.EdgeListActionListener} keeping each edge, an {@link EdgeListNodeHandler}, informed of the
     * edge list node that holds it.
     *
     */
    public static class EdgeListNodeHandlerSynchronizer<V, E extends EdgeListNodeHandler<V, E>> implements Digraph.EdgeListActionListener<V, E> {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreAdd(E newEdge) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostAdd(Digraph<V, E>.EdgeList.Node node) {
            // The edge learns its node only once the node exists in the edge list.
            node.get().setNode(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreRemove(Digraph<V, E>.EdgeList.Node node) {
            // The edge is cleared before removal, so a removed edge reports null from getNode.
            node.get().setNode(null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onGet(Digraph<V, E>.EdgeList.Node node) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreSet(Digraph<V, E>.EdgeList.Node node, E newEdge) {
            // When edge data is replaced in place, the outgoing edge is detached as if removed.
            onPreRemove(node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostSet(Digraph<V, E>.EdgeList.Node node) {
            // The incoming edge is attached as if added, so exactly one edge object refers to the
            // node.
            onPostAdd(node);
        }
    }

    /**
     * Class for containing a {@link Digraph.EdgeList.Node}, having (potentially) many different possible functions
     * when extended. For instance, when edges of some class {@code MyClass} extending this class are synchronized by
     * an {@link DigraphUtils.EdgeListNodeHandlerSynchronizer}, each edge can get the node holding it using the
     * {@link #getNode()}-method.
     *
     * @param <V>
     * @param <E>
     */
    public static class EdgeListNodeHandler<V, E> {
        /**
         * This stays null until an EdgeListNodeHandlerSynchronizer has seen the edge added.
         */
        protected Digraph<V, E>.EdgeList.Node myNode = null;

        /**
         * Sets the node.
         */
        public void setNode(Digraph<V, E>.EdgeList.Node node) {
            myNode = node;
        }

        /**
         * The getter for returning the stored node, set by an {@link EdgeListNodeHandlerSynchronizer} after the edge
         * has been added to a {@link Digraph}, or <b>null</b> if none is set.
         */
        public Digraph<V, E>.EdgeList.Node getNode() {
            return myNode;
        }
    }


    //---------- DEFAULT GETTERS ----------//

    /**
     * Class containing a default getter of Graphviz-properties for a {@link Digraph}'s vertices.
     *
     */
    public static class DefaultDigraphToGraphvizForVertex<V> implements DigraphToGraphviz<V> {

        /**
         * Returns the properties of some vertex, {@code vertex}, containing those that assign {@code vertex.toString()}
         * to a Graphviz-vertex's {@code label} and sets a Graphviz-vertex's {@code shape} to a rectangle.
         *
         * @param vertex The vertex data.
         * @return The properties.
         */
        public Map<String, String> toProperties(V vertex) {
            Map<String, String> properties = new HashMap<String, String>();
            // The quotes keep a multi-word toString as a single dot label. A null vertex throws
            // NullPointerException here.
            properties.put("label", '"' + DFAUtils.escapeLabel(vertex.toString()) + '"');
            properties.put("shape", "rectangle");
            return properties;
        }
    }

    /**
     * Class containing a default getter of Graphviz-properties for a {@link Digraph}'s edges.
     *
     */
    public static class DefaultDigraphToGraphvizForEdge<E> implements DigraphToGraphviz<E> {

        /**
         * Returns the properties of some edge, {@code edge}, containing those that assign {@code edge.toString()} to
         * a Graphviz-edge's {@code label}.
         *
         * @param edge The edge data.
         * @return The properties.
         */
        public Map<String, String> toProperties(E edge) {
            // An edge gets only a label, so dot's default arrow style applies.
            return Collections.singletonMap("label", '"' + DFAUtils.escapeLabel(edge.toString()) + '"');
        }
    }

    //---------- USEFUL METHODS ----------//

    /**
     * Used to make a Graphviz-friendly {@link String} putting a digraph in a {@code digraph{ ... }}-context, converting
     * its vertices and edges by using {@link Digraph#getVertices()} and {@link Digraph#getEdges()}.
     *
     * @param digraph See description.
     * @param digraphToGraphvizForVertex Gives the properties of each vertex.
     * @param digraphToGraphvizForEdge   Gives the properties of each edge.
     * @param <V>                 The type of the data of vertices.
     * @param <E>                 The type of the data of edges.
     * @return The Graphviz-friendly {@link String} (description for details).
     */
    public static <V, E> String toGraphviz(Digraph<V, E> digraph, DigraphToGraphviz<V> digraphToGraphvizForVertex, DigraphToGraphviz<E> digraphToGraphvizForEdge) {
        // Passing null clusters writes every vertex at top level.
        return toGraphviz(digraph, digraphToGraphvizForVertex, digraphToGraphvizForEdge, null);
    }

    /**
     * Used to make a Graphviz-friendly {@link String} putting a digraph in a {@code digraph{ ... }}-context, writing
     * the vertices of each given cluster into a subgraph of its own, and converting vertices not a part of any
     * cluster, and all edges, by using {@link Digraph#getVertices()} and {@link Digraph#getEdges()}.
     *
     * @param digraph See description.
     * @param digraphToGraphvizForVertex Gives the properties of each vertex.
     * @param digraphToGraphvizForEdge   Gives the properties of each edge.
     * @param clustersToProperties       Pairs associating disjoint vertex node sets to properties maps, or <b>null</b>.
     * @param <V>                        The type of the data of vertices.
     * @param <E>                        The type of the data of edges.
     * @return The Graphviz-friendly {@link String} (description for details).
     */
    public static <V, E> String toGraphviz(Digraph<V, E> digraph, DigraphToGraphviz<V> digraphToGraphvizForVertex, DigraphToGraphviz<E> digraphToGraphvizForEdge, Collection<? extends Map.Entry<? extends Set<Digraph<V, E>.VertexList.Node>, ? extends Map<String, String>>> clustersToProperties) {
        // The String to be returned.
        StringBuilder sb = new StringBuilder();

        // The first row of the string for dot.
        sb.append("digraph {\n");

        // Associating each vertex node with the corresponding integer in the string being generated.
        IdentityHashMap<Digraph<V, E>.VertexList.Node, Integer> vertexNodesToIds = new IdentityHashMap<Digraph<V, E>.VertexList.Node, Integer>();

        // For each vertex in each cluster, append a row to the cluster's subgraph,
        // a row being of the form  [integer] [properties];
        int id = 0;
        // Ids start at 0 here because there is no start marker. Cluster members take the lowest
        // ids, and numbering continues for the remaining vertices.
        int clusterId = 0;
        if (clustersToProperties != null) {
            // Each entry becomes its own subgraph, numbered cluster0, cluster1 and so on. dot
            // draws subgraphs named with the "cluster" prefix as boxes.
            for (Map.Entry<? extends Set<Digraph<V, E>.VertexList.Node>, ? extends Map<String, String>> clusterToProperties : clustersToProperties) {
                Set<Digraph<V, E>.VertexList.Node> cluster = clusterToProperties.getKey();
                Map<String, String> properties = clusterToProperties.getValue();

                // Writing a single field of the clustering.
                sb.append("  subgraph cluster");
                sb.append(clusterId);
                sb.append(" {\n");
                // Sorting makes the output identical across runs regardless of the map's iteration
                // order.
                ArrayList<String> sortedKeys = new ArrayList<String>(properties.keySet());
                Collections.sort(sortedKeys);
                for (String key : sortedKeys) {
                    sb.append("    ");
                    sb.append(key);
                    sb.append(" = ");
                    sb.append(properties.get(key));
                    sb.append(";\n");
                }

                // Cluster members are written from the set as given, even if they are not vertices
                // of this digraph.
                for (Digraph<V, E>.VertexList.Node vertexNode : cluster) {
                    // Vertices can not be a member of more than one cluster set.
                    if (vertexNodesToIds.containsKey(vertexNode))
                        throw new RuntimeException("The clusters must be disjoint.");

                    // Membership is tracked by node identity, so the disjointness check compares
                    // nodes, not equal vertex data.
                    vertexNodesToIds.put(vertexNode, id);

                    // Appends the line
                    // "    [integer] [vertex properties];"
                    sb.append("    ");
                    sb.append(id);

                    sb.append(' ');
                    sb.append(propertiesToString(digraphToGraphvizForVertex.toProperties(vertexNode.get())));
                    sb.append(";\n");
                    id++;
                }
                sb.append("  }\n");
                clusterId++;
            }
        }

        // This second pass writes only vertices that no cluster placed, so each vertex appears
        // exactly once.
        for (Digraph<V, E>.VertexList.Node vertexNode : digraph.getVertices()) {
            if (!vertexNodesToIds.containsKey(vertexNode)) {
                // Making an association between vertex and vertex position.
                vertexNodesToIds.put(vertexNode, id);

                // Appends the line
                // "  [integer] [vertex properties];"
                sb.append("  ");
                sb.append(id);

                sb.append(' ');
                sb.append(propertiesToString(digraphToGraphvizForVertex.toProperties(vertexNode.get())));
                sb.append(";\n");
                id++;
            }
        }

        // Edges come after all vertices, so both endpoint ids are already assigned.
        for (Digraph<V, E>.EdgeList.Node edgeNode : digraph.getEdges()) {
            // Appends the line
            // "  [edge origin index] -> [edge terminus index] [edge properties];"
            sb.append("  ");
            // Origin and terminus ids are looked up by node identity in the map filled above.
            sb.append(vertexNodesToIds.get(edgeNode.getOrigin()));
            sb.append(" -> ");
            sb.append(vertexNodesToIds.get(edgeNode.getTerminus()));
            sb.append(' ');
            sb.append(propertiesToString(digraphToGraphvizForEdge.toProperties(edgeNode.get())));
            sb.append(";\n");
        }

        // The last row in the Graphviz-String.
        sb.append('}');

        // Returning the compiled Graphviz-String.
        return sb.toString();
    }

    /**
     * Converts {@code properties} into a {@link String}-representation for a row in a {@link Digraph}'s
     * Graphviz-{@link String}, with the keys sorted.
     *
     * @param properties Gives properties for either a node or an edge.
     * @return The compiled {@link String}.
     */
    private static String propertiesToString(Map<String, String> properties) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // An empty map yields "[]".
        if (!properties.isEmpty()) {
            boolean firstFlag = true;
            // Sorting makes the output stable. For example, {shape=rectangle, label="a"} always
            // prints as [label = "a", shape = rectangle].
            ArrayList<String> sortedKeys = new ArrayList<String>(properties.keySet());
            Collections.sort(sortedKeys);
            for (String key : sortedKeys) {
                if (firstFlag)
                    firstFlag = false;
                else
                    sb.append(", ");

                sb.append(key);
                sb.append(" = ");
                sb.append(properties.get(key));
            }
        }
        sb.append(']');
        return sb.toString();
    }

}
