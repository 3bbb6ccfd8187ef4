/* Stand-in for the ad service's listener (short names as the app calls them); no ad service is rebuilt. */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** the ad was closed */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
