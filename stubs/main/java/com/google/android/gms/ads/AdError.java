package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (stubs/, see README). */
public class AdError {
}
