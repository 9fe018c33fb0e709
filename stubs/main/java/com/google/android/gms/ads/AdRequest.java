package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (stubs/, see README): an ad request, which asks nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
