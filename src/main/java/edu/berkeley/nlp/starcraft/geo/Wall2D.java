package edu.berkeley.nlp.starcraft.geo;

import java.io.Serializable;

/**
 * A wall segment from an origin to a terminus. Its face plane passes through the center, with the
 * normal on the right-hand side of the direction from origin to terminus, so swapping the two
 * ends flips the face.
 */
public class Wall2D implements Serializable {

    private static final long serialVersionUID = -3121914869211412416L;

    protected final Vector2D myOrigin;

    protected final Vector2D myTerminus;

    protected final Plane2D myFacePlane;

    public Wall2D(Vector2D origin, Vector2D terminus) {
        myOrigin = origin;
        myTerminus = terminus;
        myFacePlane = new Plane2D(getCenter(), terminus.subtract(origin).rotate90());
    }

    public Vector2D getOrigin() {
        return myOrigin;
    }

    public Vector2D getTerminus() {
        return myTerminus;
    }

    public Vector2D getCenter() {
        return myOrigin.add(myTerminus).scale(0.5);
    }

    /**
     * The distance from origin to terminus.
     */
    public double getWidth() {
        return myOrigin.getDistance(myTerminus);
    }

    public Plane2D getFacePlane() {
        return myFacePlane;
    }
}
