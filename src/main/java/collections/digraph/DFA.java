package collections.digraph;

import java.util.Iterator;

/**
 * A deterministic finite automaton (DFA) backed by a {@link Digraph} whose vertices are {@link State}s and whose edges
 * are {@link Transition}s. <br/><br/>
 * A <i>DFA</i> consists of a set of <i>states</i>, a set of <i>transitions</i>, and a set of <i>tokens</i>. A
 * <i>stream of tokens</i> is a class that implements the inner interface {@link TokenStream}. Given a DFA <i>A</i> and a
 * stream of tokens <i>B</i>, operation of <i>A</i> on <i>B</i> can be started by calling {@link DFA#run(TokenStream)},
 * and is well-defined as long as at most one of the transitions out of a state accepts any of the tokens in the stream.
 * If multiple transitions from a state can accept the next token, the first of them in the state's out-edge list is
 * taken. <br/><br/>
 * A <i>State</i> tells whether it is an <i>accepting state</i> or not. An <i>accepting state</i> (or sometimes
 * <i>acceptance state</i>) is a state on which the automaton may stop after the stream of tokens has been completely
 * processed and accept the input. What a state contains, and how it decides whether it is an accepting state (i.e. how
 * it implements {@link State#isAcceptState()}), is left to the implementor. <br/><br/>
 *
 * It is important for the reader to note that a <i>state</i> does not function as the <i>memory</i>
 * in a <i>DFA</i>. More specifically, the state does not have any direct influence for processing the rest of the token
 * stream when the system ends up at the current state; the ability by which the states passed in the <i>DFA</i> have an
 * influence over the future processing of the token stream is <i>what are the allowed transitions from the current
 * state</i>, and this information is the set of transitions that the state has at the time of execution (i.e. the set of
 * edges of each corresponding vertex in the digraph).
 *
 * <br/><br/>
 *
 * @param <TokenType> The type of the tokens in the input token stream.
 *
 */
public class DFA<TokenType> {

    //////////  INNER INTERFACES  //////////

    /**
     * The visitor object for {@link DFA#run(TokenStream, Visitor)}.
     *
     * @param <TokenType> The type of the token inputs in the token stream.
     */
    public interface Visitor<TokenType> {
        /**
         * Called once per run, before the first token is read, with the start vertex.
         */
        public void onStart(Digraph<State,Transition<TokenType>>.VertexList.Node stateVertex);

        /**
         * Called after the current state has already moved to the edge's terminus, with the token
         * that edge consumed.
         */
        public void onTransition(Digraph<State,Transition<TokenType>>.EdgeList.Node transitionEdge, TokenType input);

        /**
         * Each run ends with exactly one call to either onAccept or onReject. This one fires only
         * after the stream is exhausted in an accept state.
         */
        public void onAccept(Digraph<State,Transition<TokenType>>.VertexList.Node stateVertex);

        /**
         * Fires either when no out-edge accepts a token, with the state that could not move, or
         * when the stream ends in a non-accept state.
         */
        public void onReject(Digraph<State,Transition<TokenType>>.VertexList.Node stateVertex);
    }

    /**
     * The representation of a <i>token stream</i> contains information at any time about what the next token to be
     * passed in the token stream shall be.
     *
     * @param <TokenType> The type of the token inputs in the token stream.
     */
    public interface TokenStream<TokenType> {
        /**
         * Gets the next token in the stream.
         *
         * @return The next token, or <b>null</b> if the stream has no more tokens.
         */
        public TokenType getToken();
    }

    /**
     * Representation of an edge from a state to a state containing information about which input this can accept to
     * transition to another state. Whether the edge accepts an input or not is decided by
     * {@link #acceptsToken(Object)}.
     *
     * @param <TokenType> The type of the token inputs in the token stream.
     */
    public interface Transition<TokenType> {
        /**
         * Determines whether the transition accepts the token.
         *
         * @param token The token to decide if the transition may accept it or not.
         * @return <b>true</b> if the transition can accept the token.
         */
        public boolean acceptsToken(TokenType token);
    }

    /**
     * The representation of a <i>state</i> contains information about a state that it is possible to stop on when taking
     * a transition from a state using a token input.
     */
    public interface State {
        /**
         * Determines whether the state should be an <i>accept state</i> or not. An <i>accept state</i> is a state that
         * the automaton can always terminate on and accept the current input, i.e. whether a state can be an ending
         * state or not.
         *
         * @return <b>true</b> if the state is an <i>accept state</i>.
         */
        public boolean isAcceptState();
    }

    /////////  DEFAULT VISITORS  //////////

    /**
     * The null-implementation of the {@link Visitor} interface, i.e. each method in this class does not do anything.
     *
     * @param <TokenType> The type of the token inputs in the token stream.
     */
    public static class NullVisitor<TokenType> implements Visitor<TokenType> {
        /**
         * Every event is ignored. run(TokenStream) uses this so that run has a single traversal
         * implementation.
         */
        public void onStart(Digraph<State,Transition<TokenType>>.VertexList.Node stateVertex) { }

        public void onTransition(Digraph<State,Transition<TokenType>>.EdgeList.Node transitionEdge, TokenType input) { }

        public void onAccept(Digraph<State,Transition<TokenType>>.VertexList.Node stateVertex) { }

        public void onReject(Digraph<State,Transition<TokenType>>.VertexList.Node stateVertex) { }
    }

    //////////  OTHER  //////////

    /** The digraph describing the DFA. */
    protected Digraph<State,Transition<TokenType>> myDFA;

    /** The vertex in <code>myDFA</code>'s vertex list denoting the start state of the DFA. */
    protected Digraph<State,Transition<TokenType>>.VertexList.Node myStartStateVertex;

    /**
     * Constructor for {@link DFA} where {@link #myStartStateVertex} is specified manually.
     *
     * @param dfa                 The DFA.
     * @param startStateVertex The state at which a token stream input by the DFA starts on.
     */
    public DFA(Digraph<State,Transition<TokenType>> dfa, Digraph<State,Transition<TokenType>>.VertexList.Node startStateVertex)
    {
        // The digraph is stored by reference, so edges added or removed later change what run
        // accepts.
        myDFA = dfa;
        myStartStateVertex = startStateVertex;
    }

    /**
     * Constructor for {@link DFA} where the start state is assumed to be the first vertex in its vertex list.
     *
     * @param dfa The DFA.
     */
    public DFA(Digraph<State,Transition<TokenType>> dfa) {
        // begin() is evaluated once here. Vertices inserted ahead of it afterwards do not move the
        // start state.
        this(dfa, dfa.getVertices().begin());
    }

    /**
     * Method for getting the digraph for this DFA.
     *
     * @return See description.
     */
    public Digraph<State,Transition<TokenType>> getDigraph() {
        return myDFA;
    }

    /**
     * Method for getting a reference to the start state's {@link collections.digraph.Digraph.VertexList.Node} object in
     * the vertex list of the digraph returned by {@link #getDigraph()}.
     *
     * @return See description.
     */
    public Digraph<State,Transition<TokenType>>.VertexList.Node getStartStateVertexNode() {
        return myStartStateVertex;
    }

    /**
     * Starts the DFA on a token stream. This method is well-defined as long as at most one of the transitions out of a
     * state can accept any of the tokens in the stream.
     *
     * @param tokenStream The token stream.
     * @return <b>true</b> if every token was consumed by a transition and the final state is an accept state, else
     * <b>false</b>.
     */
    public boolean run(TokenStream<TokenType> tokenStream) {
        // A fresh NullVisitor per call keeps this overload free of callbacks.
        return run(tokenStream, new NullVisitor<TokenType>());
    }

    /**
     * Starts the DFA on a token stream together with a visitor object, <code>visitor</code>. The method fires off method
     * calls when the system starts, follows successful transitions for each token in the token stream, and accepts or
     * rejects the input. <br/><br/>
     *
     * The method is well-defined as long as at most one of the transitions out of a state can accept any of the tokens
     * in the stream.
     *
     * @param tokenStream The token stream.
     * @param visitor     The visitor, visiting the traversal algorithm.
     * @return <b>true</b> if every token was consumed by a transition and the final state is an accept state, else
     * <b>false</b>.
     */
    public boolean run(TokenStream<TokenType> tokenStream, Visitor<TokenType> visitor)
    {
        // The current state which the system is in.
        Digraph<State,Transition<TokenType>>.VertexList.Node currentStateVertex = myStartStateVertex;

        visitor.onStart(currentStateVertex);

        TokenType token;
        // A null token ends the stream, so null can never be fed as a real token. An empty stream
        // skips the loop and only checks whether the start state accepts.
        while ((token = tokenStream.getToken()) != null)
        {
            boolean transitionFound = false;
            // Out-edges are tried in list order and the first accepting one wins. With overlapping
            // transitions, edge order therefore decides the result.
            for (Digraph<State, Transition<TokenType>>.EdgeList.Node transitionEdge : currentStateVertex.getOutEdges()) {
                Transition<TokenType> transition = transitionEdge.get();
                if (transition.acceptsToken(token)) {
                    // The state is moved before the visitor is told, so both the edge and the new
                    // current state are consistent during onTransition.
                    currentStateVertex = transitionEdge.getTerminus();
                    visitor.onTransition(transitionEdge, token);
                    transitionFound = true;
                    // Stop at the first match, so a later matching edge is never taken for this
                    // token.
                    break;
                }
            }

            // If no transition from the current state accepts the token, the string is
            // rejected and <code>false</code> is returned.
            if (!transitionFound) {
                // Rejection here leaves any remaining tokens unread in the stream.
                visitor.onReject(currentStateVertex);
                return false;
            }
        }

        // If the system currently is in an accept state, then the string is accepted.
        if (currentStateVertex.get().isAcceptState()) {
            // Reached only when every token was consumed by some transition.
            visitor.onAccept(currentStateVertex);
            return true;
        } else {
            // Else, the string is rejected.
            visitor.onReject(currentStateVertex);
            return false;
        }
    }

}
