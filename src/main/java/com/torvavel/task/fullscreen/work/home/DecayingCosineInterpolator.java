/*
 * Eases an animation toward 1 with a cosine wave whose swings shrink exponentially, so the value
 * settles like a bounce.
 */
package com.torvavel.task.fullscreen.work.home;

import android.view.animation.Interpolator;

public class DecayingCosineInterpolator implements Interpolator {
    private double decay = 1.0;
    private double frequency = 10.0;

    public DecayingCosineInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // Input 0 gives 0. With decay 0.1 and frequency 10, input 1 gives about 1.00004.
        return (float) (-Math.pow(Math.E, -input / decay) * Math.cos(frequency * input) + 1);
    }
}
