/*
 * A FrameLayout that wraps one RichTextView and acts as a text sticker. It sizes itself to half
 * the screen width, centers the text, and can paint a translucent background and an inset border
 * when showBorder turns them on. Text size changes in sp steps, found by dividing the text view's
 * pixel size by scaledDensity. Alpha and matrix calls go to the text view, while getBitmap renders
 * this whole view. ArtProject reads the text, ID, sp size, transform, alpha and lock flag from it
 * into a TextLocalSticker.
 */
package evlanex.r4ve.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import evlanex.r4ve.helpers.FontManager;
import evlanex.r4ve.helpers.TextManager;
import evlanex.r4ve.helpers.Utils;
import evlanex.r4ve.helpers.com.hidan.RichTextView.RichTextView;

/**
 * View with text (custom fonts)
 */
public class TextStickerView extends FrameLayout implements DrawableCustomObject {

    /**
     * Border stroke width in pixels; Paint centers the stroke on the rectangle, so half of it, 2.5
     * px, lies outside the inset rect.
     */
    public static final float STROKE_WIDTH = 5f;

    /**
     * Inset in pixels between the view edges and the border rectangle drawn in onDraw.
     */
    public static final int PADDING = 5;

    /**
     * Amount in sp that each increaseTextSize or decreaseTextSize call adds or removes.
     */
    public static final float TEXT_STEP_SIZE = 4f;

    public static final int BORDER_COLOR = Color.parseColor("#10F3DF");

    public static final int BACKGROUND_COLOR = Color.WHITE;

    /**
     * Alpha out of 255 for the background fill, about 20 percent opacity.
     */
    public static final int BACKGROUND_COLOR_ALPHA = 50;

    private RichTextView mTextView;

    private Paint mBorderPaint;

    private Paint mBackgroundPaint;

    private boolean mShouldDrawBorder = false;

    /**
     * Alpha last passed to setAlpha and returned by getAlpha; the frame's own View alpha is left
     * unchanged.
     */
    private float mContentAlpha = 1.0f;

    private int mTextID;

    private boolean isLocked = false;

    public TextStickerView(@NonNull Context context) {
        super(context);
        privateInit();
    }

    public TextStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        privateInit();
    }

    public TextStickerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        privateInit();
    }

    private void privateInit() {
        initBorderPaint();

        // ViewGroups skip onDraw by default; without this call the background and border in onDraw
        // would never paint.
        setWillNotDraw(false);

        // set layout size
        int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Width is half the screen in pixels, so a 1080 px wide screen gives 540; height follows
        // the text.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(windowWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

        setLayoutParams(layoutParams);
        setForegroundGravity(Gravity.CENTER);

        // init custom text view
        mTextView = new RichTextView(getContext());

        FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        // Margin in pixels on every side, keeping the text clear of the border drawn at PADDING.
        int textMargin = 15;
        textViewLayoutParams.setMargins(textMargin, textMargin, textMargin, textMargin);

        mTextView.setLayoutParams(textViewLayoutParams);
        mTextView.setText("New Awesome Text is here");
        mTextView.setMaxLines(10);

        // setTextAlignment exists from API 17; older versions fall back to centering by gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else {
            mTextView.setGravity(Gravity.CENTER);
        }

        addView(mTextView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill covers the whole canvas and is drawn before super.onDraw so it sits beneath the
        // content.
        if (mShouldDrawBorder) {
            // draw new background paint
            canvas.drawPaint(mBackgroundPaint);
        }

        super.onDraw(canvas);

        if (mShouldDrawBorder) {
            float x = PADDING;
            float y = PADDING;
            // For a 540 by 200 view the rectangle runs from (5,5) to (535,195).
            canvas.drawRect(x, y, getWidth() - x, getHeight() - y, mBorderPaint);
        }
    }

    private void initBorderPaint() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStrokeWidth(STROKE_WIDTH);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(BACKGROUND_COLOR);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAlpha(BACKGROUND_COLOR_ALPHA);
    }

    public void increaseTextSize() {

        // convert from pixels to SP
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // getTextSize is in pixels while setTextSize(float) takes sp, so divide first: 48 px at
        // scaled density 3 is 16 sp, and the new size is 20 sp, or 60 px.
        float textSizeSp = mTextView.getTextSize() / scaledDensity;

        Log.d("TextSticker", "increase; new size " + (textSizeSp + TEXT_STEP_SIZE));

        mTextView.setTextSize(textSizeSp + TEXT_STEP_SIZE);
    }

    public void decreaseTextSize() {
        // convert from pixels to SP
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Same conversion as in increaseTextSize; 20 sp becomes 16 sp.
        float textSizeSp = mTextView.getTextSize() / scaledDensity;

        Log.d("TextSticker", "decrease; new size " + (textSizeSp - TEXT_STEP_SIZE));

        mTextView.setTextSize(textSizeSp - TEXT_STEP_SIZE);
    }

    public void appendText(String text) {
        mTextView.append(text);
    }

    public void setText(String text) {
        Log.d("TextSticker", "set text called: " + text);
        mTextView.setText(text);
    }

    public RichTextView getTextView() {
        return mTextView;
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    /**
     * Returns sp, the unit ArtProject stores in TextLocalSticker.
     */
    public float getTextSize() {
        // convert from pixels to SP
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return mTextView.getTextSize() / scaledDensity;
    }

    public void applyFont(String fontName) {
        Typeface font = FontManager.getFont(getContext(), fontName);
        mTextView.setTypeface(font);
    }

    public int getTextID() {
        return mTextID;
    }

    public void setTextID(int textID) {
        this.mTextID = textID;
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        mContentAlpha = alpha;
        mTextView.setAlpha(alpha);
    }

    @Override
    public float getAlpha() {
        return mContentAlpha;
    }

    @Override
    public Matrix getImageMatrix() {
        // This is the text view's transform from its own rotation, scale and translation, not the
        // frame's.
        return mTextView.getMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) { /* text sticker does not need that*/}

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showBorder(boolean shouldShow, boolean withRedraw) {
        // With withRedraw false the new state appears only at the next redraw.
        mShouldDrawBorder = shouldShow;
        if (withRedraw) {
            invalidate();
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Renders this whole view, including background and border when they are showing;
        // Bitmap.createBitmap rejects a zero width or height, so call this only after layout.
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        draw(canvas);
        return image;
    }

    @Override
    public DrawableCustomObject makeCopy() {
        TextStickerView newCopy = new TextStickerView(getContext());
        TextManager.copyTextViewInto(getTextView(), newCopy.getTextView());
        // The size is read in sp from this text view and applied to the copy with an explicit SP
        // unit; the frame's rotation and scale follow.
        float textSizeSp = Utils.convertPXtoSPfromTextView(getTextView(), getContext());
        newCopy.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        newCopy.setRotation(getRotation());
        newCopy.setScaleX(getScaleX());
        newCopy.setScaleY(getScaleY());
        return newCopy;
    }

    @Override
    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }
}
