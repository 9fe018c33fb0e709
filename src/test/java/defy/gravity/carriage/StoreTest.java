/*
 * Checks the coin store and purchase restore against the billing client, whose answers come from
 * what each test puts into PRODUCTS and OWNED through Store. Each test starts the game to its main
 * menu, often with a setup runnable that lists or pays products. Store tests then open the
 * GetCoinsPopup from the screen's storeButton and tap one of its button fields, and read the
 * results from PreferencesHelper, screen labels and toasts.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import defy.gravity.carriage.actors.popups.GetCoinsPopup;
import defy.gravity.carriage.helpers.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Thirty frames after the tap give the popup time to appear before the first GetCoinsPopup
     * found is taken.
     */
    private static GetCoinsPopup openStore(Phone phone) {
        phone.tap(Phone.field(phone.game.getScreen(), "storeButton"));
        phone.frames(30);
        return phone.find(GetCoinsPopup.class).get(0);
    }

    /**
     * Reopens the store for every choice, then plays 30 frames so the button's effect shows before
     * the test checks it.
     */
    private static void choose(Phone phone, String button) {
        phone.tap(Phone.field(openStore(phone), button));
        phone.frames(30);
    }

    @Test
    public void storeOffersPacksAndSubscriptionsItCannotSellYetAndAVideoForCoins() {
        Phone phone = Phone.startToMainMenu(() -> { });
        choose(phone, "coins50kButton");
        // PRODUCTS is empty here, so no product details come back and a pack button ends in the
        // retry toast.
        assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        choose(phone, "oneMonthSubscriptionButton");
        assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
        choose(phone, "rewardedButton");
        assertEquals(5000, PreferencesHelper.getCoins());
        // Since the reset only the subscription toast was shown, so a count of 1 minus 1 gives 0,
        // which proves that the rewarded video added no toast.
        assertEquals(0, ShadowToast.shownToastCount() - 1);
    }

    @Test
    public void aPaidCoinPackIsAcknowledgedConsumedAndCreditedOnceWithItsMessage() {
        Phone phone = Phone.startToMainMenu(() -> {
            Store.list(Configs.SKU_50K, BillingClient.SkuType.INAPP, "$0.99", 990000);
            Store.pay(Configs.SKU_50K, BillingClient.SkuType.INAPP);
        });
        assertEquals(50000, PreferencesHelper.getCoins());
        assertTrue(phone.labels().contains("Congratulations! You have earned 50,000 coins!"));
        assertTrue(BillingClient.OWNED.get(BillingClient.SkuType.INAPP).isEmpty());
        // Restoring again finds nothing owned after consumption, so the coins stay at 50,000.
        phone.activity.billingManager.checkPurchases();
        phone.frames(5);
        assertEquals(50000, PreferencesHelper.getCoins());
        assertFalse(PreferencesHelper.isAdFree());
    }

    @Test
    public void aPackBoughtFromTheStoreIsCreditedWithItsMessage() {
        Phone phone = Phone.startToMainMenu(() -> Store.list(Configs.SKU_200K, BillingClient.SkuType.INAPP, "$2.99", 2990000));
        // Paid after start, so only the billing flow from the store button can credit it.
        Store.pay(Configs.SKU_200K, BillingClient.SkuType.INAPP);
        choose(phone, "coins200kButton");
        assertEquals(200000, PreferencesHelper.getCoins());
        assertTrue(phone.labels().contains("Congratulations! You have earned 200,000 coins!"));
    }

    @Test
    public void ownedSlotsOpenOnRestore() {
        Phone.startToMainMenu(() -> Store.pay(Configs.SKU_SLOT_3, BillingClient.SkuType.INAPP));
        assertTrue(PreferencesHelper.isSlotOpen(2));
        assertFalse(PreferencesHelper.isSlotOpen(1));
    }

    @Test
    public void anOwnedSubscriptionSetsAdFreeAndPaysItsCoinsOnce() {
        Phone phone = Phone.startToMainMenu(() -> Store.pay(Configs.ONE_YEAR_SUB, BillingClient.SkuType.SUBS));
        assertTrue(PreferencesHelper.isAdFree());
        assertEquals(800000, PreferencesHelper.getCoins());
        phone.activity.billingManager.checkPurchases();
        phone.frames(5);
        assertEquals(800000, PreferencesHelper.getCoins());
    }

    @Test
    public void noSubscriptionClearsAdFree() {
        // Ad-free set in setup is cleared once restore finds no owned subscription.
        Phone.startToMainMenu(() -> PreferencesHelper.setAdFree(true));
        assertFalse(PreferencesHelper.isAdFree());
    }
}
