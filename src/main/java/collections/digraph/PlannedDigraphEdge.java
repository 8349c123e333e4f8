package collections.digraph;

/**
 * Really simple class describing an edge planned to be added to a {@link Digraph}: its data, origin and terminus.
 * 
 * 
 * 
 * @param <V> The type of the data of vertices.
 * @param <E> The type of the data of edges.
 */
public class PlannedDigraphEdge<V,E> {
    ///// INSTANCE VARIABLES /////
    protected E myEdgeData;
    
    /**
     * Endpoints are stored as vertex-list nodes, not vertex data, so the plan is tied to those
     * exact nodes.
     */
    protected Digraph<V,E>.VertexList.Node myOriginNode;
    
    protected Digraph<V,E>.VertexList.Node myTerminusNode;
    
    /**
     * Nothing is checked here: any of the three arguments may be null, and the nodes need not
     * belong to the same digraph.
     */
    public PlannedDigraphEdge(E edgeData, Digraph<V,E>.VertexList.Node originNode, Digraph<V,E>.VertexList.Node terminusNode) {
        myEdgeData = edgeData;
        myOriginNode = originNode;
        myTerminusNode = terminusNode;
    }
    
    /** The value of the edge.
     * 
     * @return The data of the edge. */
    public E get() {
        return myEdgeData;
    }
    
    /** The origin node of the edge. */
    public Digraph<V,E>.VertexList.Node getOrigin() {
        return myOriginNode;
    }
    
    /** The terminus node of the edge. */
    public Digraph<V,E>.VertexList.Node getTerminus() {
        return myTerminusNode;
    }
    
    /** Factory method of the class.
     * 
     * @param edgeData {@link #myEdgeData}.
     * @param originNode {@link #myOriginNode}.
     * @param terminusNode {@link #myTerminusNode}.
     * 
     * @return The new edge. */
    public static <V,E> PlannedDigraphEdge<V,E> make(E edgeData, Digraph<V,E>.VertexList.Node originNode, Digraph<V,E>.VertexList.Node terminusNode) {
        // Same as the constructor, but the type arguments are inferred from the arguments.
        return new PlannedDigraphEdge<V,E>(edgeData, originNode, terminusNode);
    }
    
}
