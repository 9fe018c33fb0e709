/*
 * A single callback that receives a nullable list of billing Purchases.
 */
package com.ixvovo.promotions.listener

import com.android.billingclient.api.Purchase

interface PromotionListener {
    fun onPromotionPurchased(purchases: List<Purchase>?)
}
