package collections.digraph;

import edu.berkeley.nlp.starcraft.util.Reference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  A class to implement a directed graph with vertices and edges of arbitrary
 *  types.
 */
public class Digraph<V, E> {

   /////////////////
   //// Classes ////
   /////////////////

   /**
    *  Class to track and perform operations on collections of elements.
    */
   public static interface ListActionListener<NodeType> {

      /////////////////
      //// Methods ////
      /////////////////

      public void onPostAdd(NodeType node);
      public void onPreRemove(NodeType node);
      public void onGet(NodeType node);
      public void onPostSet(NodeType node);

   }

   /**
    *  Class to track and perform operations on the vertex collection.
    */
   public static interface VertexListActionListener<V, E> extends ListActionListener<Digraph<V, E>.VertexList.Node> {

      /////////////////
      //// Methods ////
      /////////////////

      public void onPreAdd(V newVertex);
      public void onPreSet(Digraph<V, E>.VertexList.Node node, V newVertex);

   }

   /**
    *  Class to track and perform operations on the edge collection.
    */
   public static interface EdgeListActionListener<V, E> extends ListActionListener<Digraph<V, E>.EdgeList.Node> {

      /////////////////
      //// Methods ////
      /////////////////

      public void onPreAdd(E newEdge);
      public void onPreSet(Digraph<V, E>.EdgeList.Node node, E newEdge);

   }

   /**
    *  Interface used by the Digraph.VertexList.Node.close(Closer, boolean) method.
    */
   public static interface Closer<V, E> {


      /////////////////
      //// Methods ////
      /////////////////

      public E getClosure(V originVertexData,
                          E inEdgeData,
                          V vertexData,
                          E outEdgeData,
                          V terminusVertexData);

   }

   /**
    *  The list of vertices in the graph.
    */
   public class VertexList implements Iterable<Digraph<V, E>.VertexList.Node> {


      /////////////////
      //// Classes ////
      /////////////////

      /**
       *  A node in the vertex list.
       */
      public class Node {

         /////////////////
         //// Classes ////
         /////////////////

         /**
          *  A list of edges adjacent to a node.
          */
         public class AdjacentEdgeList implements Iterable<Digraph<V, E>.EdgeList.Node> {


            /////////////////
            //// Methods ////
            /////////////////

            /**
             *  Adds an edge to this edge list and returns a position in the
             *  list for it.
             */
            protected AdjacentEdgeNode add(Digraph<V, E>.EdgeList.Node adjacentEdge) {

               // Create a new adjacent edge node.
               AdjacentEdgeNode newAdjacentEdgeNode =
                   new AdjacentEdgeNode(myAdjacentEdgeNodeSentry, adjacentEdge);

               // Return it.
               return newAdjacentEdgeNode;

            }

            /**
             *  Returns the first adjacent edge node.
             */
            public AdjacentEdgeNode begin() {
               // On an empty list this returns the sentinel itself.
               return myAdjacentEdgeNodeSentry.getNext();
            }

            /**
             *  Returns the sentinel node marking the end of the list.
             */
            public AdjacentEdgeNode end() {
               return myAdjacentEdgeNodeSentry;
            }

            /**
             *  Returns the size of this edge list.
             */
            public int size() {
               return mySize;
            }

            /**
             *  Returns true if this edge list is empty.
             */
            public boolean isEmpty() {
               if (mySize == 0) {
                  return true;
               } else {
                  return false;
               }
            }

            /**
             *  Returns an iterator over the list.
             */
            public Iterator<Digraph<V, E>.EdgeList.Node> iterator() {
               // Iteration stops at this list's own sentinel. The iterator moves to the successor
               // before returning, so removing the returned edge is allowed. Removing the node
               // that comes after it is not allowed, because the iterator would then follow a null
               // link.
               return new AdjacentEdgeNodeIterator(begin());
            }

            /////////////////
            //// Classes ////
            /////////////////

            /**
             *  A node in the edge list.
             */
            public class AdjacentEdgeNode {


               ////////////////////
               //// Attributes ////
               ////////////////////

               protected AdjacentEdgeNode myPrevious;
               protected AdjacentEdgeNode myNext;
               protected Digraph<V, E>.EdgeList.Node myAdjacentEdge;


               /////////////////
               //// Methods ////
               /////////////////

               /**
                *  Creates a sentinel node.
                */
               protected AdjacentEdgeNode() {
                  // The sentinel points to itself, so an empty list has begin() == end(). mySize
                  // here belongs to the enclosing AdjacentEdgeList.
                  myNext = this;
                  myPrevious = this;
                  myAdjacentEdge = null;
                  mySize = 0;
               }

               /**
                *  Creates a node inserted before pos.
                */
               protected AdjacentEdgeNode(AdjacentEdgeNode pos,
                                          Digraph<V, E>.EdgeList.Node adjacentEdge) {

                  // Initialize dual-link data structure stuff.
                  myPrevious = pos.myPrevious;
                  // The new node goes just before pos. Passing the sentinel appends to the end
                  // because the list is circular. For example, in an empty list the sentinel's
                  // next and previous both become the new node.
                  myNext = pos;
                  myPrevious.myNext = this;
                  myNext.myPrevious = this;

                  // Update size.
                  mySize++;

                  // Initialize adjacent edge stuff.
                  myAdjacentEdge = adjacentEdge;

               }

               public Digraph<V, E>.EdgeList.Node get() {
                  return myAdjacentEdge;
               }

               /**
                *  Unlinks this node from the adjacent edge list.
                */
               protected void remove() {

                  // Bail if this node has already been removed.
                  if (wasRemoved()) {
                     // A node that was already unlinked has null links. Unlinking it again would
                     // throw a NullPointerException, so it throws here first.
                     throw new RuntimeException();
                  }

                  // Manage data structure links.
                  myPrevious.myNext = myNext;
                  // The neighbours are joined around this node. The links are then nulled so
                  // wasRemoved() reports true.
                  myNext.myPrevious = myPrevious;
                  myPrevious = null;
                  myNext = null;

                  // Update the edge list size.
                  mySize--;

                  // Default this node's data.
                  myAdjacentEdge = null;

               }

               public boolean wasRemoved() {
                  // The sentinel always links to itself, so only a removed node has a null myNext.
                  if (myNext == null) {
                     return true;
                  } else {
                     return false;
                  }
               }

               public AdjacentEdgeNode getNext() {
                  return myNext;
               }

               public AdjacentEdgeNode getPrevious() {
                  return myPrevious;
               }

            }


            //////////////////////////////////
            //// Nested Iterator Classes //
            //////////////////////////////////

            /**
             *  An iterator for the node list.
             */
            protected class AdjacentEdgeNodeIterator implements Iterator<Digraph<V, E>.EdgeList.Node> {

               /////////////////////////
               //// Member Variables ///
               /////////////////////////

               protected Digraph<V, E>.VertexList.Node.AdjacentEdgeList.AdjacentEdgeNode myNode;

               /////////////////
               //// Methods ////
               /////////////////

               protected AdjacentEdgeNodeIterator
                  (Digraph<V, E>.VertexList.Node.AdjacentEdgeList.AdjacentEdgeNode node) {

                  // Initialize member vars.
                  myNode = node;

               }

               /**
                *  Returns true if this iterator can step forward.
                */
               public boolean hasNext() {

                  // If the node you're on isn't the end, you can step, bro.
                  if (myNode != myAdjacentEdgeNodeSentry) {
                     // myAdjacentEdgeNodeSentry belongs to the enclosing AdjacentEdgeList, so each
                     // iterator stops at the end of its own list.
                     return true;
                  } else {
                     return false;
                  }

               }

               /**
                *  Returns the next node in the list.
                */
               public Digraph<V, E>.EdgeList.Node next() {

                  // Save off the node to be returned.
                  Digraph<V, E>.EdgeList.Node adjacentEdge = myNode.get();

                  // Step forward in the node list.
                  myNode = myNode.getNext();

                  // Return the saved adjacent adjacent edge.
                  return adjacentEdge;

               }

               public void remove() {
                  throw new UnsupportedOperationException();
               }

            }


            ////////////////////
            //// Attributes ////
            ////////////////////

            protected AdjacentEdgeList.AdjacentEdgeNode myAdjacentEdgeNodeSentry;
            protected int mySize;


            /////////////////
            //// Methods ////
            /////////////////

            /**
             *  Basic constructor
             */
            protected AdjacentEdgeList() {

               // Initialize member variables.
               myAdjacentEdgeNodeSentry = new AdjacentEdgeNode();

            }


         }

         ////////////////////
         //// Attributes ////
         ////////////////////

         protected Node       myPrevious;
         protected Node       myNext;
         
         protected V                            myData;
         protected AdjacentEdgeList             myInEdges;
         protected AdjacentEdgeList             myOutEdges;

         /////////////////
         //// Methods ////
         /////////////////

         /**
          *  Creates a sentinel node.
          *  NOTE: This should only be called by Digraph.VertexList to create a mySentry.
          */
         protected Node() {

            // Initialize the dual-linked data structure stuff.
            myNext = this;
            // Only the sentinel has null edge lists and null data. Real vertex nodes always get
            // both edge lists.
            myPrevious = this;

            // Update the vertex list size.
            mySize = 0;

            // Initialize the vertex stuff.
            myData = null;
            myInEdges = null;
            myOutEdges = null;

         }

         /**
          *  Creates a node inserted before pos.
          */
         protected Node(Node pos, V data) {

            // Initialize dual-link data structure stuff.
            myPrevious = pos.myPrevious;
            // Insertion happens before pos. VertexList.add passes the sentinel, so vertices keep
            // the order they were added in.
            myNext = pos;
            myPrevious.myNext = this;
            myNext.myPrevious = this;

            // Update the vertex list size.
            mySize++;

            // Initialize vertex stuff.
            myData = data;
            // Every real vertex owns its own pair of lists. Edges register themselves into these
            // lists when they are built.
            myInEdges = new VertexList.Node.AdjacentEdgeList();
            myOutEdges = new VertexList.Node.AdjacentEdgeList();

         }

         /**
          *  Gets this node's data.
          */
         public V get() {

            for (VertexListActionListener<V, E> actionListener : myVertexListActionListeners) {
               actionListener.onGet(this);
            }

            // Return the data.
            return myData;
         }

         /**
          *  Sets this node's data, notifying the listeners before and after.
          */
         public void set(V newData) {

            // Perform any validation and cleanup of the old data.
            for (VertexListActionListener<V, E> actionListener : myVertexListActionListeners) {
               actionListener.onPreSet(this, newData);
            }

            // Set the new data.
            myData = newData;

            // Perform any synchronization of the new data.
            for (VertexListActionListener<V, E> actionListener : myVertexListActionListeners) {
               actionListener.onPostSet(this);
            }

         }

         /**
          *  Get a list of all the edges that point to this vertex.
          */
         public AdjacentEdgeList getInEdges() {
            return myInEdges;
         }

         /**
          *  Get a list of all the edges that point out of this vertex.
          */
         public AdjacentEdgeList getOutEdges() {
            return myOutEdges;
         }

         /**
          *  Removes this vertex node and the edges that are incident upon it.
          */
         public void remove() {

            // Bail if this node has already been removed.
            if (wasRemoved()) {
               // Removal happens once only. A second call throws because wasRemoved() is true.
               throw new RuntimeException();
            }

            // Let all listeners validate and cleanup for the removal of this node.
            for (VertexListActionListener<V, E> actionListener : myVertexListActionListeners) {
               // Vertex listeners run before any incident edge is removed. At that point get()
               // still returns the data and the edges are still attached.
               actionListener.onPreRemove(this);
            }

            // Remove all the edges that are incident upon this node.
            while (!myInEdges.isEmpty()) {
               // Each edge remove() unlinks itself from this list, so repeatedly taking begin()
               // empties it. Edge listeners fire for every edge. A self-loop is in both lists, and
               // removing it here also removes it from the out list.
               myInEdges.begin().get().remove();
            }
            myInEdges = null;
            // Any self-loops are already gone from this list, because they were removed through
            // the in list above.
            while (!myOutEdges.isEmpty()) {
               myOutEdges.begin().get().remove();
            }
            myOutEdges = null;

            // Manage data structure links.
            myPrevious.myNext = myNext;
            // The neighbours are rejoined before the links are nulled. A null myNext is what marks
            // this node as removed.
            myNext.myPrevious = myPrevious;
            myPrevious = null;
            myNext = null;

            // Update the vertex list size.
            mySize--;

            // Default this node's data.
            myData = null;

         }

         public boolean wasRemoved() {
            if (myNext == null) {
               return true;
            } else {
               return false;
            }
         }
         
         public Node getNext() {
            return myNext;
         }
         
         public Node getPrevious() {
            return myPrevious;
         }
         
         /**
          *  Connects every origin of an in edge to every terminus of an out edge
          *  with a new edge whose data comes from the specified Closer, then
          *  removes this node.
          */
         public void close(Closer<V, E> closer, boolean allowSelfLoopsFlag) {

            // Save all the open surface edge data.
            List<E> newEdgeData = new ArrayList<E>();
            
            // Save the new vertex nodes too.
            List<Node> newInVertexNodes = new ArrayList<Node>();
            // All closures are computed and buffered in these three parallel lists before any edge
            // is added, so the closer always sees the graph as it was before closing began. Entry
            // i of the three lists together describes one new edge.
            List<Node> newOutVertexNodes = new ArrayList<Node>();

            // For all the in edges of this vertex.
            for (Digraph<V, E>.EdgeList.Node inEdgeNode : getInEdges()) {

               // Get the origin of the in edge.
               Digraph<V, E>.VertexList.Node inVertexNode = inEdgeNode.getOrigin();

               // Don't worry about self-loops.
               if (this == inVertexNode) {
                  // An in edge that starts at this vertex is a self-loop here and is skipped. This
                  // vertex is removed once closing ends, so no new edge may point back to it.
                  continue;
               }

               // For all the out edges of this vertex.
               for (Digraph<V, E>.EdgeList.Node outEdgeNode : getOutEdges()) {

                  // Get the terminus of the out edge.
                  Digraph<V, E>.VertexList.Node outVertexNode = outEdgeNode.getTerminus();

                  // Don't worry about self-loops.
                  if (this == outVertexNode) {
                     // Out edges that end at this vertex are skipped for the same reason as
                     // self-loop in edges.
                     continue;
                  }

                  // Only consider self-loops if allowed.
                  if (allowSelfLoopsFlag == false && inVertexNode == outVertexNode) {
                     // With the flag false, no edge is made from a vertex back to itself. For
                     // example, take in edges from A and B and out edges to C and A. The pairs are
                     // A-C, A-A, B-C and B-A, so 4 edges are made when allowed and 3 when A-A is
                     // dropped.
                     continue;
                  }

                  // Add the new surface edge to the surface edge list.
                  newEdgeData.add(closer.getClosure(inVertexNode.get(), inEdgeNode.get(),
                                                    get(),
                                                    outEdgeNode.get(), outVertexNode.get()));
                  // Each closure is computed once per (in edge, out edge) pair, not once per
                  // vertex pair. Parallel edges therefore give one new edge for each pair of
                  // parallel edges.
                  newInVertexNodes.add(inVertexNode);
                  newOutVertexNodes.add(outVertexNode);

               }

            }

            // For all the new surface edges.
            for (int i = 0; i < newEdgeData.size(); i++) {

               // Add them back into the graph.
               getEdges().add(newEdgeData.get(i),
                              newInVertexNodes.get(i), newOutVertexNodes.get(i));

            }

            // Now that this vertex has been properly closed, automatically remove it.
            remove();

         }


      }

      /**
       *  An iterator for the vertex list.
       */
      protected class NodeIterator implements Iterator<Digraph<V, E>.VertexList.Node> {

         /////////////////////////
         //// Member Variables ///
         /////////////////////////

         protected Digraph<V, E>.VertexList.Node myNode;

         /////////////////
         //// Methods ////
         /////////////////

         protected NodeIterator(Digraph<V, E>.VertexList.Node node) {

            // Initialize member vars.
            myNode = node;

         }

         /**
          *  Returns true if this iterator can step forward.
          */
         public boolean hasNext() {

            // If the node you're on isn't the end, you can step, bro.
            if (myNode != mySentry) {
               // The iterator is at the end once it reaches this VertexList's sentinel. The same
               // rules about removal apply as for the adjacent edge iterator.
               return true;
            } else {
               return false;
            }

         }

         /**
          *  Returns the next node in the list.
          */
         public Digraph<V, E>.VertexList.Node next() {

            // Save off the node to be returned.
            Digraph<V, E>.VertexList.Node node = myNode;

            // Step forward in the node list.
            myNode = myNode.getNext();

            // Return the saved node.
            return node;

         }

         /**
          * Removal goes through Node.remove(), which also clears incident edges and notifies
          * listeners.
          */
         public void remove() {
            throw new UnsupportedOperationException();
         }

      }


      ////////////////////
      //// Attributes ////
      ////////////////////

      protected List<VertexListActionListener<V, E>> myVertexListActionListeners;
      protected Digraph<V, E>.VertexList.Node mySentry;
      protected int mySize;


      /////////////////
      //// Methods ////
      /////////////////

      /**
       *  Basic constructor.
       */
      protected VertexList() {

         // Initialize member stuff.
         myVertexListActionListeners = new ArrayList<VertexListActionListener<V, E>>();
         mySentry = new Node();

      }

      /**
       *  Adds data to the end of the list.
       */
      public Digraph<V, E>.VertexList.Node add(V data) {

         // Validate and prepare for adding data to the vertex list.
         for (VertexListActionListener<V, E> actionListener : myVertexListActionListeners) {
            // Any listener may throw here to reject the data. No node exists yet, so the list is
            // left unchanged. Listeners that come earlier in the list have already run by then.
            actionListener.onPreAdd(data);
         }

         // Passing the sentinel as pos appends the node at the end of the list.
         Digraph<V, E>.VertexList.Node vertexNode = new Node(mySentry, data);

         // Synchronize surroundings with the new data.
         for (VertexListActionListener<V, E> actionListener : myVertexListActionListeners) {
            // Post-add listeners see a node that is already fully linked with its edge lists.
            actionListener.onPostAdd(vertexNode);
         }

         return vertexNode;
         
      }

      /**
       *  Clears the list.
       */
      public void clear() {
         // The loop always removes the first node until the size reaches 0. Each vertex removal
         // also removes its incident edges.
         while (!isEmpty())
            begin().remove();
      }

      public Digraph<V, E>.VertexList.Node begin() {
         return mySentry.getNext();
      }

      public Digraph<V, E>.VertexList.Node end() {
         return mySentry;
      }

      public int size() {
         return mySize;
      }

      public boolean isEmpty() {
         if (mySize == 0) {
            return true;
         } else {
            return false;
         }
      }

      public void addActionListener(VertexListActionListener<V, E> actionListener) {
         myVertexListActionListeners.add(actionListener);
      }

      public void removeActionListener(VertexListActionListener<V, E> actionListener) {
         myVertexListActionListeners.remove(actionListener);
      }

      /**
       *  Returns an iterator over the list.
       */
      public Iterator<Digraph<V, E>.VertexList.Node> iterator() {
         return new NodeIterator(begin());
      }


   }

   /**
    *  Keeps a map from vertex data to vertex nodes in sync with a vertex list.
    */
   public static class VerticesToVertexNodesSynchronizer<V, E> implements VertexListActionListener<V, E> {


      ////////////////////
      //// Attributes ////
      ////////////////////

      protected Map<V, Digraph<V, E>.VertexList.Node> myVerticesToVertexNodes;


      /////////////////
      //// Methods ////
      /////////////////

      public VerticesToVertexNodesSynchronizer
         (Map<V, Digraph<V, E>.VertexList.Node> verticesToVertexNodes) {

         // Initialize member vars.
         myVerticesToVertexNodes = verticesToVertexNodes;

      }

      /**
       * A vertex value already in the map is rejected, so the map keeps one node per value.
       */
      public void onPreAdd(V newVertex) {

         // Throw an exception if we find a duplicate.
         if (myVerticesToVertexNodes.containsKey(newVertex)) {
            throw new RuntimeException("Duplicates not allowed: " + newVertex);
         }

      }

      /**
       * node.get() also fires the onGet callback of every vertex listener.
       */
      public void onPostAdd(Digraph<V, E>.VertexList.Node node) {

         // Add the new data to the map.
         myVerticesToVertexNodes.put(node.get(), node);

      }

      public void onGet(Digraph<V, E>.VertexList.Node node) {
         // Do nothing
      }

      /**
       * This runs before the node clears its data, so get() still returns the key to remove.
       */
      public void onPreRemove(Digraph<V, E>.VertexList.Node node) {

         // Remove the old data from the map.
         myVerticesToVertexNodes.remove(node.get());

      }

      /**
       * The duplicate check runs before the old value is removed; a value that maps to this very
       * node is not a duplicate.
       */
      public void onPreSet(Digraph<V, E>.VertexList.Node node, V newVertex) {

         if (myVerticesToVertexNodes.get(newVertex) != node) {
            onPreAdd(newVertex);
         }
         onPreRemove(node);

      }

      /**
       * Re-registers the node under the value that was just set.
       */
      public void onPostSet(Digraph<V, E>.VertexList.Node node) {

         onPostAdd(node);

      }

   }

   /**
    *  The list of edges in the graph.
    */
   public class EdgeList implements Iterable<Digraph<V, E>.EdgeList.Node> {


      /////////////////
      //// Classes ////
      /////////////////

      /**
       *  A node in the edge list.
       */
      public class Node {


         ////////////////////
         //// Attributes ////
         ////////////////////

         protected Node                                               myPrevious;
         protected Node                                               myNext;
         
         protected E                                                  myData;
         protected Digraph<V, E>.VertexList.Node                      myOrigin;
         protected Digraph<V, E>.VertexList.Node.AdjacentEdgeList.
                      AdjacentEdgeNode                                myPosInOriginAdjacentEdgeList;
         protected Digraph<V, E>.VertexList.Node                      myTerminus;
         protected Digraph<V, E>.VertexList.Node.AdjacentEdgeList.
                      AdjacentEdgeNode                                myPosInTerminusAdjacentEdgeList;

         
         /////////////////
         //// Methods ////
         /////////////////

         /**
          *  Creates a sentinel node.
          */
         protected Node() {

            // Initialize data structure stuff.
            myNext = this;
            // The sentinel has no origin or terminus. mySize here belongs to the enclosing
            // EdgeList.
            myPrevious = this;
            mySize = 0;

            // Init member vars.
            myData = null;
            myOrigin = null;
            myTerminus = null;

         }

         /**
          *  Creates a node inserted before pos and registers it with the
          *  adjacent edge lists of its origin and terminus.
          */
         protected Node(Node pos,
                        E data,
                        VertexList.Node origin,
                        VertexList.Node terminus) {

            // Initialize dual-link data structure stuff.
            myPrevious = pos.myPrevious;
            // The node is inserted before pos, so EdgeList.add appends edges in the order they are
            // added.
            myNext = pos;
            myPrevious.myNext = this;
            myNext.myPrevious = this;

            // Update our list size.
            mySize++;
            
            // Initialize our edge specific data.
            myData = data;

            // Setup our origin vertex.
            myOrigin = origin;

            // Setup our terminus vertex.
            myTerminus = terminus;

            // Add it to the adjacent edge lists of our vertices.
            myPosInOriginAdjacentEdgeList = myOrigin.getOutEdges().add(this);
            myPosInTerminusAdjacentEdgeList = myTerminus.getInEdges().add(this);

         }

         public E get() {

            for (EdgeListActionListener<V, E> actionListener : myEdgeListActionListeners) {
               actionListener.onGet(this);
            }

            return myData;

         }

         public void set(E newData) {

            // Perform any validation and cleanup of the old data.
            for (EdgeListActionListener<V, E> actionListener : myEdgeListActionListeners) {
               actionListener.onPreSet(this, newData);
            }

            // Set the new data.
            myData = newData;

            // Perform any synchronization of the new data.
            for (EdgeListActionListener<V, E> actionListener : myEdgeListActionListeners) {
               actionListener.onPostSet(this);
            }

         }

         public Digraph<V, E>.VertexList.Node getOrigin() {
            return myOrigin;
         }

         public Digraph<V, E>.VertexList.Node getTerminus() {
            return myTerminus;
         }

         /**
          *  Removes this edge node from the edge list and from the adjacent
          *  edge lists of its vertices.
          */
         public void remove() {

            // Bail if this node has already been removed.
            if (wasRemoved()) {
               // Removal happens once only. Calling it again throws.
               throw new RuntimeException();
            }

            // Let all listeners validate and cleanup for the removal of this node.
            for (EdgeListActionListener<V, E> actionListener : myEdgeListActionListeners) {
               // Edge listeners run while the data and links are still intact, so onPreRemove can
               // still read get().
               actionListener.onPreRemove(this);
            }

            // Manage data structure links.
            myPrevious.myNext = myNext;
            // The neighbours are rejoined first, then the links are nulled. A null myNext is the
            // removed marker.
            myNext.myPrevious = myPrevious;
            myNext = null;
            myPrevious = null;

            // Update our list size.
            mySize--;

            // Default this node's data.
            myData = null;
            myTerminus = null;
            myOrigin = null;

            // The stored positions are still held after myOrigin and myTerminus are cleared. Each
            // removal takes O(1) and also lowers the size of that adjacent list.
            myPosInOriginAdjacentEdgeList.remove();
            myPosInOriginAdjacentEdgeList = null;

            myPosInTerminusAdjacentEdgeList.remove();
            myPosInTerminusAdjacentEdgeList = null;

         }

         public boolean wasRemoved() {
            if (myNext == null) {
               return true;
            } else {
               return false;
            }
         }
         
         public Node getNext() {
            return myNext;
         }
         
         public Node getPrevious() {
            return myPrevious;
         }


      }

      ////////////////////
      //// Attributes ////
      ////////////////////

      protected List<EdgeListActionListener<V, E>> myEdgeListActionListeners;
      protected Digraph<V, E>.EdgeList.Node mySentry;
      protected int mySize;

      /////////////////
      //// Methods ////
      /////////////////

      /**
       *  Basic constructor.
       */
      protected EdgeList() {

         // Initialize member stuff.
         myEdgeListActionListeners = new ArrayList<EdgeListActionListener<V, E>>();
         mySentry = new Node();

      }

      /**
       *  Adds data to the end of the list.
       */
      public Digraph<V, E>.EdgeList.Node
         add(E data, VertexList.Node origin, VertexList.Node terminus) {

         // Validate and prepare for adding data to the node list.
         for (EdgeListActionListener<V, E> actionListener : myEdgeListActionListeners) {
            // Listeners may throw here to reject the edge before any node or adjacency link
            // exists.
            actionListener.onPreAdd(data);
         }

         // Building the node appends it to this list and registers it in the origin's out list and
         // the terminus's in list.
         Digraph<V, E>.EdgeList.Node edgeNode = new Node(mySentry, data, origin, terminus);

         // Synchronize surroundings with the new data.
         for (EdgeListActionListener<V, E> actionListener : myEdgeListActionListeners) {
            actionListener.onPostAdd(edgeNode);
         }

         return edgeNode;

      }

      /**
       *  Clears the list.
       */
      public void clear() {
         // The loop removes from the front until the size reaches 0. Each removal also unlinks the
         // edge from its vertices.
         while (!isEmpty())
            begin().remove();
      }

      public Digraph<V, E>.EdgeList.Node begin() {
         return mySentry.getNext();
      }

      public Digraph<V, E>.EdgeList.Node end() {
         return mySentry;
      }

      public int size() {
         return mySize;
      }

      public boolean isEmpty() {
         if (mySize == 0) {
            return true;
         } else {
            return false;
         }
      }

      public void addActionListener(EdgeListActionListener<V, E> actionListener) {
         myEdgeListActionListeners.add(actionListener);
      }

      public void removeActionListener(EdgeListActionListener<V, E> actionListener) {
         myEdgeListActionListeners.remove(actionListener);
      }

      /**
       *  Returns an iterator over the list.
       */
      public Iterator<Digraph<V, E>.EdgeList.Node> iterator() {
         return new NodeIterator(begin());
      }

      /////////////////
      //// Classes ////
      /////////////////

      /**
       *  An iterator for the edge list.
       */
      protected class NodeIterator implements Iterator<Digraph<V, E>.EdgeList.Node> {


         /////////////////////////
         //// Member Variables ///
         /////////////////////////

         protected Digraph<V, E>.EdgeList.Node myNode;


         /////////////////
         //// Methods ////
         /////////////////

         protected NodeIterator(Digraph<V, E>.EdgeList.Node node) {

            // Initialize member vars.
            myNode = node;

         }

         /**
          *  Returns true if this iterator can step forward.
          */
         public boolean hasNext() {

            // If the node you're on isn't the end, you can step, bro.
            if (myNode != mySentry) {
               // The iterator is at the end once it reaches this EdgeList's sentinel.
               return true;
            } else {
               return false;
            }

         }

         /**
          *  Returns the next node in the list.
          */
         public Digraph<V, E>.EdgeList.Node next() {

            // Save off the node to be returned.
            Digraph<V, E>.EdgeList.Node node = myNode;

            // Step forward in the node list.
            myNode = myNode.getNext();

            // Return the saved node.
            return node;

         }

         public void remove() {
            throw new UnsupportedOperationException();
         }

      }

   }

   /**
    *  Keeps a map from edge data to edge nodes in sync with an edge list.
    */
   public static class EdgesToEdgeNodesSynchronizer<V, E> implements EdgeListActionListener<V, E> {


      ////////////////////
      //// Attributes ////
      ////////////////////

      protected Map<E, Digraph<V, E>.EdgeList.Node> myEdgesToEdgeNodes;


      /////////////////
      //// Methods ////
      /////////////////

      public EdgesToEdgeNodesSynchronizer
         (Map<E, Digraph<V, E>.EdgeList.Node> edgesToEdgeNodes)   {

         // Initialize member vars.
         myEdgesToEdgeNodes = edgesToEdgeNodes;

      }

      /**
       * An edge value already in the map is rejected, so the map keeps one node per value.
       */
      public void onPreAdd(E newEdge) {

         // Throw an exception if we find a duplicate.
         if (myEdgesToEdgeNodes.containsKey(newEdge)) {
            throw new RuntimeException("Duplicates not allowed: " + newEdge);
         }

      }

      public void onPostAdd(Digraph<V, E>.EdgeList.Node node) {

         // Add the new data to the map.
         myEdgesToEdgeNodes.put(node.get(), node);

      }

      /**
       * This runs before the node clears its data, so get() still returns the key to remove.
       */
      public void onPreRemove(Digraph<V, E>.EdgeList.Node node) {

         // Remove the old data from the map.
         myEdgesToEdgeNodes.remove(node.get());

      }

      public void onGet(Digraph<V, E>.EdgeList.Node node) {
         // Do nothing.
      }

      /**
       * The same order as the vertex synchronizer: the new value is checked while the old one is
       * still in the map, and a value that maps to this very node is not a duplicate.
       */
      public void onPreSet(Digraph<V, E>.EdgeList.Node node, E newEdge) {

         if (myEdgesToEdgeNodes.get(newEdge) != node) {
            onPreAdd(newEdge);
         }
         onPreRemove(node);

      }

      public void onPostSet(Digraph<V, E>.EdgeList.Node node) {

         onPostAdd(node);

      }

   }


   ////////////////////
   //// Attributes ////
   ////////////////////

   protected Digraph<V, E>.VertexList               myVertices;
   protected Digraph<V, E>.EdgeList                 myEdges;


   /////////////////
   //// Methods ////
   /////////////////

   /**
    *  Basic constructor.
    */
   public Digraph() {

      // Initialize member vars.
      myVertices = new VertexList();
      myEdges = new EdgeList();

   }

   public Digraph<V, E>.VertexList getVertices() {
      return myVertices;
   }

   public Digraph<V, E>.EdgeList getEdges() {
      return myEdges;
   }

   /**
    *  Method to begin construction of a digraph specifying vertex and the edge
    *  data and references to the vertices/edges in the final graph. References
    *  can be used to eventually get all the digraphs components.
    */
   public static <V, E> Initializer<V, E> beginDigraph(Digraph<V, E> digraph) {
      return new Initializer(digraph);
   }

   /**
    *  Clever class to initialize digraphs given vertex names and edge names.
    */
   public static class Initializer<V, E> {


      /////////////////
      //// Classes ////
      /////////////////

      /**
       *  Name of an edge.
       */
      protected static class EdgeName {


         ////////////////////
         //// Attributes ////
         ////////////////////

         protected String myOriginName;
         protected String myTerminusName;


         /////////////////
         //// Methods ////
         /////////////////

         public EdgeName(String originName, String terminusName) {

            // Assert that args are non-null, because that'd be inconceivable..
            assert originName  != null;
            assert terminusName != null;

            // Initialize member attributes.
            myOriginName = originName;
            myTerminusName = terminusName;

         }

         public String getOriginName() {
            return myOriginName;
         }

         public String getTerminusName() {
            return myTerminusName;
         }

         @Override public boolean equals(Object object) {

            if (object instanceof EdgeName) {

               EdgeName otherEdgeName = (EdgeName)object;

               if (myOriginName.equals(otherEdgeName.myOriginName)  &&
                   myTerminusName.equals(otherEdgeName.myTerminusName)) {
                  return true;
               } else {
                  return false;
               }

            } else {
               return false;
            }

         }

         @Override public int hashCode() {

            // For single-character names "a" and "b", String.hashCode gives 97 and 98. The result
            // is then 29 * 97 + 98 = 2911.
            return 29 * myOriginName.hashCode() + myTerminusName.hashCode();

         }

      }


      ////////////////////
      //// Attributes ////
      ////////////////////

      protected Digraph<V, E>                                      myDigraph;
      protected List<String>                                       myVertexNames;
      protected Map<String, Initializer<V, E>.VertexData>          myVertexNamesToVertexData;
      protected List<EdgeName>                                     myEdgeNames;
      protected Map<EdgeName, List<Initializer<V, E>.EdgeData>>    myEdgeNamesToEdgeDataLists;


      /////////////////
      //// Methods ////
      /////////////////

      protected Initializer(Digraph<V, E> digraph) {

         // Initialize member variables.
         myDigraph = digraph;
         myVertexNames = new ArrayList();
         myVertexNamesToVertexData = new HashMap();
         myEdgeNames = new ArrayList();
         myEdgeNamesToEdgeDataLists = new HashMap();
      }

      protected Initializer<V, E> getInitializer() {
         return this;
      }

      /**
       * The reference may be null. If it is not, it is filled with the created node only when
       * endDigraph() runs.
       */
      public VertexInitializer beginVertex (String vertexName, V vertexData, Reference<Digraph<V, E>.VertexList.Node> reference) {
        return new VertexInitializer(vertexName, vertexData, reference);
      }

		public VertexInitializer beginVertex (String vertexName, V vertexData) {
		  return beginVertex(vertexName, vertexData, (Reference<Digraph<V, E>.VertexList.Node>) null);
		}

      /**
       *  Records a vertex and the edges declared from or to it.
       */
      public class VertexInitializer {


         ////////////////////
         //// Attributes ////
         ////////////////////

         protected String                       myVertexName;


         /////////////////
         //// Methods ////
         /////////////////

         protected VertexInitializer (String vertexName, V vertexData, Reference<Digraph<V, E>.VertexList.Node> reference) {

            // Initialize member variables.
            myVertexName = vertexName;

            // Throw an exception if the vertex is a redefinition.
            if (myVertexNamesToVertexData.keySet().contains(vertexName)) {
               // The duplicate-name check runs before anything is recorded, so a rejected name
               // leaves the initializer unchanged.
               throw new RuntimeException("Redefinition of vertex name.");
            }

            // Add the name of the vertex.
            myVertexNames.add(vertexName);

            // Save the vertex data and reference.
            myVertexNamesToVertexData.put(vertexName, new VertexData(vertexData, reference));

         }


         public VertexInitializer addOutEdge(E edgeData, String terminusVertexName,
                                             Reference<Digraph<V, E>.EdgeList.Node> reference) {

            // Find the correct edge data list.
            EdgeName edgeName = new EdgeName(myVertexName, terminusVertexName);
            // Edges are grouped by their (origin name, terminus name) key, so several edges may
            // share one pair of names.
            List<Initializer<V, E>.EdgeData> edgeDataList = myEdgeNamesToEdgeDataLists.get(edgeName);

            // Create one(s) not found.
            if (edgeDataList == null) {
               // The key is added to myEdgeNames only when it is first seen. This keeps edge
               // creation in the order each key first appears.
               edgeDataList = new ArrayList<Initializer<V, E>.EdgeData>();
               myEdgeNamesToEdgeDataLists.put(edgeName, edgeDataList);
               myEdgeNames.add(edgeName);
            }

            // Add the edge data.
            edgeDataList.add(new EdgeData(edgeData, reference));

            return this;

         }

         public VertexInitializer addOutEdge(E edgeData, String terminusVertexName) {
           return addOutEdge(edgeData, terminusVertexName, (Reference<Digraph<V, E>.EdgeList.Node>)null);
         }

         public VertexInitializer addInEdge(String originVertexName, E edgeData,
                                             Reference<Digraph<V, E>.EdgeList.Node> reference) {

            // Find the correct edge data list.
            EdgeName edgeName = new EdgeName(originVertexName, myVertexName);
            List<Initializer<V, E>.EdgeData> edgeDataList =
               myEdgeNamesToEdgeDataLists.get(edgeName);

            // Create one(s) not found.
            if (edgeDataList == null) {
               edgeDataList = new ArrayList<Initializer<V, E>.EdgeData>();
               myEdgeNamesToEdgeDataLists.put(edgeName, edgeDataList);
               myEdgeNames.add(edgeName);
            }

            // Add the edge data.
            edgeDataList.add(new EdgeData(edgeData, reference));

            return this;

         }

         public VertexInitializer addInEdge(String originVertexName, E edgeData) {
           return addInEdge(originVertexName, edgeData, (Reference<Digraph<V, E>.EdgeList.Node>)null);
         }

         public Initializer<V, E> endVertex() {
            return getInitializer();
         }


      }


      /////////////////
      //// Classes ////
      /////////////////

      /**
       *  Data and optional reference recorded for a vertex.
       */
      protected class VertexData {


         ////////////////////
         //// Attributes ////
         ////////////////////

         public V data;
         public Reference<Digraph<V, E>.VertexList.Node> reference;


         /////////////////
         //// Methods ////
         /////////////////

         public VertexData(V newData, Reference<Digraph<V, E>.VertexList.Node> newReference) {
            data = newData;
            reference = newReference;
         }

      }

      /**
       *  Data and optional reference recorded for an edge.
       */
      protected class EdgeData {


         ////////////////////
         //// Attributes ////
         ////////////////////

         public E data;
         public Reference<Digraph<V, E>.EdgeList.Node> reference;


         /////////////////
         //// Methods ////
         /////////////////

         public EdgeData(E newData, Reference<Digraph<V, E>.EdgeList.Node> newReference) {
            data = newData;
            reference = newReference;
         }

      }

      /**
       *  Returns the newly created digraph.
       */
      public Digraph<V, E> endDigraph() {

         // Add all of the vertices.
         Map<String, Digraph<V, E>.VertexList.Node> vertexNamesToVertexNodes = new HashMap<String, Digraph<V, E>.VertexList.Node>();
         // Vertices are added in the order they were declared. Names are only resolved afterwards,
         // so an edge may name a vertex that is declared later.
         for (String vertexName : myVertexNames) {

            // Find the correct vertex data.
            Initializer<V, E>.VertexData vertexData = myVertexNamesToVertexData.get(vertexName);

            // Add the data for it.
            Digraph<V, E>.VertexList.Node vertexNode = myDigraph.getVertices().add(vertexData.data);

            // Keep a reference to the vertex node.
            vertexNamesToVertexNodes.put(vertexName, vertexNode);

            // If the user wanted a reference to this vertex then save it.
            if (vertexData.reference != null) {
               // The reference is filled only now, so it stays unset until endDigraph() is called.
               vertexData.reference.data = vertexNode;
            }
         }

         // Add all of the edges.
         for (EdgeName edgeName : myEdgeNames) {


            // Find the origin and terminus vertex nodes.
            Digraph<V, E>.VertexList.Node origin =
               vertexNamesToVertexNodes.get(edgeName.getOriginName());
            // An undefined vertex name is only detected here. Every vertex, and the edges of
            // earlier keys, have already been added to the digraph when this throws.
            if (origin == null) {
               throw new RuntimeException("The vertex named \"" +
                                         edgeName.getOriginName() + "\" is undefined.");
            }
            Digraph<V, E>.VertexList.Node terminus =
               vertexNamesToVertexNodes.get(edgeName.getTerminusName());
            if (terminus == null) {
               throw new RuntimeException("The vertex named \"" +
                                         edgeName.getTerminusName() + "\" is undefined.");
            }

            // For all the edge data defined for this edge.
            for (Initializer<V, E>.EdgeData edgeData : myEdgeNamesToEdgeDataLists.get(edgeName)) {

               // Add the edge.
               Digraph<V, E>.EdgeList.Node edgeNode =
                  myDigraph.getEdges().add(edgeData.data, origin, terminus);

               // If the user wanted a reference to this edge then save it.
               if (edgeData.reference != null) {
                  // Within a key, edges are added in the order they were declared, and each
                  // reference gets its own edge node.
                  edgeData.reference.data = edgeNode;
               }
            }
         }

         return myDigraph;

      }

   }

   public static void main(String[] args) {
      DigraphDemo.main(args);
   }

}
