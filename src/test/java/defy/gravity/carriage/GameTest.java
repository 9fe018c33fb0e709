/*
 * Plays the game itself under Robolectric: building carts in the editor, driving them, and what
 * finishing or failing a road pays and unlocks. Each test opens a road with openRoad, which starts
 * the app with stored state and waits for the game screen, then reaches private fields of the
 * screen, cart and editor through Phone.field to tap controls or set values. Most driving is
 * skipped by carry, which moves the cart and its fruits, and crossTheFinish, which carries them
 * over the finish line; one test drives the default cart to the end with the throttle held.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.actors.BridgePlank;
import defy.gravity.carriage.actors.popups.SaveSlotPopup;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.game.CartBuildGroup;
import defy.gravity.carriage.screens.game.GameScreen;
import defy.gravity.carriage.screens.game.actors.Cart;
import defy.gravity.carriage.screens.game.actors.CartWheel;
import defy.gravity.carriage.screens.game.actors.Coin;
import defy.gravity.carriage.screens.game.actors.FinishPopup;
import defy.gravity.carriage.screens.game.actors.Fruit;
import defy.gravity.carriage.screens.game.actors.InfiniteGround;
import defy.gravity.carriage.screens.menu.LevelMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Starts the app and opens a road with the first cart; setUp writes the stored state first. */
    private static Phone openRoad(int world, int road, Runnable setUp) {
        // setUp runs before the app reads its stored state, so a test can start as a fresh or a
        // returning player.
        Phone phone = Phone.startToMainMenu(setUp);
        phone.game.showGameScreen(world, road, 0);
        // Loading a road's assets takes frames, so the game screen is awaited with a limit of
        // 3000, then 40 more frames run before any test acts on it.
        phone.until(() -> phone.game.getScreen() instanceof GameScreen, 3000);
        phone.frames(40);
        return phone;
    }

    private static Phone openRoad(int world, int road) {
        // Unlike the empty setUp of the tutorial test, this stores one coin; coin assertions below
        // therefore expect 1 plus what a run paid.
        return openRoad(world, road, () -> PreferencesHelper.setCoins(1));
    }

    private static GameScreen screen(Phone phone) {
        // Throws ClassCastException if the current screen is not a GameScreen, which is why
        // openRoad waits for that screen first.
        return (GameScreen) phone.game.getScreen();
    }

    private static Cart cart(Phone phone) {
        return Phone.field(screen(phone), "cart");
    }

    private static CartBuildGroup build(Phone phone) {
        return Phone.field(screen(phone), "cartBuildGroup");
    }

    private static void play(Phone phone) {
        // The same button starts, pauses and resumes, so two calls in a row leave the run paused,
        // as the pause test relies on.
        phone.tap(Phone.field(screen(phone), "uiPlayPauseButton"));
        phone.frames(5);
    }

    /** Moves the cart (body and wheels) and its fruits by dx, dy metres, as if driven there. */
    private static void carry(Phone phone, float dx, float dy) {
        // Collects the cart body, each wheel body and each fruit body and shifts all of them by
        // the same offset, so they keep their relative positions and angles; moving the cart body
        // alone would leave wheels and fruits behind.
        List<Body> bodies = new ArrayList<>();
        bodies.add(cart(phone).getBody());
        for (Actor wheel : ((Group) Phone.field(cart(phone), "wheelsGroup")).getChildren()) bodies.add(((CartWheel) wheel).getWheelBody());
        for (Fruit fruit : phone.find(Fruit.class)) bodies.add(fruit.getBody());
        for (Body body : bodies) body.setTransform(body.getPosition().x + dx, body.getPosition().y + dy, body.getAngle());
    }

    private static float finishLine(Phone phone, int world, int road) {
        // The finish line in body units: the last frame's start less 200 scaled pixels, shifted
        // left by half the widest screen, the same offset dropOnTheGround takes off ground x
        // values, then converted by WTB.
        return ScreenHelper.WTB((defy.gravity.carriage.helpers.MapHelper.getLevelLength(world, road) - 1) * Configs.FRAME_WIDTH
                - ScreenHelper.mul(200) - ScreenHelper.MAX_SCREEN_WIDTH / 2);
    }

    private static FinishPopup finish(Phone phone, int world, int road) {
        // One press of play starts the run, then the cart is carried over the line.
        play(phone);
        return crossTheFinish(phone, world, road);
    }

    /** Carries the running cart just over the finish line and returns the popup it opens. */
    private static FinishPopup crossTheFinish(Phone phone, int world, int road) {
        // dx is the gap from the body's x to one unit past the line, e.g. a body at 10 with the
        // line at 50 moves by 41 and ends at 51.
        carry(phone, finishLine(phone, world, road) + 1 - cart(phone).getBody().getPosition().x, 0);
        // The popup is awaited with a short limit of 10; get(0) fails if none appeared.
        phone.until(() -> !phone.find(FinishPopup.class).isEmpty(), 10);
        return phone.find(FinishPopup.class).get(0);
    }

    /** Puts a fruit on the road's ground, where it is lost. */
    private static void dropOnTheGround(Phone phone, Fruit fruit) {
        // groundArray holds x,y pairs, so indices 30 and 31 are its sixteenth point; taking off
        // half the widest screen and half a frame, then applying WTB, places the fruit on that
        // point in body units.
        float[] ground = Phone.field(screen(phone), "groundArray");
        fruit.getBody().setTransform(ScreenHelper.WTB(ground[30] - ScreenHelper.MAX_SCREEN_WIDTH / 2),
                ScreenHelper.WTB(ground[31] - Configs.FRAME_WIDTH / 2), 0);
    }

    @Test
    public void tutorialLeadsAFreshPlayerFromWheelToBodyToPlay() {
        // An empty setUp leaves the stored state fresh, the case in which the editor opens with
        // its tutorial.
        Phone phone = openRoad(0, 0, () -> { });
        CartBuildGroup build = build(phone);
        assertTrue(build.isTutorial());
        Group tutorial = Phone.field(build, "tutorial");

        // The taps follow the tutorial's steps: pick wheels, tap the tutorial group's child 1,
        // then pick bodies.
        phone.tap(Phone.field(build, "wheelImageButton"));
        phone.tap(tutorial.getChildren().get(1));
        phone.tap(Phone.field(build, "bodyImageButton"));
        // Child 1 is read again after the body button, and a 30-unit stroke is drawn starting 5,5
        // inside it.
        Actor cursor = tutorial.getChildren().get(1);
        Vector2 at = cursor.localToStageCoordinates(new Vector2(5, 5));
        phone.touch(at.x, at.y, at.x + 30, at.y);
        play(phone);

        // Pressing play with that cart must end the tutorial and start the run.
        assertFalse(build.isTutorial());
        assertTrue(screen(phone).isGameStarted);
    }

    @Test
    public void cartIsDrawnWithinTheUpgradeLimitsCutAndDeleted() {
        Phone phone = openRoad(0, 0);
        Cart cart = cart(phone);
        CartBuildGroup build = build(phone);
        // The default cart is restored: two planks and a wheel.
        assertEquals(2, cart.getBodiesAmount());
        assertEquals(1, cart.getWheelsAmount());

        // A short tap on delete takes the last part, a long hold clears the cart.
        Actor delete = Phone.field(build, "deleteImageButton");
        // A single tap removes only the wheel, the last part added, and leaves both planks.
        phone.tap(delete);
        assertEquals(0, cart.getWheelsAmount());
        Vector2 at = delete.localToStageCoordinates(new Vector2(10, 10));
        Vector2 screenAt = phone.stage().stageToScreenCoordinates(at);
        // The hold is a touch down, 30 frames, then a touch up at the same screen point, so the
        // button sees a press held that long.
        phone.stage().touchDown((int) screenAt.x, (int) screenAt.y, 0, 0);
        phone.frames(30);
        phone.stage().touchUp((int) screenAt.x, (int) screenAt.y, 0, 0);
        assertEquals(0, cart.getBodiesAmount());

        // Upgrade level 0 allows three planks and two wheels.
        for (int i = 0; i < 4; i++) phone.touch(-100 + 40 * i, 0, -60 + 40 * i, 10);
        assertEquals(3, cart.getBodiesAmount());
        phone.tap(Phone.field(build, "wheelImageButton"));
        // Likewise three wheel taps, 60 apart, leave two wheels.
        for (int i = 0; i < 3; i++) phone.touch(-100 + 60 * i, -60);
        assertEquals(2, cart.getWheelsAmount());

        // In cut mode a tap on a part removes it.
        phone.tap(Phone.field(build, "cutButton"));
        // Child 0 of the wheels group is the first wheel placed; tapping it in cut mode deletes
        // it.
        CartWheel wheel = (CartWheel) ((Group) Phone.field(cart, "wheelsGroup")).getChildren().get(0);
        phone.tap(wheel);
        assertEquals(1, cart.getWheelsAmount());
    }

    @Test
    public void lastCartIsKeptAndSlotsSaveLoadOrSellTheirPlace() {
        Phone phone = openRoad(0, 0);
        CartBuildGroup build = build(phone);
        // The delete tap drops the default wheel and a new one is placed at -60,-60, so the drawn
        // cart differs from the default.
        phone.tap(Phone.field(build, "deleteImageButton"));
        phone.tap(Phone.field(build, "wheelImageButton"));
        phone.touch(-60, -60);
        // The serialized string stands for this cart in every later comparison.
        String drawn = cart(phone).serialize();

        Button[] slots = Phone.field(build, "saveSlotButton");
        // Slot 0 offers save and load without any purchase; each popup gets 30 frames to open and
        // close.
        phone.tap(slots[0]);
        phone.frames(30);
        phone.tap(Phone.field(phone.find(SaveSlotPopup.class).get(0), "saveCartButton"));
        phone.frames(30);
        assertEquals(drawn, PreferencesHelper.getSavedCart(0, 0));
        // Clearing the cart first proves the loaded cart comes from the slot and not from what was
        // on screen.
        cart(phone).clear();
        phone.tap(slots[0]);
        phone.frames(30);
        phone.tap(Phone.field(phone.find(SaveSlotPopup.class).get(0), "loadCartButton"));
        phone.frames(30);
        assertEquals(drawn, cart(phone).serialize());

        // A locked slot offers only its purchase, which the store does not list yet.
        phone.tap(slots[1]);
        phone.frames(30);
        phone.tap(Phone.field(phone.find(SaveSlotPopup.class).get(0), "buySlotButton"));
        phone.frames(30);
        assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());

        // Leaving the road stores the cart as world 0's last cart, and reopening the road restores
        // it without any slot.
        phone.tap(Phone.field(build, "uiExitButton"));
        assertEquals(drawn, PreferencesHelper.getSavedLastCart(0));
        phone.game.showGameScreen(0, 0, 0);
        phone.frames(5);
        assertEquals(drawn, cart(phone).serialize());
    }

    @Test
    public void defaultCartDrivesTheFirstRoadToItsFinishAndIsPaid() {
        Phone phone = openRoad(0, 0);
        play(phone);
        Image throttle = Phone.field(screen(phone), "uiThrottleBgImage");
        Vector2 at = phone.stage().stageToScreenCoordinates(throttle.localToStageCoordinates(new Vector2(40, 40)));
        // touchDown with no touchUp holds the throttle for the whole drive; the default cart then
        // has a limit of 3000 to reach the finish of world 0's road 0, whose ground falls toward
        // the lake all the way.
        phone.stage().touchDown((int) at.x, (int) at.y, 0, 0);
        phone.until(() -> !phone.find(FinishPopup.class).isEmpty(), 3000);

        // Whatever revenue the popup holds must have been added to the one stored coin.
        int revenue = Phone.field(phone.find(FinishPopup.class).get(0), "revenue");
        assertTrue(revenue > 0);
        assertEquals(1 + revenue, PreferencesHelper.getCoins());
    }

    /** Draws a plank between two wheels, a cart that stands still on level ground. */
    private static void drawCar(Phone phone) {
        CartBuildGroup build = build(phone);
        cart(phone).clear();
        // Two 80-unit planks meet at x -10, and the two wheels sit 25 below them, near each end.
        phone.touch(-90, 0, -10, 0);
        phone.touch(-10, 0, 70, 0);
        phone.tap(Phone.field(build, "wheelImageButton"));
        phone.touch(-80, -25);
        phone.touch(60, -25);
    }

    @Test
    public void arrowKeysThrottleAndBrake() {
        // World 1 starts level, unlike world 0's falling ground, so the cart moves only when
        // driven.
        Phone phone = openRoad(1, 0);
        drawCar(phone);
        play(phone);
        phone.frames(100);
        float start = cart(phone).getBodyX();
        phone.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        phone.frames(200);
        phone.release(KeyEvent.KEYCODE_DPAD_RIGHT);
        float driven = cart(phone).getBodyX();
        // 200 frames of right arrow must move the body more than 100 units; 300 frames of left
        // arrow must then bring it back below where it stopped.
        assertTrue(driven > start + 100);
        phone.press(KeyEvent.KEYCODE_DPAD_LEFT);
        phone.frames(300);
        assertTrue(cart(phone).getBodyX() < driven);
    }

    @Test
    public void aCartWithNoBodyOrTooLightABodyIsRefusedWithItsMessage() {
        Phone phone = openRoad(0, 0);
        CartBuildGroup build = build(phone);
        cart(phone).clear();
        play(phone);
        // Play with no body keeps the run stopped and shows the message as a label.
        assertFalse(screen(phone).isGameStarted);
        assertTrue(phone.labels().contains("You must draw at least one body"));

        // After 200 frames, one tap adds a body and two wheels are placed under it; that cart is
        // the too-light case.
        phone.frames(200);
        phone.touch(0, 0);
        phone.tap(Phone.field(build, "wheelImageButton"));
        phone.touch(-60, -60);
        phone.touch(60, -60);
        play(phone);
        assertFalse(screen(phone).isGameStarted);
        assertTrue(phone.labels().contains("Your body is too light. Please use more bodies or less wheels."));
    }

    @Test
    public void losingEveryFruitFailsTheRunAndBanksItsCoins() {
        Phone phone = openRoad(0, 0);
        play(phone);
        // 250 coins earned in the run plus the stored 1 gives the 251 expected once the run fails.
        Phone.setField(screen(phone), "coinsEarned", 250);
        // Fruits on the ground are removed within three frames; the failed run then ends within
        // 200 frames.
        for (Fruit fruit : phone.find(Fruit.class)) dropOnTheGround(phone, fruit);
        phone.frames(3);
        assertTrue(phone.find(Fruit.class).isEmpty());
        phone.frames(200);
        assertFalse(screen(phone).isGameStarted);
        assertEquals(251, PreferencesHelper.getCoins());
    }

    @Test
    public void flipsAndAirTimePayBonuses() {
        Phone phone = openRoad(0, 0);
        play(phone);
        phone.frames(60);
        Body body = cart(phone).getBody();
        // The angle -2π - 0.3 is a full turn and a bit more in the negative direction, which the
        // game pays as a frontflip worth 300.
        body.setTransform(body.getPosition(), -MathUtils.PI2 - 0.3f);
        phone.frames(2);
        assertTrue(phone.labels().contains("Frontflip! +300 coins!"));

        // Lifted 40 m, the cart is in the air for well over 2.2 s.
        carry(phone, 0, 40);
        phone.frames(150);
        assertTrue(phone.labels().contains("Air time! +40 coins!"));
        // The two bonuses give 300 + 40 = 340; the run may add more coins of its own, hence at
        // least.
        assertTrue((int) Phone.field(screen(phone), "coinsEarned") >= 340);
    }

    @Test
    public void pauseStopsThePhysicsReloadRestartsAndExitReturnsToBuilding() {
        Phone phone = openRoad(0, 0);
        play(phone);
        phone.frames(30);
        play(phone);
        assertTrue(Phone.field(screen(phone), "isPaused"));
        // getPosition returns the body's own vector, which each physics step updates in place, so
        // a copy is kept for the comparison.
        Vector2 where = cart(phone).getBody().getPosition().cpy();
        phone.frames(30);
        // Exact equality holds only if no physics step moved the cart during the 30 paused frames.
        assertEquals(where, cart(phone).getBody().getPosition());

        // Reload restarts the run, unpaused.
        phone.tap(Phone.field(screen(phone), "uiReloadButton"));
        assertTrue(screen(phone).isGameStarted);
        assertFalse(Phone.field(screen(phone), "isPaused"));

        play(phone);
        phone.frames(30);
        // Going back to build mode from a running game ends the run.
        phone.tap(Phone.field(screen(phone), "uiBuildScreenButton"));
        assertFalse(screen(phone).isGameStarted);
    }

    @Test
    public void tenMinutesOfPlayPauseTheRun() {
        Phone phone = openRoad(0, 0);
        play(phone);
        // 599.99 s plus two frames passes 600 s, the ten-minute limit, which pauses the run and
        // shows the message.
        Phone.setField(screen(phone), "timeElapsed", 599.99f);
        phone.frames(2);
        assertTrue(Phone.field(screen(phone), "isPaused"));
        assertTrue(phone.labels().contains("Wooah! 10m. passed. Are you still playing? :)"));
    }

    @Test
    public void finishWithEveryFruitOpensTheNextRoadAndPaysTheBonusOnce() {
        Phone phone = openRoad(0, 0);
        FinishPopup popup = finish(phone, 0, 0);
        assertTrue(PreferencesHelper.isLevelRoadOpen(0, 1));
        // Revenue less its coins percent, in integer division: e.g. 150 at 30 percent gives 150 *
        // 70 / 100 = 105.
        int bonus = Configs.LEVEL_REVENUE[0][0] * (100 - Configs.COINS_REVENUE_PERCENT) / 100;
        assertEquals(1 + bonus, PreferencesHelper.getCoins());
        // The record label shows dashes because no personal record existed before this first
        // finish.
        assertTrue(phone.labels().contains("PR: --:--:---"));

        phone.frames(200);
        phone.tap(Phone.field(popup, "retryButton"));
        phone.frames(30);
        finish(phone, 0, 0);
        // A second finish of the same road pays no bonus again, but now stores a personal record.
        assertEquals(1 + bonus, PreferencesHelper.getCoins());
        assertNotEquals(0, PreferencesHelper.getPersonalRecord(0, 0));

        // Continue opens road 2; the road left behind is unloaded and its screen disposed.
        GameScreen left = screen(phone);
        phone.frames(200);
        phone.tap(Phone.field(phone.find(FinishPopup.class).get(0), "continueButton"));
        phone.until(() -> phone.game.getScreen() instanceof GameScreen
                && Phone.<Integer>field(phone.game.getScreen(), "roadId") == 1, 3000);
        // Continue from road 0 loads road 1; the old road's ground texture is no longer in the
        // asset manager and the left screen's stage has no actors.
        assertFalse(phone.game.assetManager.isLoaded("images/1x/levels/0/ground/s0/f0.png"));
        assertEquals(0, left.getStage().getActors().size);
    }

    @Test
    public void finishWithAFruitLostOpensNothingAndSetsNoRecord() {
        // A high world record is stored so the test can check that it is not replaced.
        Phone phone = openRoad(0, 0, () -> {
            PreferencesHelper.setCoins(1);
            PreferencesHelper.setWorldRecord(0, 0, 999999);
        });
        play(phone);
        dropOnTheGround(phone, phone.find(Fruit.class).get(0));
        phone.frames(3);
        crossTheFinish(phone, 0, 0);
        // With one of n fruits dropped, the popup reads n-1/n, and nothing is unlocked or
        // recorded.
        assertTrue(phone.labels().contains("fruits saved: " + (Configs.FRUITS_COUNT[0][0] - 1) + "/" + Configs.FRUITS_COUNT[0][0]));
        assertFalse(PreferencesHelper.isLevelRoadOpen(0, 1));
        assertEquals(0, PreferencesHelper.getPersonalRecord(0, 0));
        assertEquals(999999, PreferencesHelper.getWorldRecord(0, 0));
    }

    @Test
    public void doubleCoinsByVideoPaysTheRevenueAgainAndDoublesItsLabel() {
        Phone phone = openRoad(0, 0);
        FinishPopup popup = finish(phone, 0, 0);
        int revenue = Phone.field(popup, "revenue");
        phone.frames(200);
        phone.tap(Phone.field(popup, "doubleCoinsButton"));
        phone.frames(3);
        assertEquals(1 + 2 * revenue, PreferencesHelper.getCoins());
        // The label shows twice the revenue with US digit grouping, e.g. a revenue of 1,234 reads
        // +2,468.
        assertTrue(phone.labels().contains("+" + java.text.NumberFormat.getNumberInstance(java.util.Locale.US).format(2 * revenue)));
    }

    @Test
    public void continueGoesToTheNextWorldAfterRoadFiveAndToTheWorldsAfterTheLast() {
        // Road index 4 is the last of a world's five; finishing it opens road 0 of the next world,
        // and continue loads world 1.
        Phone phone = openRoad(0, 4);
        FinishPopup popup = finish(phone, 0, 4);
        assertTrue(PreferencesHelper.isLevelRoadOpen(1, 0));
        phone.frames(200);
        phone.tap(Phone.field(popup, "continueButton"));
        phone.until(() -> phone.game.getScreen() instanceof GameScreen
                && Phone.<Integer>field(phone.game.getScreen(), "level") == 1, 3000);

        phone.game.showGameScreen(4, 4, 0);
        phone.until(() -> phone.game.getScreen() instanceof GameScreen
                && Phone.<Integer>field(phone.game.getScreen(), "level") == 4, 3000);
        phone.frames(40);
        popup = finish(phone, 4, 4);
        phone.frames(200);
        phone.tap(Phone.field(popup, "continueButton"));
        // After the last road of the last world, continue goes straight to the level menu, with no
        // wait.
        assertTrue(phone.game.getScreen() instanceof LevelMenuScreen);
    }

    @Test
    public void everySixthGameAsksForAReviewAndTheOthersShowAnInterstitial() throws Exception {
        Phone phone = openRoad(0, 0, () -> {
            PreferencesHelper.setCoins(1);
            // Five games already played makes this finish the sixth, which asks for a review and
            // leaves the interstitial loaded; the next finish, the seventh, uses it up.
            PreferencesHelper.setGamesPlayed(5);
        });
        AndroidHelper helper = Phone.field(phone.game, "mobileHelper");
        assertTrue(helper.isFullAdLoaded());
        finish(phone, 0, 0);
        Thread.sleep(2200);
        phone.frames(3);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.ixvovo.review.manager.presentation.view.like.LikeDialog);
        assertTrue(helper.isFullAdLoaded());

        phone.tap(Phone.field(phone.find(FinishPopup.class).get(0), "retryButton"));
        phone.frames(30);
        finish(phone, 0, 0);
        Thread.sleep(2200);
        phone.frames(3);
        assertFalse(helper.isFullAdLoaded());
    }

    @Test
    public void everyRoadOpensWithItsGroundCoinsFruitsAndBridges() {
        // Opens all 25 roads of the five worlds in turn and checks each: one ground actor, seven
        // coins per configured location, the configured fruit count, bridge planks exactly when a
        // bridge is configured, and every coin before the finish line.
        Phone phone = openRoad(0, 0);
        for (int world = 0; world < 5; world++) {
            for (int road = 0; road < 5; road++) {
                final int w = world, r = road;
                phone.game.showGameScreen(world, road, 0);
                // Both level and roadId must match, as the previous road's screen is also a
                // GameScreen.
                phone.until(() -> phone.game.getScreen() instanceof GameScreen
                        && Phone.<Integer>field(phone.game.getScreen(), "level") == w
                        && Phone.<Integer>field(phone.game.getScreen(), "roadId") == r, 3000);
                phone.frame();
                String where = "world " + world + " road " + road;
                assertEquals(where, 1, phone.find(InfiniteGround.class).size());
                assertEquals(where, 7 * Configs.COINS_LOCATIONS[world][road].length, phone.find(Coin.class).size());
                assertEquals(where, Configs.FRUITS_COUNT[world][road], phone.find(Fruit.class).size());
                assertEquals(where, Configs.bridges[world][road].length != 0, !phone.find(BridgePlank.class).isEmpty());
                for (Coin coin : phone.find(Coin.class)) {
                    assertTrue(where, coin.getBody().getPosition().x < finishLine(phone, world, road));
                }
            }
        }
    }
}
