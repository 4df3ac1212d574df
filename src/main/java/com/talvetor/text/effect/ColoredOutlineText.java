/*
 * Draws text as a stroke in color 1 of width getStrokeWidth(1) with a stroke in color 0 of width
 * getStrokeWidth(0) laid over it at the same position. There is no shadow. applyStyle must
 * configure the paints before drawAt or drawOnPath runs, because those methods only pass the
 * stored paints to the canvas.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class ColoredOutlineText extends TextEffect {

  public ColoredOutlineText() {
    initPaints();
  }

  /**
   * Reset to defaults by initPaints, which the constructor calls once.
   */
  private Paint fillPaint, outlinePaint;

  public void initPaints() {
    fillPaint = new Paint();
    outlinePaint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // The outline pass comes before the top pass so the top pass stays visible where the two
    // overlap.
    canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
    canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
  }

  @Override
  public int getColorCount() {
    // Two slots: 0 for the top layer and 1 for the outline.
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
    outlinePaint.setColor(stroke);
    outlinePaint.setTextAlign(Paint.Align.CENTER);
    outlinePaint.setStyle(Style.STROKE);
    outlinePaint.setStrokeWidth(outlineWidth);

    // Fills bounds from the text with "ab" appended, for example "OK" measured as "OKab"; it needs
    // non-null text.
    fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
