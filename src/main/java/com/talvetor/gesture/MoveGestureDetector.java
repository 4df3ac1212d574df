/*
 * Tracks a drag by averaging all pointer positions into a focus point and reporting how far that
 * focus moved between a kept earlier event and the current one. ACTION_DOWN resets state, keeps a
 * copy of the event and computes an initial zero movement; the next ACTION_MOVE asks the listener
 * whether to begin. While the gesture runs, each move recomputes the focus delta and adds it to a
 * running total, and the kept event is replaced only when the listener consumes the move.
 * Unconsumed movement therefore keeps growing against the older event, and up or cancel ends the
 * gesture and resets.
 */
package com.talvetor.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends BaseGestureDetector {

    /**
     * Shared instance used as the delta whenever the pointer count changes, so a caller that
     * modifies the point from getDelta changes it for every later such event.
     */
    private static final PointF ZERO = new PointF();
    private final MoveListener listener;

    // Focus points (average of all pointers) of the current and the previous event
    private PointF currentFocus;
    private PointF previousFocus;

    /**
     * Running sum of every delta that updateMotion computes, including zero deltas from
     * pointer-count changes.
     */
    private PointF totalTranslation = new PointF();

    private PointF delta = new PointF();

    public MoveGestureDetector(Context context, MoveListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                reset();

                // A copy is kept because the event passed in is recycled by the framework once
                // dispatch returns.
                previousEvent = MotionEvent.obtain(event);

                timeDelta = 0;

                // Here the previous event is the same as the current one, so both focus points
                // match and the first delta is (0, 0).
                updateMotion(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // If the listener returns false the gesture stays not in progress, and each later
                // move asks again.
                gestureInProgress = listener.onMoveBegin(this);
                break;
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMoveEnd(this);
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updateMotion(event);

                // The kept event is replaced only if pressure has not dropped too far, e.g. 0.3
                // against 0.5 gives 0.6, which is not above 0.67, so the older event is kept.
                boolean updatePrevious = currentPressure / previousPressure > 0.67f;

                // When onMove returns false the older event stays as the reference, so the next
                // delta covers all movement since the last consumed move.
                if (updatePrevious && listener.onMove(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    @Override
    protected void updateMotion(MotionEvent event) {
        super.updateMotion(event);
        MotionEvent prev = previousEvent;

        currentFocus = computeFocus(event);
        previousFocus = computeFocus(prev);

        // A change in pointer count makes the focus jump, so no movement is reported then
        boolean pointerCountChanged = prev.getPointerCount() != event.getPointerCount();
        // Focus going from (5, 10) to (8, 14) with the same pointer count gives a delta of (3, 4).
        delta = pointerCountChanged ? ZERO : new PointF(currentFocus.x - previousFocus.x,
                currentFocus.y - previousFocus.y);
        totalTranslation.x += delta.x;
        totalTranslation.y += delta.y;
    }

    private PointF computeFocus(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;

        for (int i = 0; i < pointerCount; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }

        // Pointers at (0, 0) and (10, 20) give a focus of (5, 10).
        return new PointF(focusX/pointerCount, focusY/pointerCount);
    }

    /**
     * Returns the live field, which may be the shared ZERO point.
     */
    public PointF getDelta() {
        return delta;
    }


    /**
     * Callbacks for move gesture events.
     */
    public interface MoveListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class MoveListenerAdapter implements MoveListener {
        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) { return false; }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) { }
    }

}
