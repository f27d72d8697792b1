/*
 * Draws the text twice when a nonzero stroke width is set: first as an outline in the stroke
 * color, then as the normal fill on top of it. The setters only store values and do not call
 * invalidate, so a change shows up on the next redraw.
 */
package evlanex.r4ve.helpers.com.hidan.RichTextView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class RichTextView extends AppCompatTextView {

    private float mStrokeWidth;
    private int mStrokeColor;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the default width of 0, this block is skipped and only the normal draw runs.
        if (mStrokeWidth != 0) {
            // The current colors are saved so the fill pass can restore them after the outline
            // pass.
            ColorStateList textColor = super.getTextColors();
            TextPaint textPaint = super.getPaint();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeMiter(10);

            // The stroke color is swapped in for the outline pass only.
            this.setTextColor(mStrokeColor);
            textPaint.setStrokeWidth(mStrokeWidth);

            super.onDraw(canvas);

            // The style goes back to FILL before the last draw; otherwise the final pass would
            // also paint an outline.
            textPaint.setStyle(Paint.Style.FILL);
            this.setTextColor(textColor);
        }

        // This draw fills the glyphs over the outline, so the stroke shows only around their
        // edges.
        super.onDraw(canvas);
    }
}
