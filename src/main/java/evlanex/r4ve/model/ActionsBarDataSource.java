/*
 * Carries out the action-bar buttons on the selected drawable inside a ViewGroup container. Each
 * handler changes that view (copy, reflect, reorder, remove, flip, lock, text size, alpha) and
 * then reports it to the ActionBarCallback. The container's child order is the drawing order, with
 * later children drawn on top. The active object and its view are set together by
 * setCurrentActiveView. Copy, reflect, lock and isItemLocked dereference the active object, so
 * they need one to be set first.
 */
package evlanex.r4ve.model;

import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import evlanex.r4ve.helpers.ViewMatrixInfoHelper;

public class ActionsBarDataSource implements SeekBar.OnSeekBarChangeListener {

    /**
     * A copy is shifted 50 px right and 50 px down from its source so that it does not cover it
     * exactly.
     */
    public static final float COPY_X_DELTA = 50;
    public static final float COPY_Y_DELTA = 50;
    private static final String TAG = ActionsBarDataSource.class.getSimpleName();
    private ViewGroup mContainer;
    private View mCurrentActiveView;
    private DrawableCustomObject mCurrentActiveDrawableObject;
    private ActionBarCallback mDelegate;

    public ActionsBarDataSource(ViewGroup container, ActionBarCallback delegate) {
        mContainer = container;
        mDelegate = delegate;
    }

    public void setCurrentActiveView(DrawableCustomObject drawableCustomObject) {
        mCurrentActiveDrawableObject = drawableCustomObject;
        // Passing null clears both the object and its view.
        mCurrentActiveView = drawableCustomObject != null ? drawableCustomObject.getView() : null;
    }

    public void copyActionPressed(View view) {
        DrawableCustomObject newCopyDrawableObject = mCurrentActiveDrawableObject.makeCopy();
        View newCopy = newCopyDrawableObject.getView();

        // The copy is placed relative to the source's translation, not its layout position.
        newCopy.setTranslationX(mCurrentActiveView.getTranslationX() + COPY_X_DELTA);
        newCopy.setTranslationY(mCurrentActiveView.getTranslationY() + COPY_Y_DELTA);

        // insert view just above the copied stickerView
        int currentPosition = mContainer.indexOfChild(mCurrentActiveView);
        // For example, a source at index 4 of 5 children makes 5 >= 5, so the copy is appended on
        // top. A source at index 2 of 5 puts the copy at index 3, just above the source but below
        // later layers.
        if (currentPosition + 1 >= mContainer.getChildCount()) {
            mContainer.addView(newCopy);
        } else {
            mContainer.addView(newCopy, currentPosition + 1);
        }
        mContainer.invalidate();
        DrawableCustomObject oldDrawable = mCurrentActiveDrawableObject;
        // The copy becomes the active object, so the next action applies to it; the old object is
        // kept so both can be reported.
        setCurrentActiveView(newCopyDrawableObject);
        Log.d(TAG, "copy action pressed");
        mDelegate.didCopyView(oldDrawable, mCurrentActiveDrawableObject);
    }

    public void moveLayerFrontPressed(View view) {
        Log.d(TAG, "move up action pressed");
        int currentPosition = mContainer.indexOfChild(mCurrentActiveView);
        // A view already on top stays put, and no callback is sent.
        if (currentPosition + 1 < mContainer.getChildCount()) {
            if (mCurrentActiveView != null) {
                mContainer.removeView(mCurrentActiveView);
                // After the removal, the child that was above moves down one index, so inserting
                // at currentPosition + 1 swaps the two. For example, index 3 of 6 becomes index 4.
                mContainer.addView(mCurrentActiveView, currentPosition + 1);
            }
            mContainer.invalidate();
            mDelegate.didMoveViewUp(mCurrentActiveDrawableObject);
        }
    }

    public void moveLayerBehindPressed(View view) {
        Log.d(TAG, "move down action pressed");
        int currentPosition = mContainer.indexOfChild(mCurrentActiveView);
        // For example, index 3 moves to 2, but index 2 stays put because moving it would take it
        // below the two fixed bottom children.
        if (currentPosition - 1 >= 2) { // the first 2 children always stay at the bottom

            mContainer.removeView(mCurrentActiveView);
            mContainer.addView(mCurrentActiveView, currentPosition - 1);
            mContainer.invalidate();
            mDelegate.didMoveViewDown(mCurrentActiveDrawableObject);
        }
    }

    public void eraserPressed(View view) {
        Log.d(TAG, "eraser action pressed");
        mDelegate.didPerformEraserOnView(mCurrentActiveDrawableObject);
    }

    public void flipViewActionPressed(View view) {
        Log.d(TAG, "flip action pressed");
        // Only a StickerImgView is actually flipped; other types still trigger the redraw and the
        // didFlipView callback.
        if (mCurrentActiveView instanceof StickerImgView) {
            ((StickerImgView) mCurrentActiveView).flipImage(StickerImgView.FlipTypeHorizontal);
        }

        mContainer.invalidate();
        mDelegate.didFlipView(mCurrentActiveDrawableObject);
    }

    public void reflectViewActionPressed(View view) {
        // The helper supplies the rotation angle and original width used to mirror the copy.
        ViewMatrixInfoHelper helper = new ViewMatrixInfoHelper(mCurrentActiveView.getMatrix(), mCurrentActiveView);
        Log.d(TAG, "reflect action pressed = " + helper);
        Matrix currentMatrix = new Matrix(mCurrentActiveView.getMatrix());

        currentMatrix.postRotate(helper.getRotationAngle());

        // offsetX is the container width minus translationX minus getOrigWidth(). For example,
        // 1000 - 100 - 200 gives 700.
        float offsetX = mContainer.getWidth() - mCurrentActiveView.getTranslationX() - helper.getOrigWidth();
        DrawableCustomObject newCopyDrawableObj = mCurrentActiveDrawableObject.makeCopy();

        View newCopy = newCopyDrawableObj.getView();
        // The copy's image is mirrored using the source's width and height.
        if (newCopy instanceof StickerImgView) {
            ((StickerImgView)newCopy).flipImage(StickerImgView.FlipTypeHorizontal,
                    mCurrentActiveView.getWidth(),
                    mCurrentActiveView.getHeight());
        }

        // offsetX plus the original width equals the container width minus the source's
        // translationX. So the copy's right edge sits as far from the container's right edge as
        // the source's left edge is from the left.
        newCopy.setTranslationX(offsetX);
        newCopy.setTranslationY(mCurrentActiveView.getTranslationY());
        // The copy is mirrored, so it turns the other way: the source's angle negated.
        newCopy.setRotation(-helper.getRotationAngle());

        // insert view just above the copied stickerView
        int currentPosition = mContainer.indexOfChild(mCurrentActiveView);
        if (currentPosition + 1 >= mContainer.getChildCount()) {
            mContainer.addView(newCopy);
        } else {
            mContainer.addView(newCopy, currentPosition + 1);
        }
        mContainer.invalidate();
        // Unlike copy, reflect leaves the source as the active object.
        mDelegate.didReflectView(mCurrentActiveDrawableObject, newCopyDrawableObj);
    }

    public void removeViewActionPressed(View view) {
        Log.d(TAG, "remove view action pressed");
        // The view is only taken out of the container; the callback handles anything else.
        mContainer.removeView(mCurrentActiveView);
        mContainer.invalidate();
        mDelegate.didRemoveView(mCurrentActiveDrawableObject);
    }

    public void lockViewActionPressed(View view) {
        Log.d(TAG, "lock view action pressed");
        // The lock flag is toggled before the callback, so the callback sees the new state.
        mCurrentActiveDrawableObject.setLocked(!mCurrentActiveDrawableObject.isLocked());
        mDelegate.didLockOrUnlockView(mCurrentActiveDrawableObject);
    }

    public void thumbnailPressed(View view) {
        mDelegate.didPressOnThumbnail(mCurrentActiveDrawableObject);
    }

    public boolean isItemLocked() {
        return mCurrentActiveDrawableObject.isLocked();
    }

    public void increaseTextSizePressed(View view) {
        // Text size changes only when the active object is a TextStickerView; otherwise nothing
        // happens and no callback is sent.
        if (mCurrentActiveDrawableObject != null && mCurrentActiveDrawableObject instanceof TextStickerView) {
            TextStickerView stickerView = (TextStickerView) mCurrentActiveDrawableObject;
            stickerView.increaseTextSize();
        }

    }

    public void decreaseTextSizePressed(View view) {
        if (mCurrentActiveDrawableObject != null && mCurrentActiveDrawableObject instanceof TextStickerView) {
            TextStickerView stickerView = (TextStickerView) mCurrentActiveDrawableObject;
            stickerView.decreaseTextSize();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(TAG, "onProgressChanged = " + progress);
        if (mCurrentActiveView != null) {
            // With a 0–100 seek bar, 0 makes the view invisible and 100 makes it opaque; 50 gives
            // 0.5. fromUser is not checked, so progress changes made in code also change the
            // alpha.
            mCurrentActiveView.setAlpha(progress / 100.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
