package defy.gravity.carriage.helpers;

import defy.gravity.carriage.callbacks.SignInListener;

/**
 * Platform services that shared game code reaches through game.getMobileHelper().
 */
public interface IMobileHelper {

	// Rewarded video
	public void loadRewardedAd();

	public void showRewardedAd(int rewardType);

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

	public void submitScore(int leaderboardId, int score, int signalWorldId);

	public void updateWorldRecord(int leaderboardId, int score);

	public void showLeaderboard(int leaderboardId, int currentScore);

	// Twitter integration
	public void openTwitterPage(String username, String tweet);

	public void subscribe(String name);

	// GameAnalytics
	public void gaProgressStart(String progressname, String levelname);

	public void gaProgressFail(String progressname, String attempts, String levelname);

	public void gaProgressComplete(String progressname, String attempts, double levelname);

	public void gaResourceSource(String resourceType, float score, String source, String skyPort);

	public void gaResourceSink(String resourceType, float smallScore, String source, String skyPort);

	public void gaCustomEvent(String eventName, float value);

	/**
	 * Overload without a value; SaveSlotPopup sends names such as "SaveSlot:Save:2".
	 */
	public void gaCustomEvent(String eventName);

	// Analytics
	public void trackEvent(String category, String action, String label, Long value);

	public void trackTime(String category, long value, String name, String label);

	// Other
	public void showToast(String text);

	public void showAlertBox(String title, String message, String button);

	public void showReviewDialog();

	/**
	 * The listener receives confirmed() or canceled() according to the choice made in the dialog.
	 */
	public void showConfirmDialog(AlertBoxListener alertBoxListener, String text);

	/**
	 * Callback pair for showConfirmDialog.
	 */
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

	public void openUri(String url, boolean isExternal);

	public void exitGame();

	// IAP
	public void buyInAppProduct(String productId);

	// Signing in
	public void signIn(SignInListener signInListener);

	public boolean isSignedIn();

}
