/*
 * Checks ad behaviour on a Robolectric phone: which screens show the banner, that the ad-free flag
 * keeps a loaded interstitial from being used up, and that a rewarded video pays its coins and has
 * the next one ready. Each test starts the app through Phone, writing stored preferences first
 * where needed, and reads the game's mobileHelper field to query and trigger the ads.
 */
package defy.gravity.carriage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.ads.FullScreenAd;

import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.screens.game.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs one frame first so the last screen change reaches the layout, then reads the visibility
     * of the layout's second child, the view these tests treat as the banner.
     */
    private static int banner(Phone phone) {
        phone.frame();
        return phone.activity.relativeLayout.getChildAt(1).getVisibility();
    }

    @Test
    public void bannerShowsOnTheWorldAndUpgradeMenusOnlyAndNeverWhenAdFree() {
        Phone phone = Phone.startToMainMenu(() -> PreferencesHelper.setCoins(1));
        assertEquals(View.GONE, banner(phone));
        phone.game.showLevelMenuScreen();
        assertEquals(View.VISIBLE, banner(phone));
        phone.game.showMainMenuScreen();
        assertEquals(View.GONE, banner(phone));
        phone.game.showPackUpgradeMenuScreen(0, 0, 0);
        assertEquals(View.VISIBLE, banner(phone));
        phone.game.showGameScreen(0, 0, 0);
        // Opening a road loads its assets, so the banner is checked only once the game screen is
        // current.
        phone.until(() -> phone.game.getScreen() instanceof GameScreen, 3000);
        assertEquals(View.GONE, banner(phone));

        // With ad-free set, even the level menu, which showed the banner above, keeps it gone.
        PreferencesHelper.setAdFree(true);
        phone.game.showLevelMenuScreen();
        assertEquals(View.GONE, banner(phone));
    }

    @Test
    public void interstitialIsNotShownWhenAdFree() {
        Phone phone = Phone.start();
        phone.frame();
        AndroidHelper helper = Phone.field(phone.game, "mobileHelper");
        assertTrue(helper.isFullAdLoaded());
        // While ad-free, showFullAd must leave the loaded interstitial in place; only after the
        // flag is cleared does a show use it up.
        PreferencesHelper.setAdFree(true);
        helper.showFullAd();
        phone.frame();
        assertTrue(helper.isFullAdLoaded());
        PreferencesHelper.setAdFree(false);
        helper.showFullAd();
        phone.frame();
        assertFalse(helper.isFullAdLoaded());
    }

    @Test
    public void rewardedVideoPaysItsCoinsAndLoadsTheNext() {
        Phone phone = Phone.start(() -> PreferencesHelper.setCoins(120));
        phone.frame();
        AndroidHelper helper = Phone.field(phone.game, "mobileHelper");
        assertTrue(helper.isRewardedAdLoaded());
        // Pays 50 on top of the stored 120, so 170 is expected, and sets the session's
        // doubled-coins flag.
        helper.showRewardedAd(50);
        phone.frame();
        assertEquals(170, PreferencesHelper.getCoins());
        assertTrue(SessionEvents.DOUBLED_COINS_REWARD);
        assertTrue(helper.isRewardedAdLoaded());
        // The user closes the rewarded ad after the next one has loaded; that one stays.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FullScreenAd.CLOSED_AFTER_MILLIS));
        assertTrue(helper.isRewardedAdLoaded());
    }
}
