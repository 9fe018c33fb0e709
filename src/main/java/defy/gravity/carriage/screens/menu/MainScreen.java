/*
 * Builds the main menu: a background, play, store, more-apps and sound buttons, a coin counter,
 * and a pulsing promotion or store button. Presses are polled in render, which reacts to a checked
 * button and then unchecks it. Only the sound toggle uses a click listener, and it writes its
 * state to preferences.
 */
package defy.gravity.carriage.screens.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.actors.popups.GetCoinsPopup;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.AbstractStageScreen;

import java.text.NumberFormat;
import java.util.Locale;

public class MainScreen extends AbstractStageScreen {

    /**
     * render treats a checked button as a press and toggles it back after acting.
     */
    private final Button playButton;
    private final Label coinsLabel;
    private final Button storeButton;
    private final Button moreAppsButton;
    private final Button promotionButton;

    public MainScreen(CarriageOffRoadGame game) {
        super(game);

        Image bg = new Image(AssetsHelper.mainMenuBgTexture);
        bg.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);

        playButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.bigPlayButtonTexture));
        playButton.setPosition(ScreenHelper.mul(-355), ScreenHelper.mul(-175));

        Image coinsDecorImage = new Image(AssetsHelper.coinsTexture);
        coinsDecorImage.setPosition(ScreenHelper.mul(190), ScreenHelper.mul(170));

        // Grouped with the US locale, so 12345 coins show as 12,345.
        coinsLabel = new Label(NumberFormat.getNumberInstance(Locale.US).format(PreferencesHelper.getCoins()), new Label.LabelStyle(AssetsHelper.pluto21Font, new Color(0.37f, 0.24f, 0.11f, 1)));
        coinsLabel.setPosition(ScreenHelper.mul(230), ScreenHelper.mul(173));

        storeButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.storeButtonTexture));
        storeButton.setPosition(ScreenHelper.mul(180), ScreenHelper.mul(-175));

        moreAppsButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.moreAppsButtonTexture));
        moreAppsButton.setPosition(ScreenHelper.mul(-30), ScreenHelper.mul(-175));

        promotionButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.specialOfferTexture));
        // Created and positioned even when no promotion is ready; in that case it is never added
        // to the stage and gets no input, though render still polls it.
        promotionButton.setPosition(ScreenHelper.mul(-380), ScreenHelper.mul(150));

        final Button soundOffOnButton = new Button(
                new TextureRegionDrawable(AssetsHelper.soundOffOnMenuButtonTexture.buttonUpTexture), 
                new TextureRegionDrawable(AssetsHelper.soundOffOnMenuButtonTexture.buttonDownTexture), 
                new TextureRegionDrawable(AssetsHelper.soundOffOnMenuButtonTexture.buttonDownTexture));
        soundOffOnButton.setPosition(ScreenHelper.mul(-350), ScreenHelper.mul(-150));
        // Checked means muted, so the button's state is the inverse of the sound preference.
        soundOffOnButton.setChecked(!PreferencesHelper.isSoundEnabled());
        // Button toggles its checked state when the click completes, in its own listener, which
        // runs before this one. A click cancelled by dragging off toggles and saves nothing.
        soundOffOnButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stores the inverse again: checked after the toggle means sound off.
                PreferencesHelper.setSoundEnabled(!soundOffOnButton.isChecked());
            }
        });

        stage.addActor(bg);
        stage.addActor(playButton);

        stage.addActor(coinsDecorImage);
        stage.addActor(coinsLabel);

        stage.addActor(moreAppsButton);
        stage.addActor(storeButton);
        stage.addActor(soundOffOnButton);

        // Only one button pulses: the promotion button when it is shown, otherwise the store
        // button.
        if (this.game.getMobileHelper().isPromotionReady()) {
            stage.addActor(promotionButton);
            setPulseAnimation(promotionButton);
        } else {
            setPulseAnimation(storeButton);
        }

        // Asks for the promotion on every construction of this screen, whether or not the button
        // was added.
        this.game.getMobileHelper().showPromotion();
    }

    private void setPulseAnimation(Button b) {
        // Transform is needed for a scale action to change how a button, which is a group, is
        // drawn. The scale goes from 1 down to 0.9 and back in half-second steps, forever, around
        // the default bottom-left origin.
        b.setTransform(true);
        b.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleBy(-0.1f, -0.1f, 0.5f),
                        Actions.scaleBy(0.1f, 0.1f, 0.5f))));

    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if (playButton.isChecked()) {
            AssetsHelper.playSound(AssetsHelper.clickSound);
            game.showLevelMenuScreen();
            // Toggling back after acting stops the same press from firing again on the next frame.
            playButton.toggle();
        }
        if (storeButton.isChecked()) {
            AssetsHelper.playSound(AssetsHelper.clickSound);
            // Each press adds a new popup on top of the stage.
            stage.addActor(new GetCoinsPopup(game, false));
            storeButton.toggle();
        }
        if (moreAppsButton.isChecked()) {
            AssetsHelper.playSound(AssetsHelper.clickSound);
            game.getMobileHelper().showAppWall();
            moreAppsButton.toggle();
        }
        if (promotionButton.isChecked()) {
            AssetsHelper.playSound(AssetsHelper.clickSound);
            game.getMobileHelper().showPromotion();
            promotionButton.toggle();
        }

        if (isBackKeyPressed()) {
            // On the main menu, the device back key asks the mobile helper to exit the game.
            game.getMobileHelper().exitGame();
        }

        // Reformatted every frame, so any change to the stored coin count shows on the next frame.
        coinsLabel.setText(NumberFormat.getNumberInstance(Locale.US).format(PreferencesHelper.getCoins()));

        stage.act();
        stage.draw();
    }
}
