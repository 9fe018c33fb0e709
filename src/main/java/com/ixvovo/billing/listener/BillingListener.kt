/*
 * Billing callbacks: a readiness signal plus nullable lists of offered SkuDetails and Purchases,
 * each split into subscription and in-app variants.
 */
package com.ixvovo.billing.listener

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

interface BillingListener {
    fun onBillingReady()
    fun offeredSubscriptions(products: List<SkuDetails>?)
    fun offeredInApps(products: List<SkuDetails>?)
    fun purchasedSubscriptions(purchases: List<Purchase>?)
    fun purchasedInApps(purchases: List<Purchase>?)
}
