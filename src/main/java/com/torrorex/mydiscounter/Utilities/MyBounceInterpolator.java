package com.torrorex.mydiscounter.Utilities;

import android.view.animation.Interpolator;

// Damped cosine bounce: decay sets how fast the bounce amplitude fades, frequency sets how often it oscillates.

public class MyBounceInterpolator implements Interpolator {
    /**
     * Both defaults are always overwritten by the only constructor.
     */
    double decay = 1.0;
    double frequency = 10;

    public MyBounceInterpolator(double d, double f) {
        decay = d;
        frequency = f;
    }

    @Override
    public float getInterpolation(float input) {
        // Starts at 0 and settles toward 1. Example with decay 1, frequency 10: input 1 gives 1 -
        // 0.368 * (-0.839) = 1.309, an overshoot.
        return (float)(-1 * Math.pow(Math.E, -input/ decay) * Math.cos(frequency * input) + 1);
    }
}
