package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (stubs/, see README): the reward the app grants. */
public interface RewardItem {
}
