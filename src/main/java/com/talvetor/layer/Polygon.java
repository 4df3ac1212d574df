/*
 * Stores a polygon as parallel x and y vertex arrays built from a list of points. It offers a
 * closed Path for drawing, a point-in-polygon test and the average of its vertices.
 */
package com.talvetor.layer;

import android.graphics.Path;
import android.graphics.Point;

import java.util.Arrays;
import java.util.List;

public class Polygon {
    private final int polyY[];
    private final int polyX[];
    private final int polySides;

    public Polygon(List<Point> points) {
        polySides = points.size();
        polyY = new int[polySides];
        polyX = new int[polySides];

        for (int i = 0; i < polySides; i++) {
            polyY[i] = points.get(i).y;
            polyX[i] = points.get(i).x;
        }
    }

    public Path toPath() {
        Path p = new Path();
        int firstX = 0;
        int firstY = 0;
        for (int i = 0; i < polySides; i++) {
            if (i == 0) {
                p.moveTo(polyX[i], polyY[i]);
                firstX = polyX[i];
                firstY = polyY[i];
            } else {
                p.lineTo(polyX[i], polyY[i]);
            }
        }
        p.lineTo(firstX, firstY);
        return p;
    }

    public boolean contains(float x, float y) {
        //PNPOLY - Point Inclusion in Polygon Test
        boolean oddNodes = false;
        // Ray-crossing parity: each edge that straddles the horizontal line through y and crosses
        // it left of x flips the result. For the square (0,0),(0,10),(10,10),(10,0) and the point
        // (5,5), only the x=0 edge qualifies, so the result is true. The half-open test counts a
        // vertex lying on the line once, and with no vertices the loop is skipped and the result
        // is false.
        int j = polySides - 1;
        for (int i = 0; i < polySides; i++) {
            if (polyY[i] < y && polyY[j] >= y || polyY[j] < y && polyY[i] >= y) {
                float xi = polyX[i];
                float d = ((y - polyY[i]) / (polyY[j] - polyY[i]));
                if ((xi + (polyX[j] - xi) * (d)) < x) {
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }
        return oddNodes;
    }

    public Point centroid() {
        int sumX, sumY;
        Point p = null;
        if (polyX.length != 0 && polyY.length != 0) {
            sumX = 0;
            sumY = 0;

            for (int i = 0; i < polyX.length; i++) {
                sumX += polyX[i];
                sumY += polyY[i];
            }
            // This is the vertex average, not the area centroid, and integer division truncates,
            // so (0,0),(0,10),(10,10),(10,1) gives (5,5); with no vertices the result is null.
            p = new Point(sumX / polyX.length, sumY / polyX.length);
        }
        return p;
    }

    @Override
    public String toString() {
        return "Polygon [polyY=" + Arrays.toString(polyY) + ", polyX=" + Arrays.toString(polyX) + ", polySides=" + polySides + "]";
    }
}
