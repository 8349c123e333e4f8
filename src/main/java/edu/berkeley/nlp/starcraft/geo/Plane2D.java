/*
 * Represents a line in the plane by an origin point and a unit normal, and gives signed distances
 * and perpendicular projections from it; ConvexPolygon builds one per edge for its hit tests.
 */
package edu.berkeley.nlp.starcraft.geo;

import java.io.Serializable;

public class Plane2D implements Serializable {

    private static final long serialVersionUID = 8749977766758741079L;

    protected final Vector2D myOrigin;

    protected final Vector2D myNormal;

    public Plane2D(Vector2D origin, Vector2D normal) {
        if (origin == null || normal == null) {
            throw new RuntimeException("The fields of the plane cannot be null.");
        } else {
            myOrigin = origin;
            // Normalizing here makes signed distances true lengths. It also makes equals and
            // hashCode compare directions only, so normals (0,2) and (0,1) give equal planes.
            myNormal = normal.normalize();
        }
    }

    public Vector2D getOrigin() {
        return myOrigin;
    }

    public Vector2D getNormal() {
        return myNormal;
    }

    /**
     * Positive on the side the normal points to, and zero on the line.
     */
    public double getSignedDistance(Vector2D point) {
        return point.subtract(myOrigin).getDotProduct(myNormal);
    }

    /**
     * Subtracts the normal component of the offset from the origin. For example, origin (0,0),
     * normal (0,1) and point (3,4) give (3,0).
     */
    public Vector2D getNearestPointTo(Vector2D point) {
        Vector2D relativePoint = point.subtract(myOrigin);
        return myOrigin.add(relativePoint.subtract(myNormal.scale(relativePoint
                .getDotProduct(myNormal))));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof Plane2D) {
            Plane2D other = (Plane2D) object;
            if (myOrigin.equals(other.myOrigin) && myNormal.equals(other.myNormal)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return myOrigin.hashCode() * 997 + myNormal.hashCode();
    }
}
