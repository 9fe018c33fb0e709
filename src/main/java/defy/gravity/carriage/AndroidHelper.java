/*
 * Bridges the game's platform calls to Android: most work is posted through a Handler bound to the
 * thread that built this object. Ads follow a load-then-show cycle, where the load methods keep
 * the loaded InterstitialAd or RewardedAd in a field, the show methods use it, and the isLoaded
 * checks just test that field for null. Store and social links try a native app scheme first and
 * fall back to a web URL. Banner, purchase, review and promotion requests are forwarded to
 * MainActivity.
 */
package defy.gravity.carriage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import defy.gravity.carriage.callbacks.SignInListener;
import defy.gravity.carriage.helpers.IMobileHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;

public class AndroidHelper implements IMobileHelper {
    private AdView adView;
    private final MainActivity mainActivity;
    private final AdRequest adRequest;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so every posted
     * runnable runs there, one after another in posting order.
     */
    private final Handler uiThread = new Handler();
    /**
     * Non-null only from a successful load until the ad starts showing; showFullAd and
     * isFullAdLoaded both read it.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Non-null from a successful load until that same ad is dismissed or a failed load clears it.
     */
    RewardedAd mRewardedAd;

    public AndroidHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // Built once and reused for every interstitial and rewarded load.
        adRequest = new AdRequest.Builder().build();
    }

    @Override
    public void updateWorldRecord(final int level, final int roadId) {
    }

    @Override
    public void rateUs() {
        // The package id goes through openUri with playStore true, so the market scheme is tried
        // first.
        openUri("defy.gravity.carriage", true);
    }

    @Override
    public void likeUs() {
        openFacebookPage("236324899822941");
    }

    @Override
    public void openUri(final String uri, final boolean playStore) {
        uiThread.post(() -> {
            if (playStore) {
                try {
                    mainActivity
                            .startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + uri)));
                } catch (ActivityNotFoundException anfe) {
                    mainActivity
                            .startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=" + uri)));
                }
            } else {

                // Non-store URIs are opened exactly as given, with no fallback.
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));

            }
        });
    }

    @Override
    public void exitGame() {
        // Exit runs on the handler thread like the other activity calls.
        uiThread.post(mainActivity::exit);
    }

    @Override
    public void loadFullAd() {
        // The load is started on the handler thread, and its result arrives later in the callback.
        // The ad unit id comes from the interstitial_id string resource.
        uiThread.post(() -> InterstitialAd.load(mainActivity, mainActivity.getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The full-screen callback is attached here, before the ad can ever be shown, so
                // the field is reliably cleared when it appears.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    /** Called when fullscreen content is dismissed. */
                    @Override
                    public void onAdDismissedFullScreenContent() {
                    }

                    /** Called when fullscreen content failed to show. */
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    }

                    /** Called when fullscreen content is shown. */
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load only clears the field. Nothing retries, so a new ad needs another
                // loadFullAd call.
                mInterstitialAd = null;
            }
        }));
    }

    @Override
    public void showFullAd() {
        uiThread.post(() -> {
            // Skipped when nothing is loaded or the player is ad-free. Because the field is nulled
            // once the ad shows, a second call before the next loadFullAd does nothing.
            if (mInterstitialAd != null && !PreferencesHelper.isAdFree()) {
                mInterstitialAd.show(mainActivity);
            }
        });
    }

    @Override
    public boolean isFullAdLoaded() {
        // Read directly on the caller's thread, not posted.
        return mInterstitialAd != null;
    }

    @Override
    public void showRewardedAd(int rewardedCoins) {
        // With no rewarded ad loaded the call is a no-op, and no coins are granted.
        if (mRewardedAd != null) {
            uiThread.post(() -> mRewardedAd.show(mainActivity, rewardItem -> {
                // The reward adds to the stored total, so 150 stored coins plus a rewardedCoins of
                // 50 saves 200. Loading the next ad right away is why the dismiss callback checks
                // identity before clearing.
                PreferencesHelper.setCoins(PreferencesHelper.getCoins() + rewardedCoins);
                SessionEvents.DOUBLED_COINS_REWARD = true;
                loadRewardedAd();
            }));
        }
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return mRewardedAd != null;
    }

    @Override
    public void loadRewardedAd() {
        // The ad unit id comes from the admob_reward_id string resource.
        uiThread.post(() -> RewardedAd.load(mainActivity, mainActivity.getString(R.string.admob_reward_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // This may replace an ad that is still on screen, because the reward handler
                // starts a new load before the old ad is dismissed.
                mRewardedAd = rewardedAd;
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A dismissed ad cannot be shown again, so isRewardedAdLoaded reports
                        // false until the next load completes. The next ad may have loaded while
                        // this one was still open, and stays.
                        if (mRewardedAd == rewardedAd) {
                            mRewardedAd = null;
                        }
                    }
                });
            }
        }));
    }

    @Override
    public void submitScore(final int level, final int roadId, final int timeInMilis) {
        // The leaderboard is picked from level and road by getLeaderBoardId on the handler thread.
        uiThread.post(() -> getLeaderBoardId(level, roadId));
    }

    @Override
    public void signIn(final SignInListener signInListener) {
        uiThread.post(() -> {
        });
    }

    /**
     * Maps levels 0 to 4 (lake, forest, countryside, desert, arctic) and road ids 0 to 4 onto 25
     * string resources. Road ids are zero-based but the resource names are one-based, so level 2
     * with road 3 gives leaderboard_countryside_road_4.
     */
    private String getLeaderBoardId(int level, int roadId) {

        if (level == 0) {
            if (roadId == 0) {
                return mainActivity.getString(R.string.leaderboard_lake_road_1);
            } else if (roadId == 1) {
                return mainActivity.getString(R.string.leaderboard_lake_road_2);
            } else if (roadId == 2) {
                return mainActivity.getString(R.string.leaderboard_lake_road_3);
            } else if (roadId == 3) {
                return mainActivity.getString(R.string.leaderboard_lake_road_4);
            } else if (roadId == 4) {
                return mainActivity.getString(R.string.leaderboard_lake_road_5);
            }
        }
        if (level == 1) {
            if (roadId == 0) {
                return mainActivity.getString(R.string.leaderboard_forest_road_1);
            } else if (roadId == 1) {
                return mainActivity.getString(R.string.leaderboard_forest_road_2);
            } else if (roadId == 2) {
                return mainActivity.getString(R.string.leaderboard_forest_road_3);
            } else if (roadId == 3) {
                return mainActivity.getString(R.string.leaderboard_forest_road_4);
            } else if (roadId == 4) {
                return mainActivity.getString(R.string.leaderboard_forest_road_5);
            }
        }
        if (level == 2) {
            if (roadId == 0) {
                return mainActivity.getString(R.string.leaderboard_countryside_road_1);
            } else if (roadId == 1) {
                return mainActivity.getString(R.string.leaderboard_countryside_road_2);
            } else if (roadId == 2) {
                return mainActivity.getString(R.string.leaderboard_countryside_road_3);
            } else if (roadId == 3) {
                return mainActivity.getString(R.string.leaderboard_countryside_road_4);
            } else if (roadId == 4) {
                return mainActivity.getString(R.string.leaderboard_countryside_road_5);
            }
        }
        if (level == 3) {
            if (roadId == 0) {
                return mainActivity.getString(R.string.leaderboard_desert_road_1);
            } else if (roadId == 1) {
                return mainActivity.getString(R.string.leaderboard_desert_road_2);
            } else if (roadId == 2) {
                return mainActivity.getString(R.string.leaderboard_desert_road_3);
            } else if (roadId == 3) {
                return mainActivity.getString(R.string.leaderboard_desert_road_4);
            } else if (roadId == 4) {
                return mainActivity.getString(R.string.leaderboard_desert_road_5);
            }
        }
        if (level == 4) {
            if (roadId == 0) {
                return mainActivity.getString(R.string.leaderboard_arctic_road_1);
            } else if (roadId == 1) {
                return mainActivity.getString(R.string.leaderboard_arctic_road_2);
            } else if (roadId == 2) {
                return mainActivity.getString(R.string.leaderboard_arctic_road_3);
            } else if (roadId == 3) {
                return mainActivity.getString(R.string.leaderboard_arctic_road_4);
            } else if (roadId == 4) {
                return mainActivity.getString(R.string.leaderboard_arctic_road_5);
            }
        }
        // Reached for any level or roadId outside 0 to 4.
        return null;
    }

    @Override
    public void showFooterAd() {
        // Banner visibility is changed by MainActivity on the handler thread; hideFooterAd does
        // the same.
        uiThread.post(mainActivity::showBanner);
    }

    @Override
    public void hideFooterAd() {
        uiThread.post(mainActivity::hideBanner);
    }

    @Override
    public void buyInAppProduct(final String productId) {
        trackEvent("in_app", "in_app_view", productId, null);

        // The purchase flow itself is posted and handled by MainActivity.
        uiThread.post(() -> mainActivity.purchaseInApp(productId));
    }

    @Override
    public void subscribe(String productId) {
        uiThread.post(() -> mainActivity.subscribe(productId));
    }

    @Override
    public void showLeaderboard(final int level, final int roadId) {

        uiThread.post(() -> {
        });
    }


    @Override
    public void showAlertBox(String alertBoxTitle, String alertBoxMessage, String alertBoxButtonText) {

    }

    @Override
    public void showConfirmDialog(AlertBoxListener listener, String message) {

    }

    @Override
    public void showToast(String toastMessage) {

    }


    @Override
    public void showVideoAd() {

    }

    @Override
    public void trackEvent(String category, String action, String label, Long value) {

    }

    @Override
    public void trackTime(String category, long milliseconds, String timingName, String timingLabel) {

    }

    @Override
    public void openFacebookPage(final String pageId) {
        uiThread.post(() -> {
            try {
                mainActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + pageId));
                mainActivity.startActivity(facebookIntent);
            } catch (Exception e) {
                // The fallback goes through openUri with playStore false, which posts again, so
                // the web page opens on a later handler pass.
                openUri("http://facebook.com/" + pageId, false);
            }
        });
    }

    @Override
    public void openTwitterPage(final String userId, final String userName) {
        uiThread.post(() -> {
            try {
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + userId));
                mainActivity.startActivity(twitterIntent);
            } catch (Exception e) {
                // The web fallback uses userName, while the app scheme uses userId.
                openUri("https://twitter.com/" + userName, false);
            }
        });
    }

    @Override
    public void showAppWall() {
        uiThread.post(mainActivity::showAppWall);
    }

    @Override
    public void showReviewDialog() {
        uiThread.post(mainActivity::showReviewDialog);
    }

    @Override
    public boolean isPromotionReady() {
        // Called synchronously rather than posted, so it runs on the caller's thread.
        return mainActivity.isPromotionReady();
    }

    @Override
    public boolean isSignedIn() {
        // Fixed answers: this helper always reports not signed in and always reports availability
        // as true.
        return false;
    }

    @Override
    public boolean isGooglePlusAvailable() {
        return true;
    }

    @Override
    public void showPromotion() {
        // The promotion screen is shown by MainActivity on the handler thread.
        uiThread.post(mainActivity::showPromotionScreen);
    }

    @Override
    public void gaCustomEvent(String category) {
    }

    @Override
    public void gaCustomEvent(String category, float value) {

    }

    @Override
    public void gaProgressStart(String level, String difficulty) {

    }

    @Override
    public void gaProgressComplete(String level, String difficulty, double score) {

    }

    @Override
    public void gaProgressFail(String level, String difficulty, String reason) {

    }

    @Override
    public void gaResourceSink(String currency, float amount, String itemType, String itemId) {

    }

    @Override
    public void gaResourceSource(String currency, float amount, String itemType, String itemId) {

    }
}
