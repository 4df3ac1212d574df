/*
 * Draws text in two stroked passes. The lower pass uses color 1 at width getStrokeWidth(1) and
 * casts a shadow in color 2. The upper pass uses color 0 at width getStrokeWidth(0). It also
 * overrides addOffsets to put 3 and 6 into the inherited offsetX collection. applyStyle sets both
 * paints before drawAt or drawOnPath draw the lower pass and then the upper pass.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class TripleShadowText extends TextEffect {

  public TripleShadowText() {
    initPaints();
  }

  /**
   * Primary is the top pass and secondary the shadowed lower pass; both are reset by initPaints.
   */
  private Paint primaryPaint, secondaryPaint;

  public void initPaints() {
    primaryPaint = new Paint();
    secondaryPaint = new Paint();
  }

  /**
   * Only x offsets are added.
   */
  @Override
  protected void addOffsets() {
    // Values are added in the order 3, then 6.
    offsetX.add(3);
    offsetX.add(6);
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    // The secondary pass is drawn first so the primary pass covers it.
    canvas.drawTextOnPath(text, path, 0, 1, secondaryPaint);
    canvas.drawTextOnPath(text, path, 0, 1, primaryPaint);
  }

  @Override
  public int getColorCount() {
    // Read as 0 primary, 1 secondary, 2 shadow.
    return 3;
  }

  @Override
  protected void drawAt(Canvas canvas, int x, int y, String text) {
    canvas.drawText(text, x, y, secondaryPaint);
    canvas.drawText(text, x, y, primaryPaint);
  }

  @Override
  protected void applyStyle(Canvas canvas, String text) {
    int fill = getColor(0);
    int stroke = getColor(1);
    int shadow = getColor(2);
    int outlineSize = getStrokeWidth(0);
    int strokeWidth = getStrokeWidth(1);

    primaryPaint.setAntiAlias(true);
    primaryPaint.setTextSize(getTextSize());
    primaryPaint.setTypeface(getTypeface());
    primaryPaint.setTextAlign(Paint.Align.CENTER);
    primaryPaint.setColor(fill);
    primaryPaint.setStyle(Style.FILL);
    primaryPaint.setStyle(Style.STROKE);
    primaryPaint.setStrokeWidth(outlineSize);

    secondaryPaint.setTypeface(getTypeface());
    secondaryPaint.setAntiAlias(true);
    secondaryPaint.setTextSize(getTextSize());
    secondaryPaint.setColor(stroke);
    secondaryPaint.setTextAlign(Paint.Align.CENTER);
    secondaryPaint.setStyle(Style.STROKE);
    secondaryPaint.setStrokeWidth(strokeWidth);

    // The shadow sits on the secondary paint only; text size 30 gives radius 6 and offset 3.
    float radius = getTextSize() / 5.0F;
    float offset = getTextSize() / 10.0F;
    secondaryPaint.setShadowLayer(radius, offset, offset, shadow);
  }
}
