/*
 * Draws text as three stacked layers: a white outline stroke, a colored stroke and a
 * vertical-gradient fill on top. applyStyle reads three colors and two widths, restyles all three
 * Paints and builds a gradient sized to the current text. drawAt and drawOnPath paint outline,
 * stroke and fill in that order with those Paints, so applyStyle must run before either.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class TripleLayerGradientTextEffect extends TextEffect {

	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private Paint outlinePaint = new Paint();
	Rect bounds = new Rect();
	
	public TripleLayerGradientTextEffect() {
		initPaint();
	}
		
	public void initPaint() {
		
	}
	
	@Override
	public int getColorCount() {
		// Slots 0 and 1 are the gradient ends and 2 the stroke; the outline is fixed white, so it
		// takes no slot.
		return 3;
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		// Back to front so the fill covers the inner halves of both strokes; vOffset 1 sets the
		// text one unit below the path.
		canvas.drawTextOnPath(text, path, 0, 1, outlinePaint);
		canvas.drawTextOnPath(text, path, 0, 1, strokePaint);
		canvas.drawTextOnPath(text, path, 0, 1, fillPaint);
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
		int strokeWidth = getStrokeWidth(0);
		// Index 0 sizes the colored stroke and 1 the white outline. Both straddle the glyph edge,
		// so the outline is visible only when wider: 4 and 10 leave a 3-unit white ring.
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
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setTextAlign(Paint.Align.CENTER);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(outlineWidth);
		
        // The appended "ab" keeps the height from depending on the text alone, so empty text still
        // yields a span.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // The gradient runs in canvas coordinates from y 0 to that height and mirrors beyond it:
        // with height 40 the bottom color sits at 40 and the top returns at 80.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topFillColor, bottomFillColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
	}

}
