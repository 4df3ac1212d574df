/*
 * Draws filled text in color 0 over a stroked outline in color 1 of width getStrokeWidth(0), with
 * no shadow. applyStyle configures both paints, and the draw methods paint the outline first and
 * then the fill, so the fill covers the inner half of the stroke.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class StrokedFillText extends TextEffect {

  public StrokedFillText() {
    initPaints();
  }

  /**
   * Both paints are created by initPaints and mutated by applyStyle.
   */
  private Paint fillPaint, outlinePaint;

  public void initPaints() {
    fillPaint = new Paint();
    outlinePaint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // Outline before fill so the fill stays on top.
    canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
    canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
  }

  @Override
  public int getColorCount() {
    // Read as 0 fill and 1 outline.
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
    int stroke = getColor(1);
    int outlineSize = getStrokeWidth(0);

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
    outlinePaint.setStrokeWidth(outlineSize);

    // Measures text plus "ab" with the fill paint; the end index text.length() + 2 covers the
    // appended characters.
    fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
