/*
 * Indexes items by axis-aligned boxes in a fixed-depth tree of square nodes, so that overlap
 * queries visit only nearby nodes. The constructor builds the whole tree up front, from a square
 * root at (0,0) down to leaves of side minAABBSize; add, clear and the queries never create or
 * remove nodes. An item that crosses a node's center lines stays at that node. An item inside one
 * quadrant is buffered at the node until the buffer overflows, and then it and the buffered items
 * are pushed down to children. Queries follow the same routing and skip items that the exclusion
 * predicate accepts.
 */
package edu.berkeley.nlp.starcraft.geo;

import algorithms.MathUtils;
import algorithms.Visitor;

import edu.berkeley.nlp.starcraft.drawing.DrawingContext;

import functions.UnaryPredicate;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

public class Quadtree<T> {

    public static final int QUAD_SIZE = 2;

    public static final int NUM_QUADS = QUAD_SIZE * QUAD_SIZE;

    /**
     * Maps quadrant coordinates to a child slot: (0,0)->0, (0,1)->1, (1,0)->2 and (1,1)->3.
     */
    protected static int getChildIndexFromQuadCoordinates(int quadX, int quadY) {
        return (quadX * QUAD_SIZE) + quadY;
    }

    protected int myMinAABBSize;

    /**
     * The number of splittable items a non-leaf node buffers before pushing them down; leaves hold
     * any number.
     */
    protected int myMaxNumItemsPerNode;

    /**
     * Depth below the root; 0 means the root is a single leaf.
     */
    protected int myNumSubdivisionLevels;

    protected Node myRoot;

    /**
     * Optional; when it is null, the per-item drawing is skipped.
     */
    protected ItemDrawer<T> myItemDrawer;

    public static interface ItemDrawer<T> {
        void drawItem(DrawingContext context, CoordinateType coordinateType, AABB itemAABB, T item);
    }

    /**
     * A square cell of the tree. Once myNumItemsInChildren is non-zero the node is split: its
     * splittable buffer is empty and every later splittable item goes straight to a child, until
     * clearItems.
     */
    protected class Node {

        private Node myParent;

        /**
         * Four child Nodes indexed by getChildIndexFromQuadCoordinates, or null at a leaf.
         */
        private Object[] myChildren = null;

        private AABB myAABB;

        /**
         * Integer center, left plus width / 2, used to decide which items cross the center lines.
         */
        private int myAABBCenterX;

        private int myAABBCenterY;

        /**
         * Items that cross a center line. They stay here, since no child cell contains them.
         */
        private List<Map.Entry<AABB, T>> myUnsplitableAABBsToItems = new ArrayList<Map.Entry<AABB, T>>();

        /**
         * Buffered items that lie wholly inside one quadrant; this list is empty once the node is
         * split.
         */
        private List<Map.Entry<AABB, T>> mySplitableAABBsToItems = new ArrayList<Map.Entry<AABB, T>>();

        /**
         * Counts each item routed below this node at any depth once; a non-zero value also marks
         * the node as split.
         */
        private int myNumItemsInChildren = 0;

        /**
         * Recursively creates the full subtree, halving the side at each level. A root of side 128
         * with two levels gives children of 64 and leaves of 32.
         */
        public Node(Node parent, int numSubdivisionLevels, AABB aabb) {
            myParent = parent;
            if (aabb == null) {
                throw new RuntimeException("The node does not have an AABB.");
            }
            myAABB = aabb;
            myAABBCenterX = aabb.getLeft() + (aabb.getWidth() / 2);
            myAABBCenterY = aabb.getTop() + (aabb.getHeight() / 2);
            if (numSubdivisionLevels > 0) {
                myChildren = new Object[NUM_QUADS];
                int childAABBSize = aabb.getWidth() / QUAD_SIZE;
                for (int quadX = 0; quadX < QUAD_SIZE; ++quadX) {
                    for (int quadY = 0; quadY < QUAD_SIZE; ++quadY) {
                        AABB childAABB = AABB.makeByDimensions(myAABB.getLeft() + (quadX
                                * childAABBSize), myAABB.getTop() + (quadY * childAABBSize),
                                childAABBSize, childAABBSize);
                        myChildren[getChildIndexFromQuadCoordinates(quadX, quadY)] = new Node(this,
                                numSubdivisionLevels - 1, childAABB);
                    }
                }
            }
        }

        public boolean isSplit() {
            return myNumItemsInChildren != 0;
        }

        public boolean isLeaf() {
            return myChildren == null;
        }

        /**
         * Total items in this subtree, since myNumItemsInChildren already covers all descendants.
         */
        public int getNumItems() {
            return myUnsplitableAABBsToItems.size() + mySplitableAABBsToItems.size()
                    + myNumItemsInChildren;
        }

        /**
         * True only when the box crosses neither center line, that is, when it lies in one
         * quadrant. With center x 64, a box spanning 60..70 crosses the line and is not
         * splittable, while one spanning 64..70 lies right of it.
         */
        private boolean aabbIsSplitable(AABB itemAABB) {
            return !(((itemAABB.getRight() >= myAABBCenterX) && (itemAABB.getLeft() < myAABBCenterX)) || ((itemAABB
                    .getBottom() >= myAABBCenterY) && (itemAABB.getTop() < myAABBCenterY)));
        }

        /**
         * Valid only for splittable boxes: testing one edge is enough because the box does not
         * cross the line.
         */
        private int getQuadXFromSplitableAABB(AABB aabb) {
            return aabb.getRight() < myAABBCenterX ? 0 : 1;
        }

        private int getQuadYFromSplitableAABB(AABB aabb) {
            return aabb.getBottom() < myAABBCenterY ? 0 : 1;
        }

        /**
         * Unsplittable items stay here. A splittable item goes to a child if the node is split;
         * otherwise it is buffered. When the buffer is already full on a non-leaf, the new item
         * and the whole buffer move down and the buffer is cleared. With a limit of 2, the third
         * item splits the node and sets myNumItemsInChildren to 3.
         */
        public void add(Map.Entry<AABB, T> newAABBToItem) {
            if (aabbIsSplitable(newAABBToItem.getKey())) {
                if (isSplit()) {
                    addToChildren(newAABBToItem);
                } else {
                    if (mySplitableAABBsToItems.size() == myMaxNumItemsPerNode) {
                        if (!isLeaf()) {
                            addToChildren(newAABBToItem);
                            for (Map.Entry<AABB, T> aabbToItem : mySplitableAABBsToItems) {
                                addToChildren(aabbToItem);
                            }
                            mySplitableAABBsToItems.clear();
                        } else {
                            mySplitableAABBsToItems.add(newAABBToItem);
                        }
                    } else {
                        mySplitableAABBsToItems.add(newAABBToItem);
                    }
                }
            } else {
                // Stored as a new immutable entry copied from the one given.
                myUnsplitableAABBsToItems.add(new AbstractMap.SimpleImmutableEntry<AABB, T>(
                        newAABBToItem));
            }
        }

        /**
         * Callers reach this only with a splittable box on a non-leaf node. It counts the item at
         * this level, and the child counts it again if it routes the item further down.
         */
        private void addToChildren(Map.Entry<AABB, T> newAABBToItem) {
            ((Node) myChildren[getChildIndexFromQuadCoordinates(
                    getQuadXFromSplitableAABB(newAABBToItem.getKey()),
                    getQuadYFromSplitableAABB(newAABBToItem.getKey()))]).add(newAABBToItem);
            ++myNumItemsInChildren;
        }

        /**
         * Only recurses when children hold items, and keeps the nodes themselves. Resetting the
         * counter returns the node to the unsplit state.
         */
        public void clearItems() {
            if (myNumItemsInChildren != 0) {
                for (int childIndex = 0; childIndex < NUM_QUADS; ++childIndex) {
                    ((Node) myChildren[childIndex]).clearItems();
                }
                myNumItemsInChildren = 0;
            }
            myUnsplitableAABBsToItems.clear();
            mySplitableAABBsToItems.clear();
        }

        /**
         * Returns true on the first overlap that is not excluded. If the node is split, a query
         * inside one quadrant descends only into that child, because items in other children lie
         * wholly in other quadrants. A query crossing a center line tries every child whose cell
         * it overlaps. An unsplit node checks its buffer instead, since its children then hold no
         * items.
         */
        public boolean testOverlapsAnItemAABB(AABB aabb, UnaryPredicate<T> exclusionPredicate) {
            if (testOverlapsItemAABBsForAABBsToItems(myUnsplitableAABBsToItems, aabb,
                    exclusionPredicate)) {
                return true;
            } else {
                if (isSplit()) {
                    if (aabbIsSplitable(aabb)) {
                        Node child = (Node) myChildren[getChildIndexFromQuadCoordinates(
                                getQuadXFromSplitableAABB(aabb), getQuadYFromSplitableAABB(aabb))];
                        return child.testOverlapsAnItemAABB(aabb, exclusionPredicate);
                    } else {
                        for (int childIndex = 0; childIndex < NUM_QUADS; ++childIndex) {
                            Node child = (Node) myChildren[childIndex];
                            if (aabb.overlaps(child.myAABB)
                                    && child.testOverlapsAnItemAABB(aabb, exclusionPredicate)) {
                                return true;
                            }
                        }
                        return false;
                    }
                } else {
                    return testOverlapsItemAABBsForAABBsToItems(mySplitableAABBsToItems, aabb,
                            exclusionPredicate);
                }
            }
        }

        /**
         * An item is skipped when the predicate returns true for it, before the overlap test.
         */
        private boolean testOverlapsItemAABBsForAABBsToItems(List<Map.Entry<AABB, T>> aabbsToItems,
                AABB aabb, UnaryPredicate<T> exclusionPredicate) {
            for (Map.Entry<AABB, T> aabbToItem : aabbsToItems) {
                if (!exclusionPredicate.test(aabbToItem.getValue())
                        && aabb.overlaps(aabbToItem.getKey())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Uses the same routing as testOverlapsAnItemAABB but visits every match instead of
         * stopping at the first. This node's unsplittable items are visited before any items in
         * its children.
         */
        public void doForEachOverlappingItemAABB(AABB aabb, UnaryPredicate<T> exclusionPredicate,
                Visitor<Map.Entry<AABB, T>> visitor) {
            doForEachOverlappingItemAABBForAABBsToItems(myUnsplitableAABBsToItems, aabb,
                    exclusionPredicate, visitor);
            if (isSplit()) {
                if (aabbIsSplitable(aabb)) {
                    Node child = (Node) myChildren[getChildIndexFromQuadCoordinates(
                            getQuadXFromSplitableAABB(aabb), getQuadYFromSplitableAABB(aabb))];
                    child.doForEachOverlappingItemAABB(aabb, exclusionPredicate, visitor);
                } else {
                    for (int childIndex = 0; childIndex < NUM_QUADS; ++childIndex) {
                        Node child = (Node) myChildren[childIndex];
                        if (aabb.overlaps(child.myAABB)) {
                            child.doForEachOverlappingItemAABB(aabb, exclusionPredicate, visitor);
                        }
                    }
                }
            } else {
                doForEachOverlappingItemAABBForAABBsToItems(mySplitableAABBsToItems, aabb,
                        exclusionPredicate, visitor);
            }
        }

        private void doForEachOverlappingItemAABBForAABBsToItems(
                List<Map.Entry<AABB, T>> aabbsToItems, AABB aabb,
                UnaryPredicate<T> exclusionPredicate, Visitor<Map.Entry<AABB, T>> visitor) {
            for (Map.Entry<AABB, T> aabbToItem : aabbsToItems) {
                if (!exclusionPredicate.test(aabbToItem.getValue())
                        && aabb.overlaps(aabbToItem.getKey())) {
                    visitor.visit(aabbToItem);
                }
            }
        }

        /**
         * Children are drawn only when they hold items, or always in debug mode. The subtree count
         * is drawn centered horizontally, 6 units above the cell center.
         */
        protected void draw(DrawingContext context, CoordinateType coordinateType, Color color,
                boolean debugFlag) {
            myAABB.draw(context, coordinateType, color);
            boolean drawChildrenFlag = ((myNumItemsInChildren != 0) || debugFlag);
            if (drawChildrenFlag && !isLeaf()) {
                for (int childIndex = 0; childIndex < NUM_QUADS; ++childIndex) {
                    ((Node) myChildren[childIndex]).draw(context, coordinateType, color, debugFlag);
                }
            }
            drawAABBsToItems(myUnsplitableAABBsToItems, context, coordinateType, color, debugFlag);
            drawAABBsToItems(mySplitableAABBsToItems, context, coordinateType, color, debugFlag);
            if (drawChildrenFlag) {
                String numItemsInChildrenText = "" + myNumItemsInChildren;
                int numItemsInChildrenTextWidth = context.getTextWidth(numItemsInChildrenText);
                context.drawText(coordinateType, myAABBCenterX - (numItemsInChildrenTextWidth / 2),
                        myAABBCenterY - 6, numItemsInChildrenText);
            }
        }

        private void drawAABBsToItems(List<Map.Entry<AABB, T>> aabbsToItems,
                DrawingContext context, CoordinateType coordinateType, Color color,
                boolean debugFlag) {
            for (Map.Entry<AABB, T> aabbToItem : aabbsToItems) {
                AABB itemAABB = aabbToItem.getKey();
                T item = aabbToItem.getValue();
                int itemAABBCenterX = itemAABB.getLeft() + (itemAABB.getWidth() / 2);
                int itemAABBCenterY = itemAABB.getTop() + (itemAABB.getHeight() / 2);
                itemAABB.draw(context, coordinateType, color);
                // Links each item to the center of the node that stores it, which shows where it
                // was routed.
                context.drawLine(coordinateType, myAABBCenterX, myAABBCenterY, itemAABBCenterX,
                        itemAABBCenterY, color);
                if (myItemDrawer != null) {
                    myItemDrawer.drawItem(context, coordinateType, itemAABB, item);
                }
            }
        }
    }

    /**
     * Checks the arguments, then sizes the root as minAABBSize times the smallest power of two
     * that covers maxAABBSize. For min 32 and max 100: ceil(3.125) = 4 cells per side, ceil(log2
     * 4) = 2 levels, so the root side is 128 with 16 leaves of 32. When min equals max there are 0
     * levels and the root is one leaf.
     */
    public Quadtree(int minAABBSize, int maxAABBSize, int maxNumItemsPerNode,
            ItemDrawer<T> itemDrawer) {
        if (minAABBSize < 1) {
            throw new RuntimeException("The min AABB size must be at least 1.");
        }
        myMinAABBSize = minAABBSize;
        if (maxAABBSize < minAABBSize) {
            throw new RuntimeException("The max AABB size must at least be the min AABB size.");
        }
        if (maxNumItemsPerNode < 1) {
            throw new RuntimeException("The maximum number of items per node must be at least 1.");
        }
        myMaxNumItemsPerNode = maxNumItemsPerNode;
        myItemDrawer = itemDrawer;
        int minNumSideNodes = MathUtils.ceil(maxAABBSize / (double) minAABBSize);
        myNumSubdivisionLevels = MathUtils.ceil(Math.log(minNumSideNodes) / Math.log(2));
        int rootAABBSize = minAABBSize * ((int) Math.pow(2, myNumSubdivisionLevels));
        AABB rootAABB = AABB.makeByDimensions(0, 0, rootAABBSize, rootAABBSize);
        myRoot = new Node(null, myNumSubdivisionLevels, rootAABB);
    }

    public int getNumSubdivisionLevels() {
        return myNumSubdivisionLevels;
    }

    public int size() {
        return myRoot.getNumItems();
    }

    /**
     * Throws for a box that is not inside the root, since the tree never grows.
     */
    public void add(AABB itemAABB, T item) {
        if (!myRoot.myAABB.contains(itemAABB)) {
            throw new RuntimeException(String.format(
                    "The AABB of %s (%s) is not contained within the AABB of the quadtree's root (%s)",
                    item, itemAABB, myRoot.myAABB));
        }
        myRoot.add(new AbstractMap.SimpleImmutableEntry<AABB, T>(itemAABB, item));
    }

    public void clear() {
        myRoot.clearItems();
    }

    public boolean overlapsAnItemAABB(AABB aabb, UnaryPredicate<T> exclusionPredicate) {
        return myRoot.testOverlapsAnItemAABB(aabb, exclusionPredicate);
    }

    /**
     * Items for which predicate returns true are skipped, as with the exclusion predicate of
     * overlapsAnItemAABB.
     */
    public void forEachOverlappingItemAABB(AABB aabb, UnaryPredicate<T> predicate,
            Visitor<Map.Entry<AABB, T>> visitor) {
        myRoot.doForEachOverlappingItemAABB(aabb, predicate, visitor);
    }

    /**
     * Draws only the occupied parts of the tree; the debug overload draws every node.
     */
    public void draw(DrawingContext context, CoordinateType coordinateType, Color color) {
        draw(context, coordinateType, color, false);
    }

    public void draw(DrawingContext context, CoordinateType coordinateType, Color color,
            boolean debugFlag) {
        myRoot.draw(context, coordinateType, color, debugFlag);
    }
}
