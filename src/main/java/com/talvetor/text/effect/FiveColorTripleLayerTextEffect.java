/*
 * Draws text as three stacked layers, an outline stroke, an inner stroke and a vertical-gradient
 * fill, with a soft shadow cast by the outline. applyStyle reads five colors and two widths,
 * styles all three Paints, scales the shadow to the text size and builds a gradient sized to the
 * text. drawAt and drawOnPath paint the layers back to front with those Paints, so styling comes
 * first.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class FiveColorTripleLayerTextEffect extends TextEffect {

	private Paint fillPaint;
	private Paint strokePaint;
	private Paint outlinePaint;
	Rect bounds = new Rect();
	
	public FiveColorTripleLayerTextEffect() {
		initPaints();
	}
		
	/**
	 * New default Paints; any styling is gone until applyStyle runs again.
	 */
	public void initPaints() {
		fillPaint = new Paint();
		strokePaint = new Paint();
		outlinePaint = new Paint();
	}
	
	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		// The fill goes last over both strokes; vOffset 1 sets the text one unit below the path.
		canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
		canvas.drawTextOnPath(text, path, 0, 1, strokePaint);
		canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
	}
		
	/**
	 * The only effect with five color slots.
	 */
	@Override
	public int getColorCount() {
		// Slots 0 and 1 are the gradient ends, 2 the stroke, 3 the outline and 4 the shadow.
		return 5;
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String text) {
		canvas.drawText(text, x, y, outlinePaint);
		canvas.drawText(text, x, y, strokePaint);
		canvas.drawText(text, x, y, fillPaint);
	}

	@Override
	protected void applyStyle(Canvas canvas, String text) {
		int topFillColor = getColor(0);
		int bottomFillColor = getColor(1);
		int strokeColor = getColor(2);
		int outlineColor = getColor(3);
		int shadowColor = getColor(4);
		
		int strokeWidth = getStrokeWidth(0);
		// Index 0 is the inner stroke and index 1 the outline; both straddle the glyph edge, so
		// widths 4 and 10 show a 3-unit outline ring.
		int outlineWidth = getStrokeWidth(1);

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

		outlinePaint.setTypeface(getTypeface());
		outlinePaint.setAntiAlias(true);
		outlinePaint.setTextSize(getTextSize());
		outlinePaint.setColor(outlineColor);
		outlinePaint.setTextAlign(Paint.Align.CENTER);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(outlineWidth);

		// At text size 60 the shadow blurs over 12 units and shifts 6 right and 6 down.
		float radius = getTextSize() / 5f;
		float offset = getTextSize() / 10f;
		// Only the outline Paint casts it, so the shadow traces the outline's ring and the layers
		// drawn later cover part of it.
		outlinePaint.setShadowLayer(radius, offset, offset, shadowColor);

		// Measuring with "ab" appended gives empty text a height too.
		fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // The gradient spans canvas y 0 to that height and mirrors beyond, so its colors depend on
        // the drawing y.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topFillColor, bottomFillColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
	}

}
