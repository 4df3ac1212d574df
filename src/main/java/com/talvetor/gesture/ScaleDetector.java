package com.talvetor.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two fingers dragged together vertically, in pixels, between the last kept event
 * and the current one.
 */
public class ScaleDetector extends TwoFingerGestureDetector {

    private final ScaleListener listener;

    private float delta;

    public ScaleDetector(Context context, ScaleListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartProgressEvent(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            reset();

            previousEvent = MotionEvent.obtain(event);

            timeDelta = 0;

            updateMotion(event);
            gestureInProgress = true;
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateMotion(event);

                if (listener.onTwoFingerDrag(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
    }

    @Override
    protected void updateMotion(MotionEvent event) {
        super.updateMotion(event);
        // Mean height of the two fingers now minus before, positive when they moved down
        delta = (event.getY(0) + event.getY(1) - previousEvent.getY(0) - previousEvent.getY(1)) / 2;
    }

    public float getDelta() {
        return delta;
    }

    /**
     * Callback for two finger vertical drags; returning true makes the current event the
     * reference for the next delta.
     */
    public static class ScaleListener {
        public boolean onTwoFingerDrag(ScaleDetector detector) {
            return false;
        }
    }
}
