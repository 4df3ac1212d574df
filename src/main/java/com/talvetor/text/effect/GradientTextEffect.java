/*
 * Fills text with a two-color vertical gradient, drawn centered on a point or along a path.
 * applyStyle styles the one Paint and gives it a gradient sized to the current text; both draw
 * methods then use that Paint unchanged, so applyStyle must run first.
 */
package com.talvetor.text.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientTextEffect extends TextEffect {

	private Paint paint = new Paint();
	Rect bounds = new Rect();
	
	public GradientTextEffect() {
		initPaint();
	}
		
	public void initPaint() {
		
	}
	
	@Override
	public int getColorCount() {
		// Slot 0 is the gradient's top color, slot 1 its bottom.
		return 2;
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		canvas.drawTextOnPath(text, path, 0, 1, paint);
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String text) {
		canvas.drawText(text, x, y, paint);
	}

	@Override
	protected void applyStyle(Canvas canvas, String text) {
		int topColor = getColor(0);
		int bottomColor = getColor(1);
		
		paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(topColor);
        paint.setStyle(Paint.Style.FILL);
        
        // The added "ab" makes the measured height cover those glyphs too, so empty text still
        // gives a span.
        paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);
        // From canvas y 0 to that height, then mirrored: with height 30 the bottom color sits at
        // 30 and the top returns at 60.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), topColor, bottomColor, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
	}

}
