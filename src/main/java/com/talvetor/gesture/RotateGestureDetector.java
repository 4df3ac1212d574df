/*
 * Detects a two-finger rotation from the vectors between the two fingers in the kept previous
 * event and the current event. A second pointer going down resets state, keeps a copy of the event
 * and checks isSloppyGesture; while that check holds, each move re-checks it, and the begin
 * callback fires only once it clears. During the gesture each move calls onRotate and replaces the
 * kept event only when the listener consumes it, so getRotation measures from the last consumed
 * event. A pointer going up or a cancel ends the gesture and resets state.
 */
package com.talvetor.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {

    private final RotateListener listener;

    private boolean sloppyGesture; // the gesture only begins once it is false

    public RotateGestureDetector (Context context, RotateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartProgressEvent(int action, MotionEvent event) {
        switch(action) {
            case MotionEvent.ACTION_MOVE:
                if(sloppyGesture) {
                    // Re-checked on every move until the finger placement passes, and only then is
                    // the listener asked to begin.
                    sloppyGesture = isSloppyGesture(event);
                    if(!sloppyGesture) {
                        gestureInProgress = listener.onRotateBegin(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();

                previousEvent = MotionEvent.obtain(event);

                timeDelta = 0;

                updateMotion(event); //update motion event

                // The begin callback is skipped here while the placement is sloppy and is retried
                // on later moves.
                sloppyGesture = isSloppyGesture(event);
                if(!sloppyGesture) {
                    gestureInProgress = listener.onRotateBegin(this);
                }
                break;
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch(action) {
            case MotionEvent.ACTION_CANCEL:
                // The end callback fires only if the placement had passed the sloppy check.
                if(!sloppyGesture) {
                    listener.onRotateEnd(this);
                }
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updateMotion(event);

                // Same pressure test as the move detector: a ratio of 0.67 or less keeps the older
                // event as the reference.
                boolean updatePrevious = currentPressure / previousPressure > 0.67f;

                if(updatePrevious && listener.onRotate(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Motion is updated first so the end callback reads the finger vectors of this
                // final event.
                updateMotion(event);
                if(!sloppyGesture) {
                    listener.onRotateEnd(this);
                }
                reset();
                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
        // Clearing the flag means a move without a fresh pointer-down does not retry the begin
        // callback.
        sloppyGesture = false;
    }

    // Angle in degrees between the previous and the current finger vector
    public float getRotation() {
        // Previous vector (1, 0) at 0 degrees and current vector (0, 1) at 90 degrees give -90;
        // the difference of two atan2 values lies between -360 and 360, so 170 to -170 degrees
        // gives 340.
        return (float)((Math.atan2(previousFingerDiffY, previousFingerDiffX)
                - Math.atan2(currentFingerDiffY, currentFingerDiffX)) * 180/Math.PI);
    }


    /**
     * Callbacks for two finger rotate events.
     */
    public interface RotateListener {
        boolean onRotateBegin(RotateGestureDetector detector);

        boolean onRotate(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class RotateListenerAdapter implements RotateListener {
        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) { return false; }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) { }
    }


}
