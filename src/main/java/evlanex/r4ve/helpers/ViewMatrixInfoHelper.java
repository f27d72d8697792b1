/*
 * Reads a 2D Matrix together with a view's laid-out size, once, in the constructor. It derives
 * position, scale, skew, on-screen size and rotation from them. The getters return that snapshot,
 * so later changes to the matrix or to the view are not reflected.
 */
package evlanex.r4ve.helpers;

import android.graphics.Matrix;
import android.view.View;

public class ViewMatrixInfoHelper {

    private Matrix mOrigMatrix;
    private float mPositionX;
    private float mPositionY;
    private int mOrigWidth;
    private int mOrigHeight;
    private float mScaleX;
    private float mScaleY;
    private float mWidth;
    private float mHeight;
    private float mRotationAngle;
    private float mSkewY;
    private float mSkewX;

    public ViewMatrixInfoHelper(Matrix matrix, View view) {
        mOrigMatrix = matrix;
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        // The translation entries are where the matrix maps the view's (0, 0) corner, so the
        // position is that corner after the transform.
        mPositionX = matrixValues[Matrix.MTRANS_X];
        mPositionY = matrixValues[Matrix.MTRANS_Y];

        // Under rotation these entries hold the scale times the cosine of the angle, e.g. scale 2
        // rotated 60 degrees stores 1, so getScaleX is the raw entry rather than the pure scale.
        mScaleX = matrixValues[Matrix.MSCALE_X];
        mScaleY = matrixValues[Matrix.MSCALE_Y];

        // These are 0 if the view has not been laid out yet, which makes the derived width and
        // height 0 as well.
        mOrigWidth = view.getWidth();
        mOrigHeight = view.getHeight();

        // Size is the laid-out size times the scale, taken with the rotation's sine entry so a
        // rotation leaves it alone. Example: 200 px wide at scale 1.5 gives 300 at any angle.
        mWidth = mOrigWidth * (float) Math.hypot(mScaleX, matrixValues[Matrix.MSKEW_Y]);
        mHeight = mOrigHeight * (float) Math.hypot(mScaleY, matrixValues[Matrix.MSKEW_X]);

        mSkewY = matrixValues[Matrix.MSKEW_Y];
        mSkewX = matrixValues[Matrix.MSKEW_X];
        // Rounded to whole degrees. Example: skewY 1 and scaleX 1 give atan2(1, 1), which is 45,
        // as a rotation by 45 (clockwise on screen) leaves it.
        mRotationAngle = Math.round(Math.atan2(mSkewY, mScaleX) * (180.0f / Math.PI));

    }

    @Override
    public String toString() {
        return "View Info: " +
                "X = " +mPositionX +
                " Y = " +mPositionY +
                " Width = " + mWidth +
                " Height = " + mHeight +
                "\nAngle = " + mRotationAngle +
                " SkewX = " + mSkewX + " SkewY = " + mSkewY +
                " CenterX = " + getCenterX() +
                " CenterY = " + getCenterY();
    }

    public float getPositionX() {
        return mPositionX;
    }

    public float getPositionY() {
        return mPositionY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public int getOrigWidth() {
        return mOrigWidth;
    }

    public int getOrigHeight() {
        return mOrigHeight;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /**
     * Adds half the derived width to the translation, e.g. X 100 with width 300 gives 250;
     * getCenterY does the same with the height.
     */
    public float getCenterX() {
        return mPositionX + mWidth / 2;
    }

    public float getCenterY() {
        return mPositionY + mHeight / 2;
    }
}
