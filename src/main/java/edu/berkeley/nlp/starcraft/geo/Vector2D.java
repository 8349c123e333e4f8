package edu.berkeley.nlp.starcraft.geo;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.drawing.DrawingContext;

import java.io.Serializable;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Position;

/**
 * A 2D vector in pixel units. Every operation returns a new vector, except resize, which changes
 * this one.
 */
public class Vector2D implements Serializable {

    private static final long serialVersionUID = 2602164431418917301L;

    public static final Vector2D Y_AXIS = new Vector2D(0.0, 1.0);

    protected double myX;

    protected double myY;

    public Vector2D(double x, double y) {
        myX = x;
        myY = y;
    }

    public Vector2D(Position position) {
        this(position.x(), position.y());
    }

    public double getX() {
        return myX;
    }

    public double getY() {
        return myY;
    }

    public Vector2D add(Vector2D other) {
        return new Vector2D(myX + other.myX, myY + other.myY);
    }

    public Vector2D subtract(Vector2D other) {
        return new Vector2D(myX - other.myX, myY - other.myY);
    }

    public Vector2D scale(double factor) {
        return new Vector2D(myX * factor, myY * factor);
    }

    protected double getLength() {
        return Math.sqrt(myX * myX + myY * myY);
    }

    /**
     * A zero vector has no direction and gives NaN components.
     */
    public Vector2D normalize() {
        return scale(1.0 / getLength());
    }

    /**
     * This vector scaled to the given length.
     */
    public Vector2D normalize(double length) {
        return scale(length / getLength());
    }

    /**
     * The point the given distance from this point toward the other.
     */
    public Vector2D extendToward(Vector2D other, double distance) {
        return add(other.subtract(this).normalize(distance));
    }

    /**
     * Sets the length of this vector in place, keeping its direction.
     */
    public void resize(double length) {
        double factor = length / getLength();
        myX *= factor;
        myY *= factor;
    }

    /**
     * Turns (x, y) into (-y, x). With y pointing down the screen, this is a quarter turn
     * clockwise, so (1, 0) becomes (0, 1): the right-hand side of the direction of travel.
     */
    public Vector2D rotate90() {
        return new Vector2D(-myY, myX);
    }

    public double getDotProduct(Vector2D other) {
        return myX * other.myX + myY * other.myY;
    }

    public double getSquaredDistance(Vector2D other) {
        double deltaX = myX - other.myX;
        double deltaY = myY - other.myY;
        return deltaX * deltaX + deltaY * deltaY;
    }

    public double getDistance(Vector2D other) {
        return Math.sqrt(getSquaredDistance(other));
    }

    /**
     * Rounds each component to the nearest pixel.
     */
    public Position toPosition() {
        return new Position(MathUtils.round(myX), MathUtils.round(myY));
    }

    /**
     * Draws this vector as a line on the map, starting at origin.
     */
    public void draw(DrawingContext context, Vector2D origin, Color color) {
        context.drawLine(CoordinateType.MAP, MathUtils.round(origin.myX), MathUtils.round(origin.myY),
                MathUtils.round(origin.myX + myX), MathUtils.round(origin.myY + myY), color);
    }

    /**
     * Draws this vector as an arrow on the map, starting at origin: the line plus two head strokes
     * of headLength, each headAngle off the reversed direction.
     */
    public void draw(DrawingContext context, Vector2D origin, Color color, double headLength, double headAngle) {
        draw(context, origin, color);
        double length = Math.hypot(myX, myY);
        if (length == 0) {
            return;
        }
        Vector2D tip = origin.add(this);
        double backAngle = Math.atan2(-myY, -myX);
        for (double side : new double[] { -1.0, 1.0 }) {
            double angle = backAngle + side * headAngle;
            new Vector2D(Math.cos(angle) * headLength, Math.sin(angle) * headLength).draw(context, tip, color);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof Vector2D) {
            Vector2D other = (Vector2D) object;
            return myX == other.myX && myY == other.myY;
        } else {
            return false;
        }
    }

    /**
     * Adding 0.0 turns -0.0 into 0.0, which equals it, so both hash alike.
     */
    @Override
    public int hashCode() {
        return Double.hashCode(myX + 0.0) * 31 + Double.hashCode(myY + 0.0);
    }
}
