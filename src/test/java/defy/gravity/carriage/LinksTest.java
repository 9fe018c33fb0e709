/*
 * Checks that the game's link helpers start a view activity with the expected address, reading the
 * intent that Robolectric recorded after frames let the posted work run. rateUs prefers a market:
 * link and falls back to the web store page when only a browser resolves. likeUs switches from the
 * web page to the app's profile scheme once that package is installed. exitGame finishes the
 * activity after one frame.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Two frames, each ending with a main-looper idle, let the start that the helper posts run
     * before the recorded intent is read. getNextStartedActivity consumes the intent it returns,
     * so each call sees the next start.
     */
    private static String opened(Phone phone) {
        phone.frame();
        phone.frame();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateUsOpensTheMarketOrElseTheWebPage() {
        Phone phone = Phone.start();
        phone.game.getMobileHelper().rateUs();
        assertEquals("market://details?id=defy.gravity.carriage", opened(phone));

        // With no market app, only a browser takes the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), a start fails unless some activity resolves the intent. The
        // browser is registered only for this web address, so the market link stays unresolved and
        // rateUs must take the fallback.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=defy.gravity.carriage"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        phone.game.getMobileHelper().rateUs();
        assertEquals(web.getDataString(), opened(phone));
    }

    @Test
    public void likeUsOpensTheFacebookAppWhenInstalledElseItsPage() {
        Phone phone = Phone.start();
        phone.game.getMobileHelper().likeUs();
        assertEquals("http://facebook.com/236324899822941", opened(phone));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        phone.game.getMobileHelper().likeUs();
        assertEquals("fb://profile/236324899822941", opened(phone));
    }

    @Test
    public void twitterAndOtherLinksOpenAndExitFinishes() {
        Phone phone = Phone.start();
        // Only the id argument appears in the started link; the name argument is not part of it.
        phone.game.getMobileHelper().openTwitterPage("42", "carriage");
        assertEquals("twitter://user?user_id=42", opened(phone));
        phone.game.getMobileHelper().openUri("https://example.com/help", false);
        assertEquals("https://example.com/help", opened(phone));
        // The finish is posted, so one frame runs before isFinishing reports true.
        phone.game.getMobileHelper().exitGame();
        phone.frame();
        assertTrue(phone.activity.isFinishing());
    }
}
