/*
 * Draws text with one stroked paint in color 0 of width getStrokeWidth(0) that casts a shadow in
 * color 1. applyStyle sets the paint, and the draw methods make a single pass, so outline and
 * shadow come from the same draw call.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class ShadowText extends TextEffect {

  public ShadowText() {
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
    // Index 0 is the stroke color and index 1 the shadow.
    return 2;
  }

  @Override
  protected void drawAt(Canvas canvas, int x, int y, String text) {
    canvas.drawText(text, x, y, paint);
  }

  @Override
  protected void applyStyle(Canvas canvas, String text) {
    int fill = getColor(0);
    int shadow = getColor(1);
    int outlineSize = getStrokeWidth(0);

    paint.setAntiAlias(true);
    paint.setTextSize(getTextSize());
    paint.setTypeface(getTypeface());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(fill);
    paint.setStyle(Style.FILL);
    paint.setStyle(Style.STROKE);
    paint.setStrokeWidth(outlineSize);

    // Text size 40 gives radius 8 and offset 4; the shadow moves with the text size.
    float radius = getTextSize() / 5.0F;
    float offset = getTextSize() / 10.0F;
    paint.setShadowLayer(radius, offset, offset, shadow);
  }
}
