/*
 * Turns a closed outline of points into evenly spaced points, and into a Path of straight
 * segments, for laying text along a curve.
 */
package com.talvetor.text;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Point and path helpers for curved text.
 */
public class TextHelper {

    /**
     * About n points spaced evenly along the closed outline through points, in the same order.
     */
    public static List<Point> resamplePoints(List<Point> points, int n) {
        List<Point> result = new ArrayList<>();
        if (points.isEmpty()) {
            return result;
        }
        int size = points.size();
        double length = 0;
        for (int i = 0; i < size; i++) {
            // The modulo adds the closing edge from the last point back to the first.
            length += distance(points.get(i), points.get((i + 1) % size));
        }
        // All points coincide, so the one point is returned as a copy.
        if (length == 0) {
            result.add(new Point(points.get(0)));
            return result;
        }
        // For a 10 px square given by its four corners and n of 4, the length is 40 and the step
        // 10, so the result is the four corners again.
        double step = length / n;
        double next = 0;
        double walked = 0;
        for (int i = 0; i < size && result.size() < n; i++) {
            Point a = points.get(i);
            Point b = points.get((i + 1) % size);
            double d = distance(a, b);
            while (next < walked + d && result.size() < n) {
                double t = (next - walked) / d;
                result.add(new Point((int) Math.round(a.x + t * (b.x - a.x)),
                        (int) Math.round(a.y + t * (b.y - a.y))));
                next += step;
            }
            walked += d;
        }
        return result;
    }

    /**
     * Resets path and runs it through points in order.
     */
    public static void buildPath(Path path, List<Point> points) {
        // An empty list leaves the path reset and empty; the outline is not closed here.
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }
}
