/*
 * Draws gradient-filled text over a solid-color stroke. applyStyle reads three colors and one
 * width, styles both Paints and builds a gradient sized to the current text. drawAt and drawOnPath
 * draw the stroke first and the fill over it with those Paints, so applyStyle must run before
 * them.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class StrokedGradientTextEffect extends TextEffect {

	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	Rect bounds = new Rect();
	
	public StrokedGradientTextEffect() {
		initPaint();
	}
		
	public void initPaint() {
		
	}
	
	@Override
	public int getColorCount() {
		// Slots 0 and 1 are the gradient ends and slot 2 the stroke.
		return 3;
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		// The fill goes last and covers the stroke's inner half; vOffset 1 places the text one
		// unit below the path.
		canvas.drawTextOnPath(text, path, 0, 1, strokePaint);
		canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String text) {
		canvas.drawText(text, x, y, strokePaint);
		canvas.drawText(text, x, y, fillPaint);
	}

	@Override
	protected void applyStyle(Canvas canvas, String text) {
		int topColor = getColor(0);
		int bottomColor = getColor(1);
		int strokeColor = getColor(2);
		// The stroke is centered on the glyph edge, so a width of 6 shows 3 units outside the
		// fill.
		int strokeWidth = getStrokeWidth(0);
		
		fillPaint.setTypeface(getTypeface());
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(getTextSize());
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setColor(topColor);
		fillPaint.setStyle(Paint.Style.FILL);
        
		strokePaint.setTypeface(getTypeface());
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(strokeColor);
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
        
        // The extra "ab" gives empty text a measurable height.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // The gradient spans canvas y 0 to that height and mirrors beyond it.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topColor, bottomColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
	}

}
