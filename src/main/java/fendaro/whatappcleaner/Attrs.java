package fendaro.whatappcleaner;

/**
 * Attribute arrays that the custom views read, as aapt makes them from res/values/attrs.xml.
 */
public class Attrs {
    public static class Styleable {
        // Background colour, rounded flag, progress colour, in that order.
        public static final int[] RoundedHorizontalProgress = R.styleable.RoundedHorizontalProgress;
    }
}
