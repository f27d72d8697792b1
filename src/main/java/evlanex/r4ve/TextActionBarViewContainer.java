/*
 * A RelativeLayout panel for editing one text item. After inflation it binds its child views and
 * routes every button, stepper step and alpha change to an ActionsBarDataSource. The panel slides
 * down by TRANSITION_Y dp to collapse and back to 0 to expand, driven by vertical swipes or the
 * collapse button. setActionsBarDataSource must be called before any control is used, because the
 * listeners call the data source without a null check. The owner pushes text, lock state, alpha
 * and stepper value in through the public setters.
 */
package evlanex.r4ve;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.dionsegijn.steppertouch.OnStepCallback;
import nl.dionsegijn.steppertouch.StepperTouch;

import evlanex.r4ve.helpers.Utils;
import evlanex.r4ve.helpers.com.hidan.android.swipegesturedetector.SwipeGestureDetector;
import evlanex.r4ve.model.ActionsBarDataSource;

public class TextActionBarViewContainer extends RelativeLayout {
    private ActionsBarDataSource mActionsBarDataSource;
    @BindView(R.id.text_moveLayerBehindButton)
    Button mMoveBehindLayerButton;
    @BindView(R.id.text_moveLayerFrontButton)
    Button mMoveFrontLayerButton;
    @BindView(R.id.text_copyImageButton)
    Button mCopyTextButton;
    @BindView(R.id.text_lockButton)
    Button mLockTextButton;
    @BindView(R.id.text_removeButton)
    Button mRemoveTextButton;
    @BindView(R.id.slider_text_action_bar_alpha)
    SeekBar mTextAlphaSeekBar;
    @BindView(R.id.editText_text_action_bar_TextForSticker)
    EditText mEditText;
    @BindView(R.id.text_action_bar_collapse_button)
    ImageButton mCollapseContainerButton;
    @BindView(R.id.text_close_container_button)
    ImageButton mCloseButton;

    private boolean isCollapsed = false;
    private GestureDetector mGestureDetector;
    /**
     * Read from resources in a field initializer, which runs after the super constructor, so
     * getResources already works here.
     */
    public final int SEEK_BAR_MAX_SIZE = getResources().getInteger(R.integer.creating_art_action_bar_alpha_img_seek_bar_max);

    private Button mIncreaseTextSizeBtn;
    private Button mDecreaseTextSizeBtn;
    private StepperTouch mStepperTouch;
    private OnStepCallback mOnStepCallback;

    public TextActionBarViewContainer(Context context) {
        super(context);
    }

    public TextActionBarViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextActionBarViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true consumes every touch that reaches the container, so it does not fall through
     * to views beneath. It also keeps the MOVE and UP events coming after DOWN, which the swipe
     * detector needs to recognise a swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before privateInit, which dereferences the @BindView fields and would throw if
        // they were still null.
        ButterKnife.bind(this);
        privateInit();
    }

    private void privateInit() {
        // These three are looked up by plain findViewById and may be absent from the inflated
        // layout, hence the null checks before wiring them.
        mIncreaseTextSizeBtn = findViewById(R.id.btn_text_bar_plus);
        mDecreaseTextSizeBtn = findViewById(R.id.btn_text_bar_minus);
        mStepperTouch = findViewById(R.id.text_action_bar_stepper);

        mMoveFrontLayerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.moveLayerFrontPressed(v);
            }
        });

        mMoveBehindLayerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.moveLayerBehindPressed(v);
            }
        });

        mCopyTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.copyActionPressed(v);
            }
        });

        mLockTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.lockViewActionPressed(v);
                // The icon is redrawn from the data source's answer after the press, so it follows
                // the item's real state rather than a local toggle.
                setLockUnlockedState(mActionsBarDataSource.isItemLocked());
            }
        });

        mRemoveTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsBarDataSource.removeViewActionPressed(v);
            }
        });

        if(mIncreaseTextSizeBtn != null){
            mIncreaseTextSizeBtn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    mActionsBarDataSource.increaseTextSizePressed(v);
                }
            });
        }

        if(mDecreaseTextSizeBtn != null){
            mDecreaseTextSizeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionsBarDataSource.decreaseTextSizePressed(v);
                }
            });
        }

        if(mStepperTouch != null){
            // The stepper runs from 14 to 68 in steps of 4, so from 14 one tap reaches 18, then
            // 22.
            mStepperTouch.stepper.setMin(14);
            mStepperTouch.stepper.setMax(68);
            mStepperTouch.stepper.setStepSize(4);
            mStepperTouch.enableSideTap(true);
            mOnStepCallback = new OnStepCallback() {
                @Override
                public void onStep(int value, boolean increase) {
                    // Only the direction is used: each step becomes one increase or decrease call
                    // with a null view, and the stepper's value is ignored.
                    if(increase){
                        mActionsBarDataSource.increaseTextSizePressed(null);
                    } else {
                        mActionsBarDataSource.decreaseTextSizePressed(null);
                    }
                }
            };
            mStepperTouch.stepper.addStepCallback(mOnStepCallback);
        }

        mCollapseContainerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles both ways, choosing the action from the current isCollapsed
                // flag.
                if (isCollapsed) {
                    onSwipeUp();
                } else {
                    onSwipeDown();
                }
            }
        });

        mGestureDetector = new SwipeGestureDetector(getContext(), new SwipeGestureDetector.OnSwipeGestureListener() {
            @Override
            public void onSwipeUp() {
                TextActionBarViewContainer.this.onSwipeUp();
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeDown() {
                TextActionBarViewContainer.this.onSwipeDown();
            }

            @Override
            public void onSwipeLeft() {
            }
        });

        // The listener runs before onTouchEvent. Returning false lets onTouchEvent still consume
        // the event, while the detector sees every event of the gesture.
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TextActionBar", "on touch listener called");
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        };

        setOnTouchListener(touchListener);

        // SRC_IN keeps the progress drawable's shape but paints it in colorPrimary.
        mTextAlphaSeekBar.getProgressDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);

        Utils.applyWhiteColorFilterOnTouchForButton(mMoveFrontLayerButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mMoveBehindLayerButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mCopyTextButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mLockTextButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mRemoveTextButton);

        Utils.applyWhiteColorFilterOnTouchForButton(mCollapseContainerButton);
        Utils.applyWhiteColorFilterOnTouchForButton(mCloseButton);
    }

    public void setLockUnlockedState(boolean isItemLocked) {
        if (isItemLocked) {
            mLockTextButton.setBackgroundResource(R.drawable.creating_art_action_bar_locked_state);
        } else {
            mLockTextButton.setBackgroundResource(R.drawable.creating_art_action_bar_unlocked_state);
        }
    }

    public void resetViews() {
        // Resets only the arrow's rotation. The translation and isCollapsed are left as they are.
        mCollapseContainerButton.animate().rotation(0).start();
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    private void onSwipeUp() {
        float currentY = getTranslationY();
        // Moves only when the bar is translated down, and back to its resting position 0 from
        // wherever a cancelled collapse left it.
        if (currentY > 0) {
            this.animate().setDuration(100).translationY(0).start();
            mCollapseContainerButton.animate().setDuration(200).rotation(0).start();
        }
        // The flag is cleared even when no animation ran, so a swipe up always marks the bar as
        // expanded.
        isCollapsed = false;
    }

    private void onSwipeDown() {
        float currentY = getTranslationY();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Collapses from any position above the collapsed one, also during a cancelled expand.
        // TRANSITION_Y is in dp. At density 2.0 the bar moves to 121 * 2.0 = 242 px. The arrow
        // turns to -180 here and back to 0 in onSwipeUp.
        if (currentY < TRANSITION_Y * scale) {
            this.animate().setDuration(100).translationY(TRANSITION_Y * scale).start();
            mCollapseContainerButton.animate().setDuration(200).rotation(-180).start();

        }
        // Set even when the bar is already at or below the collapsed offset.
        isCollapsed = true;
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    public void setActionsBarDataSource(ActionsBarDataSource dataSource) {
        mActionsBarDataSource = dataSource;
        // The data source also acts as the SeekBar.OnSeekBarChangeListener, so alpha changes reach
        // it directly.
        mTextAlphaSeekBar.setOnSeekBarChangeListener(mActionsBarDataSource);
    }

    /**
     * Takes a fraction and scales it to the bar's range. With a max of 100, 0.5 gives 50. The int
     * cast truncates, so 0.999 gives 99.
     */
    public void setProgressForSeekBar(float value) {
        mTextAlphaSeekBar.setProgress((int) (SEEK_BAR_MAX_SIZE * value));
    }

    /**
     * Sets a raw progress value that is already in the bar's own range.
     */
    public void setProgressForSeekBar(int progress) {
        mTextAlphaSeekBar.setProgress(progress);
    }

    public void setStepperCurrentValue(int newValue) {
        if(mStepperTouch != null){
            // Detach the callback so setting the value here does not trigger a text size change
            mStepperTouch.stepper.removeStepCallback(mOnStepCallback);
            mStepperTouch.stepper.setValue(newValue);
            mStepperTouch.stepper.addStepCallback(mOnStepCallback);
        }
    }

    public ActionsBarDataSource getActionsBarDataSource() {
        return mActionsBarDataSource;
    }

    /**
     * In dp. onSwipeDown multiplies it by the display density to get pixels.
     */
    public static final int TRANSITION_Y = 121;
}
