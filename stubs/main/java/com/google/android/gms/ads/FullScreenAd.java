package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads (stubs/, see README): a blank full-screen ad. Loading succeeds on
 * the main looper; showing runs the content callback: shown at once, dismissed when the user
 * closes the ad, CLOSED_AFTER_MILLIS later.
 */
public abstract class FullScreenAd {
    public static final long CLOSED_AFTER_MILLIS = 5000;
    private FullScreenContentCallback callback;

    protected static <AdT extends FullScreenAd> void load(AdT ad, AdLoadCallback<AdT> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void show(Runnable whileShown) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        whileShown.run();
        FullScreenContentCallback shown = callback;
        if (shown != null) new Handler(Looper.getMainLooper()).postDelayed(shown::onAdDismissedFullScreenContent, CLOSED_AFTER_MILLIS);
    }
}
