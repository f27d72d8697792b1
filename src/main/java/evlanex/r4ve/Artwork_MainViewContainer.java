/*
 * Resizes the drawing canvas by moving a left and a right guideline and setting the parent's
 * dimension ratio, cycling through four aspect types. The guidelines and the screen size must be
 * given through the setters before setInitialCanvasSize or changeSizeToNextType runs. The parent's
 * own layout params must be ConstraintLayout params. Both methods change those params, then ask
 * the parent to lay out again.
 */
package evlanex.r4ve;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Artwork_MainViewContainer extends RelativeLayout {

    /**
     * The guidelines belong to the parent layout; their guidePercent sets the canvas's side
     * margins as fractions of the width.
     */
    private Guideline mRightGuideline;
    private Guideline mLeftGuideline;
    private int mScreenWidth;
    private int mScreenHeight;
    private ImageView mBackgroundImgView;
    /**
     * Stays 0 until a layout gives a nonzero height.
     */
    private int mOriginalFullHeight = 0;

    public enum CanvasSizeType {
        FULL,
        FOUR_BY_THREE,
        SQUARE,
        BANNER;

        public CanvasSizeType next() {
            // Wraps around: FULL, FOUR_BY_THREE, SQUARE, BANNER, then FULL again.
            return values()[(ordinal() + 1) % values().length];
        }

        @Override
        public String toString() {
            String value = "";
            switch (this) {
                case FULL:
                    value = "9:16";
                    break;
                case FOUR_BY_THREE:
                    value = "4:3";
                    break;
                case SQUARE:
                    value = "1:1";
                    break;
                case BANNER:
                    value = "2:1";
                    break;
            }

            return value;
        }
    }

    private CanvasSizeType mCanvasSizeType = CanvasSizeType.FULL;

    public Artwork_MainViewContainer(Context context) {
        super(context);
    }

    public Artwork_MainViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A layout with zero height leaves it at 0, so a later layout can record it.
        if (mOriginalFullHeight == 0) mOriginalFullHeight = getHeight();
    }

    public void changeSizeToNextType() {
        // The type advances before the sizes are set, so the first call after the FULL start moves
        // to FOUR_BY_THREE.
        mCanvasSizeType = mCanvasSizeType.next();

        // Check external components
        if (mBackgroundImgView == null) mBackgroundImgView = findViewById(R.id.backgroundImg);

        // Update background image
        if (mCanvasSizeType == CanvasSizeType.FULL) {
            // At 9:16 the background is stretched to fill; the other ratios crop it around its
            // centre.
            if (mBackgroundImgView != null) mBackgroundImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            if (mBackgroundImgView != null) mBackgroundImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Prepare params
        ConstraintLayout.LayoutParams parentParams = (ConstraintLayout.LayoutParams)((ViewGroup)this.getParent()).getLayoutParams();
        // These params are changed in place; the guidelines get them back through setLayoutParams
        // below, and the parent's params get no such call.
        ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) mLeftGuideline.getLayoutParams();
        ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) mRightGuideline.getLayoutParams();

        switch (mCanvasSizeType) {
            case FULL:
                // Calculate new width and height
                int newWidth;
                // The height of a 9:16 canvas as wide as the screen, in integer pixels.
                int newHeight = mScreenWidth * 16/9;
                if (newHeight < mScreenHeight) {
                    // Can fit already
                    leftParams.guidePercent = 0.05f;
                    rightParams.guidePercent = 0.95f;
                } else {
                    // The width shrinks in steps of 0.01 of the screen width, starting at 0.1,
                    // until the 9:16 height fits. For example, at 1080 by 1800 the first step
                    // gives 972 wide and 1728 high, which fits. Factor is then already 0.11, so
                    // the guides go to 0.055 and 0.945. An exact fit skips the loop and leaves the
                    // guides at 0.05 and 0.95.
                    float factor = 0.1f;
                    newWidth = 0;
                    while (newHeight > mScreenHeight) {
                        newWidth = (int)(mScreenWidth - mScreenWidth * factor);
                        newHeight = newWidth * 16/9;
                        factor += 0.01;
                    }
                    Log.d("TAG", "Calculated: factor="+factor+" newWidth="+newWidth+ " newHeight="+newHeight);
                    leftParams.guidePercent = factor/2;
                    rightParams.guidePercent = 1 - leftParams.guidePercent;
                }

                // "H" makes the parent's height follow its width at the given width:height ratio.
                parentParams.dimensionRatio = "H, 9:16";
                break;
            case FOUR_BY_THREE:
                // The other ratios use the full width with no margins.
                leftParams.guidePercent = 0f;
                rightParams.guidePercent = 1f;
                parentParams.dimensionRatio = "H, 4:3";
                break;
            case SQUARE:
                leftParams.guidePercent = 0f;
                rightParams.guidePercent = 1f;
                parentParams.dimensionRatio = "H, 1:1";
                break;
            case BANNER:
                leftParams.guidePercent = 0f;
                rightParams.guidePercent = 1f;
                parentParams.dimensionRatio = "H, 2:1";
                break;
        }

        // Set new layout params
        mLeftGuideline.setLayoutParams(leftParams);
        mRightGuideline.setLayoutParams(rightParams);
        // Without this the changed guides and ratio would not be applied until some other layout
        // pass.
        getParent().requestLayout();
    }

    /**
     * Sets up the same 9:16 guides and ratio as the FULL case of changeSizeToNextType, without
     * changing the type or the background's scale.
     */
    public void setInitialCanvasSize() {
        // Prepare params
        ConstraintLayout.LayoutParams parentParams = (ConstraintLayout.LayoutParams)((ViewGroup)this.getParent()).getLayoutParams();
        ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) mLeftGuideline.getLayoutParams();
        ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) mRightGuideline.getLayoutParams();

        // Calculate new width and height
        int newWidth;
        int newHeight = mScreenWidth * 16/9;
        if (newHeight < mScreenHeight) {
            // Can fit already
            leftParams.guidePercent = 0.05f;
            rightParams.guidePercent = 0.95f;
        } else {
            float factor = 0.1f;
            newWidth = 0;
            while (newHeight > mScreenHeight) {
                newWidth = (int)(mScreenWidth - mScreenWidth * factor);
                newHeight = newWidth * 16/9;
                factor += 0.01;
            }
            Log.d("TAG", "Calculated: factor="+factor+" newWidth="+newWidth+ " newHeight="+newHeight);
            leftParams.guidePercent = factor/2;
            rightParams.guidePercent = 1 - leftParams.guidePercent;
        }

        parentParams.dimensionRatio = "H, 9:16";

        // Set new layout params
        mLeftGuideline.setLayoutParams(leftParams);
        mRightGuideline.setLayoutParams(rightParams);
        getParent().requestLayout();
    }

    public CanvasSizeType getCanvasSizeType() {
        return mCanvasSizeType;
    }

    public void setLeftGuideline(Guideline mLeftGuideline) {
        this.mLeftGuideline = mLeftGuideline;
    }

    public void setRightGuideline(Guideline mRightGuideline) {
        this.mRightGuideline = mRightGuideline;
    }

    public void setScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }
}
