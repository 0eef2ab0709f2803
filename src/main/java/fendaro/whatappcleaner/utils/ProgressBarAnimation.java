/*
 * Animates a ProgressBar from one progress value to another, setting the progress on each
 * animation frame from the interpolated time.
 */
package fendaro.whatappcleaner.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressBarAnimation extends Animation {
    private ProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear blend: going from 0 to 80, an interpolatedTime of 0.5 gives 40, and the int cast
        // drops any fraction.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }

}
