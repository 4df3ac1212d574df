/*
 * Draws single-color text through an emboss mask filter that lights the glyphs from one direction,
 * at a point or along a path. applyStyle styles the single Paint that both draw methods then use
 * unchanged.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class EmbossTextEffect extends TextEffect {

	private Paint paint;
	Rect bounds = new Rect();
	
	public EmbossTextEffect() {
		initPaint();
	}
		
	/**
	 * Replaces the Paint with a default one; styling returns only on the next applyStyle.
	 */
	public void initPaint() {
		paint = new Paint();
	}
	
	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		canvas.drawTextOnPath(text, path, 0, 1, paint);
	}
		
	/**
	 * One color slot, like ColoredEmbossTextEffect.
	 */
	@Override
	public int getColorCount() {
		return 1;
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String text) {
		canvas.drawText(text, x, y, paint);
	}

	@Override
	protected void applyStyle(Canvas canvas, String text) {
		int color = getColor(0);
		paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Compared with ColoredEmbossTextEffect, the light's y component is negated, the specular
        // exponent is 15 rather than 3 and the blur radius 1 rather than 3, so the highlight is
        // tighter and the shaded edge narrower.
        EmbossMaskFilter filter = new EmbossMaskFilter(new float[] {0, -1, 0.5f}, 0.8f, 15, 1); 
        paint.setMaskFilter(filter);
        paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
	}

}
