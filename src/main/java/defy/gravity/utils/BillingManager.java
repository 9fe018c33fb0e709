/*
 * Wraps a single Google Play Billing client that loads product details, restores owned purchases
 * into PreferencesHelper and launches purchase flows. New purchases from purchasesUpdatedListener
 * and those found by checkPurchases both pass through handlePurchase. That method acknowledges and
 * consumes purchased, unacknowledged items and credits their coins and ad-free status.
 * checkPurchases also grants subscription coins once per product and unlocks slots. The product
 * detail lists are only filled by queries that checkPurchases starts after it connects, so
 * getSkuDetails and getSubDetails return null until then.
 */
package defy.gravity.utils;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.Configs;
import defy.gravity.carriage.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    /**
     * Static, but only assigned in the constructor, which getInstance runs once.
     */
    private static BillingClient billingClient;
    private static BillingManager billingManager;
    private List<SkuDetails> skuDetails;
    private List<SkuDetails> subscriptionDetailsList;
    /**
     * Acts only on an OK result with a non-null list. Any other response code is ignored here.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    };
    /**
     * Whatever the acknowledgement result, this reconnects and queries owned purchases again
     * through checkPurchases, refreshing the stored state.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
        checkPurchases();
    };
    private Activity context;

    /**
     * Pending purchases can reach handlePurchase, but they are skipped there until their state
     * becomes PURCHASED.
     */
    private BillingManager(Activity activity) {
        context = activity;
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
    }

    private ArrayList<String> getSubscriptionIds() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(Configs.ONE_MONTH_SUB);
        ids.add(Configs.THREE_MONTHS_SUB);
        ids.add(Configs.ONE_YEAR_SUB);
        return ids;
    }

    private ArrayList<String> getSkuIds() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(Configs.SKU_50K);
        ids.add(Configs.SKU_200K);
        ids.add(Configs.SKU_400K);
        ids.add(Configs.SKU_800K);
        ids.add(Configs.SKU_1600K);
        ids.add(Configs.SKU_SLOT_2);
        ids.add(Configs.SKU_SLOT_3);
        ids.add(Configs.SKU_SLOT_4);
        ids.add(Configs.SKU_PROMOTION_1);
        ids.add(Configs.SKU_PROMOTION_2);
        ids.add(Configs.SKU_PROMOTION_3);
        ids.add(Configs.SKU_PROMOTION_4);
        ids.add(Configs.SKU_PROMOTION_5);
        return ids;
    }

    /**
     * The activity from the first call is kept for launching billing flows. Activities passed in
     * later calls are ignored.
     */
    public static BillingManager getInstance(Activity activity) {
        if (billingManager == null) {
            billingManager = new BillingManager(activity);
        }
        return billingManager;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Only purchased items that aren't yet acknowledged are processed, so a purchase returned
     * again by a later query doesn't credit coins twice. Acknowledgement and consumption are both
     * requested asynchronously, and coins are credited at once without waiting for either result.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = (billingResult, s) -> {
                    Log.d("ConsumeAsync", String.valueOf(billingResult.getResponseCode()));
                };
                billingClient.consumeAsync(consumeParams, listener);
                // The checks are independent, so a purchase holding several products credits each
                // one, and the message of the last match is the one left pending. The 50K pack
                // adds coins only. The larger packs also turn on ad-free.
                if (purchase.getSkus().contains(Configs.SKU_50K)) {
                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 50000);
                    CarriageOffRoadGame.pendingMessage = "Congratulations! You have earned 50,000 coins!";
                }
                if (purchase.getSkus().contains(Configs.SKU_200K)) {
                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 200000);
                    PreferencesHelper.setAdFree(true);
                    CarriageOffRoadGame.pendingMessage = "Congratulations! You have earned 200,000 coins!";
                }
                if (purchase.getSkus().contains(Configs.SKU_400K)) {
                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 400000);
                    PreferencesHelper.setAdFree(true);
                    CarriageOffRoadGame.pendingMessage = "Congratulations! You have earned 400,000 coins!";
                }
                if (purchase.getSkus().contains(Configs.SKU_800K)) {
                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 800000);
                    PreferencesHelper.setAdFree(true);
                    CarriageOffRoadGame.pendingMessage = "Congratulations! You have earned 800,000 coins!";
                }
                if (purchase.getSkus().contains(Configs.SKU_1600K)) {
                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 1600000);
                    PreferencesHelper.setAdFree(true);
                    CarriageOffRoadGame.pendingMessage = "Congratulations! You have earned 1,600,000 coins!";
                }
            }
    }

    /**
     * Starts a connection, and only on an OK setup loads both detail lists and queries owned
     * subscriptions and in-app items. If the service disconnects, this calls itself to reconnect
     * straight away. A failed setup result does nothing further.
     */
    public void checkPurchases() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setSkuItems(getSkuIds());
                    setSubscriptionItems(getSubscriptionIds());

                    PurchasesResponseListener subsListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                            // A null list leaves ad-free as it was. An empty list turns it off,
                            // and any owned subscription turns it on.
                            if (purchaseList != null) {
                                if (purchaseList.size() > 0) {
                                    PreferencesHelper.setAdFree(true);
                                    for (Purchase subscriptions :
                                            purchaseList) {
                                        for (String sku :
                                                subscriptions.getSkus()) {
                                            // The per-product flag means each subscription product
                                            // credits coins only once: 800000 for a year, 200000
                                            // for three months and 50000 for a month. The flag is
                                            // set even for a product matching none of these.
                                            if (!PreferencesHelper.areCoinsAwardedForSubscription(sku)) {
                                                if (sku.equals(Configs.ONE_YEAR_SUB)) {
                                                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 800000);
                                                } else if (sku.equals(Configs.THREE_MONTHS_SUB)) {
                                                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 200000);
                                                } else if (sku.equals(Configs.ONE_MONTH_SUB)) {
                                                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 50000);
                                                }
                                                PreferencesHelper.setCoinsAwardedOnSubscription(sku);
                                            }
                                        }
                                    }
                                } else {
                                    PreferencesHelper.setAdFree(false);
                                }
                            }
                        }
                    };
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.SkuType.SUBS)
                            .build(), subsListener);

                    PurchasesResponseListener inAppListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> inAppPurchase) {
                            if (inAppPurchase != null) {
                                for (Purchase purchase :
                                        inAppPurchase) {
                                    // Runs the same crediting as a fresh purchase, then restores
                                    // unlocks. The slot products open slot indexes 1, 2 and 3, and
                                    // the 200K and larger coin packs restore ad-free.
                                    handlePurchase(purchase);
                                    for (String sku :
                                            purchase.getSkus()) {
                                        if (sku.equals(Configs.SKU_SLOT_2)) {
                                            PreferencesHelper.setSlotOpen(1, true);
                                        }
                                        if (sku.equals(Configs.SKU_SLOT_3)) {
                                            PreferencesHelper.setSlotOpen(2, true);
                                        }
                                        if (sku.equals(Configs.SKU_SLOT_4)) {
                                            PreferencesHelper.setSlotOpen(3, true);
                                        }
                                        if (sku.equals(Configs.SKU_200K) || sku.equals(Configs.SKU_400K) || sku.equals(Configs.SKU_800K) || sku.equals(Configs.SKU_1600K)) {
                                            PreferencesHelper.setAdFree(true);
                                        }
                                    }
                                }
                            }
                        }
                    };
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.SkuType.INAPP)
                            .build(), inAppListener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                checkPurchases();
            }
        });
    }

    /**
     * Requests details for the in-app products and stores them later through querySku's callback.
     */
    private void setSkuItems(ArrayList<String> skuList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        querySku(params);
    }

    private void setSubscriptionItems(ArrayList<String> subsList) {
        SkuDetailsParams.Builder paramsSubs = SkuDetailsParams.newBuilder();
        paramsSubs.setSkusList(subsList).setType(BillingClient.SkuType.SUBS);
        querySubs(paramsSubs);
    }

    private void querySku(SkuDetailsParams.Builder params) {
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetails) -> {
                    if (skuDetails != null) {
                        // Replaced only on a non-null result, so a failed query keeps the previous
                        // list.
                        this.skuDetails = skuDetails;
                    }
                });
    }

    private void querySubs(SkuDetailsParams.Builder params) {
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (skuDetailsList != null) {
                        subscriptionDetailsList = skuDetailsList;
                    }
                });
    }

    /**
     * Linear search by product id. Returns null if the details have not loaded yet or the id isn't
     * among them.
     */
    public SkuDetails getSkuDetails(String sku) {
        if (skuDetails != null) {
            for (SkuDetails skuDetail : skuDetails) {
                if (sku.equals(skuDetail.getSku())) {
                    return skuDetail;
                }
            }
        }
        return null;
    }

    public SkuDetails getSubDetails(String sku) {
        if (subscriptionDetailsList != null) {
            for (SkuDetails skuDetail : subscriptionDetailsList) {
                if (sku.equals(skuDetail.getSku())) {
                    return skuDetail;
                }
            }
        }
        return null;
    }

    /**
     * The returned code only tells whether the purchase screen could be launched. The purchase
     * itself arrives later at purchasesUpdatedListener.
     */
    public int buyItem(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        return billingClient.launchBillingFlow(context, flowParams).getResponseCode();
    }

    /**
     * Builds the same flow as buyItem. It is kept separate for subscription details obtained from
     * getSubDetails.
     */
    public int subscribe(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        return billingClient.launchBillingFlow(context, flowParams).getResponseCode();
    }
}
