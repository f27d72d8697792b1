/*
 * Stand-in for the multitouch gesture detectors (com.almeros.android.multitouch), which no
 * registry serves. From the touch events it gives the move of the pointers' centre since the last
 * event, with begin, move and end calls.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private PointF mLastFocus;
    private boolean mInProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lifting pointer no longer counts in the centre.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        PointF focus = focusOf(event, skip);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastFocus = focus;
                mFocusDelta.set(0, 0);
                mInProgress = mListener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The centre jumps when a finger comes or goes: start measuring from there.
                mLastFocus = focus;
                break;
            case MotionEvent.ACTION_MOVE:
                // Unlike the library's detector, which skips a move whose pressure falls too far
                // from the last one's, this stub takes every move.
                if (mInProgress && mLastFocus != null) {
                    mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
                    if (mListener.onMove(this)) {
                        mLastFocus = focus;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress && mLastFocus != null) {
                    mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
                    mListener.onMoveEnd(this);
                }
                mInProgress = false;
                mLastFocus = null;
                break;
        }
        return true;
    }

    private static PointF focusOf(MotionEvent event, int skip) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
