/*
 * Runs an interactive shell that edits a digraph of string-named vertices and edges, parsing each
 * typed line with a DFA that is itself stored as a digraph. main builds that DFA with one state
 * per command prefix and attaches code handles made by an Executor to the states where a command
 * is complete. For each line the DFA calls the Executor's visitor methods: onStart clears the
 * shared argument list, onTransition appends each token, and onAccept runs the reached state's
 * code, which reads its operands from that list by position. Name-to-node maps, kept in step with
 * the edited digraph by listeners, let that code find vertices and edges by the names users type.
 */
package collections.digraph;

import edu.berkeley.nlp.starcraft.util.Reference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A demo showing what you can do with a digraph.
 */
public class DigraphDemo {

    /**
     * Implementation of the DFA.Visitor interface which executes code based on the input.
     */
    static class Executor implements DFA.Visitor<String> {

        /**
         * The digraph the commands edit; each vertex's and edge's value is its name.
         */
        protected Digraph<String, String> myDigraph;
        /**
         * Looks up vertex nodes by name. Only the listener attached in the constructor writes to
         * it; the code handles only read it with get and containsKey.
         */
        protected Map<String, Digraph<String, String>.VertexList.Node> myNamesToVertexNodes;
        /**
         * Looks up edge nodes by name, kept current by the listener on the edge list in the same
         * way.
         */
        protected Map<String, Digraph<String, String>.EdgeList.Node> myNamesToEdgeNodes;
        /**
         * Holds the current line's tokens in order, command words included, so an operand's index
         * is its token position. For "add edge e1 a b" the edge name is at 2, the origin at 3 and
         * the terminus at 4.
         */
        protected List<String> myArguments;
        /**
         * Supplies the value, and so the name, of each edge created when a vertex is closed.
         */
        protected Digraph.Closer<String, String> myCloser;

        /**
         * Each listener is attached right after its map is made and before any vertex or edge
         * exists, so both maps start in step with the empty digraph.
         */
        public Executor() {
            myArguments = new ArrayList<String>();
            myCloser = new StringAppendingCloser(">>");

            myDigraph = new Digraph<String, String>();
            myNamesToVertexNodes = new HashMap<String, Digraph<String, String>.VertexList.Node>();
            myDigraph.getVertices().addActionListener(new Digraph.VerticesToVertexNodesSynchronizer<String, String>(myNamesToVertexNodes));
            myNamesToEdgeNodes = new HashMap<String, Digraph<String, String>.EdgeList.Node>();
            myDigraph.getEdges().addActionListener(new Digraph.EdgesToEdgeNodesSynchronizer<String, String>(myNamesToEdgeNodes));
        }

        /**
         * Runs when the DFA begins a line. Clearing here keeps a previous line's tokens from
         * shifting the operand indices the handles rely on.
         */
        public void onStart(Digraph<DFA.State, DFA.Transition<String>>.VertexList.Node stateVertex) {
            // Clear the command arguments.
            myArguments.clear();
        }

        /**
         * Every token that moves the DFA is recorded before any accept code runs, so the handles
         * see the whole line.
         */
        public void onTransition(Digraph<DFA.State, DFA.Transition<String>>.EdgeList.Node transitionEdge, String token) {
            // Append the token onto the arguments.
            myArguments.add(token);
        }

        /**
         * Every state in main's DFA is built through newState, so the cast to CodeHandlerState
         * holds for any state reached. The asserts after it run only when the JVM has assertions
         * enabled, and they fail if a handle changed the digraph without the listeners updating
         * the maps.
         */
        public void onAccept(Digraph<DFA.State, DFA.Transition<String>>.VertexList.Node stateVertex) {
            // Execute the code handler.
            ((DFAUtils.CodeHandlerState) stateVertex.get()).executeAcceptCode();

            // Once we're done executing the code, make sure that the name vertex and edge maps are in sync.
            assert(myDigraph.getVertices().size() == myNamesToVertexNodes.size()) : "Vertex info is out of sync!";
            assert(myDigraph.getEdges().size() == myNamesToEdgeNodes.size()) : "Edge info is out of sync!";

            // Clear the arguments.
            myArguments.clear();
        }

        /**
         * Runs when the line does not fit the command grammar. It echoes the tokens that
         * transitions have appended so far, then clears the list so the next line starts empty.
         */
        public void onReject(Digraph<DFA.State, DFA.Transition<String>>.VertexList.Node stateVertex) {
            System.out.println("Syntax error: " + myArguments + " (Type \"help\" for options.)");
            myArguments.clear();
        }

        /**
         * Each getter returns a new anonymous CodeHandle that closes over this Executor. The
         * handle therefore reads the arguments and digraph as they are when it runs, not as they
         * were when main built the DFA.
         */
        public DFAUtils.CodeHandle getHelpCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    System.out.println("Type \"(h)elp\" for options.");
                    System.out.println("Type \"(d)emo\" to set the digraph to a demo.");
                    System.out.println("Type \"(p)rint\" to print the names of the vertices and edges of the diagraph.");
                    System.out.println("Type \"(p)rint {(v)ertices, (e)dges}\" to print the names of the vertices or edges of the diagraph.");
                    System.out.println("Type \"(p)rint {(v)ertex, (e)dge} [name]\" to print information about the vertex or edge with the given name.");
                    System.out.println("Type \"(a)dd (v)ertex [name]\" to add a vertex with the given name.");
                    System.out.println("Type \"(a)dd (e)dge [name] [origin name] [terminus name]\" to add an edge with the given name, origin, and terminus.");
                    System.out.println("Type \"(r)emove {(v)ertex, (e)dge} [name]\" to remove the vertex or edge with the given name.");
                    System.out.println("Type \"(c)lose (v)ertex [name] {(t)rue, (f)alse}\" to close the vertex with the given name.\n  (A \"true\" flag means that self-loops are allowed when performing the closure.)");
                    System.out.println("Type \"re(n)ame {(v)ertex, (e)dge} [old name] [new name]\" to rename the vertex or edge.");
                    System.out.println("Type \"(g)raphviz\" to print the Graphviz representation.");
                    System.out.println("Type \"{exit, quit, bye}\" to exit the program.");
                }
            };
        }

        /**
         * Replaces whatever the user built with a fixed example of eight vertices and eighteen
         * edges.
         */
        public DFAUtils.CodeHandle getDemoCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    // Both lists are emptied first, and the asserts in onAccept then check that
                    // the name maps shrank with them.
                    myDigraph.getVertices().clear();
                    myDigraph.getEdges().clear();

                    // Builder keys such as "ID-soda" differ from the stored values such as "soda",
                    // and only the values become names that users type. Out-edge targets give
                    // builder keys, and some of them, such as "ID-cory", appear before that vertex
                    // is begun in the chain.
                    Digraph.beginDigraph(myDigraph)
                        .beginVertex("ID-soda", "soda")
                        .addOutEdge("soda->cory", "ID-cory")
                        .addOutEdge("soda->citris", "ID-citris")
                        .addOutEdge("soda:floor_level->art_gallery", "ID-soda:art_gallery")
                        .addOutEdge("soda:floor_level->computer_labs", "ID-soda:computer_labs")
                        .endVertex()
                        .beginVertex("ID-soda:art_gallery", "soda:art_gallery")
                        .addOutEdge("soda:art_gallery->floor_level", "ID-soda")
                        .addOutEdge("soda:art_gallery->computer_labs", "ID-soda:computer_labs")
                        .endVertex()
                        .beginVertex("ID-soda:computer_labs", "soda:computer_labs")
                        .addOutEdge("soda:computer_labs->floor_level", "ID-soda")
                        .addOutEdge("soda:computer_labs->art_gallery", "ID-soda:art_gallery")
                        .endVertex()
                        .beginVertex("ID-cory", "cory")
                        .addOutEdge("cory->soda", "ID-soda")
                        .addOutEdge("cory->citris", "ID-citris")
                        .addOutEdge("cory:floor_level->ee20_lab", "ID-cory:ee20_lab")
                        .addOutEdge("cory:floor_level->ieee_office", "ID-cory:ieee_office")
                        .endVertex()
                        .beginVertex("ID-cory:ee20_lab", "cory:ee20_lab")
                        .addOutEdge("cory:ee20_lab->floor_level", "ID-cory")
                        .endVertex()
                        .beginVertex("ID-cory:ieee_office", "cory:ieee_office")
                        .addOutEdge("cory:ieee_office->floor_level", "ID-cory")
                        .endVertex()
                        .beginVertex("ID-citris", "citris")
                        .addOutEdge("citris->soda", "ID-soda")
                        .addOutEdge("citris->cory", "ID-cory")
                        .addOutEdge("citrus:floor_level->tech_museum", "ID-citris:tech_museum")
                        .endVertex()
                        .beginVertex("ID-citris:tech_museum", "citris:tech_museum")
                        .addOutEdge("citris:tech_museum->floor_level", "ID-citris")
                        .endVertex()
                        .endDigraph();

                    System.out.println("The demo is set up.");
                }
            };
        }

        /**
         * Reached by "print" on its own. It prints every vertex name and then every edge name.
         */
        public DFAUtils.CodeHandle getPrintCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    printVertices(myDigraph);
                    printEdges(myDigraph);
                }
            };
        }

        /**
         * Shared by the "print vertices" and "print v" states.
         */
        public DFAUtils.CodeHandle getPrintVerticesCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    printVertices(myDigraph);
                }
            };
        }

        /**
         * Shared by the "print edges" and "print e" states.
         */
        public DFAUtils.CodeHandle getPrintEdgesCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    printEdges(myDigraph);
                }
            };
        }

        /**
         * Used after "print v X" or "print vertex X". It prints the in-edges and out-edges of
         * vertex X.
         */
        public DFAUtils.CodeHandle getPrintVertexCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    // Token 2 is the name: for "print vertex a" that is "a".
                    String vertexName = myArguments.get(2);
                    Digraph<String, String>.VertexList.Node vertexNode = myNamesToVertexNodes.get(vertexName);
                    // An unknown name prints an error and returns without printing any edges.
                    if (vertexNode == null) {
                        System.out.println("Error: \"" + vertexName + "\" is not a vertex name.");
                        return;
                    }
                    printInEdges(vertexNode);
                    printOutEdges(vertexNode);
                }
            };
        }

        /**
         * Shows an edge's endpoints. An edge from vertex a to vertex b prints "a" -> "b".
         */
        public DFAUtils.CodeHandle getPrintEdgeCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    // Token 2 is the edge name, as in "print edge e1".
                    String edgeName = myArguments.get(2);
                    Digraph<String, String>.EdgeList.Node edgeNode = myNamesToEdgeNodes.get(edgeName);
                    if (edgeNode == null) {
                        System.out.println("Error: \"" + edgeName + "\" is not an edge name.");
                        return;
                    }
                    System.out.println("\"" + edgeNode.getOrigin().get() + "\" -> \"" + edgeNode.getTerminus().get() + "\"");
                }
            };
        }

        /**
         * Static, so it depends only on the digraph passed in. It prints a header with the count
         * and then one indented name per line; an empty digraph prints "Vertices (0):" and nothing
         * more.
         */
        static void printVertices(Digraph<String, String> digraph) {
            System.out.println("Vertices (" + digraph.getVertices().size() + "):");
            for (Digraph<String, String>.VertexList.Node vertexNode : digraph.getVertices()) {
                System.out.println("  " + vertexNode.get());
            }
        }

        /**
         * Uses the same layout for edges, with the header "Edges (n):".
         */
        static void printEdges(Digraph<String, String> digraph) {
            System.out.println("Edges (" + digraph.getEdges().size() + "):");
            for (Digraph<String, String>.EdgeList.Node edgeNode : digraph.getEdges()) {
                System.out.println("  " + edgeNode.get());
            }
        }

        /**
         * In-edges and out-edges share printAdjacentEdges and differ only in the list and the
         * header text.
         */
        static void printInEdges(Digraph<String, String>.VertexList.Node vertexNode) {
            printAdjacentEdges(vertexNode.getInEdges(), "In-edges (" + vertexNode.getInEdges().size() + "):");
        }

        static void printOutEdges(Digraph<String, String>.VertexList.Node vertexNode) {
            printAdjacentEdges(vertexNode.getOutEdges(), "Out-edges (" + vertexNode.getOutEdges().size() + "):");
        }

        /**
         * Prints the label once, then each edge's name indented by two spaces, in the list's
         * iteration order.
         */
        private static void printAdjacentEdges(Digraph<String, String>.VertexList.Node.AdjacentEdgeList adjacentEdges, String label) {
            System.out.println(label);
            for (Digraph<String, String>.EdgeList.Node edgeNode : adjacentEdges) {
                System.out.println("  " + edgeNode.get());
            }
        }

        /**
         * Handles "add vertex X". A duplicate name is refused because the map can hold only one
         * node per name, and a second vertex with that name would leave the map smaller than the
         * vertex list and trip the assert in onAccept.
         */
        public DFAUtils.CodeHandle getAddVertexCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    String vertexName = myArguments.get(2);
                    Digraph<String, String>.VertexList.Node vertexNode = myNamesToVertexNodes.get(vertexName);
                    if (vertexNode == null) {
                        // The map is not updated here; the listener attached in the constructor is
                        // relied on to record the new name.
                        myDigraph.getVertices().add(vertexName);
                    } else {
                        System.out.println("Error: There is already a vertex with the name \"" + vertexName + "\".");
                    }
                }
            };
        }

        /**
         * The checks run in a fixed order: edge name free, origin exists, terminus exists. The
         * first failure stops the command, so nothing is added unless all three pass. For example,
         * "add e e1 a b" with no vertex "a" reports "a" and never looks at "b".
         */
        public DFAUtils.CodeHandle getAddEdgeCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {

                    String edgeName = myArguments.get(2);
                    Digraph<String, String>.EdgeList.Node edgeNode = myNamesToEdgeNodes.get(edgeName);
                    if (edgeNode != null) {
                        System.out.println("Error: The is already an edge with the name \"" + edgeName + "\".");
                        return;
                    }

                    // Token 3 names the origin vertex.
                    String vertexName1 = myArguments.get(3);
                    Digraph<String, String>.VertexList.Node vertexNode1 = myNamesToVertexNodes.get(vertexName1);
                    if (vertexNode1 == null) {
                        System.out.println("Error: The is no vertex with the name \"" + vertexName1 + "\".");
                        return;
                    }

                    // Token 4 names the terminus vertex.
                    String vertexName2 = myArguments.get(4);
                    Digraph<String, String>.VertexList.Node vertexNode2 = myNamesToVertexNodes.get(vertexName2);
                    if (vertexNode2 == null) {
                        System.out.println("Error: The is no vertex with the name \"" + vertexName2 + "\".");
                        return;
                    }

                    // The edge's value is its name, and it runs from the token-3 vertex to the
                    // token-4 vertex.
                    myDigraph.getEdges().add(edgeName, vertexNode1, vertexNode2);
                }
            };
        }

        /**
         * Handles "remove vertex X" by removing through the node itself. The listener is relied on
         * to drop the name from the map.
         */
        public DFAUtils.CodeHandle getRemoveVertexCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    String vertexName = myArguments.get(2);
                    Digraph<String, String>.VertexList.Node vertexNode = myNamesToVertexNodes.get(vertexName);
                    if (vertexNode == null) {
                        System.out.println("Error: The is no vertex with the name \"" + vertexName + "\".");
                        return;
                    }
                    vertexNode.remove();
                }
            };
        }

        /**
         * Handles "remove edge X" the same way through the edge node.
         */
        public DFAUtils.CodeHandle getRemoveEdgeCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    String edgeName = myArguments.get(2);
                    Digraph<String, String>.EdgeList.Node edgeNode = myNamesToEdgeNodes.get(edgeName);
                    if (edgeNode == null) {
                        System.out.println("Error: The is no edge with the name \"" + edgeName + "\".");
                        return;
                    }
                    edgeNode.remove();
                }
            };
        }

        /**
         * Renaming sets the node's value, which is its name. The old name must exist and the new
         * one must be free, so renaming a vertex to its own name fails the second check because
         * that name is already taken by the vertex itself.
         */
        public DFAUtils.CodeHandle getRenameVertexCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    String oldVertexName = myArguments.get(2);
                    Digraph<String, String>.VertexList.Node vertexNode = myNamesToVertexNodes.get(oldVertexName);
                    if (vertexNode == null) {
                        System.out.println("Error: The is no vertex with the name \"" + oldVertexName + "\".");
                        return;
                    }
                    // Token 3 is the new name, as in "rename v a b".
                    String newVertexName = myArguments.get(3);
                    if (myNamesToVertexNodes.containsKey(newVertexName)) {
                        System.out.println("Error: The is already a vertex with the name \"" + newVertexName + "\".");
                        return;
                    }
                    // The value is changed through the node, so the vertex list's listener can
                    // move the entry to the new name.
                    vertexNode.set(newVertexName);
                }
            };
        }

        /**
         * Applies the same two checks and the same set-based rename to edges.
         */
        public DFAUtils.CodeHandle getRenameEdgeCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    String oldEdgeName = myArguments.get(2);
                    Digraph<String, String>.EdgeList.Node edgeNode = myNamesToEdgeNodes.get(oldEdgeName);
                    if (edgeNode == null) {
                        System.out.println("Error: The is no edge with the name \"" + oldEdgeName + "\".");
                        return;
                    }
                    String newEdgeName = myArguments.get(3);
                    if (myNamesToEdgeNodes.containsKey(newEdgeName)) {
                        System.out.println("Error: The is already an edge with the name \"" + newEdgeName + "\".");
                        return;
                    }
                    edgeNode.set(newEdgeName);
                }
            };
        }

        /**
         * Handles "close v X flag", where token 2 names the vertex and token 3 is the self-loop
         * flag.
         */
        public DFAUtils.CodeHandle getCloseCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    String vertexName = myArguments.get(2);
                    Digraph<String, String>.VertexList.Node vertexNode = myNamesToVertexNodes.get(vertexName);
                    if (vertexNode == null) {
                        System.out.println("Error: The is no vertex with the name \"" + vertexName + "\".");
                        return;
                    }
                    boolean allowSelfLoopsFlag;
                    String allowSelfLoopsArgument = myArguments.get(3);
                    // Only the exact, case-sensitive strings "true", "t", "false" and "f" are
                    // accepted. Anything else, such as "True" or "yes", prints an error and closes
                    // nothing.
                    if (allowSelfLoopsArgument.equals("true") || allowSelfLoopsArgument.equals("t")) {
                        allowSelfLoopsFlag = true;
                    } else if (allowSelfLoopsArgument.equals("false") || allowSelfLoopsArgument.equals("f")) {
                        allowSelfLoopsFlag = false;
                    } else {
                        System.out.println("Error: I expected \"true\" or \"false\", " +
                                " but I encountered \"" + allowSelfLoopsArgument + "\" instead.");
                        return;
                    }
                    // The closer names each edge the closure creates, so the new edges get names
                    // such as "x>>v>>y".
                    vertexNode.close(myCloser, allowSelfLoopsFlag);
                }
            };
        }

        /**
         * Prints Graphviz text for the current digraph, built with the default vertex and edge
         * formatters.
         */
        public DFAUtils.CodeHandle getGraphvizCodeHandle() {
            return new DFAUtils.CodeHandle() {
                public void executeCode() {
                    System.out.println(DigraphUtils.toGraphviz(myDigraph,
                        new DigraphUtils.DefaultDigraphToGraphvizForVertex(),
                        new DigraphUtils.DefaultDigraphToGraphvizForEdge()));
                }
            };
        }
    }

    /**
     * Names a closure edge by joining the in-edge name, the closed vertex's name and the out-edge
     * name with the delimiter. The outer vertices' values are ignored.
     */
    private static class StringAppendingCloser implements Digraph.Closer<String, String> {
        protected String myDelimiter;

        public StringAppendingCloser(String delimiter) {
            myDelimiter = delimiter;
        }

        /**
         * For example, with ">>" as the delimiter, in-edge "a->v", vertex "v" and out-edge "v->b"
         * give "a->v>>v>>v->b".
         */
        public String getClosure(String inVertex, String inEdge, String vertexToClose, String outEdge, String outVertex) {
            return inEdge + myDelimiter + vertexToClose + myDelimiter + outEdge;
        }
    }

    // Shorthands for creating CodeHandlerStates.
    private static DFAUtils.CodeHandlerState newState(String name) {
        return new DFAUtils.CodeHandlerState(name);
    }
    /**
     * This form attaches a handle for the state to run when it accepts; the form above creates a
     * state with no handle.
     */
    private static DFAUtils.CodeHandlerState newState(String name, DFAUtils.CodeHandle codeHook) {
        return new DFAUtils.CodeHandlerState(name, codeHook);
    }

    // Shorthand for creating PatternMatchingTransitions.
    private static DFAUtils.PatternMatchingTransition newTransition(String regex) {
        // Each transition is keyed by a regular expression tested against one token. ".*" lets any
        // operand token through.
        return new DFAUtils.PatternMatchingTransition(regex);
    }

    public static void main(String[] args) {
        // Construct an executor, which executes the code associated with each state.
        Executor executor = new Executor();

        // Construct the DFA.
        Digraph<DFA.State, DFA.Transition<String>> dfaDigraph = new Digraph<DFA.State, DFA.Transition<String>>();
        Reference<Digraph<DFA.State, DFA.Transition<String>>.VertexList.Node> startVertexNodeRef = new Reference<Digraph<DFA.State, DFA.Transition<String>>.VertexList.Node>();
        // Each beginVertex key doubles as the target string in addOutEdge, so a target must match
        // a key exactly. Only waitForCommand passes startVertexNodeRef to receive its node.
        // Command words and their one-letter forms share one pattern, such as "help|h". The states
        // printV and printE carry a handle and also have an out-edge, so "print v" lists every
        // vertex while "print v X" shows one. The states printVertex and printEdge have no handle
        // of their own.
        Digraph.beginDigraph(dfaDigraph)
            .beginVertex("waitForCommand", newState("waitForCommand"), startVertexNodeRef)
                .addOutEdge(newTransition("help|h"), "helpCommand")
                .addOutEdge(newTransition("demo|d"), "demoCommand")
                .addOutEdge(newTransition("print|p"), "printCommand")
                .addOutEdge(newTransition("add|a"), "addCommand")
                .addOutEdge(newTransition("remove|r"), "removeCommand")
                .addOutEdge(newTransition("close|c"), "closeCommand")
                .addOutEdge(newTransition("rename|n"), "renameCommand")
                .addOutEdge(newTransition("graphviz|g"), "graphvizCommand")
                .endVertex()
            .beginVertex("helpCommand", newState("helpCommand", executor.getHelpCodeHandle()))
                .endVertex()
            .beginVertex("demoCommand", newState("demoCommand", executor.getDemoCodeHandle()))
                .endVertex()
            .beginVertex("printCommand", newState("printCommand", executor.getPrintCodeHandle()))
                .addOutEdge(newTransition("vertices"), "printVertices")
                .addOutEdge(newTransition("v"), "printV")
                .addOutEdge(newTransition("vertex"), "printVertex")
                .addOutEdge(newTransition("edges"), "printEdges")
                .addOutEdge(newTransition("e"), "printE")
                .addOutEdge(newTransition("edge"), "printEdge")
                .endVertex()
            .beginVertex("printVertices", newState("printVertices", executor.getPrintVerticesCodeHandle()))
                .endVertex()
            .beginVertex("printV", newState("printV", executor.getPrintVerticesCodeHandle()))
                .addOutEdge(newTransition(".*"), "printThisVertex")
                .endVertex()
            .beginVertex("printVertex", newState("printVertex"))
                .addOutEdge(newTransition(".*"), "printThisVertex")
                .endVertex()
            .beginVertex("printThisVertex", newState("printThisVertex", executor.getPrintVertexCodeHandle()))
                .endVertex()
            .beginVertex("printEdges", newState("printEdges", executor.getPrintEdgesCodeHandle()))
                .endVertex()
            .beginVertex("printE", newState("printE", executor.getPrintEdgesCodeHandle()))
                .addOutEdge(newTransition(".*"), "printThisEdge")
                .endVertex()
            .beginVertex("printEdge", newState("printEdge"))
                .addOutEdge(newTransition(".*"), "printThisEdge")
                .endVertex()
            .beginVertex("printThisEdge", newState("printThisEdge", executor.getPrintEdgeCodeHandle()))
                .endVertex()
            .beginVertex("addCommand", newState("addCommand"))
                .addOutEdge(newTransition("vertex|v"), "addVertex")
                .addOutEdge(newTransition("edge|e"), "addEdge")
                .endVertex()
            .beginVertex("addVertex", newState("addVertex"))
                .addOutEdge(newTransition(".*"), "addThisVertex")
                .endVertex()
            .beginVertex("addThisVertex", newState("addThisVertex", executor.getAddVertexCodeHandle()))
                .endVertex()
            .beginVertex("addEdge", newState("addEdge"))
                .addOutEdge(newTransition(".*"), "addThisEdge")
                .endVertex()
            .beginVertex("addThisEdge", newState("addThisEdge"))
                .addOutEdge(newTransition(".*"), "addThisEdgeWithOrigin")
                .endVertex()
            .beginVertex("addThisEdgeWithOrigin", newState("addThisEdgeWithOrigin"))
                .addOutEdge(newTransition(".*"), "addThisEdgeWithOriginAndTerminus")
                .endVertex()
            .beginVertex("addThisEdgeWithOriginAndTerminus", newState("addThisEdgeWithOriginAndTerminus", executor.getAddEdgeCodeHandle()))
                .endVertex()
            .beginVertex("removeCommand", newState("removeCommand"))
                .addOutEdge(newTransition("vertex|v"), "removeVertex")
                .addOutEdge(newTransition("edge|e"), "removeEdge")
                .endVertex()
            .beginVertex("removeVertex", newState("removeVertex"))
                .addOutEdge(newTransition(".*"), "removeThisVertex")
                .endVertex()
            .beginVertex("removeThisVertex", newState("removeThisVertex", executor.getRemoveVertexCodeHandle()))
                .endVertex()
            .beginVertex("removeEdge", newState("removeEdge"))
                .addOutEdge(newTransition(".*"), "removeThisEdge")
                .endVertex()
            .beginVertex("removeThisEdge", newState("removeThisEdge", executor.getRemoveEdgeCodeHandle()))
                .endVertex()
            .beginVertex("closeCommand", newState("closeCommand"))
                .addOutEdge(newTransition("vertex|v"), "closeVertex")
                .endVertex()
            .beginVertex("closeVertex", newState("closeVertex"))
                .addOutEdge(newTransition(".*"), "closeThisVertex")
                .endVertex()
            .beginVertex("closeThisVertex", newState("closeThisVertex"))
                .addOutEdge(newTransition(".*"), "closeThisVertexWithSelfLoopsFlag")
                .endVertex()
            .beginVertex("closeThisVertexWithSelfLoopsFlag", newState("closeThisVertexWithSelfLoopsFlag", executor.getCloseCodeHandle()))
                .endVertex()
            .beginVertex("renameCommand", newState("renameCommand"))
                .addOutEdge(newTransition("vertex|v"), "renameVertex")
                .addOutEdge(newTransition("edge|e"), "renameEdge")
                .endVertex()
            .beginVertex("renameVertex", newState("renameVertex"))
                .addOutEdge(newTransition(".*"), "renameThisVertex")
                .endVertex()
             .beginVertex("renameThisVertex", newState("renameThisVertex"))
                .addOutEdge(newTransition(".*"), "renameThisVertexAs")
                .endVertex()
             .beginVertex("renameThisVertexAs", newState("renameThisVertexAs", executor.getRenameVertexCodeHandle()))
                .endVertex()
             .beginVertex("renameEdge", newState("renameEdge"))
                .addOutEdge(newTransition(".*"), "renameThisEdge")
                .endVertex()
             .beginVertex("renameThisEdge", newState("renameThisEdge"))
                .addOutEdge(newTransition(".*"), "renameThisEdgeAs")
                .endVertex()
             .beginVertex("renameThisEdgeAs", newState("renameThisEdgeAs", executor.getRenameEdgeCodeHandle()))
                .endVertex()
             .beginVertex("graphvizCommand", newState("graphvizCommand", executor.getGraphvizCodeHandle()))
                .endVertex()
            .endDigraph();
        // startVertexNodeRef is read only after endDigraph, by which point the builder has filled
        // it in.
        DFA<String> dfa = new DFA<String>(dfaDigraph, startVertexNodeRef.data);

        // Read in input and run the DFA.
        InputStreamReader istream = new InputStreamReader(System.in);
        BufferedReader reader = new BufferedReader(istream);
        // The prompt and the read loop share one try block, so an I/O error on any line ends the
        // session.
        try {
            System.out.println("Type \"help\" for options.");

            // Each pass of the loop works on one trimmed line.
            String input = reader.readLine();
            // A null from readLine, at end of stream, is treated as an exit.
            input = (input == null) ? "exit" : input.trim();
            // An exit word must make up the whole trimmed line, so "exit now" is passed to the DFA
            // instead and ends nothing.
            while (!input.equals("exit") && !input.equals("quit") && !input.equals("bye")) {
                // Splits on runs of whitespace, so "add  vertex   a" gives [add, vertex, a].
                // Trimming first keeps leading spaces from producing an empty first token.
                String[] inputArray = input.split("\\s+");
                // An empty line would still split into one empty token, so it is caught here and
                // never reaches the DFA.
                if (input.length() == 0) {
                    System.out.println("Please type a command. (Type \"help\" for options.)");
                } else {
                    // The Executor is passed as the visitor, so its argument list and handles act
                    // on this line's tokens.
                    dfa.run(DFAUtils.asTokenStream(Arrays.asList(inputArray)), executor);
                }
                input = reader.readLine();
                input = (input == null) ? "exit" : input.trim();
            }
        } catch (IOException e) {
            // An I/O failure prints the stack trace, and main then returns.
            e.printStackTrace();
        }

    }
}
