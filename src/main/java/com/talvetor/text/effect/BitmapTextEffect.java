/*
 * Fills text with a repeating bitmap texture instead of a solid color, drawn either centered on a
 * point or along a path. applyStyle sets up the one shared Paint, and both draw methods use it as
 * it stands, so styling has to happen before drawing.
 */
package com.talvetor.text.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.talvetor.bgremove.R;

public class BitmapTextEffect extends TextEffect {

	private Paint paint = new Paint();
	
	@Override
	public int getColorCount() {
		// No color slot is read here; the texture alone decides the fill.
		return 0;
	}

	@Override
	protected void applyStyle(Canvas canvas, String text) {
		paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        
        // Without a context the shader stays as it was, which on a first call means plain text in
        // the Paint's default black.
        if (getContext() != null) {
        	Bitmap texture = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cheetah);
        	// REPEAT on both axes tiles the image across the whole canvas, so text of any size is
        	// covered.
        	BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        	paint.setShader(shader);
        }
        
	}

	@Override
	protected void drawOnPath(Canvas canvas, Path path, String text) {
		canvas.drawTextOnPath(text, path, 0, 1, paint);
	}

	@Override
	protected void drawAt(Canvas canvas, int x, int y, String text) {
		canvas.drawText(text, x, y, paint);
	}

}
