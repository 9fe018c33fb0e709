/*
 * Walks the menu chain by tapping actors through the stage: main menu, worlds, roads, carts,
 * upgrades, and the coin store popup. Each test starts at the main menu with a coin balance
 * written before the activity starts. tapCard taps a card's background image, and closeStore taps
 * the popup's close button and waits for it to leave the stage. After every screen switch, 40
 * frames play before cards are looked up, so that the screen has built them.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import defy.gravity.carriage.actors.popups.GetCoinsPopup;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.screens.MapLoadScreen;
import defy.gravity.carriage.screens.game.GameScreen;
import defy.gravity.carriage.screens.menu.LevelMenuScreen;
import defy.gravity.carriage.screens.menu.LevelRoadMenuScreen;
import defy.gravity.carriage.screens.menu.MainScreen;
import defy.gravity.carriage.screens.menu.PackMenuScreen;
import defy.gravity.carriage.screens.menu.PackUpgradeMenuScreen;
import defy.gravity.carriage.screens.menu.actors.LevelRoadSelection;
import defy.gravity.carriage.screens.menu.actors.LevelSelection;
import defy.gravity.carriage.screens.menu.actors.MenuTopBar;
import defy.gravity.carriage.screens.menu.actors.PackSelection;
import defy.gravity.carriage.screens.menu.actors.PackUpgradeSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * setCoins runs in setUp, so the balance is stored before the game first reads preferences.
     */
    private static Phone startWithCoins(int coins) {
        return Phone.startToMainMenu(() -> PreferencesHelper.setCoins(coins));
    }

    private static void closeStore(Phone phone) {
        // The close button is read by reflection from the first store popup. The 30 frames cover
        // its closing before the check that it has left the stage.
        phone.tap(Phone.field(phone.find(GetCoinsPopup.class).get(0), "closeButton"));
        phone.frames(30);
        assertTrue(phone.find(GetCoinsPopup.class).isEmpty());
    }

    private static void tapCard(Phone phone, Actor card) {
        // A card is tapped at the centre of its private bgImage actor, not of the card itself.
        phone.tap(Phone.field(card, "bgImage"));
    }

    @Test
    public void mainMenuShowsCoinsSavesSoundOpensStoreAndPlaysAndBackExits() {
        Phone phone = startWithCoins(12345);
        MainScreen menu = (MainScreen) phone.game.getScreen();
        // A balance of 12345 is shown with a grouping comma as "12,345".
        assertTrue(phone.labels().contains("12,345"));
        // No promotion is ready on a first start, so its button is not on the stage.
        assertEquals(null, ((Actor) Phone.field(menu, "promotionButton")).getStage());

        // The sound toggle is taken as the first Button on the stage, in drawing order, that is
        // not a ButtonC. Each tap flips the stored sound setting.
        Button sound = phone.find(Button.class).stream()
                .filter(b -> !(b instanceof defy.gravity.carriage.actors.menu.ButtonC)).findFirst().get();
        phone.tap(sound);
        assertFalse(PreferencesHelper.isSoundEnabled());
        phone.tap(sound);
        assertTrue(PreferencesHelper.isSoundEnabled());

        // The store popup is found on the stage after one frame.
        phone.tap(Phone.field(menu, "storeButton"));
        phone.frame();
        assertEquals(1, phone.find(GetCoinsPopup.class).size());

        // Back is held for two frames between press and release, and the activity is finishing
        // once it is released.
        phone.press(KeyEvent.KEYCODE_BACK);
        phone.frames(2);
        phone.release(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.activity.isFinishing());
        // Closing the app disposes the game, and every asset with it.
        phone.game.dispose();
        assertEquals(0, phone.game.assetManager.getLoadedAssets());
    }

    @Test
    public void playOpensTheWorldsWhereOnlyOpenOnesShowTheirRoads() {
        // With one coin, the first world's card leads to the road menu, while the second world's
        // card leaves the world menu in place.
        Phone phone = startWithCoins(1);
        phone.tap(Phone.field(phone.game.getScreen(), "playButton"));
        phone.frame();
        assertTrue(phone.game.getScreen() instanceof LevelMenuScreen);
        phone.frames(40);
        java.util.List<LevelSelection> worlds = phone.find(LevelSelection.class);
        assertEquals(5, worlds.size());

        tapCard(phone, worlds.get(1));
        assertTrue(phone.game.getScreen() instanceof LevelMenuScreen);
        tapCard(phone, worlds.get(0));
        assertTrue(phone.game.getScreen() instanceof LevelRoadMenuScreen);
    }

    @Test
    public void freshPlayerGoesFromTheFirstWorldStraightToTheTutorialRoad() {
        // With zero coins, the same first-world card skips the road menu and reaches GameScreen
        // within 3000 frames.
        Phone phone = startWithCoins(0);
        phone.game.showLevelMenuScreen();
        phone.frames(40);
        tapCard(phone, phone.find(LevelSelection.class).get(0));
        phone.until(() -> phone.game.getScreen() instanceof GameScreen, 3000);
    }

    @Test
    public void roadsShowRecordsAndOnlyOpenOnesLeadToTheCarts() {
        Phone phone = startWithCoins(1);
        // The record is set before the road screen is built, so that the screen reads it. 83456 ms
        // is shown as 01:23:456: 83 s is 1 min 23 s, plus 456 ms.
        PreferencesHelper.setPersonalRecord(0, 0, 83456);
        phone.game.showLevelRoadMenuScreen(0);
        phone.frames(40);
        java.util.List<LevelRoadSelection> roads = phone.find(LevelRoadSelection.class);
        assertEquals(5, roads.size());
        assertTrue(phone.labels().contains("PR: 01:23:456"));

        // Road 1 is closed and leaves the road screen showing, while road 0 opens the cart screen.
        tapCard(phone, roads.get(1));
        assertTrue(phone.game.getScreen() instanceof LevelRoadMenuScreen);
        tapCard(phone, roads.get(0));
        assertTrue(phone.game.getScreen() instanceof PackMenuScreen);
    }

    @Test
    public void cartsAreBoughtWithCoinsOrSendToTheStoreAndOpenOnesShowUpgrades() {
        // The balance is cart 1's price plus 100, so buying cart 1 leaves exactly 100, and cart 2
        // costs more than the balance.
        Phone phone = startWithCoins(Configs.packPrices[1] + 100);
        phone.game.showPackMenuScreen(0, 0);
        phone.frames(40);
        java.util.List<PackSelection> carts = phone.find(PackSelection.class);
        assertEquals(5, carts.size());

        // Too few coins for the metal cart: its card opens the store and nothing is spent.
        tapCard(phone, carts.get(2));
        // One frame lets the store popup appear.
        phone.frame();
        assertEquals(1, phone.find(GetCoinsPopup.class).size());
        assertFalse(PreferencesHelper.isPackOpen(2));
        closeStore(phone);

        // The buy button charges packPrices[1] and opens the cart without a card tap.
        phone.tap(Phone.field(carts.get(1), "buyButton"));
        assertTrue(PreferencesHelper.isPackOpen(1));
        assertEquals(100, PreferencesHelper.getCoins());

        // The screen is rebuilt so that cart 1's card shows it as open; that card then leads to
        // its upgrades.
        phone.game.showPackMenuScreen(0, 0);
        phone.frames(40);
        tapCard(phone, phone.find(PackSelection.class).get(1));
        assertTrue(phone.game.getScreen() instanceof PackUpgradeMenuScreen);
    }

    @Test
    public void upgradesAreBoughtWithCoinsUpToTheCapAndPlayOpensTheRoad() {
        // The first wheel level costs upgradePrices[0], which leaves upgradePrices[1] - 1, one
        // coin short of level 2. Power starts at 14, the cap, since stored level 1 is shown as
        // "02/15", and so 14 shows as 15/15.
        Phone phone = startWithCoins(Configs.upgradePrices[0] + Configs.upgradePrices[1] - 1);
        PreferencesHelper.setUpgradeLvl(0, Configs.POWER_UPGRADE_ID, 14);
        phone.game.showPackUpgradeMenuScreen(0, 0, 0);
        phone.frames(40);
        java.util.List<PackUpgradeSelection> upgrades = phone.find(PackUpgradeSelection.class);
        assertEquals(5, upgrades.size());

        // The list is indexed by upgrade id, so the cards are expected in id order.
        tapCard(phone, upgrades.get(Configs.WHEEL_AMOUNT_UPGRADE_ID));
        assertEquals(1, PreferencesHelper.getUpgradeLvl(0, Configs.WHEEL_AMOUNT_UPGRADE_ID));
        assertEquals(Configs.upgradePrices[1] - 1, PreferencesHelper.getCoins());
        assertTrue(phone.labels().contains("Level: 02/15"));

        // One coin short of the next level: the store opens instead.
        tapCard(phone, upgrades.get(Configs.WHEEL_AMOUNT_UPGRADE_ID));
        // The level stays at 1 after the popup frame, so nothing was charged.
        phone.frame();
        assertEquals(1, PreferencesHelper.getUpgradeLvl(0, Configs.WHEEL_AMOUNT_UPGRADE_ID));
        closeStore(phone);

        // A capped upgrade neither charges nor opens the store.
        PreferencesHelper.setCoins(1000000);
        // With a million coins, the capped power upgrade stays at 14 and the balance is untouched.
        tapCard(phone, upgrades.get(Configs.POWER_UPGRADE_ID));
        assertEquals(14, PreferencesHelper.getUpgradeLvl(0, Configs.POWER_UPGRADE_ID));
        assertEquals(1000000, PreferencesHelper.getCoins());

        // The top bar's play button goes through MapLoadScreen before GameScreen is reached.
        MenuTopBar bar = phone.find(MenuTopBar.class).get(0);
        phone.tap(Phone.field(bar, "playButton"));
        assertTrue(phone.game.getScreen() instanceof MapLoadScreen);
        phone.until(() -> phone.game.getScreen() instanceof GameScreen, 3000);
    }
}
