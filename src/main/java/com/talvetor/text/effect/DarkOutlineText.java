/*
 * Draws a line of text as three stacked, centered outlines: a black inner stroke and two colored
 * strokes taken from color slots 0 and 1. applyStyle sets up all three paints from the current
 * typeface, text size, colors and stroke widths. It must run before drawAt or drawOnPath, which
 * only issue draw calls with the paints as they stand. Each draw pass paints inner, then middle,
 * then outer, so each later stroke covers the ones beneath it.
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
public class DarkOutlineText extends TextEffect {
	/**
	 * Created once in the constructor and reused; every applyStyle call overwrites the properties
	 * it sets on them.
	 */
	private Paint outerPaint;
	private Paint middlePaint;
	private Paint innerPaint;


	public DarkOutlineText() {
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
		// Three widths added in slot order 0, 1, 2, matching the three getStrokeWidth reads in
		// applyStyle.
		sizes.add(3);
		sizes.add(6);
		sizes.add(15);
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path textPath, String line) {			
		// Inner stroke goes down first, so it shows only where it reaches past the middle and
		// outer strokes; offsets 0 and 1 place the text at the path start, one pixel off the path.
		canvas.drawTextOnPath(line, textPath, 0, 1, innerPaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, middlePaint);
		canvas.drawTextOnPath(line, textPath, 0, 1, outerPaint);
		
	}

	@Override
	public int getColorCount() {
		// Only two slots are needed because the inner stroke color is fixed black.
		return 2;
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String line) {		
		// With CENTER alignment, x is the horizontal center of the text and y its baseline.
		canvas.drawText(line, x, y, innerPaint);
		canvas.drawText(line, x, y, middlePaint);
		canvas.drawText(line, x, y, outerPaint);
		
	}
	@Override
	protected void applyStyle(Canvas canvas, String line) {
		int outerColor = getColor(0);
		int middleColor = getColor(1);
		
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
		// The inner stroke takes no color slot and is drawn black.
		innerPaint.setColor(Color.BLACK);
		innerPaint.setTextAlign(Paint.Align.CENTER);
		innerPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setStrokeWidth(innerWidth);

	

	}
}
