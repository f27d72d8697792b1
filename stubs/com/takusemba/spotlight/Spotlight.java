/*
 * Stand-in for the Spotlight tour library (com.takusemba.spotlight), which no registry serves in a
 * version this code fits. It lays an overlay over the activity that dims it, rings each target's
 * view at its centre with the target's radius and shows its title and description; a tap goes on to
 * the next target, and after the last one the overlay removes itself and calls onEnded.
 */
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * start does nothing without targets; otherwise it adds one overlay to the decor view, fades it in
 * with the set duration and interpolator, and shows target 0, and each tap shows the next target
 * until the overlay removes itself. Unlike the library, which clears the circle so the target
 * shows through, this stub dims the whole screen, target included, and only strokes a ring; a
 * target with no point keeps the previous centre, at first 0,0.
 */
public class Spotlight {

    private final Activity mActivity;
    private long mDuration = 1000L;
    private TimeInterpolator mAnimation = new DecelerateInterpolator(2f);
    private SimpleTarget[] mTargets = new SimpleTarget[0];
    private OnSpotlightEndedListener mEndedListener;

    private Spotlight(Activity activity) {
        mActivity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        mAnimation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        mTargets = targets;
        return this;
    }

    public Spotlight setOnSpotlightEndedListener(OnSpotlightEndedListener listener) {
        mEndedListener = listener;
        return this;
    }

    public void start() {
        if (mTargets.length == 0) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        SpotlightView view = new SpotlightView(mActivity);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(mDuration).setInterpolator(mAnimation).start();
        view.show(0);
    }

    private class SpotlightView extends FrameLayout {

        private final Paint mDimPaint = new Paint();
        private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextView mTitle;
        private final TextView mDescription;
        private int mIndex;
        private float mX, mY;

        SpotlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            mDimPaint.setColor(Color.argb(200, 0, 0, 0));
            mRingPaint.setColor(Color.WHITE);
            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setStrokeWidth(6f);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(48, 48, 48, 48);
            mTitle = new TextView(context);
            mTitle.setTextColor(Color.WHITE);
            mTitle.setTextSize(24);
            mDescription = new TextView(context);
            mDescription.setTextColor(Color.WHITE);
            texts.addView(mTitle);
            texts.addView(mDescription);
            addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(mIndex + 1);
                }
            });
        }

        void show(int index) {
            if (index >= mTargets.length) {
                ((ViewGroup) getParent()).removeView(this);
                if (mEndedListener != null) {
                    mEndedListener.onEnded();
                }
                return;
            }
            mIndex = index;
            SimpleTarget target = mTargets[index];
            if (target.point != null) {
                int[] location = new int[2];
                target.point.getLocationInWindow(location);
                mX = location[0] + target.point.getWidth() / 2f;
                mY = location[1] + target.point.getHeight() / 2f;
            }
            mTitle.setText(target.title);
            mDescription.setText(target.description);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPaint(mDimPaint);
            canvas.drawCircle(mX, mY, mTargets[mIndex].radius, mRingPaint);
        }
    }
}
