/*
 * Draws text as three stacked, centered outlines, with a colored shadow cast by the black inner
 * stroke. Color slots 0 and 1 color the outer and middle strokes, and slot 2 colors the shadow.
 * applyStyle configures the paints and the shadow layer and must run before drawAt or drawOnPath.
 * Draw order is inner, middle, outer, so the shadowed stroke lies at the bottom of the stack.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Renders three overlapping text strokes. 
 *
 */
public class DarkShadowOutlineText extends TextEffect {
	private Paint outerPaint;
	private Paint middlePaint;
	private Paint innerPaint;


	public DarkShadowOutlineText() {
		super();
		initPaints();
	}

	public void initPaints() {
		outerPaint = new Paint();
		middlePaint = new Paint();
		innerPaint = new Paint();

	}

	@Override
	protected void defineSizes() {
		// Widths for slots 0, 1 and 2, read back in that order by applyStyle.
		sizes.add(3);
		sizes.add(6);
		sizes.add(15);
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path textPath, String line) {			
		// The shadow-bearing inner stroke is drawn first, so the later strokes cover the part of
		// the shadow that falls under them.
		canvas.drawTextOnPath(line, textPath, 0, 1, innerPaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, middlePaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, outerPaint);
		
	}

	@Override
	public int getColorCount() {
		// Three slots: outer color, middle color and shadow color.
		return 3;
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String line) {		
		canvas.drawText(line, x, y, innerPaint);
		canvas.drawText(line, x, y, middlePaint);
		canvas.drawText(line, x, y, outerPaint);
		
	}
	@Override
	protected void applyStyle(Canvas canvas, String line) {
		int colorOuter = getColor(0);
		int colorMiddle = getColor(1);
		int colorShadow = getColor(2);

				
		int strokeOuterWidth = getStrokeWidth(0);
		int strokeMiddleWidth = getStrokeWidth(1);
		int strokeInnerWidth = getStrokeWidth(2);

		outerPaint.setTypeface(getTypeface());
		outerPaint.setAntiAlias(true);
		outerPaint.setTextSize(getTextSize());
		outerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setColor(colorOuter);
		outerPaint.setStyle(Paint.Style.FILL);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeWidth(strokeOuterWidth);


		middlePaint.setTypeface(getTypeface());
		middlePaint.setAntiAlias(true);
		middlePaint.setTextSize(getTextSize());
		middlePaint.setColor(colorMiddle);
		middlePaint.setTextAlign(Paint.Align.CENTER);
		middlePaint.setStyle(Paint.Style.STROKE);
		middlePaint.setStrokeWidth(strokeMiddleWidth);

		innerPaint.setTypeface(getTypeface());
		innerPaint.setAntiAlias(true);
		innerPaint.setTextSize(getTextSize());
		innerPaint.setColor(Color.BLACK);
		innerPaint.setTextAlign(Paint.Align.CENTER);
		innerPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setStrokeWidth(strokeInnerWidth);


		// Blur radius and offset grow with text size; at size 50 the radius is 10 and the shadow
		// shifts 5 right and 5 down.
		float radius = getTextSize() / 5.0f;
		float offset = getTextSize() / 10.0f;
		// The shadow takes colorShadow (slot 2), while the stroke itself stays black.
		innerPaint.setShadowLayer(radius, offset, offset,colorShadow);

	

	}
}
