/*
 * Stand-in for StepperTouch (nl.dionsegijn.steppertouch), which no registry serves in a version
 * this code fits: the stepper's state, min, max, step size and value, and its callbacks, which get
 * (value, increase) on each step.
 */
package nl.dionsegijn.steppertouch;

import java.util.ArrayList;
import java.util.List;

public class Stepper {

    private int mMin = Integer.MIN_VALUE;
    private int mMax = Integer.MAX_VALUE;
    private int mStepSize = 1;
    private int mValue;
    private final List<OnStepCallback> mCallbacks = new ArrayList<>();
    private final Runnable mOnChange;

    Stepper(Runnable onChange) {
        mOnChange = onChange;
    }

    public void setMin(int min) {
        mMin = min;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setStepSize(int stepSize) {
        mStepSize = stepSize;
    }

    public int getValue() {
        return mValue;
    }

    /** Sets the value as it is and calls the callbacks as a step from the old value. */
    public void setValue(int value) {
        boolean increase = value > mValue;
        mValue = value;
        mOnChange.run();
        for (OnStepCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onStep(mValue, increase);
        }
    }

    public void addStepCallback(OnStepCallback callback) {
        mCallbacks.add(callback);
    }

    public void removeStepCallback(OnStepCallback callback) {
        mCallbacks.remove(callback);
    }

    /** One step up or down; nothing happens past min or max. */
    void step(boolean increase) {
        int next = mValue + (increase ? mStepSize : -mStepSize);
        if (next >= mMin && next <= mMax) {
            setValue(next);
        }
    }
}
