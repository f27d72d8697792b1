/*
 * Turns a fling into at most one of four swipe callbacks. onFling measures the vertical and
 * horizontal travel between the down event and the up event and picks the larger axis. The handler
 * for that axis fires only when the travel in one direction exceeds SWIPE_MIN_DISTANCE and the
 * speed on that axis exceeds SWIPE_THRESHOLD_VELOCITY. All the other gesture methods do nothing
 * and return false.
 */
package evlanex.r4ve.helpers.com.hidan.android.swipegesturedetector;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener implements GestureDetector.OnGestureListener {

    private static final String SWIPE_LISTENER_TAG = SwipeGestureListener.class.getSimpleName();
    /**
     * The distance is in pixels, taken from the MotionEvent coordinates.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * The velocity is in pixels per second, as passed to onFling.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private SwipeGestureDetector.OnSwipeGestureListener mOnSwipeGestureListener;

    SwipeGestureListener(SwipeGestureDetector.OnSwipeGestureListener listener) {
        mOnSwipeGestureListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Any exception while reading the events is logged and the fling is dropped without a
        // callback.
        try {

            float travelDeltaY = Math.abs(e1.getY() - e2.getY());
            float travelDeltaX = Math.abs(e1.getX() - e2.getX());

            // Equal travel goes to the horizontal branch. For example, dy 150 and dx 100 is
            // vertical, while dy 100 and dx 100 is horizontal.
            if (travelDeltaY > Math.abs(travelDeltaX)) {

                handleVerticalSwipe(e1, e2, velocityY);
            } else
                handleHorizontalSwipe(e1, e2, velocityX);

        } catch (Exception e) {
            Log.e(SWIPE_LISTENER_TAG, "Could not parse fling gesture");
        }
        // Always returns false, so the fling never counts as handled in the detector's result.
        return false;
    }

    private void handleVerticalSwipe(MotionEvent e1, MotionEvent e2, float velocityY) {

        // Screen Y grows downward, so e2 below e1 means a swipe down. For example, e1.y 100, e2.y
        // 300 and velocityY -800 give 200 > 120 and 800 > 200, so onSwipeDown fires. When the
        // first test fails, the absolute-distance test can only pass for upward travel.
        if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            mOnSwipeGestureListener.onSwipeDown();
        } else if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            mOnSwipeGestureListener.onSwipeUp();
        }
    }

    private void handleHorizontalSwipe(MotionEvent e1, MotionEvent e2, float velocityX) {

        // A start X greater than the end X means the finger moved left. For example, 400 to 200 is
        // 200 > 120, so onSwipeLeft fires if the velocity is also large enough.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            mOnSwipeGestureListener.onSwipeLeft();
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            mOnSwipeGestureListener.onSwipeRight();
        }
    }
}
