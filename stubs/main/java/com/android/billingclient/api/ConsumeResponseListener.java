package com.android.billingclient.api;

/** Stand-in for Google Play Billing (stubs/, see README). */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
