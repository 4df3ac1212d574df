/*
 * Draws single-color text with an emboss mask filter that shades the glyphs as if lit from one
 * side, either at a point or along a path. applyStyle configures the one Paint that both draw
 * methods then use.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;

public class ColoredEmbossTextEffect extends TextEffect {

	private Paint paint;
	
	public ColoredEmbossTextEffect() {
		initPaint();
	}
		
	/**
	 * Swaps in a fresh default Paint, so all styling is lost until applyStyle runs again.
	 */
	public void initPaint() {
		paint = new Paint();
	}
	
	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		canvas.drawTextOnPath(text, path, 0, 1, paint);
	}
		
	/**
	 * One color slot, like EmbossTextEffect.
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
        // A new filter replaces the previous one on every call; the last argument is the blur
        // radius that sets how soft the shaded edge is.
        EmbossMaskFilter filter = new EmbossMaskFilter(new float[] {0, 1, 0.5f}, 0.8f, 3, 3); 
        paint.setMaskFilter(filter);
	}

}
