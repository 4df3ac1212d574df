/*
 * Draws text as three stacked, centered outlines: a white inner stroke that casts a colored
 * shadow, under a middle and an outer stroke. Color slots 0 and 1 color the outer and middle
 * strokes, and slot 2 colors the shadow. applyStyle configures the paints and shadow and must run
 * before drawing. Both draw methods paint inner, middle, then outer.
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
public class ShadowedOutlineText extends TextEffect {
	private Paint outerPaint;
	private Paint middlePaint;
	private Paint innerPaint;


	public ShadowedOutlineText() {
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
		// Widths for slots 0, 1 and 2, read in that order by applyStyle.
		sizes.add(3);
		sizes.add(6);
		sizes.add(15);
	}

	@Override
	public void drawOnPath(Canvas canvas, Path textPath, String line) {			
		canvas.drawTextOnPath(line, textPath, 0, 1, innerPaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, middlePaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, outerPaint);
		
	}

	@Override
	public int getColorCount() {
		// Three slots: outer, middle and shadow colors; the inner stroke is fixed white.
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
		int outerColor = getColor(0);
		int middleColor = getColor(1);
		int shadowColor = getColor(2);
		
		int outerWidth = getStrokeWidth(0);
		int middleWidth = getStrokeWidth(1);
		int innerWidth = getStrokeWidth(2);
	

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
		// The inner stroke takes no slot color; slot 2 goes to its shadow instead.
		innerPaint.setColor(Color.WHITE);
		innerPaint.setTextAlign(Paint.Align.CENTER);
		innerPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setStrokeWidth(innerWidth);


		// At text size 60 the shadow blur radius is 12 and it shifts 6 right and 6 down.
		float radius = getTextSize() / 5.0f;
		float offset = getTextSize() / 10.0f;
		innerPaint.setShadowLayer(radius, offset, offset, shadowColor);

	

	}
}
