/*
 * Draws text in a single filled pass in color 0, with no stroke, shadow or filter. applyStyle sets
 * up the one paint that drawAt and drawOnPath use.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class PlainText extends TextEffect {

  public PlainText() {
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
    // One color slot, index 0.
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
    paint.setStyle(Style.FILL);

    // Measures text plus "ab" into bounds; for "Hi" the range is 0 to 4.
    paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
  }
}
