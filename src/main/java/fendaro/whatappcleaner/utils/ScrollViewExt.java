/*
 * A ScrollView that passes every scroll position change, after the base class has handled it, to
 * one optional listener.
 */
package fendaro.whatappcleaner.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import fendaro.whatappcleaner.utils.listeners.ScrollViewListener;

public class ScrollViewExt extends ScrollView {
    /**
     * Only one listener is held, so setting a new one replaces the old one and setting null stops
     * the notifications.
     */
    private ScrollViewListener listener = null;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }
}
