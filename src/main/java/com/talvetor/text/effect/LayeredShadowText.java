/*
 * Draws filled text in color 0 over a stroked outline in color 1 of width getStrokeWidth(0). Only
 * the outline carries a shadow, in color 2. applyStyle writes both paints, and drawAt and
 * drawOnPath draw outline then fill, so the fill covers the outline's inner half and the shadow
 * shows beneath both.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class LayeredShadowText extends TextEffect {

  public LayeredShadowText() {
    initPaints();
  }

  /**
   * Both paints are mutated in place by applyStyle; initPaints resets them to defaults.
   */
  private Paint fillPaint, outlinePaint;

  public void initPaints() {
    fillPaint = new Paint();
    outlinePaint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // Outline is drawn first so the fill sits on top; path offsets are 0 horizontal and 1
    // vertical.
    canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
    canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
  }

  @Override
  public int getColorCount() {
    // Read as 0 fill, 1 outline, 2 shadow.
    return 3;
  }

  @Override
  protected void drawAt(Canvas canvas, int x, int y, String text) {
    canvas.drawText(text, x, y, outlinePaint);
    canvas.drawText(text, x, y, fillPaint);
  }

  Rect bounds = new Rect();

  @Override
  protected void applyStyle(Canvas canvas, String text) {
    int fill = getColor(0);
    int stroke = getColor(1);
    int shadow = getColor(2);
    int strokeWidth = getStrokeWidth(0);

    fillPaint.setTypeface(getTypeface());
    fillPaint.setAntiAlias(true);
    fillPaint.setTextSize(getTextSize());
    fillPaint.setTextAlign(Paint.Align.CENTER);
    fillPaint.setColor(fill);
    fillPaint.setStyle(Style.FILL);

    outlinePaint.setTypeface(getTypeface());
    outlinePaint.setAntiAlias(true);
    outlinePaint.setTextSize(getTextSize());
    outlinePaint.setColor(stroke);
    outlinePaint.setTextAlign(Paint.Align.CENTER);
    outlinePaint.setStyle(Style.STROKE);
    outlinePaint.setStrokeWidth(strokeWidth);
    // Text size 20 gives shadow radius 4 and offset 2.
    float radius = getTextSize() / 5.0F;
    float offset = getTextSize() / 10.0F;
    outlinePaint.setShadowLayer(radius, offset, offset, shadow);

    // Uses the fill paint's size and typeface to measure text plus two characters into bounds.
    fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
