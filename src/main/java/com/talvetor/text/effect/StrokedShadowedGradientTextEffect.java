/*
 * Draws gradient-filled text over a solid-color stroke whose ring casts a soft shadow. applyStyle
 * reads four colors and one width, styles both Paints, scales the shadow to the text size and
 * builds a gradient sized to the text. drawAt and drawOnPath then draw the stroke first and the
 * fill on top, so applyStyle must have run.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class StrokedShadowedGradientTextEffect extends TextEffect {

	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	Rect bounds = new Rect();
	
	public StrokedShadowedGradientTextEffect() {
		initPaint();
	}
		
	public void initPaint() {
		
	}
	
	@Override
	public int getColorCount() {
		// Slots 0 and 1 are the gradient ends, 2 the stroke and 3 the shadow.
		return 4;
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		// The fill goes last over the stroke's inner half; vOffset 1 puts the text one unit below
		// the path.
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
		int topFillColor = getColor(0);
		int bottomFillColor = getColor(1);
		int strokeColor = getColor(2);
		int shadowColor = getColor(3);
		// Centered on the glyph edge, so a width of 6 shows 3 units outside the fill.
		int strokeWidth = getStrokeWidth(0);
		
		fillPaint.setTypeface(getTypeface());
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(getTextSize());
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setColor(topFillColor);
		fillPaint.setStyle(Paint.Style.FILL);
        
		strokePaint.setTypeface(getTypeface());
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(strokeColor);
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		
		// At text size 50 the shadow blurs over 10 units and shifts 5 right and 5 down.
		float radius = getTextSize() / 5f;
		float offset = getTextSize() / 10f;
		// Set on the stroke, the shadow follows its ring shape, and the fill drawn afterwards
		// covers part of it.
		strokePaint.setShadowLayer(radius, offset, offset, shadowColor);
		
        // Measuring with "ab" appended gives empty text a height.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // In canvas coordinates from y 0 to that height, mirrored beyond.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topFillColor, bottomFillColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
	}

}
