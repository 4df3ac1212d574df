package com.talvetor.text.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the text effects: five color slots, stroke widths, text size and typeface. An effect
 * sets its paints up in applyStyle, then draws straight in drawAt or along a path in drawOnPath.
 */
public abstract class TextEffect implements Cloneable {

    private static Context context;

    private List<Integer> colors;
    protected List<Integer> sizes;
    protected List<Integer> offsetX;
    private float textSize = 100;
    private Typeface typeface = Typeface.DEFAULT_BOLD;
    /**
     * The text last drawn; getTextBounds measures it, so it has a value before the first draw.
     */
    private String text = "Text";

    protected TextEffect() {
        colors = new ArrayList<>(Arrays.asList(Color.WHITE, Color.RED, Color.BLACK, Color.YELLOW, Color.BLUE));
        sizes = new ArrayList<>();
        offsetX = new ArrayList<>();
        defineSizes();
        if (sizes.isEmpty()) {
            sizes.add(3);
            sizes.add(6);
        }
        addOffsets();
    }

    /**
     * Keeps the context for effects that load resources.
     */
    public static void init(Context context) {
        TextEffect.context = context.getApplicationContext();
    }

    public static TextEffect createDefault() {
        return new PlainText();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fills sizes; left empty, the widths are 3 and 6.
     */
    protected void defineSizes() {
    }

    protected void addOffsets() {
    }

    /**
     * How many color slots, from 0, the effect reads.
     */
    public abstract int getColorCount();

    protected abstract void applyStyle(Canvas canvas, String text);

    protected abstract void drawAt(Canvas canvas, int x, int y, String text);

    protected abstract void drawOnPath(Canvas canvas, Path path, String text);

    /**
     * Draws the text centered on x with its baseline at y.
     */
    public void draw(Canvas canvas, int x, int y, String text) {
        this.text = text;
        applyStyle(canvas, text);
        drawAt(canvas, x, y, text);
    }

    public void drawAlongPath(Canvas canvas, Path path, String text) {
        this.text = text;
        applyStyle(canvas, text);
        drawOnPath(canvas, path, text);
    }

    public int getColor(int index) {
        return colors.get(index);
    }

    public int getColor() {
        return getColor(0);
    }

    public void setColor(int index, int color) {
        colors.set(index, color);
    }

    public int getStrokeWidth(int index) {
        return sizes.get(index);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Rect getTextBounds() {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * The copy has its own colors and sizes, so changing them leaves this effect as it is.
     */
    @Override
    public TextEffect clone() throws CloneNotSupportedException {
        TextEffect effect = (TextEffect) super.clone();
        effect.colors = new ArrayList<>(colors);
        effect.sizes = new ArrayList<>(sizes);
        return effect;
    }
}
