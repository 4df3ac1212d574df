/*
 * Draws text as a gradient-filled body over a colored outline, over a black stroke that casts a
 * colored shadow. applyStyle configures the three paints and builds the fill gradient from the
 * measured height of the current line, so it must run for each line before drawAt or drawOnPath.
 * Both draw methods paint shadow, then stroke, then fill, so the gradient fill ends up on top.
 * Color slots 0 and 1 are the gradient ends, slot 2 the outline and slot 3 the shadow.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientShadowText extends TextEffect {

    /**
     * Built by field initializers, which run after super() returns and before the constructor
     * body.
     */
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint shadowPaint = new Paint();

    /**
     * Reused on every applyStyle call; getTextBounds overwrites it each time.
     */
    Rect bounds = new Rect();


    public GradientShadowText() {
        super();
        initPaints();
    }


    /**
     * Has nothing to do because the paints already exist from their field initializers.
     */
    public void initPaints() {
    }

    @Override
    protected void drawOnPath(Canvas canvas, Path textPath, String line) {
        // The shadow stroke goes first so the outline and fill cover its inner part.
        canvas.drawTextOnPath(line, textPath, 0, 1, shadowPaint);
        canvas.drawTextOnPath(line, textPath, 0, 1, strokePaint);
        canvas.drawTextOnPath(line, textPath, 0, 1, fillPaint);

    }

    @Override
    public int getColorCount() {
        // Equals the number of color slots read in applyStyle (0 to 3).
        return 4;
    }

    @Override
    protected void drawAt(Canvas canvas, int x, int y, String line) {
        canvas.drawText(line, x, y, shadowPaint);
        canvas.drawText(line, x, y, strokePaint);
        canvas.drawText(line, x, y, fillPaint);

    }

    @Override
    protected void applyStyle(Canvas canvas, String line) {
        int colorTop = getColor(0);
        int colorBottom = getColor(1);

        int colorStroke = getColor(2);
        int colorShadow = getColor(3);

        // Slot 0 is the colored outline width and slot 1 the width of the black stroke that casts
        // the shadow.
        int strokeWidth = getStrokeWidth(0);
        int strokeShadowWidth = getStrokeWidth(1);

        fillPaint.setTypeface(getTypeface());
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTextAlign(Paint.Align.CENTER);
        // Once the shader is set at the end of this method, the gradient supplies the fill's
        // colors instead of this plain color.
        fillPaint.setColor(colorTop);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint.setTypeface(getTypeface());
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(getTextSize());
        strokePaint.setColor(colorStroke);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        shadowPaint.setTypeface(getTypeface());
        shadowPaint.setAntiAlias(true);
        shadowPaint.setTextSize(getTextSize());
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setTextAlign(Paint.Align.CENTER);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(strokeShadowWidth);

        // Shadow blur and offset scale with text size; at size 40 the radius is 8 and the shadow
        // shifts 4 right and 4 down.
        float radius = getTextSize() / 5.0f;
        float offset = getTextSize() / 10.0f;
        shadowPaint.setShadowLayer(radius, offset, offset, colorShadow);

        // "ab" is measured together with the line, so the height covers at least those glyphs and
        // an empty line still gives a non-zero height.
        fillPaint.getTextBounds(line + "ab", 0, line.length() + 2, bounds);
        // The gradient runs from colorTop at y 0 to colorBottom at the measured height, and MIRROR
        // reflects it beyond that; for a height of 30, colorTop returns at y 60. A new shader
        // replaces the previous one on each call.
        LinearGradient shader = new LinearGradient(0, 0, 0, bounds.height(), colorTop, colorBottom, Shader.TileMode.MIRROR);
        fillPaint.setShader(shader);
    }

}
