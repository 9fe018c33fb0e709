/*
 * Runs the libGDX game. It keeps one static instance, a shared AssetManager that render advances
 * each frame, and an IMobileHelper for platform actions. create sets up helpers and shows the
 * splash screen. The show methods then swap screens, toggling the banner ad and loading or
 * unloading maps through AssetsHelper. setScreen defers disposal of the replaced screen, and
 * showGameScreen detours to a loading screen while the map is not ready.
 */
package defy.gravity.carriage;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.FPSLogger;

import defy.gravity.carriage.callbacks.SignInListener;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.IMobileHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.AbstractStageScreen;
import defy.gravity.carriage.screens.MapLoadScreen;
import defy.gravity.carriage.screens.SplashScreen;
import defy.gravity.carriage.screens.game.GameScreen;
import defy.gravity.carriage.screens.menu.LevelMenuScreen;
import defy.gravity.carriage.screens.menu.LevelRoadMenuScreen;
import defy.gravity.carriage.screens.menu.MainScreen;
import defy.gravity.carriage.screens.menu.PackMenuScreen;
import defy.gravity.carriage.screens.menu.PackUpgradeMenuScreen;

public class CarriageOffRoadGame extends Game {

	public final AssetManager assetManager = new AssetManager();
	/**
	 * Set by the constructor, so the most recently constructed game wins. getInstance returns null
	 * before any construction.
	 */
	private static CarriageOffRoadGame instance;
	/**
	 * Refreshed every render from assetManager.update(). It is true once every queued load has
	 * finished.
	 */
	public boolean assetsLoaded = false;

	/**
	 * Grows by at most 1/30 s per frame, so a 0.1 s hitch adds only about 0.033 s.
	 */
	public float elapsedTime = 0;
	private final FPSLogger fpsLogger = new FPSLogger();
	public static String pendingMessage = "";
	public final boolean debug;

	private final IMobileHelper mobileHelper;
	public boolean rewardedAdReady = false;

	public CarriageOffRoadGame(final IMobileHelper mobileHelper) {
		this(mobileHelper, false);
	}

	public CarriageOffRoadGame(final IMobileHelper mobileHelper, final boolean debug) {
		CarriageOffRoadGame.instance = this;
		this.mobileHelper = mobileHelper;
		this.debug = debug;
	}

	public static CarriageOffRoadGame getInstance() {
		return CarriageOffRoadGame.instance;
	}

	@Override
	public void create() {
		// The back key is caught so the game handles it instead of the system closing the
		// activity.
		Gdx.input.setCatchBackKey(true);

		if (Gdx.app.getType() == Application.ApplicationType.iOS) {



			// If auto sign-in fails, it is switched off so later launches don't retry it.
			if (PreferencesHelper.getAutoGameCenterLogin()) {
				mobileHelper.signIn(new SignInListener() {
					@Override
					public void signedInError() {
						PreferencesHelper.setAutoGameCenterLogin(false);
					}

					@Override
					public void signedInSuccess() {

					}
				});
			}

			PreferencesHelper.setSlotOpen(0, true);
			PreferencesHelper.setSlotOpen(1, true);
			PreferencesHelper.setSlotOpen(2, true);
			PreferencesHelper.setSlotOpen(3, true);
		}

		// ScreenHelper and Configs are set up before the first screen is created.
		ScreenHelper.init();
		Configs.init();

		setScreen(new SplashScreen(this));
	}

	@Override
	public void render() {
		super.render();

		float delta = Gdx.graphics.getDeltaTime();


		elapsedTime += Math.min(delta, 1 / 30f);

		// Each update call advances queued loading by one step.
		assetsLoaded = assetManager.update();
	}

	@Override
	public void setScreen(Screen screen) {
		final Screen replaced = this.screen;
		super.setScreen(screen);
		// Screens are made anew each time, so the replaced one is disposed, on the next frame,
		// once the render that asked for the change has ended.
		if (replaced != null) {
			Gdx.app.postRunnable(replaced::dispose);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Game.dispose only hides the current screen, so it is disposed explicitly here.
		if (screen != null) {
			screen.dispose();
		}
		assetManager.dispose();
	}

	public void showMainMenuScreen() {

		getMobileHelper().hideFooterAd();
		this.setScreen(new MainScreen(this));
	}

	public void showLevelMenuScreen() {

		getMobileHelper().showFooterAd();
		this.setScreen(new LevelMenuScreen(this));

	}

	public void showLevelRoadMenuScreen(final int level) {

		// Going back to the road menu drops the map loaded for the previous road.
		AssetsHelper.unloadLastLoadedMap(assetManager);

		this.setScreen(new LevelRoadMenuScreen(this, level));

	}

	public void showPackMenuScreen(final int level, final int roadId) {

        // The map is queued early so it may already be loaded by the time showGameScreen runs.
        AssetsHelper.loadMap(assetManager, level, roadId);
		this.setScreen(new PackMenuScreen(this, level, roadId));
    }

	public void showPackUpgradeMenuScreen(final int level, final int roadId, final int packId) {

		getMobileHelper().showFooterAd();
		this.setScreen(new PackUpgradeMenuScreen(this, level, roadId, packId));
	}


	public void showGameScreen(final int level, final int roadId, final int packId) {
		// When loadMap reports true, the map is attached and play starts. Otherwise assetsLoaded
		// is reset so MapLoadScreen cannot see a stale true left over from the last render.
		if (AssetsHelper.loadMap(assetManager, level, roadId)) {
			getMobileHelper().hideFooterAd();
			AssetsHelper.attachMap(assetManager, level, roadId);
			this.setScreen(new GameScreen(this, level, roadId, packId));
		} else {
			assetsLoaded = false;
			this.setScreen(new MapLoadScreen(this, level, roadId, packId));
		}
	}


	public IMobileHelper getMobileHelper() {
		return mobileHelper;
	}


	/**
	 * Returns null with no screen, and throws ClassCastException if the current screen is not an
	 * AbstractStageScreen.
	 */
	public AbstractStageScreen getStageScreen() {
		return (AbstractStageScreen) screen;
	}


}
