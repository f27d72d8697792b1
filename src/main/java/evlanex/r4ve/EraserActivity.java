/*
 * Lets the user erase parts of an image. It reads the bitmap named by the PHOTO_PATH_KEY extra
 * from the app's private files, wraps it in an SDScratchImageView and centers it in the middle
 * container. Touches on a separate touch area feed scale, rotate and move detectors that transform
 * the image view, while the seekbar sets the eraser radius. Going back writes the edited bitmap on
 * a background thread and returns its path, or cancels when nothing changed. A separate button
 * stores a copy through SavedStickersManager, and a HUD is visible while either write runs.
 */
package evlanex.r4ve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;

import java.io.IOException;
import java.io.InputStream;

import evlanex.r4ve.helpers.Utils;
import evlanex.r4ve.views.SDScratchImageView;

public class EraserActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    public static final String PHOTO_PATH_KEY = "photo_path_key";
    public static final String PHOTO_TEMP_FILE_NAME = "image_to_erase";
    private static String DEBUG_TAG = EraserActivity.class.getSimpleName();

    /**
     * Stays null when no path was passed or the file could not be read, which is why the button
     * handlers check it first.
     */
    private SDScratchImageView mImageView;
    private RotateGestureDetector mRotateGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Built over the app's files directory in onCreate, and used only by saveResultLocallyPressed.
     */
    private SavedStickersManager mSavedStickersManager;
    private MoveGestureDetector mMoveGestureDetector;
    int origPointer;
    private float firstY;
    private float firstX;
    boolean didTapOnce;
    float intial_touch_x ;
    float intial_touch_y ;

    /**
     * Progress overlay toggled around the background writes. Its show and hide methods check it
     * for null first.
     */
    private View mHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // The detectors are created before configureViews attaches the touch listener, so they
        // exist before any event can arrive.
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        mRotateGestureDetector = new RotateGestureDetector(this, new RotateListener());
        mMoveGestureDetector = new MoveGestureDetector(this, new MoveListener());
        mSavedStickersManager = new SavedStickersManager(getFilesDir());
        configureViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the hint text is scheduled to fade each time the activity comes
        // back.
        hideTouchAreaTextAnimated(true);
    }

    /**
     * After 1300 ms the hint fades over 800 ms, or it is hidden at once when animated is false. In
     * that case postInvalidate requests the redraw.
     */
    private void hideTouchAreaTextAnimated(final boolean animated) {
        final View viewToHide = findViewById(R.id.eraser_touch_area_textview);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animated) {
                    viewToHide.animate()
                            .setDuration(800)
                            .alpha(0.0f)
                            .start();
                }
                else {
                    viewToHide.setAlpha(0.0f);
                    viewToHide.postInvalidate();
                }
            }
        }, 1300);
    }

    private void configureViews() {
        SeekBar eraserRadiusBar = findViewById(R.id.eraser_radius_stroke_seekbar);
        // Tints the radius bar's track with the primary color. SRC_IN keeps the drawable's shape.
        eraserRadiusBar.getProgressDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
        eraserRadiusBar.setOnSeekBarChangeListener(this);
        // On failure only a toast is shown, and mImageView stays null.
        loadPassedImage();

        mHUD = findViewById(R.id.eraser_container_hud);

        ImageButton resetButton = findViewById(R.id.eraser_reset_button);
        Utils.applyWhiteColorFilterOnTouchForButton(resetButton);
    }

    private void loadPassedImage() {
        // The extra is treated as a file name inside the app's private files directory, because
        // openFileInput resolves it there.
        String filePath = getIntent().getStringExtra(PHOTO_PATH_KEY);
        if (filePath != null) {
            try {
                InputStream in = openFileInput(filePath);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The stream is closed right after decoding. An IOException from opening or
                // closing lands in the catch and shows a toast.
                in.close();
                setupImageView(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this,"Error decoding bitmap!",Toast.LENGTH_SHORT).show();
            }
        }
        else Toast.makeText(this,"No image passed!",Toast.LENGTH_SHORT).show();
    }

    private void setupImageView(final Bitmap img) {

        mImageView = new SDScratchImageView(this);
        mImageView.setImageBitmap(img);

        // Returning true consumes every event, so the detectors receive the whole gesture from the
        // first down to the last up.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        };

        // The view takes the bitmap's pixel size. Scaling, rotation and movement are applied later
        // as view transforms, not as layout changes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(img.getWidth(), img.getHeight());
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        mImageView.setLayoutParams(params);

        final ViewGroup mainContainer = findViewById(R.id.eraser_middle_container);
        // Keeps the image clipped to the container's bounds when it is scaled, rotated or moved
        // past its edges.
        mainContainer.setClipChildren(true);
        mainContainer.setDrawingCacheEnabled(true);
        ViewGroup touchAreaContainer = findViewById(R.id.eraser_touch_area_container);
        // Gestures come from the separate touch area, not from the image itself, so the image can
        // still be moved after its bounds leave the finger.
        touchAreaContainer.setOnTouchListener(touchListener);
        // Posted so the container's size is known. The translation centers the image: a 1080 by
        // 1600 container and an 800 by 600 image give a translationX of 140 and a translationY of
        // 500.
        mainContainer.post(new Runnable() {
            @Override
            public void run() {
                int windowWidth = mainContainer.getWidth(), windowHeight = mainContainer.getHeight();
                mImageView.setTranslationX(windowWidth/2f - img.getWidth()/2f);
                mImageView.setTranslationY(windowHeight/2f - img.getHeight()/2f);

                mainContainer.addView(mImageView);
            }
        });

    }

    public void showHUD() {
        if (mHUD != null) mHUD.setVisibility(View.VISIBLE);
    }

    public void hideHUD() {
        if (mHUD != null) mHUD.setVisibility(View.GONE);
    }

    /**
     * When the image changed, it is written off the main thread behind the HUD and the result is
     * set before finish. When unchanged or never loaded, RESULT_CANCELED is returned with no path.
     */
    public void goBackButtonPressed(View button) {

        if (mImageView != null && mImageView.hasAnyChange()) {
            showHUD();
            final Intent resultIntent = new Intent();
            // Writes off the UI thread. The static AsyncTask.execute uses the serial executor, so
            // this write and the save button's write run one after the other.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    String bitmapPath = Utils.createImageFromBitmap(EraserActivity.this, mImageView.getBitmap(), PHOTO_TEMP_FILE_NAME);
                    // The file's path goes under PHOTO_PATH_KEY, the same key the caller used to
                    // pass the input image.
                    resultIntent.putExtra(PHOTO_PATH_KEY, bitmapPath);
                    // The result is set before finish is queued, so the caller receives it when
                    // the activity closes.
                    setResult(Activity.RESULT_OK,resultIntent);
                    // Hiding the HUD and finishing touch the UI, so they are handed back to the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideHUD();
                            finish();
                        }
                    });
                }
            });
        }
        else {
            Intent resultIntent = new Intent();
            // Returns an empty intent, so the caller finds no PHOTO_PATH_KEY extra.
            setResult(Activity.RESULT_CANCELED,resultIntent);
            finish();
        }
    }

    public void undoButtonPressed(View button) {
        if (mImageView != null) mImageView.undoLastDrawing();
    }

    public void resetButtonPressed(View button) {

        if (mImageView != null) mImageView.reset();
    }

    /**
     * Writes a copy under the next file name chosen by the manager and keeps the activity open.
     * The boolean result is reported by a toast on the main thread.
     */
    public void saveResultLocallyPressed(View button) {
        if (mSavedStickersManager == null || mImageView == null) {
            Toast.makeText(this,"Error! Cannot save images!",Toast.LENGTH_SHORT).show();
        }
        else {
            showHUD();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean success = mSavedStickersManager.saveImageToFile(mSavedStickersManager.getFileNameForNextFile(), mImageView.getBitmap());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideHUD();
                            if (success) {
                                Toast.makeText(EraserActivity.this,"Saved!",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(EraserActivity.this,"Error while saving the image!",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void handleTouch(MotionEvent e) {
        // Every event goes to all three detectors, so a pinch, a twist and a drag can act on the
        // image within one gesture.
        mScaleGestureDetector.onTouchEvent(e);
        mRotateGestureDetector.onTouchEvent(e);
        mMoveGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(DEBUG_TAG,"progress = "+progress);
        // The progress value is used directly as the eraser radius.
        if (mImageView != null) mImageView.setRadius(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {

            return false;
        }

    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Only scaleX is read, and the same value is set on both axes, so the aspect ratio is
            // kept. The result is clamped to 0.1 through 10: a scale of 9.5 times a factor of 1.2
            // gives 11.4, which becomes 10.
            float scale = mImageView.getScaleX();
            scale = Math.max(0.1f, Math.min(scale * detector.getScaleFactor(), 10.0f));
            mImageView.setScaleX(scale);
            mImageView.setScaleY(scale);
            mImageView.invalidate();

            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener
    {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is the change since the previous event, so subtracting it from the current
            // rotation builds up the twist step by step.
            mImageView.setRotation(mImageView.getRotation() - detector.getRotationDegreesDelta());
            mImageView.requestLayout();
            mImageView.invalidate();
            return true;
        }
    }


    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus delta is how far the fingers' focal point moved since the last event.
            // Adding it to the translation makes the image follow the fingers.
            PointF d = detector.getFocusDelta();
            mImageView.setTranslationX(mImageView.getTranslationX() + d.x);
            mImageView.setTranslationY(mImageView.getTranslationY() + d.y);

            mImageView.postInvalidate();
            ViewGroup container = (ViewGroup) mImageView.getParent();
            // The parent is invalidated too, so the area the image moved out of is redrawn.
            container.invalidate();


            Log.d(DEBUG_TAG, "On move dx=" + d.x + " dy=" + d.y);
            return true;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return super.onMoveBegin(detector);
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            super.onMoveEnd(detector);
            Log.d(DEBUG_TAG, "On move end");

            // Applies the final focus delta once more when the gesture ends.
            PointF d = detector.getFocusDelta();
            mImageView.setTranslationX(mImageView.getTranslationX() + d.x);
            mImageView.setTranslationY(mImageView.getTranslationY() + d.y);
        }
    }
}
