/*
 * Draws filled text in color 0 with an inner blur mask filter, which softens the glyphs inward
 * from their edges. applyStyle sets up one paint and each draw method makes one pass with it.
 */
package com.talvetor.text.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class InnerBlurText extends TextEffect {

  public InnerBlurText() {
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
    // One slot, the fill at index 0.
    return 1;
  }

  @Override
  protected void drawAt(Canvas canvas, int x, int y, String text) {
    canvas.drawText(text, x, y, paint);
  }

  Rect bounds = new Rect();

  @Override
  protected void applyStyle(Canvas canvas, String text) {
    int fill = getColor(0);

    paint.setTypeface(getTypeface());
    paint.setAntiAlias(true);
    paint.setTextSize(getTextSize());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(fill);

    // Measures text plus "ab" before the mask filter is attached; "A" is measured as "Aab".
    paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);

    // Blur radius is a tenth of text size, so size 60 gives 6; INNER keeps the blur within the
    // glyph shapes.
    float radius = getTextSize() / 10.0F;
    BlurMaskFilter filter = new BlurMaskFilter(radius,
        BlurMaskFilter.Blur.INNER);

    paint.setMaskFilter(filter);
  }
}
