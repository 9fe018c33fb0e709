/*
 * Hosts the game inside an Android activity. onCreate puts the game view in a RelativeLayout, then
 * sets up review prompts, promotions, billing and ads, and applies a preference migration before
 * showing the layout. Other code calls its public methods to show the banner, the review dialog or
 * promotions, and to start purchases and subscriptions. The ad banner is added later, only after
 * the ads SDK finishes initializing, so it may not exist yet. Promotion purchases arrive in
 * onPromotionPurchased, which grants coins at most once and turns on ad-free mode.
 */
package defy.gravity.carriage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ixvovo.appwall.offer.AppWall;
import com.ixvovo.promotions.listener.PromotionListener;
import com.ixvovo.promotions.presentation.PromotionManager;
import com.ixvovo.promotions.presentation.model.Advantage;
import com.ixvovo.review.manager.ReviewManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.example.games.basegameutils.GameHelper;

import defy.gravity.carriage.callbacks.SignInListener;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.utils.BillingManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AndroidApplication implements PromotionListener {

    /**
     * Checked in onActivityResult to force landscape again when the leaderboard screen returns.
     */
    public static final int REQUEST_LEADERBOARD = 15;

    private static final int REQUEST_PURCHASE = 1001;

    /**
     * Root view: the game view is added first, and the banner is added later on top of it,
     * anchored to the bottom.
     */
    RelativeLayout relativeLayout;

    /**
     * Built with this activity and passed into the game; once the ads SDK is ready, it is also
     * asked to load the rewarded and full-screen ads.
     */
    private AndroidHelper mobileHelper;
    private SignInListener signInListener;
    /**
     * Stays null until the ads init callback runs setBanner, and remains null if the player was
     * ad-free at startup.
     */
    private AdView adView;

    private CarriageOffRoadGame game;

    private ReviewManager reviewManager;

    PromotionManager promotionManager;
    BillingManager billingManager;

    // GameAnalytics keys
    private static final String GA_GAME_KEY = "GA_GAME_KEY_PLACEHOLDER";
    private static final String GA_SECRET_KEY = "GA_SECRET_KEY_PLACEHOLDER";
    private static final String IN_APP_BILLING_PUBLIC_KEY = "IN_APP_BILLING_PUBLIC_KEY_PLACEHOLDER";

    private GameHelper gameHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        relativeLayout = new RelativeLayout(this);
        mobileHelper = new AndroidHelper(this);
        game = new CarriageOffRoadGame(mobileHelper);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // initializeForView returns the game view instead of setting it as content, so it can be
        // nested in the layout next to the banner.
        View gameView = initializeForView(game, config);

        relativeLayout.addView(gameView);

        reviewManager = new ReviewManager(this, getString(R.string.app_name));

        setPromotionManager();
        setupGameAnalytics();
        setupPlayService();
        setupInApp();
        setupAds();
        applyMigrations();

        // Runs last, so the layout already holds the game view; the banner joins this same layout
        // afterwards.
        setContentView(relativeLayout);
    }

    /**
     * Builds a new wall on every call and restricts it to child-appropriate content before showing
     * it.
     */
    public void showAppWall() {
        AppWall appWall = new AppWall(this, "defy.gravity.carriage");
        appWall.setOnlyChildrenAppropriateContent();
        appWall.showAppWall();
    }

    /**
     * Once the user has answered, later calls do nothing.
     */
    public void showReviewDialog() {
        if (!reviewManager.hasAnswered()) {
            reviewManager.showReviewDialog();
        }
    }

    public boolean isPromotionReady() {
        return promotionManager.isPromotionReady();
    }

    /**
     * Checks readiness itself, so callers don't need to call isPromotionReady first.
     */
    public void showPromotionScreen() {
        if (promotionManager.isPromotionReady()) {
            promotionManager.showPromotion();
        }
    }

    /**
     * This activity is passed as both context and listener, so completed promotion purchases come
     * back to onPromotionPurchased.
     */
    private void setPromotionManager() {
        promotionManager = new PromotionManager(
                this,
                getPromotions(),
                this);
        promotionManager.setAdvantages(getAdvantages());
        promotionManager.setDescriptionImage(getApplicationContext().getResources().getDrawable(R.drawable.coin));
    }

    /**
     * These five ids, in fixed order, are the same ones onPromotionPurchased matches against.
     */
    private ArrayList<String> getPromotions() {
        ArrayList<String> promotions = new ArrayList<>();
        promotions.add(Configs.SKU_PROMOTION_1);
        promotions.add(Configs.SKU_PROMOTION_2);
        promotions.add(Configs.SKU_PROMOTION_3);
        promotions.add(Configs.SKU_PROMOTION_4);
        promotions.add(Configs.SKU_PROMOTION_5);

        return promotions;
    }

    private ArrayList<Advantage> getAdvantages() {
        ArrayList<Advantage> advantages = new ArrayList<>();
        advantages.add(new Advantage(getApplicationContext().getResources().getDrawable(R.drawable.no_ads), "AD FREE"));

        return advantages;
    }

    private void setupPlayService() {
    }

    /**
     * Skipped entirely when ad-free at startup; then no ads load and adView stays null. The banner
     * is created only inside the callback after SDK initialization finishes.
     */
    public void setupAds() {
        if (!PreferencesHelper.isAdFree()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    // load rewarded/full ads
                    mobileHelper.loadRewardedAd();
                    mobileHelper.loadFullAd();

                    // show banner
                    setBanner();
                }
            });
        }
    }

    private void setBanner() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner_id));

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // Full width and a fixed height of 200, given in pixels, aligned to the bottom of the
        // layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        relativeLayout.addView(adView, layoutParams);
    }

    /**
     * Rechecks ad-free mode, so a purchase made after the banner was created keeps it from showing
     * again; hideBanner still works either way.
     */
    public void showBanner() {
        if (adView != null && !PreferencesHelper.isAdFree()) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBanner() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the shared billing instance and checks existing purchases on every activity creation.
     */
    private void setupInApp() {
        billingManager = BillingManager.getInstance(this);
        billingManager.checkPurchases();
    }

    private void setupGameAnalytics() {
    }

    /**
     * When the stored build version differs from the installed versionCode, it may remap unlocked
     * roads, then records the new version. If the package lookup fails, nothing is changed.
     */
    private void applyMigrations() {
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            int lastBuildVersion = PreferencesHelper.getLastBuildVersion();

            if (lastBuildVersion != pInfo.versionCode) {
                // A stored version of 0 together with an existing ad counter marks an install that
                // ran before the version was recorded; only then are the road flags moved.
                if (lastBuildVersion == 0 && PreferencesHelper.hasInterstitialAdCounter()) {
                    // All three levels are read before any write, because writing level 2 first
                    // would overwrite flags that must still be copied to level 4.
                    boolean[] level0RoadsOpen = new boolean[] {
                            PreferencesHelper.isLevelRoadOpen(0, 0),
                            PreferencesHelper.isLevelRoadOpen(0, 1),
                            PreferencesHelper.isLevelRoadOpen(0, 2),
                            PreferencesHelper.isLevelRoadOpen(0, 3),
                            PreferencesHelper.isLevelRoadOpen(0, 4)
                    };

                    boolean[] level1RoadsOpen = new boolean[] {
                            PreferencesHelper.isLevelRoadOpen(1, 0),
                            PreferencesHelper.isLevelRoadOpen(1, 1),
                            PreferencesHelper.isLevelRoadOpen(1, 2),
                            PreferencesHelper.isLevelRoadOpen(1, 3),
                            PreferencesHelper.isLevelRoadOpen(1, 4)
                    };

                    boolean[] level2RoadsOpen = new boolean[] {
                            PreferencesHelper.isLevelRoadOpen(2, 0),
                            PreferencesHelper.isLevelRoadOpen(2, 1),
                            PreferencesHelper.isLevelRoadOpen(2, 2),
                            PreferencesHelper.isLevelRoadOpen(2, 3),
                            PreferencesHelper.isLevelRoadOpen(2, 4),
                    };

                    // Shifts the flags up two levels: 0 to 2, 1 to 3 and 2 to 4. For example, an
                    // open road 1 on level 0 becomes an open road 1 on level 2, while levels 0 and
                    // 1 keep their own flags.
                    PreferencesHelper.setLevelRoadOpen(2, 0, level0RoadsOpen[0]);
                    PreferencesHelper.setLevelRoadOpen(2, 1, level0RoadsOpen[1]);
                    PreferencesHelper.setLevelRoadOpen(2, 2, level0RoadsOpen[2]);
                    PreferencesHelper.setLevelRoadOpen(2, 3, level0RoadsOpen[3]);
                    PreferencesHelper.setLevelRoadOpen(2, 4, level0RoadsOpen[4]);

                    PreferencesHelper.setLevelRoadOpen(3, 0, level1RoadsOpen[0]);
                    PreferencesHelper.setLevelRoadOpen(3, 1, level1RoadsOpen[1]);
                    PreferencesHelper.setLevelRoadOpen(3, 2, level1RoadsOpen[2]);
                    PreferencesHelper.setLevelRoadOpen(3, 3, level1RoadsOpen[3]);
                    PreferencesHelper.setLevelRoadOpen(3, 4, level1RoadsOpen[4]);

                    PreferencesHelper.setLevelRoadOpen(4, 0, level2RoadsOpen[0]);
                    PreferencesHelper.setLevelRoadOpen(4, 1, level2RoadsOpen[1]);
                    PreferencesHelper.setLevelRoadOpen(4, 2, level2RoadsOpen[2]);
                    PreferencesHelper.setLevelRoadOpen(4, 3, level2RoadsOpen[3]);
                    PreferencesHelper.setLevelRoadOpen(4, 4, level2RoadsOpen[4]);

                }

                // Stored for every version change, so the remap above can run only once, on the
                // first launch with a recorded version.
                PreferencesHelper.setLastBuildVersion(pInfo.versionCode);

            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_LEADERBOARD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Details are null until billing has loaded them; the user then sees a toast asking to retry,
     * and nothing is queued.
     */
    public void subscribe(final String sku) {
        SkuDetails skuDetails = billingManager.getSubDetails(sku);

        if (skuDetails != null) {
            billingManager.subscribe(skuDetails);
        } else {
            Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as subscribe, but for one-time products: a null result shows the retry toast and
     * starts no purchase.
     */
    public void purchaseInApp(final String sku) {
        SkuDetails skuDetails = billingManager.getSkuDetails(sku);

        if (skuDetails != null) {
            billingManager.buyItem(skuDetails);
        } else {
            Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPromotionPurchased(List<? extends Purchase> purchases) {
        if (purchases == null) {
            promotionManager.setPromotionPurchased(false);
            return;
        }

        boolean isInPurchase = false;

        for (Purchase purchase : purchases) {
            for (String sku : purchase.getSkus()) {
                // A substring match, so any id containing "promotion" counts, not just the five
                // configured ids.
                if (sku.contains("promotion")) {
                    isInPurchase = true;
                }

                if (sku.equals(Configs.SKU_PROMOTION_1) || sku.equals(Configs.SKU_PROMOTION_3)) {
                    if (!PreferencesHelper.getPromotionReward()) {
                        PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 800000);
                        PreferencesHelper.setPromotionReward(true);

                        promotionManager.setPromotionPurchased(true);
                    }

                    PreferencesHelper.setAdFree(true);
                } else if (sku.equals(Configs.SKU_PROMOTION_2)) {
                    if (!PreferencesHelper.getPromotionReward()) {
                        PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 400000);
                        PreferencesHelper.setPromotionReward(true);

                        promotionManager.setPromotionPurchased(true);
                    }

                    PreferencesHelper.setAdFree(true);
                } else if (sku.equals(Configs.SKU_PROMOTION_4)) {
                    if (!PreferencesHelper.getPromotionReward()) {
                        PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 200000);
                        PreferencesHelper.setPromotionReward(true);

                        promotionManager.setPromotionPurchased(true);
                    }

                    PreferencesHelper.setAdFree(true);
                } else if (sku.equals(Configs.SKU_PROMOTION_5)) {
                    if (!PreferencesHelper.getPromotionReward()) {
                        PreferencesHelper.setCoins(PreferencesHelper.getCoins() + 100000);
                        PreferencesHelper.setPromotionReward(true);

                        promotionManager.setPromotionPurchased(true);
                    }

                    PreferencesHelper.setAdFree(true);
                }
            }
        }

        // Reached only when no id contains "promotion". If a promotion id is present but the
        // reward was already granted, the manager is not told anything.
        if (!isInPurchase) {
            promotionManager.setPromotionPurchased(false);
        }
    }
}
