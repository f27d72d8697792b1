/*
 * Stand-in for the Spotlight tour library (com.takusemba.spotlight), which no registry serves in a
 * version this code fits: one target of the tour, a point on the screen with a radius, a title and a
 * description.
 */
package com.takusemba.spotlight;

import android.app.Activity;
import android.view.View;

public class SimpleTarget {

    final View point;
    final float radius;
    final String title;
    final String description;

    private SimpleTarget(Builder builder) {
        point = builder.point;
        radius = builder.radius;
        title = builder.title;
        description = builder.description;
    }

    public static class Builder {
        private View point;
        private float radius = 100f;
        private String title = "";
        private String description = "";

        public Builder(Activity activity) {
        }

        /** The target's point is the centre of this view, read when the target is shown. */
        public Builder setPoint(View view) {
            point = view;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
