/*
 * Fills text with a vertical gradient and gives it a soft shadow, drawn centered on a point or
 * along a path. applyStyle styles the one Paint with the shadow and a gradient sized to the
 * current text, and both draw methods use that Paint unchanged, so styling must come first.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class ShadowedGradientTextEffect extends TextEffect {

	private Paint paint = new Paint();
	Rect bounds = new Rect();
	
	public ShadowedGradientTextEffect() {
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
		canvas.drawTextOnPath(text, path, 0, 1, paint);
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String text) {
		canvas.drawText(text, x, y, paint);
	}

	@Override
	protected void applyStyle(Canvas canvas, String text) {
		int topFillColor = getColor(0);
		int bottomFillColor = getColor(1);
		// Slots 0 and 1 are the gradient ends; slot 2 colors only the shadow.
		int shadowColor = getColor(2);
		
		paint.setTypeface(getTypeface());
		paint.setAntiAlias(true);
		paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(topFillColor);
        paint.setStyle(Paint.Style.FILL);
		
		// Both scale with the text: at size 50 the blur radius is 10 and the shift 5 right and 5
		// down.
		float radius = getTextSize() / 5f;
		float offset = getTextSize() / 10f;
		paint.setShadowLayer(radius, offset, offset, shadowColor);
            
        // Measuring with "ab" appended keeps the height non-zero for empty text.
        paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // The gradient lies in canvas coordinates from y 0 to that height and mirrors beyond it,
        // so the glyphs' colors depend on the y they are drawn at.
        LinearGradient fillGradient = new LinearGradient(0, 0, 0, bounds.height(), topFillColor, bottomFillColor, Shader.TileMode.MIRROR);
        paint.setShader(fillGradient);
	}

}
