/*
 * Runs a finger-drawing screen. Once the middle container has been laid out, it adds an
 * SDTouchDrawView sized to that container, plus a centered preview circle that shows the current
 * brush radius. The seekbar's progress goes to both views as a radius in pixels. The preview fades
 * in while the bar is dragged or a color is picked, then fades out after a short delay. Tapping
 * the color circle slides in a ColorsPickerFragment, whose callback recolours the drawing, the
 * preview and the indicator, then hides the picker. Saving writes the drawing to a file only when
 * it changed, and returns the result to the caller before finishing.
 */
package evlanex.r4ve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import evlanex.r4ve.helpers.Utils;
import evlanex.r4ve.views.ColorsPickerFragment;
import evlanex.r4ve.views.SDTouchDrawView;

/**
 * The activity registers itself both as the seekbar's listener for brush size and as the picker's
 * callback for color.
 */
public class DrawWithFingerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, ColorsPickerFragment.onColorSelectedInterface {

    /**
     * Tag under which the picker fragment is added and later looked up, so that a second tap
     * reuses the existing fragment instead of adding another one.
     */
    public static final String COLORS_PICKER_FRAGMENT_KEY = "colors_picker_fragment";
    /**
     * Starting color for both the brush and the size preview circle, set in the posted runnables
     * before any color is picked.
     */
    public static final int DEFAULT_CIRCLE_COLOR = Color.WHITE;
    /**
     * Duration in milliseconds of both the fade-in and the fade-out of the size preview container.
     */
    public static int ALPHA_BRUSH_SIZE_ALERT_ANIMATION_DURATION = 250;
    /**
     * Delay in milliseconds before the preview starts fading out. With the 250 ms fade-in, the
     * preview is fully visible for about 50 ms, then the 250 ms fade-out begins.
     */
    public static int ALERT_SHOW_DURATION = 300;
    /**
     * File name handed to Utils.createImageFromBitmap when the drawing is saved.
     */
    public static String DRAWING_TEMP_FILE_NAME = "_drawing";
    /**
     * Result extra key that holds the value returned by Utils.createImageFromBitmap for the saved
     * drawing. The extra is absent when the view reported no change.
     */
    public static String DRAWING_KEY = "created_drawing";

    /**
     * Stays null until the runnable posted on the middle container has run after layout.
     */
    private SDTouchDrawView mTouchDrawView;
    private ViewGroup mAlert;
    /**
     * Created in a runnable posted on the alert container, so it stays null until that container
     * has been laid out.
     */
    private AlertCircleSizeView mCircleSizeView;

    private CircleImageView mColorsIndicatorCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_with_finger);
        setupViews();
    }

    private void setupViews() {

        final SeekBar seekBar = findViewById(R.id.draw_radius_stroke_seekbar);
        // Tints only the progress drawable with the primary color. SRC_IN keeps the drawable's
        // shape and alpha and replaces its color.
        seekBar.getProgressDrawable().setColorFilter(ResourcesCompat.getColor(getResources(),R.color.colorPrimary,null), PorterDuff.Mode.SRC_IN);
        seekBar.setOnSeekBarChangeListener(this);

        final ViewGroup mainContainer = findViewById(R.id.draw_middle_container);
        // Posted so that the container has been measured first. Before layout its width and height
        // read as zero, and the drawing bitmap would have no size.
        mainContainer.post(new Runnable() {
            @Override
            public void run() {

                mTouchDrawView = new SDTouchDrawView(DrawWithFingerActivity.this);
                mTouchDrawView.setDrawColor(DEFAULT_CIRCLE_COLOR);
                // The brush radius starts from whatever progress the seekbar already holds, so the
                // first stroke matches the bar's position.
                mTouchDrawView.setRadius(seekBar.getProgress());
                int width = mainContainer.getWidth(), height = mainContainer.getHeight();
                // The bitmap takes the container's exact pixel size, and the layout params below
                // use the same size, so touches and bitmap pixels line up.
                mTouchDrawView.createBitmap(width, height, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.topMargin = 0;
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                mTouchDrawView.setLayoutParams(params);

                mainContainer.addView(mTouchDrawView);
                // Requests a redraw of the container so the newly added drawing view appears.
                mainContainer.postInvalidate();
            }
        });

        // Create circle that indicates new StrokeSize
        mAlert = findViewById(R.id.draw_center_circle_size_view_container);
        mAlert.post(new Runnable() {
            @Override
            public void run() {
                mCircleSizeView = new AlertCircleSizeView(DrawWithFingerActivity.this);
                mCircleSizeView.setColor(DEFAULT_CIRCLE_COLOR);
                Log.d("PROGRESS","progress = "+seekBar.getProgress());
                mCircleSizeView.setRadius(seekBar.getProgress());
                // The preview view fills the whole alert container, so onDraw centers the circle
                // in that area.
                mAlert.addView(mCircleSizeView,mAlert.getWidth(), mAlert.getHeight());
            }
        });

        // This circle also shows the current color, updated in onColorSelected.
        mColorsIndicatorCircle = findViewById(R.id.draw_current_color_circle);
        mColorsIndicatorCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorsContainer(true);
            }
        });

        ImageButton eraseAllButton = findViewById(R.id.draw_erase_all_button);
        Utils.applyWhiteColorFilterOnTouchForButton(eraseAllButton);
    }

    public void undoButtonPressed(View button) {
        mTouchDrawView.undoLastDrawing();
    }

    public void resetButtonPressed(View button) {
        mTouchDrawView.reset();
    }

    /**
     * RESULT_OK is returned every time. The DRAWING_KEY extra is put only when the view reports a
     * change, so a caller must treat a missing extra as nothing drawn.
     */
    public void saveAndCloseButtonPressed(View button) {
        Intent resultIntent = new Intent();
        if (mTouchDrawView.hasAnyChange()) {
            Bitmap resultingBitmap = mTouchDrawView.getBitmap();
            resultIntent.putExtra(DrawWithFingerActivity.DRAWING_KEY,
                    Utils.createImageFromBitmap(DrawWithFingerActivity.this, resultingBitmap, DRAWING_TEMP_FILE_NAME));
        }
        setResult(RESULT_OK,resultIntent);
        finish();
    }

    /**
     * Only the container's alpha changes. It keeps its place in the layout, so it can be faded
     * back at any time without a relayout.
     */
    private void showAlertAnimated(boolean animated) {
        if (animated) mAlert.animate().alpha(1.0f).setDuration(ALPHA_BRUSH_SIZE_ALERT_ANIMATION_DURATION).start();
        else mAlert.setAlpha(1.0f);
    }

    private void hideAlertAnimated(boolean animated) {
        if (animated) mAlert.animate().alpha(0.0f).setDuration(ALPHA_BRUSH_SIZE_ALERT_ANIMATION_DURATION).start();
        else mAlert.setAlpha(0.0f);
    }


    //******************************************************************************************
    // BEGIN CIRCLE SIZE
    //******************************************************************************************

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress is used directly as the radius in pixels, so progress 20 draws a circle of
        // radius 20. The setter does not redraw by itself, which is why postInvalidate follows.
        // A restored state sets the progress before the posted runnables make both views; they
        // then take it from the seekbar.
        if (mCircleSizeView != null) {
            mCircleSizeView.setRadius(progress);
            mCircleSizeView.postInvalidate();
        }

        // Update also the radius for the drawing when user change seekbar value
        if (mTouchDrawView != null) mTouchDrawView.setRadius(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // The preview appears as soon as dragging starts, so the radius is visible while it
        // changes.
        showAlertAnimated(true);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

        // The handler is created on the main thread, where this callback runs, so the fade is
        // started there 300 ms after the finger lifts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideAlertAnimated(true);
            }
        }, ALERT_SHOW_DURATION);
    }

    /**
     * Draws a filled, anti-aliased circle of the current radius at its own center, used as a live
     * preview of the brush size.
     */
    private class AlertCircleSizeView extends View {

        private Paint mCirclePaint;
        /**
         * Radius in pixels, copied straight from the seekbar progress.
         */
        private float mRadius;

        public AlertCircleSizeView(Context context) {
            super(context);
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            init();
        }

        public AlertCircleSizeView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            init();
        }

        public AlertCircleSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * A transparent background lets only the circle show over the content beneath it.
         */
        private void init() {
            setBackgroundColor(Color.TRANSPARENT);

        }

        public void setColor(int color) {

            mCirclePaint.setColor(color);
        }

        /**
         * Only stores the value. A caller must invalidate the view for the new size to be drawn.
         */
        public void setRadius(float radius) {
            mRadius = radius;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The center comes from the view's actual size, so a 400 by 300 view draws the circle
            // around (200, 150).
            float centerX = getWidth()/2f, centerY = getHeight()/2f;
            canvas.drawCircle(centerX, centerY, mRadius, mCirclePaint);
        }
    }

    //******************************************************************************************
    // END CIRCLE SIZE
    //******************************************************************************************

    //******************************************************************************************
    // BEGIN COLOR SELECTION
    //******************************************************************************************
    private void showColorsContainer(boolean animated) {
        // The tag lookup decides between adding the picker for the first time and showing the
        // instance that is already attached.
        ColorsPickerFragment savedColorsFragment = (ColorsPickerFragment) getSupportFragmentManager().findFragmentByTag(COLORS_PICKER_FRAGMENT_KEY);
        if (savedColorsFragment == null) {
            ColorsPickerFragment fragment = new ColorsPickerFragment();
            FragmentManager manager = getSupportFragmentManager();
            // slide_up plays for enter and pop-enter, and slide_down for exit and pop-exit. Adding
            // to the back stack lets the back button undo the add.
            manager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down)
                    .add(R.id.colors_placeholder, fragment, COLORS_PICKER_FRAGMENT_KEY)
                    .addToBackStack(null)
                    .commit();
        }
        else {
            // Shows the hidden fragment again. The back stack entry lets the back button reverse
            // this show.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up,R.anim.slide_down,R.anim.slide_up, R.anim.slide_down)
                    .show(savedColorsFragment)
                    .addToBackStack(COLORS_PICKER_FRAGMENT_KEY)
                    .commit();
        }
    }

    /**
     * Commits a hide of the tagged fragment, then pops the back stack entry that was pushed when
     * the picker was shown, so a later back press does not replay it.
     */
    private void hideColorsContainer() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_up,R.anim.slide_down,R.anim.slide_up, R.anim.slide_down)
                .hide(getSupportFragmentManager().findFragmentByTag(COLORS_PICKER_FRAGMENT_KEY))
                .commit();
        getSupportFragmentManager().popBackStack();
    }


    // Color selection implementation

    @Override
    public void onColorSelected(int color) {
        Log.d("Draw","color is "+color);
        // The new color goes to the drawing first, then to the preview circle and the indicator,
        // so all three match.
        mTouchDrawView.setDrawColor(color);
        mCircleSizeView.setColor(color);
        mCircleSizeView.postInvalidate();
        mColorsIndicatorCircle.setImageDrawable(new ColorDrawable(color));
        mColorsIndicatorCircle.postInvalidate();

        // Flashes the preview in the new color with the same timing used after a seekbar drag,
        // while the picker is closed below.
        showAlertAnimated(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideAlertAnimated(true);
            }
        },DrawWithFingerActivity.ALERT_SHOW_DURATION);
        hideColorsContainer();

    }


    //******************************************************************************************
    // END COLOR SELECTION
    //******************************************************************************************
}
