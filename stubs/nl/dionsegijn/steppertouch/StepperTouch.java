/*
 * Stand-in for StepperTouch (nl.dionsegijn.steppertouch), which no registry serves in a version
 * this code fits: a minus / count / plus control built in code; with side tap enabled a tap on
 * either side steps the public stepper down or up.
 */
package nl.dionsegijn.steppertouch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepperTouch extends LinearLayout {

    public final Stepper stepper;
    private final TextView mCount;
    private boolean mSideTapEnabled;

    public StepperTouch(Context context) {
        this(context, null);
    }

    public StepperTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        stepper = new Stepper(new Runnable() {
            @Override
            public void run() {
                mCount.setText(String.valueOf(stepper.getValue()));
            }
        });
        TextView minus = side(context, "-");
        mCount = side(context, "0");
        TextView plus = side(context, "+");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSideTapEnabled) stepper.step(false);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSideTapEnabled) stepper.step(true);
            }
        });
        addView(minus);
        addView(mCount);
        addView(plus);
    }

    private TextView side(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return view;
    }

    public void enableSideTap(boolean enabled) {
        mSideTapEnabled = enabled;
    }
}
