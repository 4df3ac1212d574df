package com.talvetor.filters.processor;

import android.graphics.Color;

import java.util.Random;

/**
 * Эффект снега
 */
public class SnowEffect extends Processor {
	/** Максимальное значение для цвета */
	private static final int COLOR_MAX = 255;
	
	@Override
	protected void initParams() {}

	@Override
	public int[] filter(int[] pixels, int width, int height) {
		// Pixels not turned white keep their colour.
		int[] result = pixels.clone();
		Random rnd = new Random();
		// Пиксель становится белым, если все его компоненты выше случайного порога
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				final int index = j * width + i;
				int r = Color.red(pixels[index]);
				int g = Color.green(pixels[index]);
				int b = Color.blue(pixels[index]);
				// Случайный порог
				int threshold = rnd.nextInt(COLOR_MAX);
				if (r > threshold && g > threshold && b > threshold) {
					result[index] = Color.rgb(COLOR_MAX, COLOR_MAX, COLOR_MAX);
				}
			}
		}
		return result;
	}

}
