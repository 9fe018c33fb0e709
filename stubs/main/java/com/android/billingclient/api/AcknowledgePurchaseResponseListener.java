package com.android.billingclient.api;

/** Stand-in for Google Play Billing (stubs/, see README). */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
