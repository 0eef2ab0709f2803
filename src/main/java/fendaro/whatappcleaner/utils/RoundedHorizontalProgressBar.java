/*
 * A horizontal ProgressBar whose track and fill colours come from XML attributes or from
 * setColors, drawn with either a rounded or a plain layered drawable. Construction chooses the
 * drawable resource, installs it and then recolours its layers, while animateProgress moves the
 * progress through ProgressBarAnimation. The rounded flag fixed at construction also decides how
 * setColors finds the fill layer, so the flag and the installed drawable must stay matched.
 */
package fendaro.whatappcleaner.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import fendaro.whatappcleaner.R;

public class RoundedHorizontalProgressBar extends ProgressBar {

    /**
     * These defaults apply in the single-argument constructor and whenever an attribute is missing
     * from the XML.
     */
    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.BLUE;
    private boolean useRoundedDrawable = true;

    public RoundedHorizontalProgressBar(Context context) {
        super(context);

        // No attributes are read here, so the field defaults select the rounded drawable with a
        // grey track and a blue fill.
        initDrawable();
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void initDrawable() {
        LayerDrawable drawable = (LayerDrawable) ResourcesCompat.getDrawable(getResources(), useRoundedDrawable ? R.drawable.rounded_progress_bar_horizontal : R.drawable.progress_bar_horizontal, null);
        this.setProgressDrawable(drawable);
        this.setColors(backgroundColor, progressColor);
    }

    /**
     * Attributes are read before the drawable is chosen because isRounded decides which resource
     * gets loaded.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        LayerDrawable drawable = (LayerDrawable) ResourcesCompat.getDrawable(getResources(), useRoundedDrawable ? R.drawable.rounded_progress_bar_horizontal : R.drawable.progress_bar_horizontal, null);
        this.setProgressDrawable(drawable);
        this.setColors(backgroundColor, progressColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundedHorizontalProgress);

        backgroundColor = arr.getColor(R.styleable.RoundedHorizontalProgress_backgroundColor, Color.GRAY);
        progressColor = arr.getColor(R.styleable.RoundedHorizontalProgress_progressColor, Color.BLUE);
        useRoundedDrawable = arr.getBoolean(R.styleable.RoundedHorizontalProgress_isRounded, true);

        // The TypedArray is recycled once its values are copied into fields, because it is a
        // pooled resource.
        arr.recycle();
    }

    /**
     * The installed drawable must be a LayerDrawable whose background layer is a GradientDrawable,
     * otherwise these casts throw ClassCastException.
     */
    public void setColors(int backgroundColor, int progressColor) {
        LayerDrawable progressDrawable = (LayerDrawable) this.getProgressDrawable();

        GradientDrawable outerRadius = (GradientDrawable) progressDrawable.findDrawableByLayerId(android.R.id.background);
        outerRadius.setColor(backgroundColor);

        if (useRoundedDrawable) {
            // The rounded resource wraps the fill GradientDrawable in a ScaleDrawable, so the fill
            // colour is set on the inner drawable directly.
            GradientDrawable progressLayer = (GradientDrawable) ((ScaleDrawable) progressDrawable.findDrawableByLayerId(android.R.id.progress)).getDrawable();
            progressLayer.setColor(progressColor);
        } else {
            // The plain resource uses a ClipDrawable, and MULTIPLY tints its existing colours
            // instead of replacing them.
            ClipDrawable clipDrawable = (ClipDrawable) progressDrawable.findDrawableByLayerId(android.R.id.progress);
            clipDrawable.setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        }

        this.setProgressDrawable(progressDrawable);
    }

    /**
     * Runs for duration milliseconds from start to end, and the progress is updated on every
     * frame, not only at the end.
     */
    public void animateProgress(int duration, int start, int end) {
        ProgressBarAnimation anim = new ProgressBarAnimation(this, start, end);
        anim.setDuration(duration);
        this.startAnimation(anim);
    }


}
