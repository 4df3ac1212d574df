/*
 * A CanvasItem that draws a bitmap with its top-left corner at (x, y) using the given paint; only
 * the four-argument constructor sets the fields that draw reads.
 */
package com.talvetor.bgremove.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapLayer implements CanvasItem {
    private Bitmap bitmap;
    private Paint paint;
    private int x;
    private int y;

    public BitmapLayer() {
    }

    public BitmapLayer(Bitmap bitmap, Paint paint, int x, int y) {
        this.bitmap = bitmap;
        this.paint = paint;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
