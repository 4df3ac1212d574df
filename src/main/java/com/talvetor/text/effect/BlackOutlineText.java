/*
 * Draws text as a black stroke of width getStrokeWidth(1) with a stroke in color 0 of width
 * getStrokeWidth(0) drawn over it at the same anchor. applyStyle configures both paints and the
 * two draw methods only read them, so drawing before applyStyle uses default paints. Neither pass
 * has a shadow.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class BlackOutlineText extends TextEffect {

  public BlackOutlineText() {
    initPaints();
  }

  /**
   * Replaced with defaults by initPaints, then filled in by applyStyle on each call.
   */
  private Paint fillPaint, outlinePaint;

  public void initPaints() {
    fillPaint = new Paint();
    outlinePaint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // Drawing order matters: the black stroke first, then the colored one on top, so the wider
    // stroke shows only around the edges.
    canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
    canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
  }

  @Override
  public int getColorCount() {
    // Only color 0 is read; the outline is always black.
    return 1;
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
    outlinePaint.setColor(Color.BLACK);
    outlinePaint.setTextAlign(Paint.Align.CENTER);
    outlinePaint.setStyle(Style.STROKE);
    outlinePaint.setStrokeWidth(outlineWidth);

    // Bounds come from the text plus "ab", for example "Hi" measured as "Hiab" over length 4; this
    // uses fillPaint's current size and typeface.
    fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
