package com.talvetor.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the gesture detectors: keeps a copy of the last kept event with the pressures and the
 * time between it and the current one, and hands each masked action to handleStartProgressEvent
 * while no gesture is in progress and to handleInProgressEvent while one is.
 */
public abstract class BaseGestureDetector {
    protected final Context context;
    protected boolean gestureInProgress;

    protected MotionEvent previousEvent;

    protected float currentPressure;
    protected float previousPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!gestureInProgress) {
            handleStartProgressEvent(action, event);
        } else {
            handleInProgressEvent(action, event);
        }
        return true;
    }

    protected abstract void handleStartProgressEvent(int action, MotionEvent event);

    protected abstract void handleInProgressEvent(int action, MotionEvent event);

    protected void updateMotion(MotionEvent event) {
        currentPressure = event.getPressure();
        previousPressure = previousEvent.getPressure();
        timeDelta = event.getEventTime() - previousEvent.getEventTime();
    }

    protected void reset() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        gestureInProgress = false;
    }
}
