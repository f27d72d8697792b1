package evlanex.r4ve.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The finger strokes of a drawing or erasing view, each with its colour and radius, kept so the
 * last one can be taken back.
 */
class FingerStrokes {

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float radius;

        Stroke(int color, float radius) {
            this.color = color;
            this.radius = radius;
        }
    }

    private final List<Stroke> mStrokes = new ArrayList<>();

    static Paint newStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * A finger down starts a stroke (a dot until the finger moves); moves and the lift extend it.
     * Returns whether the event changed the strokes.
     */
    boolean onTouchEvent(MotionEvent event, int color, float radius) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(color, radius);
                stroke.path.moveTo(x, y);
                stroke.path.lineTo(x, y);
                mStrokes.add(stroke);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mStrokes.isEmpty()) return false;
                mStrokes.get(mStrokes.size() - 1).path.lineTo(x, y);
                return true;
        }
        return false;
    }

    /** Draws every stroke with the paint, in its own colour and twice its radius wide. */
    void drawAll(Canvas canvas, Paint paint) {
        for (Stroke stroke : mStrokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.radius * 2);
            canvas.drawPath(stroke.path, paint);
        }
    }

    boolean removeLast() {
        if (mStrokes.isEmpty()) return false;
        mStrokes.remove(mStrokes.size() - 1);
        return true;
    }

    void clear() {
        mStrokes.clear();
    }

    boolean isEmpty() {
        return mStrokes.isEmpty();
    }
}
