/*
 * Draws a white stroke of width getStrokeWidth(1) with a stroke in color 0 of width
 * getStrokeWidth(0) over it at the same anchor, with no shadow. applyStyle sets both paints from
 * the inherited getters, and drawAt and drawOnPath only pass them to the canvas.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class OutlineText extends TextEffect {

  public OutlineText() {
    initPaints();
  }

  /**
   * Set to defaults by initPaints and fully configured by each applyStyle call.
   */
  private Paint fillPaint, outlinePaint;

  public void initPaints() {
    fillPaint = new Paint();
    outlinePaint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // The white pass is drawn first so the colored pass sits on top.
    canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
    canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
  }

  @Override
  public int getColorCount() {
    // Only index 0 is read; the outline is always white.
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
    outlinePaint.setColor(Color.WHITE);
    outlinePaint.setTextAlign(Paint.Align.CENTER);
    outlinePaint.setStyle(Style.STROKE);
    outlinePaint.setStrokeWidth(outlineWidth);

    // Measures text plus two characters into bounds with fillPaint, for example "Ok" as "Okab".
    fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
