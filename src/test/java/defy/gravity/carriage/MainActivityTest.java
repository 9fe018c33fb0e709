package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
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
        assertEquals(2, layout.getChildCount());
        View banner = layout.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(phone.activity.billingManager.getBillingClient() != null);
        assertEquals(BuildConfig.VERSION_CODE, PreferencesHelper.getLastBuildVersion());
    }

    @Test
    public void splashLoadsEveryAssetAndShowsTheMainMenu() {
        Phone phone = Phone.startToMainMenu();

        assertTrue(phone.game.getScreen() instanceof MainScreen);
        assertTrue(phone.game.assetManager.isFinished());
        assertTrue(phone.labels().contains("0"));
    }
}
