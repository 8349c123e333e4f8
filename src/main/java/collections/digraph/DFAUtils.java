package collections.digraph;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Class with useful static classes and implementations for {@link DFA}-related programming. <br/><br/>
 *
 * Currently giving sample states and transitions, swift conversions between {@link Iterable}s and
 * {@link IteratorTokenStream}s, and Graphviz utility.
 *
 *
 * @see collections.digraph.DFA
 */
public class DFAUtils{
    ///// INNER CLASS /////

    /** Interface for code to be executed by a {@link CodeHandlerState}. */
    public interface CodeHandle {
        /**
         * Run by CodeHandlerState.executeAcceptCode. Whether a handle is present also decides if
         * that state accepts.
         */
        public void executeCode();
    }

    /**
     * Sample implementation of {@link DFA.Transition} accepting strings matching a regex pattern. The default behavior
     * of this class, i.e., {@link #acceptsToken(String)}, is to match the token against the pattern and accept it if
     * and only if {@link java.util.regex.Matcher#matches()} returns {@code true}.
     */
    public static class PatternMatchingTransition implements DFA.Transition<String> {
        /**
         * The field is public and mutable, so replacing it changes which tokens this transition
         * accepts.
         */
        public Pattern myPattern;

        public PatternMatchingTransition(Pattern pattern) {
            myPattern = pattern;
        }

        public PatternMatchingTransition(String regex) {
            // An invalid regex throws PatternSyntaxException here, at construction, rather than
            // during a run.
            this(Pattern.compile(regex));
        }

        @Override
        public boolean acceptsToken(String token) {
            // matches() requires the whole token to match. For example, "a+" accepts "aa" but not
            // "aab".
            return myPattern.matcher(token).matches();
        }

        public String toString() {
            return myPattern.toString();
        }
    }

    /**
     * Sample implementation of {@link DFA.State} for {@link DFA}. The default behavior
     * of this class, i.e., {@link #isAcceptState()}, is to return whatever was set by the constructor when the state was
     * initiated.
     */
    public static class SimpleState implements DFA.State {
        protected String myName;
        protected boolean myIsAcceptStateFlag;

        public SimpleState(String name, boolean isAcceptStateFlag) {
            myName = name;
            myIsAcceptStateFlag = isAcceptStateFlag;
        }

        @Override
        public boolean isAcceptState() {
            // Fixed at construction; nothing in this class changes it afterwards.
            return myIsAcceptStateFlag;
        }

        @Override
        public String toString() {
            return myName;
        }
    }

    /**
     * Sample implementation of {@link DFA.State} for {@link DFA} holding a {@link CodeHandle}. The state is an accept
     * state if and only if it was given a non-null {@link CodeHandle}.
     */
    public static class CodeHandlerState implements DFA.State {
        protected String myName;
        protected DFAUtils.CodeHandle myCodeHandle;

        public CodeHandlerState(String name, CodeHandle codeHook) {
            myName = name;
            myCodeHandle = codeHook;
        }

        public CodeHandlerState(String name) {
            this(name,null);
        }

        @Override
        public boolean isAcceptState() {
            // A state built without a handle is never an accept state.
            if (myCodeHandle != null)
                return true;
            return false;
        }

        public void executeAcceptCode() {
            // Call only on an accept state: with a null handle this throws NullPointerException.
            myCodeHandle.executeCode();
        }


        @Override
        public String toString() {
            return myName;
        }
    }

    /**
     * Class returned by {@link DFAUtils#asTokenStream(Iterable)}.
     * <br/><br/>
     * 
     * Used to link {@link #getToken()} with {@link Iterator#hasNext()} and {@link Iterator#next()}.
     *
     * @param <TokenType> See {@link DFA.TokenStream#getToken()}.
     */
    public static class IteratorTokenStream<TokenType> implements DFA.TokenStream<TokenType> {
        protected Iterator<TokenType> myTokenIterator;

        public IteratorTokenStream(Iterator<TokenType> tokenIterator) {
            myTokenIterator = tokenIterator;
        }

        /** {@inheritDoc} */
        @Override
        public TokenType getToken() {
            // A null element from the iterator is returned as is, and DFA.run treats it as end of
            // stream.
            if (myTokenIterator.hasNext())
                return myTokenIterator.next();
            return null;
        }
    }

    /**
     * Method for converting an {@link Iterable} to an {@link IteratorTokenStream}. The returned {@link
     * DFAUtils.IteratorTokenStream} instance can be used as input to {@link DFA#run(DFA.TokenStream)}
     * or {@link DFA#run(DFA.TokenStream, DFA.Visitor)}.
     *
     * @param tokens The tokens of the stream.
     * @param <TokenType> The type of the tokens.
     * @return The new instance (see description).
     */
    public static <TokenType> IteratorTokenStream<TokenType> asTokenStream(Iterable<TokenType> tokens) {
        // The iterator is taken once, so the returned stream is single-use. Running it twice gives
        // an empty second stream.
        return new IteratorTokenStream<TokenType>(tokens.iterator());
    }

    /**
     * A method for representing a {@link DFA} instance as a Graphviz-{@link String}, that can be
     * interpreted by the dot-programming language (see <a href="http://www.graphviz.org/">Graphviz website</a>).
     * <br/><br/>
     *
     * The start state of <code>dfa</code> is indicated in the compiled {@link String} by an edge from the
     * invisible vertex "0" to the ID of the start state's vertex.
     *
     * @param dfa See description.
     * @param <TokenType> The type of the tokens of <code>dfa</code>.
     * @return See description.
     */
    public static <TokenType> String toGraphviz(DFA<TokenType> dfa) {
        // The String to be returned.
        StringBuilder sb = new StringBuilder();

        // The first row of the string for dot.
        sb.append("digraph {\n");
        // The second row ...
        sb.append("  rankdir = \"LR\";\n");

        // Map associating each vertex node with the corresponding integer in the string being generated.
        IdentityHashMap<Digraph<DFA.State, DFA.Transition<TokenType>>.VertexList.Node, Integer> vertexNodesToIds = new IdentityHashMap<Digraph<DFA.State, DFA.Transition<TokenType>>.VertexList.Node, Integer>();

        // Writing an "imaginary" vertex pointing to the start vertex.
        sb.append("  0 [label = \"\", shape = none];\n");

        // For each vertex in the digraph...
        int id = 1;
        // Numbering starts at 1 because id 0 is taken by the invisible start marker. For example,
        // three states become 1, 2 and 3.
        for (Digraph<DFA.State, DFA.Transition<TokenType>>.VertexList.Node vertexNode : dfa.getDigraph().getVertices()) {
            // Making an association between vertex and vertex position.
            vertexNodesToIds.put(vertexNode, id);
            // Appends the line
            // <pre>"  [integer] [vertex properties];\n"</pre>
            sb.append("  ").append(id).append(' ').append(propertiesToString(getVertexProperties(vertexNode.get().toString(), vertexNode.get()))).append(";\n");
            id++;
        }

        // Set initial state.
        sb.append("  0 -> " + vertexNodesToIds.get(dfa.getStartStateVertexNode()) + " [];");

        // For each edge in the digraph, append a row in the form
        // <pre>  [edge origin index] -> [edge terminus index] [edge properties];</pre>
        for (Digraph<DFA.State, DFA.Transition<TokenType>>.EdgeList.Node edgeNode : dfa.getDigraph().getEdges()) {
            // Every vertex already has an id because all vertices were written first, and edges
            // are written in the digraph's edge-list order.
            sb.append("  ").append(vertexNodesToIds.get(edgeNode.getOrigin())).append(" -> ").append(vertexNodesToIds.get(edgeNode.getTerminus())).append(' ').append(propertiesToString(getEdgeProperties(edgeNode.get().toString()))).append(";\n");
        }

        // The last row in the Graphviz-{@link String}.
        sb.append('}');

        return sb.toString();
    }

    /**
     * Gives the Graphviz-properties of a state's vertex: its quoted label, and a double octagon shape for accept
     * states or an octagon shape otherwise.
     *
     * @param vertexLabel The label of the vertex.
     * @param state The state of the vertex.
     * @return The properties for the vertex.
     */
    private static Map<String,String> getVertexProperties(String vertexLabel, DFA.State state) {
        Map<String,String> vertexProperties = new HashMap<String,String>();
        // The label is quoted so that spaces and punctuation from toString stay in one dot token.
        vertexProperties.put("label",'"' + escapeLabel(vertexLabel) + '"');
        // A double octagon marks an accept state and a plain octagon any other state.
        vertexProperties.put("shape", state.isAcceptState() ? "doubleoctagon" : "octagon");
        return vertexProperties;
    }

    /**
     * Gives the Graphviz-properties of a transition's edge: its quoted label.
     *
     * @param edgeLabel The label of the edge.
     * @return See description.
     */
    private static Map<String,String> getEdgeProperties(String edgeLabel) {
        return Collections.singletonMap("label", '"' + escapeLabel(edgeLabel) + '"');
    }

    /**
     * Escapes backslashes and double quotes so that {@code label} can be placed inside a quoted dot string.
     *
     * @param label The raw label text.
     * @return The escaped label text.
     */
    static String escapeLabel(String label) {
        return label.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Converts {@code properties} into a {@link String}-representation for a row in the {@link String} generated by
     * {@link #toGraphviz(DFA)}.
     *
     * @param properties Gives properties for either a node or an edge.
     * @return The compiled {@link String}.
     */
    private static String propertiesToString(Map<String,String> properties) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // An empty map still yields "[]", which dot accepts as an empty attribute list.
        if (!properties.isEmpty()) {
            boolean firstFlag = true;
            // Keys come out in the map's own iteration order, which for the HashMap used here is
            // not sorted.
            for (String key : properties.keySet()) {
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
