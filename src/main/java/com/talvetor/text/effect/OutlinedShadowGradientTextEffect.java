/*
 * Draws text as three stacked layers, a white outline stroke, a colored stroke and a
 * vertical-gradient fill, with the outline casting a soft colored shadow. applyStyle reads four
 * colors and two widths, styles all three Paints, scales the shadow to the text size and builds a
 * gradient sized to the text. The draw methods then paint outline, stroke and fill in that order
 * with those Paints, so applyStyle has to run first.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class OutlinedShadowGradientTextEffect extends TextEffect {

	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private Paint outlinePaint = new Paint();
	Rect bounds = new Rect();
	
	public OutlinedShadowGradientTextEffect() {
		initPaint();
	}
		
	public void initPaint() {
		
	}
	
	@Override
	public int getColorCount() {
		// Slots 0 and 1 are the gradient ends, 2 the stroke and 3 the shadow; the outline is fixed
		// white, so it takes no slot.
		return 4;
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		// Back to front so the fill covers the inner halves of both strokes; vOffset 1 puts the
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
		int topColor = getColor(0);
		int bottomColor = getColor(1);
		int strokeColor = getColor(2);
		int shadowColor = getColor(3);
		int strokeWidth = getStrokeWidth(0);
		// Index 0 sizes the colored stroke and 1 the white outline; centered on the same edge, the
		// outline shows only when wider, e.g. 4 and 8 leave a 2-unit white ring.
		int outlineWidth = getStrokeWidth(1);
		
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
        
		outlinePaint.setTypeface(getTypeface());
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(outlineWidth);

		// At text size 40 the shadow blurs over 8 units and shifts 4 right and 4 down.
		float radius = getTextSize() / 5f;
		float offset = getTextSize() / 10f;
		// The shadow follows the outline's ring; the stroke and fill drawn afterwards cover part
		// of it.
		outlinePaint.setShadowLayer(radius, offset, offset, shadowColor);

        // With "ab" appended the height is measured even for empty text.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // The gradient spans canvas y 0 to that height and mirrors beyond.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topColor, bottomColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
	}

}
