/*
 * Stand-in for the ad service's full-screen ad: it serves no ads and reaches no server. A load
 * makes it ready at once; showing it opens a plain dialog whose closing reports the ad closed.
 * A load fails, with a code, only after a test's own call to failNextLoad.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {

    private static int nextLoadError;

    private final Context context;
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** makes the next load of any interstitial fail with this code */
    public static void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ready or failed at once, within this call, whereas the real load is asynchronous.
     */
    public void loadAd(AdRequest request) {
        int error = nextLoadError;
        nextLoadError = 0;
        loaded = error == 0;
        if (error != 0) {
            listener.onAdFailedToLoad(error);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** loads finish at once here */
    public boolean isLoading() {
        return false;
    }

    /** shows the ad, which uses it up */
    public void show() {
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onAdClosed();
                    }
                })
                .show();
    }
}
