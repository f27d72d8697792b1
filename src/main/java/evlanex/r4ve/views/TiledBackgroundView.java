/*
 * Draws a grid background by repeating one small square tile, a white fill with a black outline,
 * across the whole view. The tile is built on a background thread at the first layout that has a
 * width. Drawing then happens through a BitmapDrawable in REPEAT tile mode whose bounds follow the
 * view size. The DrawableCustomObject methods that matter here return the view itself, a
 * view-sized capture of the tiling and the view's transform matrix.
 */
package evlanex.r4ve.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.glidebitmappool.GlideBitmapPool;

import evlanex.r4ve.model.DrawableCustomObject;

public class TiledBackgroundView extends View implements DrawableCustomObject{

    /**
     * Sets the tile size as view width divided by this count. A 1080 px wide view gets 72 px
     * tiles.
     */
    public static final int NUM_TILES_PER_ROW = 15;

    private Rect mRect;

    private Bitmap mBitmap;

    private BitmapDrawable mBitmapDrawable;

    public TiledBackgroundView(Context context) {
        super(context);
    }

    public TiledBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TiledBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mRect == null) {
            mRect = new Rect();
        }
        // The view's local bounds are reused as the drawable bounds after every layout, so the
        // tiling covers the full size.
        mRect.set(0, 0, getWidth(), getHeight());

        // The tile is built only once. When the worker finishes, it posts invalidate() so onDraw
        // runs on the UI thread with the new drawable.
        if (mBitmap == null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    mBitmap = loadBitmap();
                    if (mBitmap != null) {
                        mBitmapDrawable = new BitmapDrawable(getContext().getResources(), mBitmap);
                        mBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        mBitmapDrawable.setBounds(mRect);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });
                    }
                }
            });
        }

        // Later layouts only resize the existing drawable, so a size change adds or removes whole
        // repeats without rebuilding the tile.
        if (mBitmapDrawable != null) {
            mBitmapDrawable.setBounds(mRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmapDrawable != null) {
            mBitmapDrawable.draw(canvas);
        }
    }

    private Bitmap loadBitmap() {
        // With no width yet, this returns null, mBitmap stays null, and the next onLayout tries
        // again.
        if (mRect.width() == 0) {
            return null;
        }

        final Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        // Integer division rounds down, for example 1000 / 15 = 66.
        final int sideLength = mRect.width() / NUM_TILES_PER_ROW;
        // The bitmap comes from GlideBitmapPool, so a pooled bitmap of the same size and config
        // may be reused.
        final Bitmap bitmap = GlideBitmapPool
                .getBitmap(sideLength, sideLength, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The first pass fills the whole tile white with the default FILL style.
        canvas.drawRect(0,0,sideLength, sideLength, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // The outline ends at sideLength - 1 so the right and bottom strokes stay inside the
        // bitmap. Neighbouring repeated tiles then form the grid lines.
        canvas.drawRect(0,0,sideLength - 1, sideLength - 1, paint);

        return bitmap;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showBorder(boolean show, boolean forceDrawRightAway) {

    }

    @Override
    public Bitmap getBitmap() {
        // The capture is view-sized and contains only the tiled drawable, or nothing before the
        // tile is built.
        Bitmap capture = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(capture);
        if (mBitmapDrawable != null) mBitmapDrawable.draw(canvas);
        return capture;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {}

    @Override
    public DrawableCustomObject makeCopy()
    {
        return null;
    }

    @Override
    public Matrix getImageMatrix() {
        // Returns the View transform built from its translation, rotation and scale properties.
        return getMatrix();
    }

    @Override
    public void setLocked(boolean isLocked)
    {
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
