/*
 * Image view for one placed sticker. When its border is shown, it draws a translucent background
 * and a rounded border around the bitmap, and it draws a lock badge while the lock flag is on. The
 * paints and the scaled lock bitmap are static and built lazily, so all instances share them. It
 * also records its size once construction is done, keeps its own content alpha, and can flip its
 * bitmap or make a copy that carries the same transform.
 */
package evlanex.r4ve.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.glidebitmappool.GlideBitmapFactory;

import evlanex.r4ve.R;

public class StickerImgView extends AppCompatImageView implements DrawableCustomObject {

    private static final String IMAGE_VIEW_TAG = StickerImgView.class.getSimpleName();

    /**
     * Inset in pixels of the background and border rectangles; it is also the minimum width and
     * height.
     */
    public static final int PADDING = 5;
    public static final float STROKE_WIDTH = 12f;
    public static final int BORDER_COLOR = Color.parseColor("#10F3DF");
    public static final int BACKGROUND_COLOR = Color.GREEN;
    public static final int BACKGROUND_COLOR_ALPHA = 50;

    private static Bitmap sLockStateBitmap = null;
    private static Paint sLockPaint = null;

    // Flip type
    private final static int FlipTypeVertical = 0;
    public final static int FlipTypeHorizontal = 1;

    /**
     * Built on the first draw from the size at that time and then kept, so a later size change
     * does not move them.
     */
    private RectF mBackgroundRect;
    private RectF mBorderRect;

    private boolean mShouldDrawBorder = false;
    private boolean mIsFlipped = false;

    private Matrix mMatrix = new Matrix();

    public int mOriginalHeight = 0;
    public int mOriginalWidth = 0;

    private float mContentAlpha = 1f;

    private boolean isLocked = false;

    public StickerImgView(Context context) {
        super(context);
        commonInit(context);
    }

    public StickerImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public StickerImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context);
    }

    /**
     * Stores the value for getAlpha and applies it only to the drawable, not to the view; 0.5 maps
     * to 128, and exactly 1 maps to 255.
     */
    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        mContentAlpha = alpha;
        getDrawable().setAlpha((alpha == 1f) ? 255 : (int) (alpha * 256));
    }

    @Override
    public void setLocked(boolean locked) {
        isLocked = locked;
        mShouldDrawLock = locked;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public float getAlpha() {
        return mContentAlpha;
    }

    private static Paint sBorderPaint;
    private static Paint sBackgroundPaint;

    private boolean mShouldDrawLock = false;

    /**
     * Order matters: the background fill goes under the image that super draws, and the border and
     * lock badge go over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (mShouldDrawBorder) {
            if (mBackgroundRect == null) {
                mBackgroundRect = new RectF(PADDING, PADDING, getWidth() - PADDING, getHeight() - PADDING);
            }
            canvas.drawRect(mBackgroundRect, sBackgroundPaint);
        }

        super.onDraw(canvas);

        if (mShouldDrawBorder) {
            if (mBorderRect == null) {
                mBorderRect = new RectF(PADDING, PADDING, getWidth() - PADDING, getHeight() - PADDING);
            }
            canvas.drawRoundRect(mBorderRect, 10, 10, sBorderPaint);
        }

        if (mShouldDrawLock) {
            // The lock paint is only created together with the badge bitmap, the first time any
            // instance draws a lock.
            if (sLockStateBitmap == null) {
                sLockStateBitmap = Bitmap
                        .createScaledBitmap(
                                GlideBitmapFactory
                                        .decodeResource(getResources(), R.drawable.creating_art_action_bar_locked_state),
                                60, 60, false);

                if (sLockPaint == null) {
                    initLockStatePaint();
                }
            }

            // The 60 by 60 badge sits on the top edge, 5 pixels in from the right, since it starts
            // 65 pixels left of the right edge.
            canvas.drawBitmap(sLockStateBitmap, getWidth() - 65, 0, sLockPaint);
        }
    }

    private void commonInit(Context context) {
        if (sBorderPaint == null) {
            initBorderPaint();
        }

        // Deferred to the message queue so that the size is read after construction rather than
        // during it, when it is still 0.
        post(new Runnable() {

            @Override
            public void run() {
                mOriginalHeight = getHeight();
                mOriginalWidth = getWidth();

                Log.d(IMAGE_VIEW_TAG, IMAGE_VIEW_TAG + " run: width = " + mOriginalWidth + " height = " + mOriginalHeight);
            }
        });

        setMinimumHeight(PADDING);
        setMinimumWidth(PADDING);
    }

    private static void initBorderPaint() {
        sBorderPaint = new Paint();
        sBorderPaint.setAntiAlias(true);
        sBorderPaint.setStyle(Paint.Style.STROKE);
        sBorderPaint.setColor(BORDER_COLOR);
        sBorderPaint.setStrokeWidth(STROKE_WIDTH);

        sBackgroundPaint = new Paint();
        sBackgroundPaint.setColor(BACKGROUND_COLOR);
        sBackgroundPaint.setStyle(Paint.Style.FILL);
        sBackgroundPaint.setAlpha(BACKGROUND_COLOR_ALPHA);
    }

    private static void initLockStatePaint() {
        sLockPaint = new Paint();
        // SRC_IN keeps the badge's alpha and paints every visible pixel black.
        ColorFilter filter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        sLockPaint.setColorFilter(filter);
    }

    @Override
    public StickerImgView makeCopy() {
        StickerImgView newCopy = new StickerImgView(getContext());

        Bitmap img = getBitmap();

        newCopy.setImageBitmap(img);
        newCopy.setScaleType(getScaleType());
        newCopy.setImageMatrix(getImageMatrix());
        newCopy.setAdjustViewBounds(true);
        newCopy.setRotation(getRotation());
        newCopy.setScaleX(getScaleX());
        newCopy.setScaleY(getScaleY());
        newCopy.setTranslationX(getTranslationX());
        newCopy.setTranslationY(getTranslationY());
        newCopy.setAlpha(mContentAlpha);
        newCopy.setLayoutParams(getLayoutParams());

        return newCopy;
    }

    public void hideBorder(boolean forceRedrawRightAway) {
        mShouldDrawBorder = false;

        if (forceRedrawRightAway) {
            invalidate();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The lock badge shows only when the border is shown and the view is locked; hiding the border
     * hides the badge too.
     */
    @Override
    public void showBorder(boolean show, boolean forceDrawRightAway) {
        mShouldDrawBorder = show;
        mShouldDrawLock = !show ? false : isLocked;

        if (forceDrawRightAway) {
            invalidate();
        }
    }

    @Nullable
    @Override
    public Bitmap getBitmap() {
        // Returns null for any drawable that is not bitmap-backed, and also when there is no
        // drawable.
        if (getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) getDrawable()).getBitmap();
        }

        return null;
    }

    /**
     * Flips using the current bitmap's full size, and toggles the flipped flag only when a bitmap
     * exists.
     */
    public void flipImage(int flipType) {
        Bitmap image = getBitmap();

        if (image != null) {
            flipImage(flipType, image.getWidth(), image.getHeight());
            mIsFlipped = !mIsFlipped;
        }
    }

    /**
     * Builds a new bitmap from the region 0, 0, width, height of the current one through a mirror
     * matrix and shows it; flipping twice the same way restores the image. A region larger than
     * the bitmap throws IllegalArgumentException, which is reported as a toast.
     */
    public void flipImage(int flipType, int width, int height) {
        mMatrix.reset();

        switch (flipType) {
            case FlipTypeHorizontal:
                mMatrix.preScale(-1, 1);
                break;
            case FlipTypeVertical:
                mMatrix.preScale(1, -1);
                break;
            default:
                // Unknown types use the identity scale, so the bitmap is copied without flipping.
                mMatrix.preScale(1, 1);
                break;
        }

        Bitmap image = getBitmap();

        if (image != null) {
            Log.d(IMAGE_VIEW_TAG, "image width " + image.getWidth() + " height " + image.getHeight() +
                    "\nOur width " + width + " and height " + height);

            Bitmap newBitmapImage;
            try {
                newBitmapImage = Bitmap.createBitmap(image, 0, 0, width, height, mMatrix, true);
                setImageBitmap(newBitmapImage);
                postInvalidate();
            } catch (IllegalArgumentException ex) {
                Toast.makeText(getContext(), "Error flipping image", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Error flipping image", Toast.LENGTH_SHORT).show();
        }
    }
}
