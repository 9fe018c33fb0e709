/*
 * Platform contract that the shared game code calls through game.getMobileHelper() for ads, social
 * pages, leaderboards, analytics, dialogs, in-app purchases and sign-in. The game holds one
 * implementation and calls it directly, as SaveSlotPopup does for purchases and custom analytics
 * events. Methods that return nothing hand their outcome back through the nested AlertBoxListener
 * or a SignInListener, or give no result at all. The is*Loaded, is*Available and isSignedIn
 * methods let callers check readiness before they ask to show something.
 */
package defy.gravity.carriage.helpers;

import defy.gravity.carriage.callbacks.SignInListener;

public interface IMobileHelper {

	// Rewarded video
	public void loadRewardedAd();

	/**
	 * The coin amount goes along with the request, so any reward depends on the implementation.
	 */
	public void showRewardedAd(int rewardedCoins);

	public boolean isRewardedAdLoaded();

	// Full ad
	public void loadFullAd();

	public void showFullAd();

	public boolean isFullAdLoaded();

	// Footer ad
	public void showFooterAd();

	public void hideFooterAd();

	// Facebook integration
	public void openFacebookPage(String pageId);

	// Google play services
	public boolean isGooglePlusAvailable();

	/**
	 * The score is a time in milliseconds, keyed by the same level and road pair as the
	 * leaderboard calls below.
	 */
	public void submitScore(int level, int roadId, int timeInMilis);

	public void updateWorldRecord(int level, int roadId);

	public void showLeaderboard(int level, int roadId);

	// Twitter integration
	public void openTwitterPage(String userId, String userName);

	public void subscribe(String productId);

	// GameAnalytics
	public void gaProgressStart(String level, String difficulty);

	public void gaProgressFail(String level, String difficulty, String reason);

	public void gaProgressComplete(String level, String difficulty, double score);

	public void gaResourceSource(String currency, float amount, String itemType, String itemId);

	public void gaResourceSink(String currency, float amount, String itemType, String itemId);

	public void gaCustomEvent(String eventName, float value);

	/**
	 * SaveSlotPopup builds names such as "SaveSlot:Save:2" from the action and the slot id.
	 */
	public void gaCustomEvent(String eventName);

	// Analytics
	public void trackEvent(String category, String action, String label, Long value);

	public void trackTime(String category, long milliseconds, String name, String label);

	// Other
	public void showToast(String text);

	public void showAlertBox(String title, String message, String button);

	public void showReviewDialog();

	/**
	 * Only the listener reports the user's choice, since the call itself returns nothing.
	 */
	public void showConfirmDialog(AlertBoxListener alertBoxListener, String text);

	public interface AlertBoxListener {
		public void confirmed();
		
		public void canceled();
	}

	public void likeUs();

	public void rateUs();

	public void showAppWall();

	public void showVideoAd();

	public void showPromotion();

	public boolean isPromotionReady();

	public void openUri(String uri, boolean playStore);

	public void exitGame();

	// IAP
	public void buyInAppProduct(String productId);

	// Signing in
	public void signIn(SignInListener signInListener);

	public boolean isSignedIn();

}
