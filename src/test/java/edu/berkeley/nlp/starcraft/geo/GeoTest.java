/*
 * Checks the geometry helpers on small worked figures: the convex hull and its hit test, inclusive
 * pixel boxes and their nearest side, vector and plane arithmetic, walls and bounding rectangles.
 * Each test builds its shapes from scratch, so the tests share no state.
 */
package edu.berkeley.nlp.starcraft.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.zenveto.proxy.model.Position;

public class GeoTest {

    private static Vector2D v(double x, double y) {
        return new Vector2D(x, y);
    }

    // The hull keeps the corners only, and its edge planes face inwards, so edge points hit.
    @Test
    public void convexPolygonWrapsTheCornersAndHitTestsItsInside() {
        // The seven points lie on a 10 by 10 square. The centre (5, 5) and the edge midpoints (10,
        // 5) and (5, 0) lie on or inside the hull and are dropped, leaving the four corners listed
        // from (10, 0).
        ConvexPolygon polygon = new ConvexPolygon(new HashSet<Vector2D>(Arrays.asList(
                v(0, 0), v(10, 0), v(10, 10), v(0, 10), v(5, 5), v(10, 5), v(5, 0))));
        assertEquals(Arrays.asList(v(10, 0), v(10, 10), v(0, 10), v(0, 0)), polygon.getVertices());
        assertTrue(polygon.hitTest(v(5, 5)));
        assertTrue(polygon.hitTest(v(10, 5)));
        assertFalse(polygon.hitTest(v(11, 5)));
        assertFalse(polygon.hitTest(v(5, -1)));
    }

    // Right and bottom are inclusive: boxes sharing one pixel overlap, neighbours do not.
    @Test
    public void aabbEdgesAreInclusive() {
        // Right is left + width - 1, so a 32-wide box starting at 0 ends at pixel 31.
        AABB box = AABB.makeByDimensions(0, 0, 32, 32);
        assertEquals(31, box.getRight());
        assertEquals(32, box.getWidth());
        assertTrue(box.overlaps(AABB.makeByDimensions(31, 31, 5, 5)));
        assertFalse(box.overlaps(AABB.makeByDimensions(32, 0, 5, 5)));
        assertTrue(box.contains(AABB.makeByDimensions(0, 0, 32, 1)));
        assertFalse(box.contains(AABB.makeByDimensions(0, 0, 33, 1)));
        // The box spans x -3..20 and y 7..40. Its corners come top-left, top-right, bottom-right,
        // then bottom-left.
        List<Position> vertices = Arrays.asList(new Position(5, 40), new Position(-3, 7), new Position(20, 9));
        assertEquals(Arrays.asList(new Position(-3, 7), new Position(20, 7), new Position(20, 40), new Position(-3, 40)),
                new AABB(vertices).getCorners());
    }

    @Test
    public void aabbNearestSideIsTheNearestSegment() {
        AABB depot = AABB.makeByDimensions(0, 0, 128, 96);
        assertEquals(GeoUtils.Side.LEFT, depot.getNearestSide(new Position(-40, 50)));
        assertEquals(GeoUtils.Side.BOTTOM, depot.getNearestSide(new Position(-10, 140)));
        // (120, 50) lies inside the 128 by 96 box, 7 pixels from x = 127, so the right side is the
        // nearest.
        assertEquals(GeoUtils.Side.RIGHT, depot.getNearestSide(new Position(120, 50)));
        assertEquals(new Position(127, 0), depot.getEndpointsOfSide(GeoUtils.Side.RIGHT).getFirst());
        assertEquals(new Position(127, 95), depot.getEndpointsOfSide(GeoUtils.Side.RIGHT).getSecond());
    }

    @Test
    public void vectorMaths() {
        assertEquals(v(0, 1), v(1, 0).rotate90());
        Vector2D unit = v(3, 4).normalize();
        assertEquals(0.6, unit.getX(), 1e-9);
        assertEquals(0.8, unit.getY(), 1e-9);
        assertEquals(11.0, v(1, 2).getDotProduct(v(3, 4)), 0.0);
        assertEquals(5.0, v(1, 1).getDistance(v(4, 5)), 0.0);
        Vector2D escape = v(3, 4);
        // resize changes the vector in place, scaling its length from 5 to 10.
        escape.resize(10);
        assertEquals(new Position(6, 8), escape.toPosition());
        // Halves round upwards: 2.5 goes to 3 and -2.5 goes to -2.
        assertEquals(new Position(3, -2), v(2.5, -2.5).toPosition());
        // The plane passes through the origin with normal (0, 2), so the nearest point keeps x and
        // drops the y part of (3, 4).
        assertEquals(v(3, 0), new Plane2D(v(0, 0), v(0, 2)).getNearestPointTo(v(3, 4)));
    }

    // A wall faces the right-hand side of its direction, from its center.
    @Test
    public void wallFacesRightOfItsDirection() {
        Wall2D wall = new Wall2D(v(0, 0), v(10, 0));
        assertEquals(v(5, 0), wall.getCenter());
        assertEquals(10.0, wall.getWidth(), 0.0);
        assertEquals(v(0, 1), wall.getFacePlane().getNormal());
        // (0, 3) lies 3 units from the wall on the side its normal points to, so the signed
        // distance is positive.
        assertEquals(3.0, wall.getFacePlane().getSignedDistance(v(0, 3)), 0.0);
    }

    @Test
    public void boundingRectHitsItsEdges() {
        BoundingRect rect = new BoundingRect(new HashSet<Vector2D>(Arrays.asList(v(2, 3), v(8, 1), v(5, 9))));
        assertTrue(rect.hitTest(v(2, 1)));
        assertTrue(rect.hitTest(v(8, 9)));
        assertFalse(rect.hitTest(v(8.5, 5)));
    }
}
