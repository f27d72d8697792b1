/*
 * Serializable snapshot of a sticker's placement: translation, scale, rotation, alpha and lock
 * flag. It also holds a type code that ArtProject checks before casting to ImageLocalSticker.
 * ImageLocalSticker and TextLocalSticker each pass their fixed type to this constructor.
 */
package evlanex.r4ve.model.com.hidan.fileio;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocalSticker implements Serializable {

    public static final int TYPE_TEXT = 4;
    public static final int TYPE_STICKER = 2;

    private static String DEBUG_TAG = LocalSticker.class.getSimpleName();

    /**
     * A Matrix copy that serializes as its nine float values. Being an inner class, each instance
     * also refers to the LocalSticker that created it.
     */
    public class SerializableMatrix extends Matrix implements Serializable {
        private static final long serialVersionUID = 0L;

        SerializableMatrix(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            setValues(values);
        }

        /**
         * Writes the 3x3 values as one float array; readObject restores them with setValues, so
         * the array must keep nine entries.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            float[] values = new float[9];
            getValues(values);
            out.writeObject(values);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            float[] values = (float[]) in.readObject();
            setValues(values);
        }

    }

    /**
     * ArtProject fills this from the view's getTranslationX, and fills the next field from
     * getTranslationY.
     */
    private final float mTransitionX;

    private final float mTransitionY;

    private final float mScaleX;

    private final float mScaleY;

    private final float mRotation;

    private final float mAlpha;

    private final boolean mIsLocked;

    /**
     * TYPE_TEXT (4) or TYPE_STICKER (2), as passed by the subclasses; this constructor does not
     * check the value.
     */
    private final int mType;

    public LocalSticker(float transitionX,
                        float transitionY,
                        float scaleX,
                        float scaleY,
                        float rotation,
                        float alpha,
                        boolean isLocked,
                        int type) {
        this.mTransitionX = transitionX;
        this.mTransitionY = transitionY;
        this.mScaleX = scaleX;
        this.mScaleY = scaleY;
        this.mRotation = rotation;
        this.mAlpha = alpha;
        this.mIsLocked = isLocked;
        this.mType = type;
    }

    public float getTransitionX() {
        return mTransitionX;
    }

    public float getTransitionY() {
        return mTransitionY;
    }

    public float getRotation() {
        return mRotation;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public int getType() {
        return mType;
    }
}
