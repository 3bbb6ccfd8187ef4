/* Stand-in for the ad service's banner sizes, in dp. */
package com.google.android.gms.ads;

public class AdSize {

    /** the 320x50 banner */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
