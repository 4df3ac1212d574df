/*
 * Draws text with one stroked paint in color 0 of width getStrokeWidth(0). An emboss mask filter
 * gives the strokes a lit, raised look. applyStyle sets the paint, and drawAt or drawOnPath draw a
 * single pass with it.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class EmbossText extends TextEffect {

  public EmbossText() {
    initPaints();
  }

  private Paint paint;

  public void initPaints() {
    paint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    canvas.drawTextOnPath(text, path, 0, 1, paint);
  }

  @Override
  public int getColorCount() {
    // One color, read as index 0.
    return 1;
  }

  @Override
  protected void drawAt(Canvas canvas, int x, int y, String text) {
    canvas.drawText(text, x, y, paint);
  }

  @Override
  protected void applyStyle(Canvas canvas, String text) {
    int fill = getColor(0);
    int stroke = getStrokeWidth(0);

    paint.setTypeface(getTypeface());
    paint.setAntiAlias(true);
    paint.setTextSize(getTextSize());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(fill);
    paint.setStyle(Style.FILL);
    paint.setStyle(Style.STROKE);
    paint.setStrokeWidth(stroke);

    // creating emboss effect
    EmbossMaskFilter filter = new EmbossMaskFilter(new float[] { 0, 1, .5f }, .8f, 3, 3);
    // The filter uses light direction (0, 1, 0.5), ambient 0.8, specular 3 and a fixed 3 pixel
    // blur, so the relief does not scale with text size. Setting it on the shared paint affects
    // every later draw until it is replaced.
    paint.setMaskFilter(filter);
  }
}
