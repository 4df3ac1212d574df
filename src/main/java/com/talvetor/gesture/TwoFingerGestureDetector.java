package com.talvetor.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base of the two finger detectors: keeps the vector from the first to the second finger in the
 * previous and in the current event.
 */
public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

    private final float touchSlop;

    protected float previousFingerDiffX;
    protected float previousFingerDiffY;
    protected float currentFingerDiffX;
    protected float currentFingerDiffY;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void updateMotion(MotionEvent event) {
        super.updateMotion(event);
        MotionEvent prev = previousEvent;

        previousFingerDiffX = prev.getX(1) - prev.getX(0);
        previousFingerDiffY = prev.getY(1) - prev.getY(0);
        currentFingerDiffX = event.getX(1) - event.getX(0);
        currentFingerDiffY = event.getY(1) - event.getY(0);
    }

    /**
     * Sloppy while fewer than two fingers are down or they are closer together than the touch
     * slop, too close for a steady vector between them.
     */
    protected boolean isSloppyGesture(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return true;
        }
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return Math.hypot(dx, dy) < touchSlop;
    }
}
