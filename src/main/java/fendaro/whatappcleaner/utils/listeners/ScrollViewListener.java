/*
 * Callback that gets ScrollViewExt scroll positions, with the new x and y before the old ones.
 */
package fendaro.whatappcleaner.utils.listeners;

import fendaro.whatappcleaner.utils.ScrollViewExt;

public interface ScrollViewListener {

        void onScrollChanged(ScrollViewExt scrollView,
                             int x, int y, int oldx, int oldy);

}
