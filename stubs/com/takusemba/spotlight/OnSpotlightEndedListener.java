/*
 * Stand-in for the Spotlight tour library (com.takusemba.spotlight), which no registry serves in a
 * version this code fits. Only the members the app calls.
 */
package com.takusemba.spotlight;

public interface OnSpotlightEndedListener {
    void onEnded();
}
