// Stand-in for BackgroundLibrary's DrawableCreator (com.noober.background.drawable): its Builder
// makes a GradientDrawable with the fill colour, stroke and corner radii it was given.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public static class Builder {
        private Integer solidColor;
        private int strokeColor;
        private float strokeWidth;
        private float[] cornerRadii;

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            return setCornersRadius(radius, radius, radius, radius);
        }

        /** Radii of the top-left, top-right, bottom-left and bottom-right corners. */
        public Builder setCornersRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
            cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        /**
         * Always builds a plain rectangle from only fill, stroke and corner radii, whereas the
         * library's builder also offers other shapes, gradients and pressed or checked state
         * colours.
         */
        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (solidColor != null) drawable.setColor(solidColor);
            if (strokeWidth > 0) drawable.setStroke((int) strokeWidth, strokeColor);
            if (cornerRadii != null) drawable.setCornerRadii(cornerRadii);
            return drawable;
        }
    }
}
