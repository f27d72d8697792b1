/*
 * Keeps its own bitmap, sized by the caller through createBitmap, and repaints it from scratch
 * after every change. The repaint fills the bitmap with the background colour and draws every
 * stroke held by FingerStrokes on top; onDraw then copies the bitmap to the screen at the origin.
 * Touches record strokes only once a bitmap exists. The colour and radius apply to strokes begun
 * after they are set.
 */
package evlanex.r4ve.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing into a bitmap of its own, in the chosen colour and radius, with undo and reset.
 */
public class SDTouchDrawView extends View {

    private final FingerStrokes mStrokes = new FingerStrokes();
    private final Paint mPaint = FingerStrokes.newStrokePaint();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mBackgroundColor;
    private int mDrawColor = Color.WHITE;
    private float mRadius = 20;

    public SDTouchDrawView(Context context) {
        super(context);
    }

    public SDTouchDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawing's bitmap, filled with color (0 is transparent). */
    public void createBitmap(int width, int height, int color) {
        mBackgroundColor = color;
        // Math.max keeps each side at least 1 px, since Bitmap.createBitmap throws for a width or
        // height of zero.
        mBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        redraw();
    }

    public void setDrawColor(int color) {
        mDrawColor = color;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, even with no bitmap, so the view keeps receiving the rest of
        // the gesture.
        if (mBitmap != null && mStrokes.onTouchEvent(event, mDrawColor, mRadius)) {
            redraw();
        }
        return true;
    }

    private void redraw() {
        if (mBitmap == null) return;
        // Filling with the background first wipes strokes that undo or reset removed, before the
        // remaining ones are painted again.
        mBitmap.eraseColor(mBackgroundColor);
        mStrokes.drawAll(mCanvas, mPaint);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    public void undoLastDrawing() {
        if (mStrokes.removeLast()) redraw();
    }

    public void reset() {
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
