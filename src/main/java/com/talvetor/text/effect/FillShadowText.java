/*
 * Draws filled text in color 0 with a drop shadow in color 1 using a single paint. applyStyle sets
 * size, typeface, alignment and shadow, and the draw methods make one pass each. The shadow's blur
 * and offset grow with text size.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class FillShadowText extends TextEffect {

  public FillShadowText() {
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
    // Index 0 is the fill and index 1 the shadow.
    return 2;
  }

  @Override
  protected void drawAt(Canvas canvas, int x, int y, String text) {
    canvas.drawText(text, x, y, paint);
  }

  Rect bounds = new Rect();

  @Override
  protected void applyStyle(Canvas canvas, String text) {

    int fill = getColor(0);
    int shadow = getColor(1);

    paint.setTypeface(getTypeface());
    paint.setAntiAlias(true);
    paint.setTextSize(getTextSize());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(fill);
    paint.setStyle(Style.FILL);

    // Text size 40 gives a shadow blurred by 8 and shifted 4 pixels right and down.
    float radius = getTextSize() / 5.0F;
    float offset = getTextSize() / 10.0F;
    paint.setShadowLayer(radius, offset, offset, shadow);
    // Measures text plus "ab" into bounds; the end index of text.length() + 2 covers the two
    // appended characters.
    paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
