// Stand-in for AdSize of the Google Mobile Ads SDK (play-services-ads, not served here).
// Sizes are in dp; a width of -1 is the full width, a height of -2 an automatic one.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
