/*
 * A StrokedBitmapLayer whose picture is the bitmap last passed to setBitmap, which the inherited
 * bounding rect and outlined draw read through getBitmap.
 */
package com.talvetor.bgremove.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.talvetor.layer.StrokedBitmapLayer;

public class ImageLayer extends StrokedBitmapLayer {
    private Bitmap bitmap;

    private ImageItem item;

    // 0 draws normally, 2 draws with SCREEN blending
    private int blendMode = 0;

    public ImageLayer() {
        super();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * This must be set before any bounding rect, bounds or drawing is requested, since all of
     * those read the bitmap's size or pixels.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setItem(ImageItem item) {
        this.item = item;
    }

    @Override
    public void drawContent(Canvas canvas, Paint defPaint) {
        // Any blend mode other than 0 or 2 draws nothing. Mode 2 uses a fresh Paint with SCREEN,
        // so defPaint's settings are ignored and the bitmap lightens what is already on the
        // canvas.
        if (blendMode == 0) {
            canvas.drawBitmap(getBitmap(), getMatrix(), defPaint);
        } else if (blendMode == 2) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawBitmap(getBitmap(), getMatrix(), paint);
        }
    }

    @Override
    public String toString() {
        return "ImageLayer [getCenterX()=" + getCenterX() + ", getCenterY()="
                + getCenterY() + ", getMatrix()=" + getMatrix()
                + ", getScaleFactor()=" + getScaleFactor() + ", getAngle()="
                + getAngle() + "]";
    }
}
