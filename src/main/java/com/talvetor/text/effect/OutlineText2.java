/*
 * Draws text as two centered outlines, the inner one first and the outer one over it, with colors
 * and widths from slots 0 and 1. applyStyle must configure both paints before drawAt or drawOnPath
 * draws with them.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class OutlineText2 extends TextEffect {
	private Paint outerPaint;
	private Paint innerPaint;

	public OutlineText2() {
		super();
		initPaints();
	}

	public void initPaints() {
		outerPaint = new Paint();
		innerPaint = new Paint();
	}

	@Override
	protected void defineSizes() {
		// Two widths, for slots 0 and 1, read back by applyStyle.
		sizes.add(3);
		sizes.add(6);
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path textPath, String line) {			
		// The inner stroke is drawn first, so it shows only where it reaches past the outer
		// stroke.
		canvas.drawTextOnPath(line, textPath, 0, 1, innerPaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, outerPaint);
		
	}

	@Override
	public int getColorCount() {
		// Equals the number of color slots read in applyStyle (0 and 1).
		return 2;
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String line) {		
		// With CENTER alignment, x is the horizontal center of the text and y its baseline.
		canvas.drawText(line, x, y, innerPaint);
		canvas.drawText(line, x, y, outerPaint);
		
	}
	@Override
	protected void applyStyle(Canvas canvas, String line) {
		int outerColor = getColor(0);
		int innerColor = getColor(1);
		
		int outerWidth = getStrokeWidth(0);
		int innerWidth = getStrokeWidth(1);
	
		outerPaint.setAntiAlias(true);
		outerPaint.setTextSize(getTextSize());
		outerPaint.setTypeface(getTypeface());
		outerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setColor(outerColor);
		// The style that takes effect is STROKE, set on the next line, so only the glyph outlines
		// are painted.
		outerPaint.setStyle(Paint.Style.FILL);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeWidth(outerWidth);

		innerPaint.setTypeface(getTypeface());
		innerPaint.setAntiAlias(true);
		innerPaint.setTextSize(getTextSize());
		innerPaint.setColor(innerColor);
		innerPaint.setTextAlign(Paint.Align.CENTER);
		innerPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setStrokeWidth(innerWidth);

	}
}
