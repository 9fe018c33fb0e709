/*
 * Builds the end-of-road popup and applies the run's results in its constructor. It decides
 * completion from the saved fruit count, opens the next road, updates personal and world records,
 * and credits coins. It reports progress, resources and scores through the game's mobile helper.
 * It then lays out the frame, glass, labels and buttons and fades them in one after another. Each
 * draw call polls the retry and double-coins buttons, advances the glass fill and picks up the
 * doubled reward flag. reloadGame and continueGame remove the popup and hand control back to the
 * game.
 */
package defy.gravity.carriage.screens.game.actors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.Configs;
import defy.gravity.carriage.SessionEvents;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.game.GameScreen;

import java.text.NumberFormat;
import java.util.Locale;

public class FinishPopup extends Group {
  /**
   * The glass fill shown so far, in percent; draw raises it by 5 per call until it reaches
   * watermelonsPercent.
   */
  private int glassPercent = 0;

  private final GameScreen gameScreen;
  private final int level;
  private final int roadId;
  private final int packId;
  private final ButtonC doubleCoinsButton;

  private int watermelonsPercent;
  private int revenue;
  private Image glassImage;
  Label revenueLabel;
  private Button continueButton;
  private Button retryButton;
  
  /**
   * timeM is in milliseconds. The road counts as completed only when every required fruit was
   * saved.
   */
  public FinishPopup(GameScreen gameScreen, final int level, final int roadId, final int packId, final int timeM, final int baseRevenue, final int fruitsCount, CarriageOffRoadGame game){
    super();

    this.gameScreen = gameScreen;
    this.level = level;
    this.roadId = roadId;
    this.packId = packId;

    doubleCoinsButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.doubleCoinsButtonTexture));

    // Completion needs exactly the configured count, so a single missing fruit fails the road.
    final boolean completed = fruitsCount == Configs.FRUITS_COUNT[level][roadId];

    // update progress and open next road
    boolean openedNewRoad = false;
    if(completed){
      // Road 4 is treated as a level's last road: lower roads open roadId + 1, and road 4 opens
      // road 0 of the next level. openedNewRoad is true only when that road was closed before, so
      // a replay earns no finish bonus.
      if(roadId < 4) {
        openedNewRoad = !PreferencesHelper.isLevelRoadOpen(level, roadId + 1);
        PreferencesHelper.setLevelRoadOpen(level, roadId + 1, true);
      }else if(roadId == 4) {
        openedNewRoad = !PreferencesHelper.isLevelRoadOpen(level + 1, 0);
        PreferencesHelper.setLevelRoadOpen(level + 1, 0, true);
      }

      // Indicate that user has completed a level
      gameScreen.getGame().getMobileHelper().gaProgressComplete(Configs.levelNames[level],
        Configs.levelRoadDificulties[roadId], timeM / 1000);
    }else{
      // Indicate that user has not completed a level. This is a leaf in a progression tree
      gameScreen.getGame().getMobileHelper().gaProgressFail(Configs.levelNames[level],
        Configs.levelRoadDificulties[roadId], "missing " + (Configs.FRUITS_COUNT[level][roadId] - fruitsCount) + " fruits");
    }

    // update visual personal record
    int oldRecord = (int) PreferencesHelper.getPersonalRecord(level, roadId);
    // A stored record of 0 means none yet; lower times are better. Only a completed road sets one.
    if(completed && (oldRecord == 0 || PreferencesHelper.getPersonalRecord(level, roadId) > timeM)){
      PreferencesHelper.setPersonalRecord(level, roadId, timeM);
    }

    // update world record
    if(completed && PreferencesHelper.getWorldRecord(level, roadId) > timeM){
      PreferencesHelper.setWorldRecord(level, roadId, timeM);
    }

    // calculate the percentage of watermelons saved
    watermelonsPercent = MathUtils.round(fruitsCount * 100 / Configs.FRUITS_COUNT[level][roadId]);

    // calulate revenue in coins
    int finishRevenue = 0;
    if(openedNewRoad) {
      // The configured road revenue is cut by COINS_REVENUE_PERCENT; e.g. 1000 with a 20 percent
      // cut gives 1000 * 80 / 100 = 800.
      finishRevenue = Configs.LEVEL_REVENUE[level][roadId] * (100 - Configs.COINS_REVENUE_PERCENT) / 100;
    }
    // Revenue is the finish bonus plus the coins picked up during the run, and it is added to the
    // saved balance at once, before any doubling.
    revenue = finishRevenue + baseRevenue;

    PreferencesHelper.setCoins(PreferencesHelper.getCoins() + revenue);

    // report coins revenue to analytics
    if(finishRevenue > 0) {
      gameScreen.getGame().getMobileHelper().gaResourceSource(
        "Coins", finishRevenue, "Gameplay", "Finish");
    }
    // baseRevenue is reported on every finish, even when it is 0, while the finish bonus is
    // reported only when it is positive.
    gameScreen.getGame().getMobileHelper().gaResourceSource(
      "Coins", baseRevenue, "Gameplay", "CoinEarn");

    // if signed in, submit the time of a completed road to the google play leaderboard
    if(completed && gameScreen.getGame().getMobileHelper().isSignedIn()) {
      // The leaderboard gets only times from completed roads, and only while the player is signed
      // in.
      gameScreen.getGame().getMobileHelper().submitScore(level, roadId, timeM);
    }

    // The whole group starts transparent and fades in over 0.3 s; the tables, labels and overlays
    // below also start at alpha 0 and fade in on their own delays.
    getColor().a = 0;
    addAction(fadeIn(0.3f));

    Image popUpFrame = new Image(AssetsHelper.finishScreenTexture);
    // The frame is placed around the group's origin, so that origin is the popup's centre.
    popUpFrame.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);

    glassImage = new Image(AssetsHelper.glassTextures[0]);
    glassImage.setPosition(ScreenHelper.mul(130), ScreenHelper.mul(15));

    // time label
    int minutes = (timeM / 60000) % 60;
    // E.g. 83456 ms gives 1 minute, 23 seconds and 456 ms, shown as "01:23:456"; the minutes wrap
    // past 59.
    int seconds = (timeM / 1000) % 60;
    int miliseconds = timeM % 1000;
    Label timeInfoLabel = new Label(String.format("%02d:%02d:%03d", minutes, seconds, miliseconds), new Label.LabelStyle(AssetsHelper.pluto19Font, new Color(0.37f, 0.24f, 0.11f, 1.0f)));

    // revenue Label
    revenueLabel = new Label("+" + NumberFormat.getNumberInstance(Locale.US).format(revenue), new Label.LabelStyle(AssetsHelper.pluto19Font, new Color(0.37f, 0.24f, 0.11f, 1.0f)));

    Table timeInfoTable = new Table();
    timeInfoTable.getColor().a = 0;
    timeInfoTable.add(timeInfoLabel).pad(ScreenHelper.mul(5));
    timeInfoTable.add(new Image(AssetsHelper.time2Texture)).size(AssetsHelper.time2Texture.getRegionWidth(), AssetsHelper.time2Texture.getRegionHeight()).pad(ScreenHelper.mul(5));
    timeInfoTable.setPosition(ScreenHelper.mul(315), ScreenHelper.mul(-35));
    timeInfoTable.right();

    Table revenueInfoTable = new Table();
    revenueInfoTable.getColor().a = 0;
    revenueInfoTable.add(revenueLabel).pad(ScreenHelper.mul(5));
    revenueInfoTable.add(new Image(AssetsHelper.coinsTexture)).size(AssetsHelper.coinsTexture.getRegionWidth(), AssetsHelper.coinsTexture.getRegionHeight()).pad(ScreenHelper.mul(5));
    revenueInfoTable.setPosition(ScreenHelper.mul(315), ScreenHelper.mul(0));
    revenueInfoTable.right();



    // user record (or --:--:--)
    String pr;
    // oldRecord was read before this run could replace it, so the label shows the previous best; a
    // stored 0 shows dashes.
    if(oldRecord == 0){
      pr = "--:--:---";
    }else{
      int m = (oldRecord / 60000) % 60;
      int s = (oldRecord / 1000) % 60;
      int ms = oldRecord % 1000;
      pr = String.format("%02d:%02d:%03d", m, s, ms);
    }
    Label userBestRecord = new Label("PR: " + pr, new Label.LabelStyle(AssetsHelper.pluto10Font, new Color(0.37f, 0.24f, 0.11f, 1.0f)));
    userBestRecord.setPosition(ScreenHelper.mul(270) - userBestRecord.getWidth(), ScreenHelper.mul(-54));
    userBestRecord.getColor().a = 0;

    continueButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.continueButtonTexture));
    continueButton.addListener(new ClickListener(){
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AssetsHelper.playSound(AssetsHelper.clickSound);
        continueGame();
      }
    });

    retryButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.retryButtonTexture));
    Table finishScreenButtonsTable = new Table();
    finishScreenButtonsTable.left();
    finishScreenButtonsTable.getColor().a = 0;
    // if collected all watermelons enable continue button
    if(completed) {
      // The double-coins button appears only if an ad is ready right now; otherwise a load is
      // started and this popup shows no such button.
      if(gameScreen.getGame().getMobileHelper().isRewardedAdLoaded()) {
        finishScreenButtonsTable.add(doubleCoinsButton).padBottom(ScreenHelper.mul(10)).row();
      }else{
        gameScreen.getGame().getMobileHelper().loadRewardedAd();
      }
      finishScreenButtonsTable.add(continueButton).padBottom(ScreenHelper.mul(10)).row();
    }else{ // else display wrong watermelon count label hint
      // On failure the continue button is replaced by a red count of saved fruits against the
      // required number; retry is added in both cases.
      Label watermelonCount = new Label("fruits saved: " + fruitsCount + "/" + Configs.FRUITS_COUNT[level][roadId], new Label.LabelStyle(AssetsHelper.pluto19Font, new Color(0.9f, 0.0f, 0.0f, 1.0f)));
      watermelonCount.setPosition(ScreenHelper.mul(360) - watermelonCount.getWidth(), ScreenHelper.mul(44));
      finishScreenButtonsTable.add(watermelonCount).padBottom(ScreenHelper.mul(10)).row();
    }
    finishScreenButtonsTable.add(retryButton);
    finishScreenButtonsTable.setPosition(ScreenHelper.mul(160), ScreenHelper.mul(-170));

    addActor(popUpFrame);
    addActor(glassImage);

    if(completed) {
      Image popUpFrameSucceed = new Image(AssetsHelper.finishScreenSucceedTexture);
      popUpFrameSucceed.getColor().a = 0;
      popUpFrameSucceed.setPosition(-AssetsHelper.finishScreenSucceedTexture.getWidth() / 2, -AssetsHelper.finishScreenSucceedTexture.getHeight() / 2);
      // The overlay takes no touch events, although it is added above the frame and glass.
      popUpFrameSucceed.setTouchable(Touchable.disabled);
      popUpFrameSucceed.addAction(sequence(delay(0.5f), fadeIn(0.7f)));
      addActor(popUpFrameSucceed);

      // Ask for rating
      if(PreferencesHelper.getGamesPlayed() % 6 == 0 && PreferencesHelper.getGamesPlayed() != 0) {
        // Asked only on success, on every sixth game played but never at zero, 2 seconds after the
        // popup is built.
        Timer.schedule(new Timer.Task() {
          @Override
          public void run() {
            // Show an app rating dialog
            gameScreen.getGame().getMobileHelper().showReviewDialog();
          }
        }, 2);
      }
    }else {
      Image popUpFrameFailed = new Image(AssetsHelper.finishScreenFailedTexture);
      popUpFrameFailed.getColor().a = 0;
      popUpFrameFailed.setPosition(-AssetsHelper.finishScreenFailedTexture.getWidth() / 2, -AssetsHelper.finishScreenFailedTexture.getHeight() / 2);
      popUpFrameFailed.setTouchable(Touchable.disabled);
      popUpFrameFailed.addAction(sequence(delay(0.5f), fadeIn(0.7f)));
      addActor(popUpFrameFailed);
    }

    addActor(userBestRecord);
    gameScreen.getGame().getMobileHelper().isGooglePlusAvailable();
    addActor(timeInfoTable);
    addActor(revenueInfoTable);

    addActor(finishScreenButtonsTable);

    // sequential animations
    revenueInfoTable.addAction(sequence(delay(0.5f), fadeIn(0.7f)));
    // Together with the revenue fade above: revenue appears at 0.5 s, time at 1.0 s, personal
    // record at 1.5 s and buttons at 2.5 s, each fading in over 0.7 s.
    timeInfoTable.addAction(sequence(delay(1.0f), fadeIn(0.7f)));
    userBestRecord.addAction(sequence(delay(1.5f), fadeIn(0.7f)));
    finishScreenButtonsTable.addAction(sequence(delay(2.5f), fadeIn(0.7f)));

  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // The retry button is polled here rather than through a listener; toggle clears its checked
    // state so the reload starts only once.
    if(retryButton.isChecked()){
      AssetsHelper.playSound(AssetsHelper.clickSound);
      reloadGame();
      retryButton.toggle();
    }

    if(doubleCoinsButton.isChecked()){
      AssetsHelper.playSound(AssetsHelper.clickSound);
      // The button is hidden after one press, so the ad is offered at most once per popup.
      gameScreen.getGame().getMobileHelper().showRewardedAd(revenue);

      doubleCoinsButton.toggle();
      doubleCoinsButton.setVisible(false);
    }

    // fill the glass step by step up to the saved percentage
    if(watermelonsPercent > glassPercent){
      // E.g. 2 of 3 fruits gives 200 / 3 = 66 percent by integer division, so the glass steps 5,
      // 10, ... up to 70, one step per draw call. The texture index is (count - 1) * percent /
      // 100, which reaches the last texture at 100.
      glassPercent += 5;
      glassImage.setDrawable(new TextureRegionDrawable(AssetsHelper.glassTextures[(AssetsHelper.glassTextures.length - 1) * glassPercent / 100]));
    }

    if(SessionEvents.DOUBLED_COINS_REWARD){
      // The flag is a shared static; clearing it makes this relabel happen once, while the revenue
      // field itself stays unchanged.
      revenueLabel.setText("+" + NumberFormat.getNumberInstance(Locale.US).format(revenue * 2));

      SessionEvents.DOUBLED_COINS_REWARD = false;
    }

    super.draw(batch, parentAlpha);
  }

  public void reloadGame(){
    setTouchable(Touchable.disabled);
    // Touch is disabled first so no second click lands during the 0.3 s fade; removal and the
    // reset run only after the fade ends.
    addAction(sequence(fadeOut(0.3f), run(new Runnable() {
      @Override
      public void run() {
        remove();
        gameScreen.resetGame(false);
      }
    })));
  }

  public void continueGame(){
    setTouchable(Touchable.disabled);
    remove();

    // Road 4 of level 4 has no next road here, so the level menu opens. Otherwise road 4 moves to
    // road 0 of the next level, and any other road moves to the next road.
    if(roadId == 4 && level == 4){
      gameScreen.getGame().showLevelMenuScreen();
    }else {
      gameScreen.getGame().showGameScreen(roadId == 4 ? (level + 1) : level, roadId == 4 ? 0: (roadId + 1), packId);
    }
  }
}
