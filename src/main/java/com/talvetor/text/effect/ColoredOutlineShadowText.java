/*
 * Draws text in two stroked passes. The lower pass uses color 1 at width getStrokeWidth(1) and
 * casts a shadow in color 2. The upper pass uses color 0 at width getStrokeWidth(0). applyStyle
 * fills in both paints from the inherited color, width, typeface and size getters, and the draw
 * methods then paint outline before top layer, so applyStyle must run first for the styles to
 * apply.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class ColoredOutlineShadowText extends TextEffect {

  public ColoredOutlineShadowText() {
    initPaints();
  }

  /**
   * Fresh Paint objects from initPaints, mutated on every applyStyle rather than rebuilt.
   */
  private Paint fillPaint, outlinePaint;

  public void initPaints() {
    fillPaint = new Paint();
    outlinePaint = new Paint();
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // Outline first so the top pass covers it; zero horizontal and 1 pixel vertical offset along
    // the path.
    canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
    canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
  }

  @Override
  public int getColorCount() {
    // Three slots, read as 0 top layer, 1 outline, 2 shadow.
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
    int outline = getColor(1);
    int shadow = getColor(2);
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
    outlinePaint.setColor(outline);
    outlinePaint.setTextAlign(Paint.Align.CENTER);
    outlinePaint.setStyle(Style.STROKE);
    outlinePaint.setStrokeWidth(outlineWidth);
    // Radius is a fifth and offset a tenth of text size, so size 30 gives radius 6 and offset 3 in
    // both x and y.
    float radius = getTextSize() / 5.0F;
    float offset = getTextSize() / 10.0F;
    outlinePaint.setShadowLayer(radius, offset, offset, shadow);

    // Measures text plus two extra characters into bounds, for example five characters for "abc";
    // the range end is text.length() + 2, matching the appended length.
    fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
