/*
 * Something that can draw itself onto a given Canvas; the bitmap and path overlay items implement
 * it.
 */
package com.talvetor.bgremove.overlay;

import android.graphics.Canvas;

public interface CanvasItem {
    void draw(Canvas canvas);
}
