/*
 * Slides one view vertically by animating its translationY, with a flag that records which way it
 * was last sent. Sliding up makes the view visible, moves it down by its own height, and animates
 * it to the origin's y. Sliding down animates it to the destination's y. Only the y of each point
 * drives the animation. A view must be set, through the constructor or setAnimatedView, before
 * animateSlidingUp is called.
 */
package evlanex.r4ve.helpers;

import android.animation.Animator;
import android.graphics.PointF;
import android.view.View;

public class SlideUpAnimationManager {

    public static int DEFAULT_DURATION = 100;

    private PointF mOrigin;
    private PointF mDestination;
    private int mDuration;
    private View mAnimatedView;
    private boolean mIsExpanded;

    /**
     * No view is set here, so animateSlidingUp throws until setAnimatedView is called; the
     * duration stays 0 until setDuration is called.
     */
    public SlideUpAnimationManager() {
        mOrigin = new PointF(0f, 0f);
        mDestination = new PointF(0f, 0f);
        mDuration = 0;
        mAnimatedView = null;
        mIsExpanded = false;
    }

    /**
     * The destination y is the view's height at construction time; if the view has not been laid
     * out yet this is 0, and a later slide down then ends at translation 0.
     */
    public SlideUpAnimationManager(View animatedView) {
        mOrigin = new PointF(0f, 0f);
        mDestination = new PointF(0f, animatedView.getHeight());
        mDuration = DEFAULT_DURATION;
        mAnimatedView = animatedView;
        mIsExpanded = false;
    }

    public SlideUpAnimationManager(View animatedView, float fromX, float toX, float fromY, float toY, int duration) {
        mAnimatedView = animatedView;

        mOrigin = new PointF(fromX, fromY);
        mDestination = new PointF(toX, toY);

        mDuration = duration;

        mIsExpanded = false;
    }

    /**
     * The listener is set on the view's shared ViewPropertyAnimator, so it replaces any listener
     * an earlier call left there.
     */
    public void animateSlidingUp(boolean up, Animator.AnimatorListener animatorListener) {
        if (mAnimatedView == null) {
            throw new NullPointerException("animated view is not set!");
        }

        // Stops a running slide so its remaining frames and end state cannot override the one
        // started below.
        mAnimatedView.animate().cancel();

        if (up) {
            mAnimatedView.setVisibility(View.VISIBLE);
            // The start point is always one full height below the laid-out spot, whatever the
            // current translation, e.g. height 300 means the slide always runs from 300 to the
            // origin's y.
            mAnimatedView.setTranslationY(mAnimatedView.getHeight());
            mAnimatedView.animate().setDuration(mDuration).translationY(mOrigin.y).setListener(animatorListener).start();
            mIsExpanded = true;
        } else {
            mAnimatedView.animate().setDuration(mDuration).translationY(mDestination.y).setListener(animatorListener).start();
            mIsExpanded = false;
        }
    }

    /**
     * Snaps the view to its laid-out position with no animation; needs a view to be set.
     */
    public void resetViewPosition() {
        mAnimatedView.setTranslationY(0f);
        mIsExpanded = true;
    }

    public PointF getOrigin() {
        return mOrigin;
    }

    public PointF getDestination() {
        return mDestination;
    }

    public int getDuration() {
        return mDuration;
    }

    public View getAnimatedView() {
        return mAnimatedView;
    }

    public void setOrigin(PointF origin) {
        mOrigin = origin;
    }

    public void setDestination(PointF destination) {
        mDestination = destination;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setAnimatedView(View animatedView) {
        mAnimatedView = animatedView;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

}
