/*
 * Draws gradient-filled text over a same-shape layer in a solid color that casts a soft shadow.
 * applyStyle reads three colors, styles both Paints, scales the shadow to the text size and builds
 * a gradient sized to the text. drawAt and drawOnPath draw the shadowed layer first and the fill
 * over it, so applyStyle must already have run.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class FilledStrokedShadowedGradientTextEffect extends TextEffect {

	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	Rect bounds = new Rect();
	
	public FilledStrokedShadowedGradientTextEffect() {
		initPaint();
	}
		
	public void initPaint() {
		
	}
	
	@Override
	public int getColorCount() {
		// Three color slots, like several other effects.
		return 3;
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		// The fill lands exactly on the layer beneath, so mostly its shadow, offset right and
		// down, stays visible; vOffset 1 puts the text one unit below the path.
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
		
		fillPaint.setTypeface(getTypeface());
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(getTextSize());
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setColor(topColor);
		fillPaint.setStyle(Paint.Style.FILL);
        
		strokePaint.setTypeface(getTypeface());
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setColor(strokeColor);
		// FILL rather than STROKE: this layer has the glyphs' full shape, not a ring.
		strokePaint.setStyle(Paint.Style.FILL);
        
		// Both scale with the text: at size 50 the shadow blurs over 10 units and shifts 5 units
		// right and 5 down.
		float radius = getTextSize() / 5f;
		float offset = getTextSize() / 10f;
		strokePaint.setShadowLayer(radius, offset, offset, strokeColor);
		
        // The appended "ab" keeps the height from collapsing for empty text.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // The gradient lies in canvas coordinates from y 0 to that height and mirrors beyond it.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topColor, bottomColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
	}

}
