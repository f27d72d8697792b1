/*
 * Stand-in for StepperTouch (nl.dionsegijn.steppertouch), which no registry serves in a version
 * this code fits. Only the members the app calls.
 */
package nl.dionsegijn.steppertouch;

public interface OnStepCallback {
    void onStep(int value, boolean increase);
}
