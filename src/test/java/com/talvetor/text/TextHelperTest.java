package com.talvetor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The point and path rules curved text rests on (its hit outline and its drawing path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextHelperTest {

    @Test
    public void resampleAndBuildPathOnEmptyShortAndLongInputs() {
        List<Point> none = new ArrayList<>();
        assertTrue(TextHelper.resamplePoints(none, 50).isEmpty());
        Path path = new Path();
        path.lineTo(10, 10);
        TextHelper.buildPath(path, none);
        assertTrue(path.isEmpty());
        TextHelper.buildPath(path, Arrays.asList(new Point(5, 5)));
        assertEquals(0, new PathMeasure(path, false).getLength(), 0);

        // A 100x100 square's outline (400 long) in 8 points: every 50 along it, corners first.
        List<Point> square = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 100),
                new Point(0, 100));
        assertEquals(Arrays.asList(new Point(0, 0), new Point(50, 0), new Point(100, 0), new Point(100, 50),
                new Point(100, 100), new Point(50, 100), new Point(0, 100), new Point(0, 50)),
                TextHelper.resamplePoints(square, 8));

        // A long outline: a circle of 1000 points gives 50, about evenly spaced, in the same turn.
        List<Point> circle = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            double a = 2 * Math.PI * i / 1000;
            circle.add(new Point((int) Math.round(500 + 300 * Math.cos(a)), (int) Math.round(500 + 300 * Math.sin(a))));
        }
        List<Point> resampled = TextHelper.resamplePoints(circle, 50);
        assertEquals(50, resampled.size());
        double step = 2 * Math.PI * 300 / 50;
        for (int i = 0; i < 50; i++) {
            Point a = resampled.get(i);
            Point b = resampled.get((i + 1) % 50);
            assertEquals(step, Math.hypot(b.x - a.x, b.y - a.y), 3);
            assertTrue((a.x - 500) * (b.y - 500) - (a.y - 500) * (b.x - 500) > 0);
        }

        // The path runs through the points in order, and is rebuilt from scratch each time.
        TextHelper.buildPath(path, Arrays.asList(new Point(0, 0), new Point(30, 40), new Point(30, 100)));
        TextHelper.buildPath(path, Arrays.asList(new Point(0, 0), new Point(30, 40), new Point(30, 100)));
        PathMeasure measure = new PathMeasure(path, false);
        assertEquals(110, measure.getLength(), 0.5);
        assertTrue(!measure.nextContour());
    }
}
