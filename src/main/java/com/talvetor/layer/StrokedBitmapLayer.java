/*
 * A layer whose bounding rect is a subclass's bitmap size multiplied by the scale factor. It draws
 * that bitmap through the layer matrix with a dashed red outline of the current bounds around it.
 */
package com.talvetor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class StrokedBitmapLayer extends Layer {
    /**
     * The paint is static, so every instance shares one, and each constructor call replaces it
     * with a new paint of the same settings.
     */
    protected static Paint strokePaint;

    public abstract Bitmap getBitmap();

    public StrokedBitmapLayer() {
        super();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        strokePaint.setStrokeWidth(4);
    }

    @Override
    public Rect getBoundingRect() {
        return new Rect(0, 0, (int) (getBitmap().getWidth() * getScaleFactor()),
                (int) (getBitmap().getHeight() * getScaleFactor()));
    }

    @Override
    public void draw(Canvas canvas, Paint defPaint) {
        // The bounds are rebuilt before drawing so the outline follows the latest center and
        // angle; drawContent is not called on this path.
        updateBounds();
        canvas.drawBitmap(getBitmap(), getMatrix(), defPaint);
        canvas.drawPath(getBounds().toPath(), strokePaint);
    }

    @Override
    public String toString() {
        return "ImageLayer [getCenterX()=" + getCenterX() + ", getCenterY()="
                + getCenterY() + ", getMatrix()=" + getMatrix()
                + ", getScaleFactor()=" + getScaleFactor() + ", getAngle()="
                + getAngle() + "]";
    }
}
