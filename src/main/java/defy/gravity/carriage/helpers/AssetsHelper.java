/*
 * Caches the game's art, fonts, sounds and particle template in public static fields, so any
 * screen can draw them without holding an AssetManager. load copies assets that are already loaded
 * out of a caller's AssetManager, once. Asset paths embed ScreenHelper.MULTIPLIER to choose a
 * resolution folder. Level maps take two steps: loadMap queues the ground segments and parallax
 * layers of one level and road, and once the manager has finished, attachMap copies them into
 * groundTextures and parallaxBackgroundTextures. loadMap also records the level and road that
 * unloadLastLoadedMap reads back, and unloadMap and unloadUnnecessaryMaps free map files through
 * the same manager.
 */
package defy.gravity.carriage.helpers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Holds only static members, so every field is one shared slot for the whole program; the methods
 * here never create an instance.
 */
public class AssetsHelper {

    /**
     * These four arrays are indexed by body variant 0 to 4. The loop in load fills all four with
     * one counter bounded by bodyTexture.length, so they must keep the same length.
     */
    public static TextureRegion[] bodyLeftTexture = new TextureRegion[5];
    public static TextureRegion[] bodyRightTexture = new TextureRegion[5];
    public static TextureRegion[] bodyTexture = new TextureRegion[5];
    public static TextureRegion[] wheelTexture = new TextureRegion[5];
    public static TextureRegion[] fruitTextures = new TextureRegion[2];
    /**
     * Nine tutorial frames, found as gameplay/tutorial0 to gameplay/tutorial8 by a loop bounded by
     * this length.
     */
    public static TextureRegion[] tutorialTextures = new TextureRegion[9];
    public static TextureRegion coinsTexture;
    public static TextureRegion touchBgTexture;
    public static TextureRegion touchBreakTexture;
    public static TextureRegion touchThrottleTexture;
    public static TextureRegion timeTexture;
    public static TextureRegion time2Texture;
    public static TextureRegion checkPointTexture;
    public static TextureRegion metersTexture;
    public static TextureRegion bridgeLeftTexture;
    public static TextureRegion bridgeTexture;
    public static TextureRegion bridgeRightTexture;
    public static TextureRegion slotLockedTexture;
    public static TextureRegion availableUpgradesTexture;
    /**
     * Ten glass regions, glass0 to glass9; growing the array makes load ask for more names, and a
     * name absent from the atlas leaves a null slot.
     */
    public static TextureRegion[] glassTextures = new TextureRegion[10];
    /**
     * Twenty regions, quantity0 to quantity19, filled in index order.
     */
    public static TextureRegion[] quantityTextures = new TextureRegion[20];
    /**
     * Level and road of the most recent loadMap call. Both start at 0, so calling
     * unloadLastLoadedMap before any loadMap targets level 0, road 0.
     */
    public static int lastLoadedLevel = 0;
    public static int lastLoadedRoadId = 0;
    public static Texture mainMenuBgTexture;
    public static Texture menuBgTexture;
    public static Texture buildBgTexture;
    public static Texture buildInfoTexture;
    /**
     * RGBA channels in the 0 to 1 range; times 255 they come to about 94, 61 and 28, at full
     * opacity.
     */
    public static Color menuBrownColor = new Color(0.37f, 0.24f, 0.11f, 1f);

    public static Texture failedTexture;
    public static Texture whiteBgTexture;

    public static Texture finishScreenTexture;
    public static Texture finishScreenFailedTexture;
    public static Texture finishScreenSucceedTexture;

    /**
     * Each gameplay button below is built in load from an _up and a _down region.
     * soundOffOnMenuButtonTexture is the exception and takes sound_on and sound_off.
     */
    public static TextureButton pauseButtonTexture;
    public static TextureButton playButtonTexture;
    public static TextureButton reloadButtonTexture;
    public static TextureButton exitButtonTexture;
    public static TextureButton cutButtonTexture;
    public static TextureButton wheelButtonTexture;
    public static TextureButton bodyButtonTexture;
    public static TextureButton deleteButtonTexture;
    public static TextureButton saveButtonTexture;
    public static TextureButton savedButtonTexture;
    public static TextureButton lockedButtonTexture;
    public static TextureButton soundOffOnButtonTexture;
    public static TextureButton soundOffOnMenuButtonTexture;

    public static TextureRegion yesButtonTexture;
    public static TextureRegion noButtonTexture;
    public static TextureRegion remindMeButtonTexture;
    public static TextureRegion continueButtonTexture;
    public static TextureRegion loadCartButtonTexture;
    public static TextureRegion saveCartButtonTexture;
    public static TextureRegion buySlotButtonTexture;
    public static TextureRegion retryButtonTexture;
    public static TextureRegion aboutUsButtonTexture;
    public static TextureRegion leaderBoardButtonTexture;

    public static TextureRegion storeButtonTexture;
    public static TextureRegion moreAppsButtonTexture;
    public static TextureRegion specialOfferTexture;
    public static TextureRegion doubleCoinsButtonTexture;
    public static TextureRegion homePlayButtonTexture;
    public static TextureRegion backPlayButtonTexture;
    public static TextureRegion bigPlayButtonTexture;
    public static TextureRegion menuPlayButtonTexture;

    public static TextureRegion scoreButtonTexture;
    public static TextureRegion upgradeMenuButtonTexture;
    public static TextureRegion playMenuButtonTexture;
    public static TextureRegion buyMenuButtonTexture;
    public static TextureRegion getCoinsMenuButtonTexture;


    public static TextureRegion facebookButtonTexture;


    public static TextureRegion popupCloseButtonTexture;
    public static TextureRegion coins50kButtonTexture;
    public static TextureRegion coins200kButtonTexture;
    public static TextureRegion coins400kButtonTexture;
    public static TextureRegion coins800kButtonTexture;
    public static TextureRegion coins1600kButtonTexture;
    public static TextureRegion coinsAddTexture;
    public static TextureRegion coinsLikeUsButtonTexture;
    public static TextureRegion coinsRateUsButtonTexture;
    public static TextureRegion coinsWatchAdButtonTexture;
    public static TextureRegion oneMonthSubscriptionButtonTexture;
    public static TextureRegion threeMonthsSubscriptionButtonTexture;
    public static TextureRegion oneYearSubscriptionButtonTexture;
    public static TextureRegion gplusSignInButtonTexture;
    public static TextureRegion iconLockTexture;
    public static TextureRegion iconLockCleanTexture;
    /**
     * Row r holds the five stage images of the upgrade whose icon is upgradeIconTexture[r]. In
     * load the region names pair them as 0 wheel amount, 1 wheel size, 2 plank amount, 3 plank
     * length and 4 power.
     */
    public static TextureRegion[][] upgradeTexture = new TextureRegion[5][5];
    public static TextureRegion[] upgradeIconTexture = new TextureRegion[5];
    public static TextureRegion gamecenterSignInButtonTexture;

    /**
     * Filled together with packTexture by one loop bounded by this array's length, so packTexture
     * must be at least as long.
     */
    public static TextureRegion[] lvlSelectionTexture = new TextureRegion[5];
    public static TextureRegion[] packTexture = new TextureRegion[5];

    /**
     * Four layers per level, bg0 to bg3. loadMap, unloadMap and attachMap all use this length as
     * the layer count.
     */
    public static Texture[] parallaxBackgroundTextures = new Texture[4];
    /**
     * Eighteen slots is the most ground segments a map can have. attachMap writes index i for
     * every segment MapHelper reports, and unloadMap scans all eighteen file names whatever the
     * map's real length.
     */
    public static Texture[] groundTextures = new Texture[18];

    public static Texture tutorialGoodLuckTexture;

    public static BitmapFont pixelFont;
    public static BitmapFont pluto10Font;
    public static BitmapFont pluto14Font;
    public static BitmapFont pluto15Font;
    public static BitmapFont pluto19Font;
    public static BitmapFont pluto21Font;
    public static BitmapFont pluto23Font;

    public static Sound coinSound;
    public static Sound clickSound;
    public static Sound splitSound;
    public static Sound bonusSound;

    public static TextureRegion gplusSignInWarningTexture;
    public static TextureRegion gamecenterSignInWarningTexture;


    /**
     * Used only as the template handed to the pool; load is the only place that reads it.
     */
    private static ParticleEffect fruitParticleEffect;
    /**
     * Built at the end of load; obtain copies of the fruit effect from it and free them back when
     * done.
     */
    public static ParticleEffectPool fruitParticleEffectPool;

    /**
     * Guards load against a second run; no code here sets it back to false.
     */
    public static boolean isLoaded = false;

    /**
     * Precondition: every path requested below must already be finished in manager, because
     * AssetManager.get throws for an asset that is not loaded. TextureAtlas.findRegion instead
     * returns null for an unknown region name, so a misspelled region shows up only later, when
     * something draws the null.
     */
    public static void load(AssetManager manager) {
        if (isLoaded) {
            return;
        }

        // Set before any lookup, so only the first call fetches anything. A later call with
        // another manager returns above and keeps the first manager's assets.
        isLoaded = true;

        // With a MULTIPLIER of 2, for example, this reads images/2x/atlas/objects.atlas. Every
        // region looked up in load comes from this one atlas.
        final TextureAtlas atlasGame = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/atlas/objects.atlas", TextureAtlas.class);

        // get texture regions
        for (int i = 0; i < bodyTexture.length; i++) {
            // Region names carry the index: i = 3 gives body3_left, body3_right, body3 and wheel3.
            bodyLeftTexture[i] = atlasGame.findRegion("gameplay/movable/body" + i + "_left");
            bodyRightTexture[i] = atlasGame.findRegion("gameplay/movable/body" + i + "_right");
            bodyTexture[i] = atlasGame.findRegion("gameplay/movable/body" + i);
            wheelTexture[i] = atlasGame.findRegion("gameplay/movable/wheel" + i);
        }

        // Only two fruit variants exist, so fixed indices are used instead of a loop.
        fruitTextures[0] = atlasGame.findRegion("gameplay/movable/fruit0");
        fruitTextures[1] = atlasGame.findRegion("gameplay/movable/fruit1");

        for (int i = 0; i < tutorialTextures.length; i++) {
            tutorialTextures[i] = atlasGame.findRegion("gameplay/tutorial" + i);
        }

        coinsTexture = atlasGame.findRegion("gameplay/movable/coins");
        touchBgTexture = atlasGame.findRegion("gameplay/touch_bg");
        touchBreakTexture = atlasGame.findRegion("gameplay/touch_break");
        touchThrottleTexture = atlasGame.findRegion("gameplay/touch_throttle");
        timeTexture = atlasGame.findRegion("gameplay/time");
        time2Texture = atlasGame.findRegion("gameplay/time2");
        checkPointTexture = atlasGame.findRegion("gameplay/checkpoint");
        metersTexture = atlasGame.findRegion("gameplay/meters");

        bridgeLeftTexture = atlasGame.findRegion("gameplay/movable/bridge_left");
        bridgeTexture = atlasGame.findRegion("gameplay/movable/bridge");
        bridgeRightTexture = atlasGame.findRegion("gameplay/movable/bridge_right");

        slotLockedTexture = atlasGame.findRegion("gameplay/slot_locked");
        availableUpgradesTexture = atlasGame.findRegion("gameplay/available_upgrades");

        // The loop bound comes from the array, so the array length alone decides how many glass
        // names are requested.
        for (int i = 0; i < glassTextures.length; i++) {
            glassTextures[i] = atlasGame.findRegion("gameplay/glass/glass" + i);
        }

        for (int i = 0; i < quantityTextures.length; i++) {
            quantityTextures[i] = atlasGame.findRegion("gameplay/quantity" + i);
        }

        // Each TextureButton joins the two named regions in the order up, then down.
        pauseButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/pause_button_up"),
                atlasGame.findRegion("gameplay/pause_button_down")
        );
        playButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/play_button_up"),
                atlasGame.findRegion("gameplay/play_button_down")
        );
        reloadButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/reload_button_up"),
                atlasGame.findRegion("gameplay/reload_button_down")
        );
        exitButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/exit_button_up"),
                atlasGame.findRegion("gameplay/exit_button_down")
        );
        cutButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/cut_button_up"),
                atlasGame.findRegion("gameplay/cut_button_down")
        );
        wheelButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/wheel_button_up"),
                atlasGame.findRegion("gameplay/wheel_button_down")
        );
        bodyButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/body_button_up"),
                atlasGame.findRegion("gameplay/body_button_down")
        );
        deleteButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/delete_button_up"),
                atlasGame.findRegion("gameplay/delete_button_down")
        );
        saveButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/save_button_up"),
                atlasGame.findRegion("gameplay/save_button_down")
        );
        savedButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/saved_button_up"),
                atlasGame.findRegion("gameplay/saved_button_down")
        );
        lockedButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/locked_button_up"),
                atlasGame.findRegion("gameplay/locked_button_down")
        );
        soundOffOnButtonTexture = new TextureButton(
                atlasGame.findRegion("gameplay/sound_button_up"),
                atlasGame.findRegion("gameplay/sound_button_down")
        );

        yesButtonTexture = atlasGame.findRegion("gameplay/yes_button");
        noButtonTexture = atlasGame.findRegion("gameplay/no_button");
        remindMeButtonTexture = atlasGame.findRegion("gameplay/remindme_button");
        continueButtonTexture = atlasGame.findRegion("gameplay/continue_button_btn");
        loadCartButtonTexture = atlasGame.findRegion("gameplay/load_cart_btn");
        saveCartButtonTexture = atlasGame.findRegion("gameplay/save_cart_btn");
        buySlotButtonTexture = atlasGame.findRegion("gameplay/get_slot_btn");
        retryButtonTexture = atlasGame.findRegion("gameplay/retry_button_btn");
        leaderBoardButtonTexture = atlasGame.findRegion("gameplay/leaderboard_button_btn");
        aboutUsButtonTexture = atlasGame.findRegion("menu/aboutus_btn");

        storeButtonTexture = atlasGame.findRegion("menu/store_btn");
        moreAppsButtonTexture = atlasGame.findRegion("menu/more_apps_btn");
        specialOfferTexture = atlasGame.findRegion("menu/special_offer_btn");
        doubleCoinsButtonTexture = atlasGame.findRegion("menu/double_coins_btn");
        backPlayButtonTexture = atlasGame.findRegion("menu/back_btn");
        bigPlayButtonTexture = atlasGame.findRegion("menu/big_play_btn");
        menuPlayButtonTexture = atlasGame.findRegion("menu/play_button");
        buyMenuButtonTexture = atlasGame.findRegion("menu/buy_menu_button_btn");

        // lvlSelectionTexture[i] and packTexture[i] are found as menu/level i and menu/car_pack i
        // in the same pass, e.g. menu/level4 and menu/car_pack4 for i = 4.
        for (int i = 0; i < lvlSelectionTexture.length; i++) {
            lvlSelectionTexture[i] = atlasGame.findRegion("menu/level"+ i);
            packTexture[i] = atlasGame.findRegion("menu/car_pack"+ i);
        }

        // Menu, popup and purchase button regions. Each plain lookup leaves null in its field if
        // the atlas lacks that name.
        popupCloseButtonTexture = atlasGame.findRegion("menu/close_btn");
        coins50kButtonTexture = atlasGame.findRegion("menu/coins50k_btn");
        coins200kButtonTexture = atlasGame.findRegion("menu/coins200k_btn");
        coins400kButtonTexture = atlasGame.findRegion("menu/coins400k_btn");
        coins800kButtonTexture = atlasGame.findRegion("menu/coins800k_btn");
        coins1600kButtonTexture = atlasGame.findRegion("menu/coins1600k_btn");
        coinsAddTexture = atlasGame.findRegion("menu/coinsAdd_btn");
        coinsLikeUsButtonTexture = atlasGame.findRegion("menu/coinsLikeUs_btn");
        coinsRateUsButtonTexture = atlasGame.findRegion("menu/coinsRateUs_btn");
        coinsWatchAdButtonTexture = atlasGame.findRegion("menu/coinsADfree_btn");
        oneMonthSubscriptionButtonTexture = atlasGame.findRegion("menu/one_month_subscription");
        threeMonthsSubscriptionButtonTexture = atlasGame.findRegion("menu/three_months_subscription");
        oneYearSubscriptionButtonTexture = atlasGame.findRegion("menu/one_year_subscription");
        facebookButtonTexture = atlasGame.findRegion("menu/fb_btn");
        getCoinsMenuButtonTexture = atlasGame.findRegion("menu/get_coins_button_btn");

        gplusSignInButtonTexture = atlasGame.findRegion("menu/gplus_signin_btn");
        gamecenterSignInButtonTexture = atlasGame.findRegion("menu/gamecenter_signin_btn");
        homePlayButtonTexture = atlasGame.findRegion("menu/home_btn");

        gplusSignInWarningTexture = atlasGame.findRegion("menu/gplus_signin_warning");
        gamecenterSignInWarningTexture = atlasGame.findRegion("menu/gamecenter_signin_warning");

        iconLockTexture = atlasGame.findRegion("menu/icon_lock");
        iconLockCleanTexture = atlasGame.findRegion("menu/icon_lock_clean");

        // This icon order fixes the row meaning of upgradeTexture below, so the two must change
        // together.
        upgradeIconTexture[0] = atlasGame.findRegion("menu/icon_wheel_amount");
        upgradeIconTexture[1] = atlasGame.findRegion("menu/icon_wheel_size");
        upgradeIconTexture[2] = atlasGame.findRegion("menu/icon_plank_amount");
        upgradeIconTexture[3] = atlasGame.findRegion("menu/icon_plank_length");
        upgradeIconTexture[4] = atlasGame.findRegion("menu/icon_power");

        // Each row's inner length is 5, so i runs from 0 to 4 and the names end in 0 to 4, e.g.
        // menu/wheel_size4 for row 1.
        for (int i = 0; i < upgradeTexture[0].length; i++) {
            upgradeTexture[0][i] = atlasGame.findRegion("menu/wheel_amount" + i);
        }

        for (int i = 0; i < upgradeTexture[1].length; i++) {
            upgradeTexture[1][i] = atlasGame.findRegion("menu/wheel_size" + i);
        }

        for (int i = 0; i < upgradeTexture[2].length; i++) {
            upgradeTexture[2][i] = atlasGame.findRegion("menu/plank_amount" + i);
        }

        for (int i = 0; i < upgradeTexture[3].length; i++) {
            upgradeTexture[3][i] = atlasGame.findRegion("menu/plank_length" + i);
        }

        for (int i = 0; i < upgradeTexture[4].length; i++) {
            upgradeTexture[4][i] = atlasGame.findRegion("menu/power" + i);
        }
        scoreButtonTexture = atlasGame.findRegion("menu/score_menu_button_btn");
        // Unlike the gameplay sound button, this one is given sound_on and sound_off rather than
        // an _up and _down pair.
        soundOffOnMenuButtonTexture = new TextureButton(
                atlasGame.findRegion("menu/sound_on"),
                atlasGame.findRegion("menu/sound_off")
        );
        upgradeMenuButtonTexture = atlasGame.findRegion("menu/upgrade_menu_button_btn");
        playMenuButtonTexture = atlasGame.findRegion("menu/play_menu_button_btn");

        // get raw textures
        mainMenuBgTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/main_menu_bg.png", Texture.class);
        // Linear filtering smooths these full-screen images when they are drawn scaled, instead of
        // the blocky nearest sampling that is libGDX's default.
        mainMenuBgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        menuBgTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/menu_bg.png", Texture.class);
        menuBgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        buildBgTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/build_screen_bg.png", Texture.class);
        buildBgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        buildInfoTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/build_screen_info.png", Texture.class);
        buildInfoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        failedTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/failed.png", Texture.class);
        failedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        whiteBgTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/white_bg.png", Texture.class);
        whiteBgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        finishScreenTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/finish_screen.png", Texture.class);
        finishScreenTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        finishScreenFailedTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/finish_screen_failed.png", Texture.class);
        finishScreenFailedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        finishScreenSucceedTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/finish_screen_succeed.png", Texture.class);
        finishScreenSucceedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        tutorialGoodLuckTexture = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/tutorial_good_luck.png", Texture.class);
        tutorialGoodLuckTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pixelFont = manager.get("fonts/" + ScreenHelper.MULTIPLIER + "x/nokiafc22.fnt", BitmapFont.class);
        // A BitmapFont's getRegion returns its first page, so only that page's texture gets linear
        // filtering. A font spread over several pages keeps the default filter on the others.
        pixelFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pluto10Font = manager.get("fonts/" + ScreenHelper.MULTIPLIER + "x/plutobold_10.fnt", BitmapFont.class);
        pluto10Font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pluto14Font = manager.get("fonts/" + ScreenHelper.MULTIPLIER + "x/plutobold_14.fnt", BitmapFont.class);
        pluto14Font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pluto15Font = manager.get("fonts/" + ScreenHelper.MULTIPLIER + "x/plutobold_15.fnt", BitmapFont.class);
        pluto15Font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pluto19Font = manager.get("fonts/" + ScreenHelper.MULTIPLIER + "x/plutobold_19.fnt", BitmapFont.class);
        pluto19Font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pluto21Font = manager.get("fonts/" + ScreenHelper.MULTIPLIER + "x/plutobold_21.fnt", BitmapFont.class);
        pluto21Font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pluto23Font = manager.get("fonts/" + ScreenHelper.MULTIPLIER + "x/plutobold_23.fnt", BitmapFont.class);
        pluto23Font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Sounds come from one folder for all resolutions, so these paths have no MULTIPLIER part.
        coinSound = manager.get("sounds/coin.wav", Sound.class);
        clickSound = manager.get("sounds/click.wav", Sound.class);
        splitSound = manager.get("sounds/split.wav", Sound.class);
        bonusSound = manager.get("sounds/bonus.wav", Sound.class);

        fruitParticleEffect = manager.get("particles/" + ScreenHelper.MULTIPLIER + "x/fruit.p", ParticleEffect.class);

        // get(0) needs at least one sprite per emitter, since libGDX's Array.get throws on an
        // empty list. Only the first sprite's texture of each emitter gets linear filtering.
        for (int i = 0; i < fruitParticleEffect.getEmitters().size; i++) {
            ParticleEmitter particleEmitter = fruitParticleEffect.getEmitters().get(i);
            particleEmitter.getSprites().get(0).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Starts with no pooled copies and keeps at most 10 freed effects. obtain makes a new copy
        // from the template whenever the pool is empty.
        fruitParticleEffectPool = new ParticleEffectPool(fruitParticleEffect, 0, 10);
    }


    /**
     * The preference is read on every call, so turning sound off affects the next play with no
     * reload. The id returned by play is dropped, so the caller cannot stop or adjust this
     * playback.
     */
    public static void playSound(Sound sound) {
        if (PreferencesHelper.isSoundEnabled()) {
            sound.play();
        }
    }

    /**
     * Uses the pair stored by the last loadMap, even if that load is still queued. In that case
     * unloadMap frees only the files already loaded.
     */
    public static void unloadLastLoadedMap(AssetManager manager) {
        unloadMap(manager, lastLoadedLevel, lastLoadedRoadId);
    }

    /**
     * Scans the fixed range of levels 0 to 4 and road ids 0 to 4 and unloads every map but the
     * current one. unloadMap does nothing for files that are not loaded, so maps never loaded cost
     * only the isLoaded checks. Another road of the current level takes the level's parallax layers
     * with it, and the next loadMap queues them again.
     */
    public static void unloadUnnecessaryMaps(AssetManager manager, int currentLevel, int currentRoadId) {
        for (int level = 0; level < 5; level++) {
            for (int roadId = 0; roadId < 5; roadId++) {
                // The condition skips exactly one pair; with current level 1 and road 2, the other
                // 24 combinations are passed to unloadMap.
                if (level != currentLevel || roadId != currentRoadId) {
                    unloadMap(manager, level, roadId);
                }
            }
        }
    }

    /**
     * Removes the road's ground segments and the level's parallax layers. The isLoaded checks mean
     * only files the manager holds reach unload, so calling this for a map that was never loaded
     * does nothing.
     */
    public static void unloadMap(AssetManager manager, int level, int roadId) {
        // Scans all 18 possible segment names rather than the map's length, so no MapHelper lookup
        // is needed. For example, level 2, road 3 and i = 7 give
        // images/<MULTIPLIER>x/levels/2/ground/s3/f7.png.
        for (int i = 0; i < groundTextures.length; i++) {
            String fileName = "images/" + ScreenHelper.MULTIPLIER + "x/levels/" + level + "/ground/s" + roadId + "/f" + i + ".png";
            if (manager.isLoaded(fileName)) {
                manager.unload(fileName);
            }
        }
        for (int i = 0; i < parallaxBackgroundTextures.length; i++) {
            // Parallax names depend only on the level, so unloading any road of a level also
            // removes layers that the level's other roads use.
            String fileName = "images/" + ScreenHelper.MULTIPLIER + "x/levels/" + level + "/parallax/bg" + i + ".png";
            if (manager.isLoaded(fileName)) {
                manager.unload(fileName);
            }
        }
    }

    /**
     * Queues every missing file and returns true only when all ground segments and all four
     * parallax layers were already loaded. On false, the caller must let the manager finish its
     * queue before calling attachMap. The local isLoaded hides the static flag, which this method
     * leaves untouched.
     */
    public static boolean loadMap(AssetManager manager, int level, int roadId) {
        boolean isLoaded = true;
        // The segment count comes from MapHelper and must not exceed groundTextures.length (18),
        // because attachMap stores segment i at groundTextures[i].
        int mapLength = MapHelper.getLevelLength(level, roadId);
        for (int i = 0; i < mapLength; i++) {
            String fileName = "images/" + ScreenHelper.MULTIPLIER + "x/levels/" + level + "/ground/s" + roadId + "/f" + i + ".png";
            if (!manager.isLoaded(fileName)) {
                manager.load(fileName, Texture.class);
                isLoaded = false;
            }
        }
        for (int i = 0; i < parallaxBackgroundTextures.length; i++) {
            String fileName = "images/" + ScreenHelper.MULTIPLIER + "x/levels/" + level + "/parallax/bg" + i + ".png";
            if (!manager.isLoaded(fileName)) {
                manager.load(fileName, Texture.class);
                isLoaded = false;
            }
        }
        // Recorded even on a false return, while files are only queued, so a later
        // unloadLastLoadedMap still targets this map.
        lastLoadedLevel = level;
        lastLoadedRoadId = roadId;

        return isLoaded;
    }

    /**
     * Copies loaded map files into the static arrays the game draws from. Call it only after
     * loadMap has returned true or the manager has finished the queued files.
     */
    public static void attachMap(AssetManager manager, int level, int roadId) {
        int mapLength = MapHelper.getLevelLength(level, roadId);

        for (int i = 0; i < mapLength; i++) {
            String fileName = "images/" + ScreenHelper.MULTIPLIER + "x/levels/" + level + "/ground/s" + roadId + "/f" + i + ".png";
            // A segment not yet loaded is skipped without error and its slot keeps whatever an
            // earlier map stored. Slots from mapLength up to 17 are likewise left as they were.
            if (manager.isLoaded(fileName)) {
                groundTextures[i] = manager.get(fileName, Texture.class);
                groundTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
        for (int i = 0; i < parallaxBackgroundTextures.length; i++) {
            // There is no isLoaded check here, so AssetManager.get throws if any of the four
            // layers is still missing.
            parallaxBackgroundTextures[i] = manager.get("images/" + ScreenHelper.MULTIPLIER + "x/levels/" + level + "/parallax/bg" + i + ".png", Texture.class);
            parallaxBackgroundTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }
}
