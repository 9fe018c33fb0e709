/*
 * Wraps a billing client tied to one Activity and reports to a BillingListener. Building it
 * through Builder connects at once and reports owned subscriptions and owned in-app purchases.
 * Product details are fetched on request and purchase flows are launched from them. Updated
 * purchases that are PURCHASED and not yet acknowledged get acknowledged, and each acknowledgement
 * runs checkPurchases again so the listener receives fresh owned lists. Details from both product
 * queries collect in skuDetails, which buyItem(String) searches, so products must be fetched
 * before they can be bought by id.
 */
package com.ixvovo.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.ixvovo.billing.listener.BillingListener

/**
 * The constructor is private, so Builder.build is the only way to create an instance; it copies
 * the builder's values here.
 */
class BillingManager private constructor(builder: Builder) {
    /**
     * Both product queries append to this cache and nothing shown clears it.
     */
    private var skuDetails: ArrayList<SkuDetails> = ArrayList()
    private lateinit var billingClient: BillingClient
    private var activity: Activity? = null
    private var subscriptionItems: ArrayList<String>? = null
    private var inAppItems: ArrayList<String>? = null
    private lateinit var acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener
    private var billingListener: BillingListener? = null

    init {
        this.activity = builder.activity
        this.subscriptionItems = builder.subscriptionItems
        this.inAppItems = builder.inAppItems
        this.billingListener = builder.billingListener

        //ToDo Add a lister like this to handle pending purchases for deferred forms of payment (like
        // when a user purchases an item at a physical cash register). For purchases made with a
        // deferred form of payment, the purchase state will be Purchase.PurchaseState.PENDING.
        // Then you'd simply need to prompt your users to purchase again later (in-app) and display
        // a message that says something to the effect of "Purchase is Pending".
        val listener = PurchasesUpdatedListener{ billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }

        // Pending purchases are allowed here, but handlePurchase acts only on PURCHASED ones, so a
        // pending purchase stays unacknowledged until an update reports it as purchased.
        billingClient = BillingClient.newBuilder(activity!!)
            .setListener(listener)
            .enablePendingPurchases()
            .build()

        checkPurchases()

        // Every acknowledgement result reruns checkPurchases without the result code being
        // examined, which reconnects and re-queries so the listener sees the current owned
        // purchases.
        acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { checkPurchases() }
    }

    /**
     * A purchase is acknowledged by its token only when it is PURCHASED and not yet acknowledged.
     * PENDING purchases and ones already acknowledged pass through untouched.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                val acknowledgePurchaseParams1 = acknowledgePurchaseParams.build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams1, acknowledgePurchaseResponseListener)
            }
        }
    }

    /**
     * Each call starts a new connection. On an OK setup it signals onBillingReady first, then
     * reports owned subscriptions, then owned in-app purchases, using the synchronous
     * queryPurchases. Any other setup code reports nothing.
     */
    fun checkPurchases() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingListener?.onBillingReady()
                    val subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val purchasedSubscriptions = subsResult.purchasesList
                    val inAppResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                    val purchasedInApps = inAppResult.purchasesList
                    // Both lists are forwarded exactly as the queries return them.
                    billingListener?.purchasedSubscriptions(purchasedSubscriptions)
                    billingListener?.purchasedInApps(purchasedInApps)
                }
            }

            // A lost connection reruns checkPurchases, which reconnects and repeats the
            // onBillingReady and owned-purchase callbacks.
            override fun onBillingServiceDisconnected() {
                // Reconnect and query the purchases again
                checkPurchases()
            }
        })
    }

    /**
     * The !! holds because getSubscriptionProducts calls this only after checking that
     * subscriptionItems is non-null.
     */
    private fun getSubscriptionQueryParameters(): SkuDetailsParams.Builder {
        return SkuDetailsParams.newBuilder()
                .setSkusList(subscriptionItems!!)
                .setType(BillingClient.SkuType.SUBS)
    }

    /**
     * Details are added to the cache before offeredSubscriptions fires, so buyItem by id already
     * works inside that callback. A null list adds nothing and is forwarded as null. With no
     * subscription ids configured, the listener gets null at once.
     */
    fun getSubscriptionProducts() {
        if (subscriptionItems != null) {
            billingClient.querySkuDetailsAsync(getSubscriptionQueryParameters().build()) { _, skuDetailsList ->
                if (skuDetailsList != null) {
                    skuDetails.addAll(skuDetailsList)
                }
                billingListener?.offeredSubscriptions(skuDetailsList)
            }
        } else {
            billingListener?.offeredSubscriptions(null)
        }
    }

    private fun getInAppQueryParameters(): SkuDetailsParams.Builder {
        return SkuDetailsParams.newBuilder()
                .setSkusList(inAppItems!!)
                .setType(BillingClient.SkuType.INAPP)
    }

    /**
     * This mirrors getSubscriptionProducts for in-app ids and feeds the same cache, so both
     * product types can be bought by id.
     */
    fun getInAppProducts() {
        if (inAppItems != null) {
            billingClient.querySkuDetailsAsync(getInAppQueryParameters().build()) { _, skuDetailsList ->
                if (skuDetailsList != null) {
                    skuDetails.addAll(skuDetailsList)
                }
                billingListener?.offeredInApps(skuDetailsList)
            }
        } else {
            billingListener?.offeredInApps(null)
        }
    }

    /**
     * This is a linear search, so if repeated queries added the same sku twice, the earliest entry
     * wins.
     */
    private fun getSkuDetails(skuId: String): SkuDetails? {
        for (sku in skuDetails) {
            if (skuId == sku.sku) {
                return sku
            }
        }
        return null
    }

    /**
     * Returns SKU_NOT_FOUND when the id is not cached, for example when called before the product
     * queries have finished. Otherwise it returns launchBillingFlow's response code, and the
     * purchase itself arrives later through the update listener set up in init.
     */
    fun buyItem(skuId: String): Int {
        var responseCode = SKU_NOT_FOUND
        val skuDetails = getSkuDetails(skuId)
        if (skuDetails != null) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            responseCode = billingClient.launchBillingFlow(activity!!, flowParams).responseCode
        }
        return responseCode
    }

    /**
     * Launches the billing flow for SkuDetails the caller already has.
     * The overload taking a SkuId only finds items that were fetched before.
     * @param skuDetails
     * @return responseCode
     */
    fun buyItem(skuDetails: SkuDetails): Int {
        val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        return billingClient.launchBillingFlow(activity!!, flowParams).responseCode
    }

    /**
     * Only activity is required. The item lists and the listener stay null unless set, and each
     * setter returns the same Builder, as in
     * Builder(a).inAppItems(ids).billingListener(l).build().
     */
    class Builder(val activity: Activity) {
        var subscriptionItems: ArrayList<String>? = null
            private set
        var inAppItems: ArrayList<String>? = null
            private set
        var billingListener: BillingListener? = null
            private set

        fun billingListener(billingListener: BillingListener): Builder = this.apply { this.billingListener = billingListener }

        fun subscriptionItems(subscriptionItems: ArrayList<String>): Builder = this.apply { this.subscriptionItems = subscriptionItems }

        fun inAppItems(inAppItems: ArrayList<String>): Builder = this.apply { this.inAppItems = inAppItems }

        fun build() = BillingManager(this)
    }

    companion object {
        /**
         * buyItem(String) returns this in place of a billing response code when the id is not in
         * the cache.
         */
        const val SKU_NOT_FOUND = -99
    }
}
