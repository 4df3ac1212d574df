/*
 * Draws filled text with a fixed rainbow linear gradient shader instead of a chosen color.
 * applyStyle builds a new gradient sized from getTextBounds() each call and puts it on the single
 * paint, which drawAt and drawOnPath then use.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;

public class GradientText extends TextEffect {

  /**
   * Made once in the constructor; applyStyle replaces its shader on every call.
   */
  private Paint paint;

  public GradientText() {
    paint = new Paint();
  }

  @Override
  public int getColorCount() {
    // Zero because the colors come from gradientColors, not from the inherited color slots.
    return 0;
  }

  private int[] gradientColors() {
    // With no position array passed, the five colors spread evenly, so on a 200 pixel span the
    // stops fall every 50 pixels.
    return new int[] { Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE,
        Color.MAGENTA };
  }

  @Override
  protected void applyStyle(Canvas canvas, String text) {
    int[] colors = gradientColors();

    paint.setTypeface(getTypeface());
    paint.setAntiAlias(true);
    paint.setTextSize(getTextSize());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setStyle(Style.FILL);

    // The gradient axis runs from (0, 0) to (0, width of the text bounds), so its length equals
    // the bounds' width; MIRROR reflects the bands beyond that length instead of clamping them.
    LinearGradient gradient = new LinearGradient(0, 0, 0, getTextBounds()
        .width(), colors, null, Shader.TileMode.MIRROR);
    Matrix matrix = new Matrix();
    // A 90 degree rotation turns the vertical axis onto the x axis, so the colors change across
    // the text from left to right.
    matrix.setRotate(90);
    gradient.setLocalMatrix(matrix);
    paint.setShader(gradient);
  }

  @Override
  protected void drawOnPath(Canvas canvas, Path path, String text) {
    canvas.drawTextOnPath(text, path, 0, 1, paint);
  }

  @Override
  protected void drawAt(Canvas canvas, int x, int y, String text) {
    canvas.drawText(text, x, y, paint);
  }
}
