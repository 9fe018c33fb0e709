/*
 * Checks MainActivity start-up under Robolectric: the game view with a bottom-pinned ad banner,
 * the billing client, and the stored build version. It also checks the one-time copy of road
 * unlocks in a saved game, and the splash run through to the main menu. Phone.start runs each
 * setUp lambda against the preferences before the activity is built. That lets the lambda write
 * what a device would already hold.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.screens.menu.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsGameViewBannerAndStoresBuildVersion() {
        Phone phone = Phone.start();
        phone.frame();

        RelativeLayout layout = phone.activity.relativeLayout;
        // The game view comes first and the ad banner is child 1; the banner must carry the
        // ALIGN_PARENT_BOTTOM rule.
        assertEquals(2, layout.getChildCount());
        View banner = layout.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(phone.activity.billingManager.getBillingClient() != null);
        // Start-up records the current version code, and the migration tests below depend on that
        // record.
        assertEquals(BuildConfig.VERSION_CODE, PreferencesHelper.getLastBuildVersion());
    }

    @Test
    public void adFreeStartHasNoBanner() {
        // Ad-free is stored before the activity is built, so no banner is added and only the game
        // view remains.
        Phone phone = Phone.start(() -> PreferencesHelper.setAdFree(true));
        phone.frame();
        assertEquals(1, phone.activity.relativeLayout.getChildCount());
    }

    @Test
    public void migrationMovesAnOldSavesRoadUnlocksUpTwoWorldsOnce() {
        Phone phone = Phone.start(() -> {
            // Compared with migrationLeavesANewInstallsRoadsAlone, which writes only a road, this
            // stored counter is the only difference between the two setups.
            PreferencesHelper.game.putInteger("interstitialAdCounter", 3);
            PreferencesHelper.setLevelRoadOpen(0, 1, true);
            PreferencesHelper.setLevelRoadOpen(1, 3, true);
            PreferencesHelper.setLevelRoadOpen(2, 4, true);
        });
        // Traced over five roads per world: world 0's road 1 appears in world 2, world 1's road 3
        // in world 3, and world 2's road 4 in world 4. World 2's road 0 is expected open as well,
        // and no other road is open.
        for (int road = 0; road < 5; road++) {
            assertEquals(road <= 1, PreferencesHelper.isLevelRoadOpen(2, road));
            assertEquals(road == 3, PreferencesHelper.isLevelRoadOpen(3, road));
            assertEquals(road == 4, PreferencesHelper.isLevelRoadOpen(4, road));
        }
        assertEquals(BuildConfig.VERSION_CODE, PreferencesHelper.getLastBuildVersion());

        // After the road is closed, a second activity start must leave it closed, because the copy
        // is made only once and the version was stored on the first start.
        PreferencesHelper.setLevelRoadOpen(3, 3, false);
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(PreferencesHelper.isLevelRoadOpen(3, 3));
    }

    @Test
    public void migrationLeavesANewInstallsRoadsAlone() {
        // Without the counter, a road opened in world 0 is not copied two worlds up, yet the build
        // version is still stored.
        Phone.start(() -> PreferencesHelper.setLevelRoadOpen(0, 1, true));
        assertFalse(PreferencesHelper.isLevelRoadOpen(2, 1));
        assertEquals(BuildConfig.VERSION_CODE, PreferencesHelper.getLastBuildVersion());
    }

    @Test
    public void splashLoadsEveryAssetAndShowsTheMainMenu() {
        // startToMainMenu plays up to 3000 frames until MainScreen shows, then 40 more for the
        // fade. A finished asset manager shows the splash did load everything.
        Phone phone = Phone.startToMainMenu();

        assertTrue(phone.game.getScreen() instanceof MainScreen);
        assertTrue(phone.game.assetManager.isFinished());
        assertTrue(phone.labels().contains("0"));
    }
}
