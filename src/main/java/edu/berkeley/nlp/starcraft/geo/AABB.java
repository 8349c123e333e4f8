package edu.berkeley.nlp.starcraft.geo;

import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;

/**
 * Axis-aligned box in pixels. Right and bottom are inclusive, so a box made 32 wide from left 0
 * has right 31.
 */
public class AABB implements Serializable {

    private static final long serialVersionUID = 5185375300870393413L;

    protected final int myLeft;

    protected final int myTop;

    protected final int myRight;

    protected final int myBottom;

    protected AABB(int left, int top, int right, int bottom) {
        myLeft = left;
        myTop = top;
        myRight = right;
        myBottom = bottom;
    }

    /**
     * The smallest box holding every point. The points must not be empty.
     */
    public AABB(Collection<Position> points) {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Position point : points) {
            left = Math.min(left, point.x());
            top = Math.min(top, point.y());
            right = Math.max(right, point.x());
            bottom = Math.max(bottom, point.y());
        }
        myLeft = left;
        myTop = top;
        myRight = right;
        myBottom = bottom;
    }

    public static AABB makeByDimensions(int left, int top, int width, int height) {
        return new AABB(left, top, left + width - 1, top + height - 1);
    }

    public int getLeft() {
        return myLeft;
    }

    public int getTop() {
        return myTop;
    }

    public int getRight() {
        return myRight;
    }

    public int getBottom() {
        return myBottom;
    }

    public int getWidth() {
        return myRight - myLeft + 1;
    }

    public int getHeight() {
        return myBottom - myTop + 1;
    }

    /**
     * Boxes that share only an edge pixel overlap.
     */
    public boolean overlaps(AABB other) {
        return myLeft <= other.myRight && other.myLeft <= myRight && myTop <= other.myBottom
                && other.myTop <= myBottom;
    }

    public boolean contains(AABB other) {
        return myLeft <= other.myLeft && other.myRight <= myRight && myTop <= other.myTop
                && other.myBottom <= myBottom;
    }

    /**
     * Left-top, right-top, right-bottom, left-bottom.
     */
    public List<Position> getCorners() {
        List<Position> corners = new ArrayList<Position>(4);
        corners.add(new Position(myLeft, myTop));
        corners.add(new Position(myRight, myTop));
        corners.add(new Position(myRight, myBottom));
        corners.add(new Position(myLeft, myBottom));
        return corners;
    }

    /**
     * The side the position lies farthest beyond, which for a position inside the box is the
     * nearest side. A position below and a little to the left gives BOTTOM. Ties go to the side
     * listed first in GeoUtils.Side.
     */
    public GeoUtils.Side getNearestSide(Position position) {
        GeoUtils.Side nearestSide = null;
        int maxDistanceBeyond = Integer.MIN_VALUE;
        for (GeoUtils.Side side : GeoUtils.Side.values()) {
            int distanceBeyond;
            switch (side) {
            case RIGHT:
                distanceBeyond = position.x() - myRight;
                break;
            case BOTTOM:
                distanceBeyond = position.y() - myBottom;
                break;
            case LEFT:
                distanceBeyond = myLeft - position.x();
                break;
            default:
                distanceBeyond = myTop - position.y();
            }
            if (distanceBeyond > maxDistanceBeyond) {
                maxDistanceBeyond = distanceBeyond;
                nearestSide = side;
            }
        }
        return nearestSide;
    }

    /**
     * The two corners of a side, in clockwise order on the screen.
     */
    public Pair<Position, Position> getEndpointsOfSide(GeoUtils.Side side) {
        List<Position> corners = getCorners();
        switch (side) {
        case TOP:
            return new Pair<Position, Position>(corners.get(0), corners.get(1));
        case RIGHT:
            return new Pair<Position, Position>(corners.get(1), corners.get(2));
        case BOTTOM:
            return new Pair<Position, Position>(corners.get(2), corners.get(3));
        default:
            return new Pair<Position, Position>(corners.get(3), corners.get(0));
        }
    }

    /**
     * The smallest rect of whole build tiles covering the box.
     */
    public BuildTileRect getMinOverlappingBuildTileRect() {
        int leftTile = Math.floorDiv(myLeft, 32);
        int topTile = Math.floorDiv(myTop, 32);
        return new BuildTileRect(new TilePosition(leftTile, topTile), Math.floorDiv(myRight, 32) - leftTile + 1,
                Math.floorDiv(myBottom, 32) - topTile + 1);
    }

    /**
     * Outlines the box. Drawn boxes exclude their right and bottom edges, hence the + 1.
     */
    public void draw(DrawingContext context, CoordinateType ctype, Color color) {
        context.drawBox(ctype, myLeft, myTop, myRight + 1, myBottom + 1, color);
    }

    @Override
    public String toString() {
        return "AABB [" + myLeft + ", " + myTop + ", " + myRight + ", " + myBottom + "]";
    }
}
