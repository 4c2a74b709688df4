/*
 * Elastic ease-in-out curve for Android animations. It maps t in [0, 1] to a value that first
 * swings around 0 with growing swings, then around 1 with shrinking ones, and ends exactly at 1.
 */
package com.jalnotor.condor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * An elastic ease-in-out interpolator.
 */
public class EaseElasticInOutInterpolator implements Interpolator {

    public static final float PI = 3.14159265f;
    public static float _2PI = PI * 2;
    private float mDuration;

    public EaseElasticInOutInterpolator(float durationMillis) {
        if (durationMillis < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        mDuration = durationMillis / 1000f;
    }

    /**
     * The duration cancels out of the curve, so any non-zero one gives the same values; a zero one
     * gives NaN. One second is used.
     */
    public EaseElasticInOutInterpolator(Context context, AttributeSet attrs) {
        this(1000);
    }

    @Override
    public float getInterpolation(float t) {
        float amplitude = 0f;
        float period = 0f;
        if (t == 0) return 0;
        // t is doubled so that it runs from 0 to 2. The first half then takes the easing-in branch
        // and the second half the easing-out one.
        if ((t /= 0.5) == 2) return 1;
        if (period == 0) period = (mDuration * (.3f * 1.5f));
        float s = 0f;
        // amplitude is always 0 here, so this branch always runs: amplitude becomes 1 and s
        // becomes a quarter period. As a result, t = 0.5 gives 0.5: t becomes 1, sin(-pi/2) is -1,
        // and -1 * 0.5 + 1 is 0.5.
        if ((amplitude == 0f) || (amplitude < 1)) {
            amplitude = 1;
            s = period / 4;
        } else {
            s = (float) (period / _2PI * Math.asin(1 / amplitude));
        }
        if (t < 1) return (float) (-.5 * (amplitude * Math.pow(2, 10 * (t -= 1)) * Math.sin((t * mDuration - s) * _2PI / period)) + 0);
        return (float) (amplitude * Math.pow(2, -10 * (t -= 1)) * Math.sin((t * mDuration - s) * _2PI / period) * .5 + 1 + 0);
    }

}
