/*
 * Finds the rectangle around a set of points in one pass, then outlines it on the map or tests a
 * point against it.
 */
package edu.berkeley.nlp.starcraft.geo;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.drawing.DrawingContext;

import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

/**
 * Axis-aligned rectangle around a set of points. Points on its edges count as inside.
 */
public class BoundingRect {

    /**
     * The bounds start at infinities so the first point sets them; with no points they stay
     * infinite, and hitTest is false for every point.
     */
    protected double myMinX = Double.POSITIVE_INFINITY;

    protected double myMinY = Double.POSITIVE_INFINITY;

    protected double myMaxX = Double.NEGATIVE_INFINITY;

    protected double myMaxY = Double.NEGATIVE_INFINITY;

    public BoundingRect(Set<Vector2D> points) {
        for (Vector2D point : points) {
            myMinX = Math.min(myMinX, point.getX());
            myMinY = Math.min(myMinY, point.getY());
            myMaxX = Math.max(myMaxX, point.getX());
            myMaxY = Math.max(myMaxY, point.getY());
        }
    }

    public void draw(DrawingContext context, Color color) {
        // Corners are rounded to whole pixels, and the far edge gets + 1 because drawBox leaves
        // out its right and bottom edges.
        context.drawBox(CoordinateType.MAP, MathUtils.round(myMinX), MathUtils.round(myMinY),
                MathUtils.round(myMaxX) + 1, MathUtils.round(myMaxY) + 1, color);
    }

    public boolean hitTest(Vector2D point) {
        return myMinX <= point.getX() && point.getX() <= myMaxX && myMinY <= point.getY()
                && point.getY() <= myMaxY;
    }
}
