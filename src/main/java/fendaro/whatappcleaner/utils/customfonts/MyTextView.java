/*
 * A TextView that replaces its typeface with a font loaded from the app's assets in each of its
 * constructors.
 */
package fendaro.whatappcleaner.utils.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont();
    }

    private void applyCustomFont() {

        // This is skipped in the layout editor preview, where isInEditMode is true. At runtime
        // each view loads the font file again.
        if (!isInEditMode()) {
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/MavenPro-Medium.ttf");
            setTypeface(customFont);
        }
    }
}
