/*
 * A collapsible action bar for the selected sticker. After inflation it binds its child views,
 * sends each button tap to the ActionsBarDataSource, and passes its own touch events to a
 * SwipeGestureDetector. A swipe down collapses the bar and a swipe up expands it. Collapsing
 * slides the whole bar down by 81 dp, centres the button row and the lock button in the part still
 * showing, turns the chevron and hides the thumbnail; expanding reverses these steps. The lock
 * button's laid-out place is kept in static fields shared by every instance, and
 * setActionsBarDataSource must be called before any button is tapped.
 */
package evlanex.r4ve;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;

import evlanex.r4ve.helpers.Utils;
import evlanex.r4ve.helpers.com.hidan.android.swipegesturedetector.SwipeGestureDetector;
import evlanex.r4ve.model.ActionsBarDataSource;

@SuppressWarnings("FieldCanBeLocal")
public class StickerActionBarViewContainer extends RelativeLayout  {

    /**
     * Collapse distance in dp; it is multiplied by the display density, so at density 2.0 the bar
     * moves 162 px down.
     */
    public static final int TRANSITION_Y = 81;
    public static final String STICKER_ACTION_BAR_TAG = StickerActionBarViewContainer.class.getSimpleName();
    @BindView(R.id.actionsContainerSwipeDownChevron)
    ImageView mSwipeDownChevron;

    @BindView(R.id.linearRowWithActionButtons)
    LinearLayout mRowWithButtons;

    @BindView(R.id.moveLayerFrontButton)
    Button mMoveLayerUpButton;

    @BindView(R.id.moveLayerBehindButton)
    Button mMoveLayerDownButton;

    @BindView(R.id.copyImageButton)
    Button mCopyViewButton;

    @BindView(R.id.eraserButton)
    Button mEraserButton;

    @BindView(R.id.flipButton)
    Button mFlipViewButton;

    @BindView(R.id.reflectButton)
    Button mReflectViewButton;

    @BindView(R.id.alphaImgSeekBar)
    SeekBar mAlphaImgSeekBar;

    @BindView(R.id.removeButton)
    Button mRemoveButton;

    @BindView(R.id.lockStickerButton)
    Button mLockButton;

    @BindView(R.id.iv_action_bar_thumbnail)
    ImageView mThumbnailView;

    /**
     * Field initializers run after the RelativeLayout constructor has finished, so getResources
     * already works here; this is the progress that an alpha of 1.0 maps to in
     * setProgressForSeekBar(float).
     */
    public final int SEEK_BAR_MAX_SIZE = getResources().getInteger(R.integer.creating_art_action_bar_alpha_img_seek_bar_max);

    // lock button position before collapsing, -1 when not yet stored
    private static float sLockPositionX = -1, sLockPositionY = -1;

    /**
     * Null until setActionsBarDataSource is called; every click listener and the seek bar
     * callbacks go to it.
     */
    private ActionsBarDataSource mActionsBarDataSource;

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector mGestureDetector;

    private AnimationSet mAnimationSetUpwards;
    private AnimationSet mAnimationSetDownwards;

    /**
     * One duration shared by all collapse and expand animations, so the bar, row, chevron and lock
     * move in step.
     */
    private final int mAnimationDuration = getResources().getInteger(R.integer.action_bar_opening_animation_duration);


    /**
     * Records the direction of the last swipe: true after any swipe down and false after any swipe
     * up, even when that swipe started no animation.
     */
    private boolean isCollapsed = false;
    public StickerActionBarViewContainer(Context context) {
        super(context);
    }

    public StickerActionBarViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerActionBarViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(STICKER_ACTION_BAR_TAG, "onInterceptTouchEvent called");
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // this is needed, otherwise the on touch listeners don't get called as they would be executed by RelativeLayout's
        // super.onTouchEvent
        return true;
    }

    /**
     * Child views exist only once inflation has finished, so binding and listener setup happen
     * here rather than in the constructors; privateInit relies on the bound fields being non-null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        privateInit();

    }

    private void privateInit() {
        mMoveLayerUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.moveLayerFrontPressed(v);
            }
        });

        mMoveLayerDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.moveLayerBehindPressed(v);
            }
        });

        mCopyViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.copyActionPressed(v);
            }
        });

        mEraserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.eraserPressed(v);

            }
        });

        mFlipViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.flipViewActionPressed(v);
            }
        });

        mReflectViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.reflectViewActionPressed(v);
            }
        });


        mRemoveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.removeViewActionPressed(v);
            }
        });

        mLockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.lockViewActionPressed(v);
                // The state is read back after the data source has toggled it, so the icon follows
                // the data source instead of being flipped locally.
                setLockUnlockedState(mActionsBarDataSource.isItemLocked());
            }
        });


        mThumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.thumbnailPressed(v);
            }
        });


        // Gesture detection

        mGestureDetector = new SwipeGestureDetector(getContext(), new SwipeGestureDetector.OnSwipeGestureListener() {
            @Override
            public void onSwipeUp() {
                StickerActionBarViewContainer.this.onSwipeUp();
            }

            @Override
            public void onSwipeDown() {
                StickerActionBarViewContainer.this.onSwipeDown();
            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

            }
        });

        // Returning false lets dispatch go on to onTouchEvent, which returns true and so claims
        // the gesture; that keeps the later move and up events of the same swipe arriving here,
        // where the detector can see them.
        View.OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(STICKER_ACTION_BAR_TAG, "on touch listener called");
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        };

        setOnTouchListener(touchListener);

        // Tints the seek bar track with colorPrimary; SRC_IN keeps the drawable's own shape and
        // takes only the colour.
        mAlphaImgSeekBar.getProgressDrawable().setColorFilter(
                ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null),
                PorterDuff.Mode.SRC_IN);

        // All eight buttons get the same press feedback, but the thumbnail does not.
        Utils.applyWhiteColorFilterOnTouchForButton(mMoveLayerUpButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mMoveLayerDownButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mCopyViewButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mEraserButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mFlipViewButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mReflectViewButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mRemoveButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mLockButton);

    }

    /**
     * Casts the context to Activity, so the bar must be inflated with an Activity context. The
     * flag is stored in that activity's private preferences and is written as soon as the
     * spotlight starts, so the three-step tour shows only once. Call this after layout: the
     * thumbnail target's radius uses the thumbnail's width, which is 0 before the first layout.
     */
    public void showTutorialIfNecessary() {
        Activity activity = (Activity) getContext();
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        if (!pref.getBoolean("sticker_bar_showedTutorial", false)) {
            SimpleTarget firstTarget = new SimpleTarget.Builder(activity)
                    .setRadius(mThumbnailView.getWidth() + 10)
                    .setTitle("Crop")
                    .setDescription("Tap on this thumbnail to crop the image")
                    .setPoint(mThumbnailView)
                    .build();

            SimpleTarget chevronTarget = new SimpleTarget.Builder(activity)
                    .setRadius(80f)
                    .setTitle("Collapse/Expand")
                    .setDescription("Swipe down on this bar to collapse the view and swipe up to expand it back")
                    .setPoint(mSwipeDownChevron)
                    .build();


            SimpleTarget eraser = new SimpleTarget.Builder(activity)
                    .setRadius(80f)
                    .setTitle("Eraser")
                    .setDescription("Tap on this button to open eraser. There you can cut objects from the current image!")
                    .setPoint(mEraserButton)
                    .build();




            // Instantiate Spotlight
            Spotlight.with(activity)
                    .setDuration(500L)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(firstTarget, chevronTarget, eraser)
                    .start();

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("sticker_bar_showedTutorial", true);
            editor.apply();
        }
    }

    @SuppressWarnings("deprecation")
    public void resetViews() {
        // Puts the row and the lock button back in their expanded places without animation; the
        // bar's own translation, the chevron rotation and isCollapsed keep their current values.
        mRowWithButtons.setTranslationY(0);
        mThumbnailView.setVisibility(View.VISIBLE);
        // -1 means no collapse has stored a lock position yet, so the button is still in its
        // laid-out place.
        if (sLockPositionX != -1) {
            mLockButton.setX(sLockPositionX);
            mLockButton.setY(sLockPositionY);
        }

    }

    /**
     * Chooses the background from the given state only; it does not ask the data source.
     */
    public void setLockUnlockedState(boolean isLocked) {
        if (isLocked) {
            mLockButton.setBackgroundResource(R.drawable.creating_art_action_bar_locked_state);
        } else {
            mLockButton.setBackgroundResource(R.drawable.creating_art_action_bar_unlocked_state);
        }
    }

    public
    @SuppressWarnings("all")
    void animateChevronDown(boolean shouldAnimate) {
    }

    public
    @SuppressWarnings("all")
    void animateChevronUp(boolean shouldAnimate) {
    }

    /**
     * Cancelling stops each running animation where it is, so the next swipe starts from the
     * current, possibly mid-way, values instead of jumping to the end of the cancelled animation.
     */
    private void clearAnimations() {
        animate().cancel();
        mRowWithButtons.animate().cancel();
        mSwipeDownChevron.animate().cancel();
        mLockButton.animate().cancel();
    }

    public void onSwipeUp() {
        // Read before the cancel, so the branch below tests the offset the bar has right now.
        float translationY = this.getTranslationY();
        clearAnimations();

        // Expands only when the bar is shown lowered. During a cancelled collapse the translation
        // is already positive, so this branch still runs and slides back to 0 from there.
        if (translationY > 0) {
            this.animate().setDuration(mAnimationDuration).translationY(0).start();
            mRowWithButtons.animate().setDuration(mAnimationDuration).translationY(0).start();
            // A collapse turns the chevron to 180° and an expand back to 0°, from wherever a
            // cancelled turn left it.
            mSwipeDownChevron.animate().setDuration(mAnimationDuration).rotationX(0F).start();
            mThumbnailView.setVisibility(View.VISIBLE);

            // lock is altered only on close
            mLockButton.animate().setDuration(mAnimationDuration).x(sLockPositionX).y(sLockPositionY).start();

        }
        animateChevronDown(true);
        isCollapsed = false;
    }

    private void onSwipeDownCenterButtons(float scale) {
        // Pixels the bar has moved down; at density 2.0 this is 162.
        float howMuchWeTransitionedDown = TRANSITION_Y * scale;

        float ourResultingHeight = getHeight() - howMuchWeTransitionedDown;

        float rowButtonsHeight = mRowWithButtons.getHeight();

        // Top position that centres the row in the part that stays visible. For example, with a
        // height of 400 and a scale of 2: 400 - 162 = 238, half of that is 119, and subtracting
        // half of a 60 px row gives 89.
        float finalPositionY = (ourResultingHeight / 2) - (rowButtonsHeight / 2);

        // getY includes the row's current translation, so the relative move ends at finalPositionY
        // whatever offset the row had before.
        float currentYPosOfButtons = mRowWithButtons.getY();
        mRowWithButtons.animate()
                .setDuration(mAnimationDuration)
                .translationYBy(finalPositionY - currentYPosOfButtons)
                .start();

        // center the lock button as well. Its laid-out place is where an expand brings it back,
        // even when this collapse cuts an expand short.
        sLockPositionX = mLockButton.getLeft();
        sLockPositionY = mLockButton.getTop();

        // The lock moves to 25 px from the left, level with the row's new top.
        mLockButton.animate()
                .setDuration(mAnimationDuration)
                .x(25)
                .y(finalPositionY)
                .start();
    }

    public void onSwipeDown() {
        float translationY = this.getTranslationY();
        // Pixels per dp, which turns TRANSITION_Y into the on-screen distance used both here and
        // in onSwipeDownCenterButtons.
        float scale = getContext().getResources().getDisplayMetrics().density;


        clearAnimations();

        // Collapses from any position above the collapsed one, also during a cancelled expand.
        // isCollapsed is updated either way.
        if (translationY < TRANSITION_Y * scale) {
            this.animate()
                    .setDuration(mAnimationDuration)
                    .translationY(TRANSITION_Y * scale)
                    .start();


            // Runs while the bar's own slide has only just started, so getHeight is still the full
            // expanded height that the centring maths expects.
            onSwipeDownCenterButtons(scale);

            mSwipeDownChevron.animate().setDuration(mAnimationDuration).rotationX(180F).start();
            mThumbnailView.setVisibility(View.INVISIBLE);
        }
        animateChevronUp(true);
        isCollapsed = true;
    }


    /**
     * The data source also acts as the seek bar's change listener, so alpha changes made on the
     * bar go straight to it.
     */
    public void setActionsBarDataSource(ActionsBarDataSource dataSource) {
        this.mActionsBarDataSource = dataSource;

        this.mAlphaImgSeekBar.setOnSeekBarChangeListener(this.mActionsBarDataSource);
    }

    /**
     * Maps alpha 0..1 onto 0..SEEK_BAR_MAX_SIZE and truncates the result; with a max of 100, an
     * alpha of 0.375 gives 37.
     */
    public void setProgressForSeekBar(float alpha) {
        this.mAlphaImgSeekBar.setProgress((int) (SEEK_BAR_MAX_SIZE * alpha));

    }

    /**
     * Takes progress already in seek bar units, with no scaling.
     */
    public void setProgressForSeekBar(int newProgress) {
        this.mAlphaImgSeekBar.setProgress(newProgress);
    }

    public ActionsBarDataSource getActionsBarDataSource() {
        return mActionsBarDataSource;
    }

    /**
     * postInvalidate queues the redraw through the view's message queue, so this can also be
     * called off the UI thread.
     */
    public void setThumbnailImage(Bitmap bm) {
        mThumbnailView.setImageBitmap(bm);
        mThumbnailView.postInvalidate();
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }
}
