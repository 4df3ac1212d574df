/*
 * Draws text with one centered paint as an outline in color slot 0 with stroke width slot 0.
 * applyStyle configures the paint, and drawAt or drawOnPath then draw with it.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class SimpleText extends TextEffect {

    /**
     * Created in the constructor and reused; applyStyle resets its properties each time.
     */
    private Paint paint;


    public SimpleText() {
        super();
        initPaints();
    }


    public void initPaints() {
        paint = new Paint();
    }

    @Override
    protected void drawOnPath(Canvas canvas, Path textPath, String line) {
        // Offsets 0 and 1 start the text at the path start, one pixel off the path.
        canvas.drawTextOnPath(line, textPath, 0, 1, paint);

    }

    @Override
    public int getColorCount() {
        // Equals the one color slot read in applyStyle.
        return 1;
    }

    @Override
    protected void drawAt(Canvas canvas, int x, int y, String line) {
        canvas.drawText(line, x, y, paint);
    }

    @Override
    protected void applyStyle(Canvas canvas, String line) {
        int colorTop = getColor(0);
        int strokeWidth = getStrokeWidth(0);


        paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(colorTop);
        paint.setStyle(Paint.Style.FILL);

        // STROKE replaces the FILL set just above, so the glyphs come out as outlines of
        // strokeWidth rather than filled shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

    }

}
