/*
 * Drives the promotion timer and offer through its own shared-preferences file, moving the stored
 * phase start back instead of waiting. isPromotionReady is checked as it turns on and off and
 * counts each turn-on. A product is listed, and later marked paid, before the menu starts the
 * offer activity. The offer activity is then built from the intent the main activity started.
 * Purchases are checked to credit coins and ad-free only once, and a null list clears the
 * purchased flag.
 */
package defy.gravity.carriage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixvovo.promotions.presentation.view.promotion.PromotionActivity;

import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.screens.menu.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * One hour in milliseconds, matching System.currentTimeMillis.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private static SharedPreferences promotions() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data_clever_promotions", Context.MODE_PRIVATE);
    }

    /** Moves the start of the current promotion phase back by the given time. */
    private static void elapse(long millis) {
        // The phase start is set relative to now, not added up: elapse(23h) followed by
        // elapse(24h) leaves it 24 h back, not 47 h. commit writes at once, so the next check sees
        // it.
        promotions().edit().putLong("promotion_time_in_millis", System.currentTimeMillis() - millis).commit();
    }

    @Test
    public void promotionTurnsOnAndOffEveryTwentyFourHoursCountingItsOrder() {
        Phone phone = Phone.start();
        // Traced: a fresh start and 23 h are off. 24 h turns the promotion on with order 1, and 23
        // h into that phase it is still on. 24 h turns it off, and another 24 h turns it on with
        // order 2.
        assertFalse(phone.activity.isPromotionReady());
        elapse(23 * HOUR);
        assertFalse(phone.activity.isPromotionReady());
        elapse(24 * HOUR);
        assertTrue(phone.activity.isPromotionReady());
        assertEquals(1, promotions().getInt("promotion_order_number", 0));
        elapse(23 * HOUR);
        assertTrue(phone.activity.isPromotionReady());
        elapse(24 * HOUR);
        assertFalse(phone.activity.isPromotionReady());
        elapse(24 * HOUR);
        assertTrue(phone.activity.isPromotionReady());
        assertEquals(2, promotions().getInt("promotion_order_number", 0));
    }

    @Test
    public void readyPromotionShowsTheOfferScreenWithPricesAndItsPurchasePaysOnce() {
        // This is an active phase with order 1 that started 1 h 15 min 30 s ago. 24 h minus that
        // is 22:44:30, and the timer is expected to read one second less.
        promotions().edit().putBoolean("is_promotion_active", true).putInt("promotion_order_number", 1).commit();
        elapse(HOUR + 15 * 60 * 1000 + 30 * 1000);
        // The product is listed in setUp with its price text and 4990000 micros, before the
        // activity starts.
        Phone phone = Phone.startToMainMenu(() -> Store.list(Configs.SKU_PROMOTION_1, BillingClient.SkuType.INAPP, "$4.99", 4990000));
        MainScreen menu = (MainScreen) phone.game.getScreen();
        assertNotNull(((com.badlogic.gdx.scenes.scene2d.Actor) Phone.field(menu, "promotionButton")).getStage());

        // Reaching the main menu with a ready promotion started the offer activity; building from
        // that intent gives the offer the same extras.
        Intent shown = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), shown.getComponent().getClassName());
        PromotionActivity offer = Robolectric.buildActivity(PromotionActivity.class, shown).setup().get();
        phone.frames(2);
        assertEquals("$4.99", ((TextView) offer.findViewById(com.ixvovo.promotions.R.id.textViewNewPrice)).getText().toString());
        TextView oldPrice = offer.findViewById(com.ixvovo.promotions.R.id.textViewOldPrice);
        assertEquals("USD 11.48", oldPrice.getText().toString());
        // The old price is shown with its currency code and struck through.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("22:44:29", ((TextView) offer.findViewById(com.ixvovo.promotions.R.id.textViewTimer)).getText().toString());
        RecyclerView advantages = offer.findViewById(com.ixvovo.promotions.R.id.recyclerViewAdvantages);
        // With the product listed, the offer shows two advantages; without a product, the test
        // below sees only one.
        assertEquals(2, advantages.getAdapter().getItemCount());

        // The purchase is marked paid before the buy click, and two frames let the result reach
        // the game. The game then credits 800000 coins and ad-free, and the promotion stops being
        // ready.
        Store.pay(Configs.SKU_PROMOTION_1, BillingClient.SkuType.INAPP);
        offer.findViewById(com.ixvovo.promotions.R.id.buttonBuy).performClick();
        phone.frames(2);
        assertEquals(800000, PreferencesHelper.getCoins());
        assertTrue(PreferencesHelper.isAdFree());
        assertFalse(phone.activity.isPromotionReady());
    }

    @Test
    public void closingTheOfferKeepsTheGivenAdvantagesAndStopsItsTimer() {
        promotions().edit().putBoolean("is_promotion_active", true).putInt("promotion_order_number", 1).commit();
        elapse(HOUR);
        // No product is listed, so the offer adds no advantage of its own.
        Phone phone = Phone.startToMainMenu();
        Intent shown = shadowOf(phone.activity).getNextStartedActivity();
        // The offer is opened twice from the same intent. After each destroy, its timer text is
        // blanked and 2 s of main-looper time is idled, and the text must stay blank, so no
        // countdown tick still writes to it.
        for (int opened = 0; opened < 2; opened++) {
            ActivityController<PromotionActivity> offer = Robolectric.buildActivity(PromotionActivity.class, shown).setup();
            phone.frames(2);
            RecyclerView advantages = offer.get().findViewById(com.ixvovo.promotions.R.id.recyclerViewAdvantages);
            assertEquals(1, advantages.getAdapter().getItemCount());
            TextView timer = offer.get().findViewById(com.ixvovo.promotions.R.id.textViewTimer);
            offer.pause().stop().destroy();
            timer.setText("");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("", timer.getText().toString());
        }
    }

    @Test
    public void promotionPurchasePaysOnceAndANullListClearsIt() throws Exception {
        Phone phone = Phone.start();
        List<Purchase> bought = Collections.singletonList(
                new Purchase("{\"productId\":\"" + Configs.SKU_PROMOTION_2 + "\",\"purchaseToken\":\"t\"}", ""));
        // The same list is delivered twice, but 400000 coins are credited only once.
        phone.activity.onPromotionPurchased(bought);
        phone.activity.onPromotionPurchased(bought);
        assertEquals(400000, PreferencesHelper.getCoins());
        assertTrue(PreferencesHelper.isAdFree());
        assertTrue(promotions().getBoolean("purchased_promotion", false));

        // A null list clears the stored purchased flag.
        phone.activity.onPromotionPurchased(null);
        assertFalse(promotions().getBoolean("purchased_promotion", false));
    }
}
