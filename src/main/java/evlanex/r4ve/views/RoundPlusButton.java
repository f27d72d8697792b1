/*
 * Draws a filled circle in the primary colour, centred and as large as the shorter side allows,
 * with a black round-capped plus on top. Pressing lowers the circle's alpha. drawableStateChanged
 * invalidates the view, so each press and each release repaints with the new alpha.
 */
package evlanex.r4ve.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import evlanex.r4ve.R;

/**
 * Round button with a plus in its centre.
 */
public class RoundPlusButton extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPlusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundPlusButton(Context context) {
        this(context, null);
    }

    public RoundPlusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        mPlusPaint.setColor(Color.BLACK);
        mPlusPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Half of the shorter side, so the circle fits a view that is not square; a 100×60 view
        // gets a radius of 30.
        float radius = Math.min(cx, cy);
        // A darker circle while pressed.
        mCirclePaint.setAlpha(isPressed() ? 160 : 255);
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        // The plus scales with the circle; a radius of 30 gives a 6 px stroke and arms reaching 15
        // px each side of the centre.
        mPlusPaint.setStrokeWidth(radius / 5f);
        float arm = radius / 2f;
        canvas.drawLine(cx - arm, cy, cx + arm, cy, mPlusPaint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, mPlusPaint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
