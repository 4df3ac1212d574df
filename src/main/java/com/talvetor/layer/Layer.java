/*
 * Base class for a movable layer placed by its center, scale factor and angle in degrees.
 * Subclasses supply the bounding rect, of which only the width and height are read here, and the
 * drawing. The setters only store values, so callers run updateMatrix afterwards to rebuild the
 * draw matrix; contains and updateBounds rebuild the rotated outline used for hit tests. Bounds
 * stay null until updateBounds first runs, and a new layer starts centered at (360, 360) with
 * scale 1 and angle 0.
 */
package com.talvetor.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class Layer {
    private int centerX = 360;
    private int centerY = 360;
    private float scaleFactor = 1.0f;
    private int angle;
    private Matrix matrix = new Matrix();
    /**
     * updateBounds reuses this matrix, so computing the bounds never touches the draw matrix.
     */
    private Matrix scratchMatrix = new Matrix();
    private Polygon bounds;

    public abstract Rect getBoundingRect();

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public Polygon getBounds() {
        return bounds;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public boolean contains(int x, int y) {
        // The bounds are rebuilt first, so each test reflects the current center, size and angle.
        updateBounds();
        return bounds.contains(x, y);
    }

    // Rotates the corners of the bounding rect around the center into a polygon
    protected void updateBounds() {
        Rect r = getBoundingRect();
        // The corners are placed around the stored center. With a 200x100 rect centered at (360,
        // 360), left is 260, right 460, top 310 and bottom 410; an odd size loses a pixel to
        // integer division.
        int left = getCenterX() - r.width() / 2;
        int right = getCenterX() + r.width() / 2;
        int top = getCenterY() - r.height() / 2;
        int bottom = getCenterY() + r.height() / 2;
        List<Point> points = new ArrayList<>();
        float[] values;

        this.scratchMatrix.reset();
        this.scratchMatrix.postScale(this.scaleFactor, this.scaleFactor);
        this.scratchMatrix.setRotate(this.angle, getCenterX(), getCenterY());

        // Each corner is rotated by the angle around the center, and the int casts truncate the
        // mapped coordinates.
        values = new float[]{left, top};
        this.scratchMatrix.mapPoints(values);
        points.add(new Point((int) values[0], (int) values[1]));

        values = new float[]{left, bottom};
        this.scratchMatrix.mapPoints(values);
        points.add(new Point((int) values[0], (int) values[1]));

        values = new float[]{right, bottom};
        this.scratchMatrix.mapPoints(values);
        points.add(new Point((int) values[0], (int) values[1]));

        values = new float[]{right, top};
        this.scratchMatrix.mapPoints(values);
        points.add(new Point((int) values[0], (int) values[1]));

        bounds = new Polygon(points);
    }

    public abstract void drawContent(Canvas canvas, Paint defPaint);

    public void updateMatrix() {
        updateBounds();
        // Scale is applied first, then rotation about the rect's middle, then a shift that moves
        // that middle onto the center. For a 200x100 rect at (360, 360), cx is 100 and cy is 50,
        // so the translation is (260, 310).
        float cx = getBoundingRect().width() / 2;
        float cy = getBoundingRect().height() / 2;
        getMatrix().reset();
        getMatrix().postScale(getScaleFactor(), getScaleFactor());
        getMatrix().postRotate(getAngle(), cx, cy);
        getMatrix().postTranslate(getCenterX() - cx, getCenterY() - cy);
    }

    public void draw(Canvas canvas, Paint defPaint) {
        drawContent(canvas, defPaint);
    }

    @Override
    public String toString() {
        return "Layer [centerX=" + centerX + ", centerY=" + centerY
                + ", scaleFactor=" + scaleFactor + ", angle=" + angle
                + ", matrix=" + matrix + "]";
    }
}
