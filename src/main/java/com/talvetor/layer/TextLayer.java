/*
 * A text layer drawn either straight, centered on the layer center and rotated by its angle, or
 * along a path through its saved points when curved. Drawing and hit tests both branch on the
 * curved flag: straight text uses the inherited rotated rectangle sized from the measured text,
 * while curved text uses a polygon built around the saved points. The TextEffect style does the
 * actual drawing and is given the scaled text size before each draw.
 */
package com.talvetor.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.talvetor.text.TextHelper;
import com.talvetor.text.effect.TextEffect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TextLayer extends Layer {
    private String text;
    private TextEffect style;
    private int textSize;
    private int scaledTextSize;
    private List<Point> savePoints;
    private boolean curved;
    protected Path path;
    private Paint textPaint;

    private final Paint outlinePaint = new Paint();

    public TextLayer() {
        // The style is left null here; only the String constructor sets the default effect, and
        // the straight drawing branch draws nothing while style is null.
        text = "New Text";
        savePoints = new LinkedList<Point>();
        textSize = 100;
        scaledTextSize = textSize;
        curved = false;
        path = new Path();
        textPaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setColor(Color.RED);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        outlinePaint.setStrokeWidth(4);
    }

    public TextLayer(String text) {
        this();
        this.text = text;
        style = TextEffect.createDefault();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextEffect getStyle() {
        return style;
    }

    public void setStyle(TextEffect style) {
        this.style = style;
    }

    public boolean isCurved() {
        return curved;
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        // The layer is recentered on the vertex average of the curved outline; when that outline
        // has no vertices, centroid returns null and the center stays where it was.
        Point centroid = getBounds().centroid();
        if (centroid != null) {
            setCenterX(centroid.x);
            setCenterY(centroid.y);
        }
    }

    /**
     * scaledTextSize is reset as well, because it is the value that measuring and drawing read.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.scaledTextSize = textSize;
    }

    public List<Point> getSavePoints() {
        return savePoints;
    }

    // Outline around the curve points: the upper edge forwards, the lower edge backwards
    @Override
    public Polygon getBounds() {
        List<Point> points = new ArrayList<>();
        // h is half the style's text height; each point gives an upper edge 2h above it and a
        // lower edge h below it, so the band is 3h tall. With h = 20 and point (100, 100), the
        // corners are (80, 60), (120, 60) and, on the way back, (120, 120), (80, 120).
        int h = style.getTextBounds().height() / 2;
        Point p;
        for (int i = 0; i < savePoints.size(); i++) {
            p = savePoints.get(i);
            points.add(new Point(p.x - h, p.y - h - h));
            points.add(new Point(p.x + h, p.y - h - h));
        }
        for (int i = savePoints.size() - 1; i >= 0; i--) {
            p = savePoints.get(i);
            points.add(new Point(p.x + h, p.y + h));
            points.add(new Point(p.x - h, p.y + h));
        }

        // Walking forwards along the top and back along the bottom keeps the vertices in outline
        // order before TextHelper.resamplePoints is applied with 50.
        points = TextHelper.resamplePoints(points, 50);

        return new Polygon(points);
    }

    @Override
    public String toString() {
        return "TextLayer [text=" + text + ", style=" + style + ", savePoints="
                + savePoints + "]";
    }

    @Override
    public Rect getBoundingRect() {
        Rect rect = new Rect();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(scaledTextSize * super.getScaleFactor());
        textPaint.getTextBounds(getText(), 0, getText().length(), rect);
        return rect;
    }

    @Override
    public boolean contains(int x, int y) {
        if (isCurved()) {
            return getBounds().contains(x, y);
        } else {
            return super.contains(x, y);
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        if (curved) {
            paint.setTextSize(scaledTextSize * super.getScaleFactor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            // Ascent is negative, so subtracting half of descent plus ascent moves the pivot down
            // to the middle of the glyphs. With ascent -80 and descent 20, the pivot sits 30 below
            // centerY; the straight branch uses the same y as its baseline, so the glyphs span
            // from 50 above centerY to 50 below it.
            canvas.rotate(getAngle(), this.getCenterX(), this.getCenterY()
                    - (paint.descent() + paint.ascent()) / 2);
            TextHelper.buildPath(path, getSavePoints());
            style.setTextSize(scaledTextSize * super.getScaleFactor());
            style.drawAlongPath(canvas, path, text);
            canvas.restore();
        } else {
            paint.setTextSize(scaledTextSize * super.getScaleFactor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            canvas.rotate(getAngle(), this.getCenterX(), this.getCenterY()
                    - (paint.descent() + paint.ascent()) / 2);
            if (style != null) {
                style.setTextSize(scaledTextSize * super.getScaleFactor());
                style.draw(canvas, getCenterX(),
                        (int) (getCenterY() - (paint.descent() + paint.ascent()) / 2),
                        getText());
            }
            canvas.restore();
        }
    }
}
