/*
 * Draws text as three stacked, centered outlines, the inner one casting a colored shadow. Color
 * slots 0 to 2 color the outer, middle and inner strokes, and slot 3 colors the shadow. Width
 * slots 0 and 1 size the outer and middle strokes, and the inner width is fixed at 15. applyStyle
 * must run before drawAt or drawOnPath, which paint inner, middle, then outer.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Renders three overlapping text strokes. 
 *
 */
public class WideShadowText extends TextEffect {
	private Paint outerPaint;
	private Paint middlePaint;
	private Paint innerPaint;


	public WideShadowText() {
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
		// Two widths, for slots 0 and 1; the inner stroke width is fixed in applyStyle.
		sizes.add(3);
		sizes.add(6);
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path textPath, String line) {			
		// The shadowed inner stroke goes first, so later strokes cover the part of the shadow
		// beneath them.
		canvas.drawTextOnPath(line, textPath, 0, 1, innerPaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, middlePaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, outerPaint);
		
	}

	@Override
	public int getColorCount() {
		// Four slots: outer, middle, inner and shadow colors.
		return 4;
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String line) {		
		canvas.drawText(line, x, y, innerPaint);
		canvas.drawText(line, x, y, middlePaint);
		canvas.drawText(line, x, y, outerPaint);
		
	}
	@Override
	protected void applyStyle(Canvas canvas, String line) {
		int outerColor = getColor(0);
		int middleColor = getColor(1);
		int innerColor = getColor(2);
		int shadowColor = getColor(3);
		
		int outerWidth = getStrokeWidth(0);
		int middleWidth = getStrokeWidth(1);
	

		outerPaint.setTypeface(getTypeface());
		outerPaint.setAntiAlias(true);
		outerPaint.setTextSize(getTextSize());
		outerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setColor(outerColor);
		outerPaint.setStyle(Paint.Style.FILL);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeWidth(outerWidth);


		middlePaint.setTypeface(getTypeface());
		middlePaint.setAntiAlias(true);
		middlePaint.setTextSize(getTextSize());
		middlePaint.setColor(middleColor);
		middlePaint.setTextAlign(Paint.Align.CENTER);
		middlePaint.setStyle(Paint.Style.STROKE);
		middlePaint.setStrokeWidth(middleWidth);

		innerPaint.setTypeface(getTypeface());
		innerPaint.setAntiAlias(true);
		innerPaint.setTextSize(getTextSize());
		innerPaint.setColor(innerColor);
		innerPaint.setTextAlign(Paint.Align.CENTER);
		innerPaint.setStyle(Paint.Style.STROKE);
		// Fixed at 15 regardless of any width slot.
		innerPaint.setStrokeWidth(15);


		// At text size 30 the shadow blur radius is 6 and it shifts 3 right and 3 down.
		float radius = getTextSize() / 5.0f;
		float offset = getTextSize() / 10.0f;
		innerPaint.setShadowLayer(radius, offset, offset,shadowColor);

	

	}
}
