package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (stubs/, see README): told when a full-screen ad shows and closes. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
