/*
 * Wraps the platform GestureDetector so that flings are reported as four direction callbacks. Each
 * constructor wraps the given listener in a SwipeGestureListener and hands it to GestureDetector.
 * Its onFling then picks the direction when the caller forwards touch events through onTouchEvent.
 */
package evlanex.r4ve.helpers.com.hidan.android.swipegesturedetector;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;

public class SwipeGestureDetector extends GestureDetector {

    private OnSwipeGestureListener mListener;

    public interface OnSwipeGestureListener {
        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();
    }

    /**
     * A base class with empty methods, so callers override only the directions they need.
     */
    public static class SimpleOnSwipeGestureListener implements OnSwipeGestureListener {

        @Override
        public void onSwipeLeft() {

        }

        @Override
        public void onSwipeRight() {

        }

        @Override
        public void onSwipeUp() {

        }

        @Override
        public void onSwipeDown() {

        }
    }

    public SwipeGestureDetector(Context context, OnSwipeGestureListener onSwipeGestureListener) {
        super(context, new SwipeGestureListener(onSwipeGestureListener));
        mListener = onSwipeGestureListener;

    }

    /**
     * Same as the first constructor, but GestureDetector uses the given Handler for its internal
     * timing messages.
     */
    public SwipeGestureDetector(Context context, OnSwipeGestureListener onSwipeGestureListener, Handler handler) {
        super(context, new SwipeGestureListener(onSwipeGestureListener), handler);
        mListener = onSwipeGestureListener;
    }
}
