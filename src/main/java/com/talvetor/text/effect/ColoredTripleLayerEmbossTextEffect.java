/*
 * Draws text as three stacked layers: an outline stroke, an inner stroke and a vertical-gradient
 * fill, with every color chosen through four color slots. applyStyle reads the colors and two
 * stroke widths, styles all three Paints and builds a gradient sized to the text. The draw methods
 * then paint outline, stroke and fill in that order with the same Paints, so applyStyle must come
 * first.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class ColoredTripleLayerEmbossTextEffect extends TextEffect {

	private Paint fillPaint;
	private Paint strokePaint;
	private Paint outlinePaint;
	Rect bounds = new Rect();
	
	public ColoredTripleLayerEmbossTextEffect() {
		initPaints();
	}
		
	/**
	 * Fresh default Paints; calling this again drops all styling until the next applyStyle.
	 */
	public void initPaints() {
		fillPaint = new Paint();
		strokePaint = new Paint();
		outlinePaint = new Paint();
	}
	
	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		// Back to front, so the fill covers the inner halves of both strokes; vOffset 1 puts the
		// text one unit below the path.
		canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
		canvas.drawTextOnPath(text, path, 0, 1, strokePaint);
		canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
	}
		
	@Override
	public int getColorCount() {
		// Slots 0 and 1 are the gradient ends, 2 the stroke and 3 the outline.
		return 4;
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
		int strokeWidth = getStrokeWidth(0);
		// Both strokes are centered on the glyph edge, so the outline is visible only when wider
		// than the stroke: 6 against 12 leaves a 3-unit outline ring.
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

		// The extra "ab" keeps the measured height from depending on the text alone, so empty text
		// still gets a span.
		fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // In canvas coordinates from y 0 to that height, mirrored beyond it, so the colors on the
        // glyphs depend on where they are drawn.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topFillColor, bottomFillColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
	}

}
