package com.google.android.gms.ads;

/**
 * Stand-in for the ad size of the ad SDK in com.google.android.gms.ads: no ad is ever drawn here,
 * so a size is only accepted (-1 means full width, -2 an automatic height).
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Sizes are dropped here; the real class returns them from getWidth.
     */
    public AdSize(int width, int height) {
    }
}
