package com.talvetor.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.talvetor.layer.StrokedBitmapLayer;

/**
 * Sticker placed as a movable layer; the bitmap is drawn through the layer matrix.
 */
public class ImageLayer extends StrokedBitmapLayer {
    private Bitmap bitmap;

    private MediaItem item;

    public ImageLayer() {
        super();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setItem(MediaItem item) {
        this.item = item;
    }

    @Override
    public void drawContent(Canvas canvas, Paint defPaint) {
        canvas.drawBitmap(getBitmap(), getMatrix(), defPaint);
    }
}
