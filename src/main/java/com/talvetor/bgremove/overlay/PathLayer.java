/*
 * A CanvasItem that draws one path with one paint; the no-argument constructor leaves both unset,
 * so only the two-argument constructor prepares the item for draw.
 */
package com.talvetor.bgremove.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PathLayer implements CanvasItem {
    private Path path;
    private Paint paint;

    public PathLayer() {
    }

    public PathLayer(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
