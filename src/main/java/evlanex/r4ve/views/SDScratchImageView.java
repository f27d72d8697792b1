package evlanex.r4ve.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows a bitmap and erases it under the finger: each stroke makes a round path of the chosen
 * radius transparent. Strokes can be taken back one by one, or all at once with reset.
 */
public class SDScratchImageView extends AppCompatImageView {

    private final FingerStrokes mStrokes = new FingerStrokes();
    private final Paint mPaint = FingerStrokes.newStrokePaint();
    private Bitmap mOriginal;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mRadius = 20;

    public SDScratchImageView(Context context) {
        this(context, null);
    }

    public SDScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** The view works on its own mutable copy; the bitmap passed in stays as it is. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mOriginal = bitmap;
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);
        mStrokes.clear();
        super.setImageBitmap(mBitmap);
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap != null && mStrokes.onTouchEvent(event, Color.TRANSPARENT, mRadius)) {
            redraw();
        }
        return true;
    }

    private void redraw() {
        mBitmap.eraseColor(Color.TRANSPARENT);
        mCanvas.drawBitmap(mOriginal, 0, 0, null);
        mStrokes.drawAll(mCanvas, mPaint);
        invalidate();
    }

    public void undoLastDrawing() {
        if (mBitmap != null && mStrokes.removeLast()) redraw();
    }

    public void reset() {
        if (mBitmap == null) return;
        mStrokes.clear();
        redraw();
    }

    public boolean hasAnyChange() {
        return !mStrokes.isEmpty();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
