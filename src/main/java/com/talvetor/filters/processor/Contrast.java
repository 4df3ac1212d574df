/*
 * Adjusts image contrast. initParams reads "value" from the JSON parameters, and filter squares
 * it, scales each colour channel's distance from mid-grey by that factor, clamps to 0–255 and
 * keeps alpha, writing into a new array.
 */
package com.talvetor.filters.processor;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Изменяет контрастность изображения.
 * Параметры:
 * {
     "value": число
 * }
 */
public class Contrast extends Processor {
	
	/** Значение контрастности */
	private Double value;

	@Override
	protected void initParams() {
		try {
			JSONObject jso = new JSONObject(getParameters());
			value = jso.getDouble("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int[] filter(int[] pixels, int width, int height) {
		// Squaring makes 1 a no-op and ignores sign. Example: value 1.1 gives 1.21, so red 200
		// becomes ((200/255 − 0.5)·1.21 + 0.5)·255 ≈ 215.
		double contrast = Math.pow(this.value, 2);
		int[] result = new int[width * height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int color = pixels[i + j * width];
				int a = Color.alpha(color);
				int r = (int)((((Color.red(color) / 255.0 - 0.5) * contrast + 0.5) * 255.0));
				// Factors above 1 push channels past 0 or 255.
				if (r < 0) { r = 0; } else if (r > 255) { r = 255; }
				int g = (int)((((Color.green(color) / 255.0 - 0.5) * contrast + 0.5) * 255.0));
				if (g < 0) { g = 0; } else if (g > 255) { g = 255; }
				int b = (int)((((Color.blue(color) / 255.0 - 0.5) * contrast + 0.5) * 255.0));
				if (b < 0) { b = 0; } else if (b > 255) { b = 255; }
				result[i + j * width] = Color.argb(a, r, g, b);
			}
		}
		return result;
	}

}
