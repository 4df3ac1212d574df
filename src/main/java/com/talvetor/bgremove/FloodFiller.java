package com.talvetor.bgremove;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Flood fill used by the auto remover. fill(x, y) returns a new bitmap of the source's size in
 * which the pixels connected to the seed (left, right, up, down) whose red, green and blue each
 * differ from the seed's by at most the threshold (0..255 scale; the remover's bar gives 0..100)
 * get fillColor, and every other pixel gets otherColor. The source is not changed.
 */
public class FloodFiller {
    private Bitmap source;
    private int fillColor;
    private int otherColor;
    private int threshold = 0;

    public FloodFiller(Bitmap source, int fillColor, int otherColor) {
        this.source = source;
        this.fillColor = fillColor;
        this.otherColor = otherColor;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public Bitmap fill(int x, int y) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] result = new int[width * height];
        Arrays.fill(result, otherColor);

        int seed = pixels[y * width + x];
        int seedR = (seed >> 16) & 0xFF;
        int seedG = (seed >> 8) & 0xFF;
        int seedB = seed & 0xFF;

        // Each pixel is marked when it is pushed, so the stack never holds more than all pixels.
        boolean[] seen = new boolean[width * height];
        int[] stack = new int[width * height];
        int top = 0;
        stack[top++] = y * width + x;
        seen[y * width + x] = true;
        while (top > 0) {
            int index = stack[--top];
            int color = pixels[index];
            if (Math.abs(((color >> 16) & 0xFF) - seedR) > threshold
                    || Math.abs(((color >> 8) & 0xFF) - seedG) > threshold
                    || Math.abs((color & 0xFF) - seedB) > threshold) {
                continue;
            }
            result[index] = fillColor;
            int px = index % width;
            int py = index / width;
            if (px > 0 && !seen[index - 1]) {
                seen[index - 1] = true;
                stack[top++] = index - 1;
            }
            if (px < width - 1 && !seen[index + 1]) {
                seen[index + 1] = true;
                stack[top++] = index + 1;
            }
            if (py > 0 && !seen[index - width]) {
                seen[index - width] = true;
                stack[top++] = index - width;
            }
            if (py < height - 1 && !seen[index + width]) {
                seen[index + width] = true;
                stack[top++] = index + width;
            }
        }

        Bitmap filled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        filled.setPixels(result, 0, width, 0, 0, width, height);
        return filled;
    }
}
