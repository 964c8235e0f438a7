package com.scwang.smartrefresh.layout.util;

import android.view.animation.Interpolator;

/**
 * Interpolator built from an exponential curve.
 */
public class ViscousFluidInterpolator implements Interpolator {

    private static final float SCALE;
    private static final float OFFSET;

    private static float viscousFluid(float x) {
        x *= 8.f;
        // Input is scaled by 8. Both branches give 0.36788 at scaled x = 1, so the curve has no
        // jump there.
        return (x < 1.f) ? x - (1.f - (float) Math.exp(-x)) : (1.f - (float) Math.exp(1.f - x)) * .63212055f + .36787945f;
    }

    //保证x=1时曲线的y值也为1
    static {
        SCALE = 1.f / viscousFluid(1.f);
        OFFSET = 1.f - SCALE * viscousFluid(1.f);
    }

    @Override
    public float getInterpolation(float x) {
        float y = SCALE * viscousFluid(x);
        // At x = 0, y is 0, so OFFSET is not added and the curve still starts at 0.
        return (y > 0) ? y + OFFSET : y;
    }
}
