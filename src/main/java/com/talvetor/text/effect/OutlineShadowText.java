/*
 * Draws text in two stroked passes. The lower pass is a white stroke of width getStrokeWidth(1)
 * that carries a shadow in color 1. The upper pass is a stroke in color 0 of width
 * getStrokeWidth(0). applyStyle fills both paints and the draw methods read them, so applyStyle
 * must have run for anything but default paints to be used.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class OutlineShadowText extends TextEffect {

  public OutlineShadowText() {
    initPaints();
  }

  /**
   * Reset to defaults by initPaints and set up again on every applyStyle.
   */
  private Paint fillPaint, outlinePaint;

  public void initPaints() {
    fillPaint = new Paint();
    outlinePaint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // The white pass goes first so the colored pass is painted over it.
    canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
    canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
  }

  @Override
  public int getColorCount() {
    // Index 0 colors the top pass and index 1 the shadow; white is fixed.
    return 2;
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
    int shadow = getColor(1);
    int strokeWidth = getStrokeWidth(0);
    int outlineWidth = getStrokeWidth(1);

    fillPaint.setTypeface(getTypeface());
    fillPaint.setAntiAlias(true);
    fillPaint.setTextSize(getTextSize());
    fillPaint.setTextAlign(Paint.Align.CENTER);
    fillPaint.setColor(fill);
    fillPaint.setStyle(Style.FILL);
    fillPaint.setStyle(Style.STROKE);
    fillPaint.setStrokeWidth(strokeWidth);

    outlinePaint.setTypeface(getTypeface());
    outlinePaint.setAntiAlias(true);
    outlinePaint.setTextSize(getTextSize());
    // The outline color does not come from a color slot.
    outlinePaint.setColor(Color.WHITE);
    outlinePaint.setTextAlign(Paint.Align.CENTER);
    outlinePaint.setStyle(Style.STROKE);
    outlinePaint.setStrokeWidth(outlineWidth);
    // Text size 50 gives blur radius 10 and a shift of 5 pixels in x and y.
    float radius = getTextSize() / 5.0F;
    float offset = getTextSize() / 10.0F;
    outlinePaint.setShadowLayer(radius, offset, offset, shadow);

    // Measures the text with "ab" appended, for example "Yes" as "Yesab" over 5 characters.
    fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
