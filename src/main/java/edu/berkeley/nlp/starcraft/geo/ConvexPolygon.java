/*
 * Computes a convex polygon, either from an ordered vertex list or by wrapping the convex hull
 * around an unordered point set, and tests points against it. Every constructor ends in
 * initialize, which keeps the vertex list and derives one Plane2D per edge. hitTest treats a point
 * as inside when no edge plane gives it a negative signed distance, and draw traces the same
 * closed loop of edges on the map. Polygons with zero, one or two vertices are kept as given and
 * handled by special cases in hitTest and draw.
 */
package edu.berkeley.nlp.starcraft.geo;

import algorithms.MathUtils;

import edu.berkeley.nlp.starcraft.drawing.DrawingContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;

public class ConvexPolygon implements Serializable {

    private static final long serialVersionUID = -1140160172605758868L;

    /**
     * Vertices in boundary order, with the last one joining back to the first. initialize stores
     * the list it is given rather than a copy.
     */
    protected ArrayList<Vector2D> myVertices;

    /**
     * One plane per edge, filled by initialize. initialize only appends to this list, so it should
     * run once per instance; the list stays empty for fewer than two vertices.
     */
    protected ArrayList<Plane2D> myHitTestPlanes = new ArrayList<Plane2D>();

    /**
     * Gift wrapping: the walk starts at the point or points with the largest x, then keeps taking
     * the remaining point reached by the smallest turn from the current direction, so interior
     * points are never chosen.
     */
    public ConvexPolygon(Set<Vector2D> points) {
        // With fewer than three points no hull is computed, and the vertex order is the set's
        // iteration order.
        if (points.size() < 3) {
            ArrayList<Vector2D> vertices = new ArrayList<Vector2D>();
            vertices.addAll(points);
            initialize(vertices);
        } else {
            Set<Vector2D> remainingPoints = new HashSet<Vector2D>();
            remainingPoints.addAll(points);

            // All points that share the largest x are collected, because several can lie on the
            // rightmost vertical line.
            double maxX = Double.NEGATIVE_INFINITY;
            Set<Vector2D> pointsWithMaxX = new HashSet<Vector2D>();
            for (Vector2D point : points) {
                if (point.getX() > maxX) {
                    maxX = point.getX();
                    pointsWithMaxX.clear();
                    pointsWithMaxX.add(point);
                } else if (point.getX() == maxX) {
                    pointsWithMaxX.add(point);
                }
            }

            ArrayList<Vector2D> vertices = new ArrayList<Vector2D>();
            Vector2D previousVertex;
            Vector2D previousDirection;
            if (pointsWithMaxX.size() == 1) {
                Vector2D pointWithMaxX = pointsWithMaxX.iterator().next();
                vertices.add(pointWithMaxX);
                previousVertex = pointWithMaxX;
                previousDirection = Vector2D.Y_AXIS;
            } else if (pointsWithMaxX.size() > 1) {
                // If we find more than one point with the maximum x value,
                // then just pick the two with the minimum and maximum y values.
                double minY = Double.POSITIVE_INFINITY;
                Vector2D pointWithMinY = null;
                double maxY = Double.NEGATIVE_INFINITY;
                Vector2D pointWithMaxY = null;
                for (Vector2D point : pointsWithMaxX) {
                    if (point.getY() < minY) {
                        minY = point.getY();
                        pointWithMinY = point;
                    }
                    if (point.getY() > maxY) {
                        maxY = point.getY();
                        pointWithMaxY = point;
                    }
                }
                // Points on that line between the lowest and highest y become neither vertex and
                // are dropped by the removeAll below.
                vertices.add(pointWithMinY);
                vertices.add(pointWithMaxY);
                previousVertex = pointWithMaxY;
                previousDirection = Vector2D.Y_AXIS;
            } else {
                // A non-empty set always yields at least one point with the largest x, so this
                // branch is not reached for three or more points.
                throw new RuntimeException();
            }
            remainingPoints.removeAll(pointsWithMaxX);

            // Each pass adds one hull vertex and continues from it in the direction of the last
            // edge. The pass ends either when the points run out or when closing back to the first
            // vertex turns least.
            while (!remainingPoints.isEmpty()) {
                double scoreOfSmallestTurn = Double.NEGATIVE_INFINITY;
                Set<Vector2D> pointsWithScoreOfSmallestTurn = new HashSet<Vector2D>();
                for (Vector2D remainingPoint : remainingPoints) {
                    Vector2D possibleNextSide = remainingPoint.subtract(previousVertex).normalize();
                    // A scalar score of the turn is the turn's cosine (because both vectors are in
                    // normalized form).
                    double turnScore = possibleNextSide.getDotProduct(previousDirection);
                    // The highest cosine means the straightest continuation. Points with equal
                    // scores lie on the same ray from previousVertex, so all of them are kept for
                    // the distance tie-break.
                    if (turnScore > scoreOfSmallestTurn) {
                        scoreOfSmallestTurn = turnScore;
                        pointsWithScoreOfSmallestTurn.clear();
                        pointsWithScoreOfSmallestTurn.add(remainingPoint);
                    } else if (turnScore == scoreOfSmallestTurn) {
                        pointsWithScoreOfSmallestTurn.add(remainingPoint);
                    }
                }
                // Once there are three vertices, returning to the first vertex is scored the same
                // way. If that turn is at least as straight as the best candidate, every remaining
                // point is inside or on the hull and wrapping stops.
                if (vertices.size() >= 3) {
                    Vector2D possibleNextSide = vertices.get(0).subtract(previousVertex)
                            .normalize();
                    double turnScore = possibleNextSide.getDotProduct(previousDirection);
                    if (turnScore >= scoreOfSmallestTurn) {
                        break;
                    }
                }
                // Note that the scoreOfSmallestTurn will be the same for each of the
                // points with the scoreOfSmallestTurn.
                double squaredDistanceToFurthestPoint = Double.NEGATIVE_INFINITY;
                Vector2D furthestPoint = null;
                // Among points on the same ray the furthest becomes the vertex. For example, from
                // (0,0) with candidates (1,1) and (2,2), (2,2) is taken and both are removed,
                // because (1,1) lies on that edge.
                for (Vector2D possibleNextVertex : pointsWithScoreOfSmallestTurn) {
                    double squaredDistanceToPoint = possibleNextVertex.getSquaredDistance(previousVertex);
                    if (squaredDistanceToPoint > squaredDistanceToFurthestPoint) {
                        squaredDistanceToFurthestPoint = squaredDistanceToPoint;
                        furthestPoint = possibleNextVertex;
                    }
                }
                vertices.add(furthestPoint);
                // The direction is updated before previousVertex so that the subtraction still
                // uses the old vertex.
                previousDirection = furthestPoint.subtract(previousVertex).normalize();
                previousVertex = furthestPoint;
                remainingPoints.removeAll(pointsWithScoreOfSmallestTurn);
            }
            initialize(vertices);
        }
    }

    public ConvexPolygon(ArrayList<Vector2D> vertices) {
        initialize(vertices);
    }

    /**
     * Edge i runs from vertex i to vertex i+1, and the modulo wraps the last vertex back to the
     * first. Each normal is the edge direction rotated by 90 degrees, so which side counts as
     * inside depends on the winding order matching rotate90. With two vertices A and B, the edges
     * A->B and B->A have opposite normals, so hitTest accepts only points exactly on the line
     * through them.
     */
    protected void initialize(ArrayList<Vector2D> vertices) {
        myVertices = vertices;
        if (vertices.size() > 1) {
            for (int i = 0; i < myVertices.size(); ++i) {
                Vector2D origin = myVertices.get(i);
                Vector2D terminus = myVertices.get((i + 1) % myVertices.size());
                myHitTestPlanes.add(new Plane2D(origin, terminus.subtract(origin).rotate90()));
            }
        }
    }

    public ArrayList<Vector2D> getVertices() {
        return myVertices;
    }

    /**
     * One vertex is drawn as a dot. Otherwise drawing starts from the last vertex, so the first
     * line closes the loop; coordinates are rounded to integer map positions.
     */
    public void draw(DrawingContext context, Color color) {
        if (!myVertices.isEmpty()) {
            if (myVertices.size() == 1) {
                context.drawDotMap(MathUtils.round(myVertices.get(0).getX()),
                        MathUtils.round(myVertices.get(0).getY()), color);
            } else {
                int originX = MathUtils.round(myVertices.get(myVertices.size() - 1).getX());
                int originY = MathUtils.round(myVertices.get(myVertices.size() - 1).getY());
                for (Vector2D vertex : myVertices) {
                    int terminusX = MathUtils.round(vertex.getX());
                    int terminusY = MathUtils.round(vertex.getY());
                    context.drawLine(CoordinateType.MAP, originX, originY, terminusX, terminusY,
                            color);
                    originX = terminusX;
                    originY = terminusY;
                }
            }
        }
    }

    /**
     * Points at signed distance exactly 0, that is on an edge line, count as inside. A single
     * vertex matches only an equal point.
     */
    public boolean hitTest(Vector2D point) {
        if (myVertices.isEmpty()) {
            return false;
        } else if (myVertices.size() == 1) {
            return point.equals(myVertices.get(0));
        } else {
            for (Plane2D hitTestPlane : myHitTestPlanes) {
                if (hitTestPlane.getSignedDistance(point) < 0.0) {
                    return false;
                }
            }
            return true;
        }
    }
}
