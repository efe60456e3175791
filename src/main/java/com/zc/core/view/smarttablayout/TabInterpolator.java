/*
 * Maps a page scroll offset from 0 to 1 to how far the indicator's start and end edges have moved,
 * and to a width scale. forType picks an implementation by attribute id and throws for any other
 * id.
 */
package com.zc.core.view.smarttablayout;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How the selection indicator's edges move between two tabs while a page scrolls (stl_indicatorInterpolation):
 * 0 = smart (the leading edge runs ahead, the trailing edge catches up, the indicator thins in between),
 * 1 = linear (both edges move with the offset).
 */
public abstract class TabInterpolator {

    static final int ID_SMART = 0;
    static final int ID_LINEAR = 1;

    public static TabInterpolator forType(int typeId) {
        switch (typeId) {
            case ID_SMART:
                return new SmartInterpolator();
            case ID_LINEAR:
                return new LinearInterpolator();
            default:
                throw new IllegalArgumentException("Unknown id: " + typeId);
        }
    }

    public abstract float getStartFactor(float offset);

    public abstract float getEndFactor(float offset);

    /**
     * A factor of 1 leaves the indicator width unchanged; only the smart type overrides it.
     */
    public float getWidthFactor(float offset) {
        return 1f;
    }

    static class SmartInterpolator extends TabInterpolator {
        /**
         * Factor 3 gives steep curves: at offset 0.5 the start factor is 0.5^6 ≈ 0.016 and the end
         * factor is 1 - 0.5^6 ≈ 0.984.
         */
        private final Interpolator startInterpolator = new AccelerateInterpolator(3f);
        private final Interpolator endInterpolator = new DecelerateInterpolator(3f);

        @Override
        public float getStartFactor(float offset) {
            return startInterpolator.getInterpolation(offset);
        }

        @Override
        public float getEndFactor(float offset) {
            return endInterpolator.getInterpolation(offset);
        }

        @Override
        public float getWidthFactor(float offset) {
            // Gives 1 at offsets 0 and 1. At 0.5, using the factors above, it is 1 / (1 - 0.016 +
            // 0.984) ≈ 0.51.
            return 1f / (1.0f - getStartFactor(offset) + getEndFactor(offset));
        }
    }

    static class LinearInterpolator extends TabInterpolator {
        @Override
        public float getStartFactor(float offset) {
            return offset;
        }

        @Override
        public float getEndFactor(float offset) {
            return offset;
        }
    }
}
