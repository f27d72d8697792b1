/*
 * Stand-in for the multitouch gesture detectors (com.almeros.android.multitouch), which no
 * registry serves. From the touch events of two pointers it gives the change of the angle of the
 * line between them since the last event, in degrees, with begin, rotate and end calls.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private double mLastAngle;
    private float mDelta;

    /**
     * The context goes unused here, while the library's two-finger detectors read the edge slop
     * from it and treat touches too near the screen edge as sloppy, which this stub never does.
     */
    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mLastAngle = angleOf(event);
                    mDelta = 0;
                    mInProgress = mListener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    double angle = angleOf(event);
                    // Positive when the line turns counter-clockwise on the screen.
                    double delta = mLastAngle - angle;
                    while (delta > 180) delta -= 360;
                    while (delta <= -180) delta += 360;
                    mDelta = (float) delta;
                    if (mListener.onRotate(this)) {
                        mLastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mInProgress = false;
                    mListener.onRotateEnd(this);
                }
                break;
        }
        return true;
    }

    private static double angleOf(MotionEvent event) {
        return Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }
}
