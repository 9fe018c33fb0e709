/*
 * Renders the menu's top strip: back, home and optional play buttons, a coin icon, the coin count
 * and a button to get more coins. Back, home and play report clicks by polling. ButtonC is
 * expected to become checked when clicked, and the screen calls isBackChecked, isHomeChecked or
 * isPlayChecked, which consume that checked state. Tapping the coin count or the add button places
 * a GetCoinsPopup in this bar's parent. draw() re-reads the coin total every frame and slides the
 * add button to sit after the number.
 */
package defy.gravity.carriage.screens.menu.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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

import java.text.NumberFormat;
import java.util.Locale;

public class MenuTopBar extends Group {
    /**
     * This is the only button built in its field initializer, so it already exists when the
     * constructor positions it.
     */
    private Button backButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.backPlayButtonTexture));
    private Button homeButton;
    private Button playButton;
    private ButtonC coinsAdd;
    private Label coinsLabel;

    public MenuTopBar(boolean showPlayButton) {
        backButton.setPosition(ScreenHelper.mul(-352), ScreenHelper.mul(0));

        homeButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.homePlayButtonTexture));
        homeButton.setPosition(ScreenHelper.mul(-290), ScreenHelper.mul(0));

        coinsAdd = new ButtonC(new TextureRegionDrawable(AssetsHelper.coinsAddTexture));
        // setBounds below replaces this position with (-10, 0) scaled.
        coinsAdd.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(10));
        // The bounds are 20 pixels larger than the texture in each direction, which enlarges the
        // tap target. The 20 is raw and not passed through ScreenHelper.mul.
        coinsAdd.setBounds(ScreenHelper.mul(-10), ScreenHelper.mul(0), AssetsHelper.coinsAddTexture.getRegionWidth() + 20, AssetsHelper.coinsAddTexture.getRegionHeight() + 20);
        coinsAdd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AssetsHelper.playSound(AssetsHelper.clickSound);

                // The popup goes to this bar's parent, not to the stage, so the bar must be inside
                // a group when clicked, or getParent() returns null.
                getParent().addActor(new GetCoinsPopup(CarriageOffRoadGame.getInstance(), false));
            }
        });

        playButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.menuPlayButtonTexture));
        playButton.setPosition(ScreenHelper.mul(120), ScreenHelper.mul(0));
        playButton.setVisible(showPlayButton);

        Image coinsImage = new Image(AssetsHelper.coinsTexture);
        coinsImage.setPosition(ScreenHelper.mul(-210), ScreenHelper.mul(10));

        // US grouping is fixed regardless of device locale, so 12345 coins shows as "12,345".
        coinsLabel = new Label(NumberFormat.getNumberInstance(Locale.US).format(PreferencesHelper.getCoins()), new Label.LabelStyle(AssetsHelper.pluto21Font, new Color(0.37f, 0.24f, 0.11f, 1f)));
        coinsLabel.setPosition(ScreenHelper.mul(-170), ScreenHelper.mul(13));
        coinsLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AssetsHelper.playSound(AssetsHelper.clickSound);

                getParent().addActor(new GetCoinsPopup(CarriageOffRoadGame.getInstance(), false));
            }
        });

        addActor(backButton);
        addActor(homeButton);
        addActor(playButton);
        addActor(coinsAdd);
        addActor(coinsImage);
        addActor(coinsLabel);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The text is refreshed every frame, so coins spent or earned anywhere appear immediately.
        coinsLabel.setText(NumberFormat.getNumberInstance(Locale.US).format(PreferencesHelper.getCoins()));
        // This keeps the add button just after the number. The label starts at -170 scaled, so
        // with scale 1 and a 50-wide label the button sits at x = -110, 60 past the label's start.
        coinsAdd.setX(coinsLabel.getPrefWidth() - ScreenHelper.mul(160));

        super.draw(batch, parentAlpha);
    }

    /**
     * Polled by the owning screen. When the button is checked, the method plays the click sound
     * and toggles the button back, so each click is reported once.
     */
    public boolean isPlayChecked() {
        if (playButton.isChecked()) {
            AssetsHelper.playSound(AssetsHelper.clickSound);
            playButton.toggle();
            return true;
        }

        return false;
    }

    /**
     * Same consume-once pattern as isPlayChecked, applied to the back button.
     */
    public boolean isBackChecked() {
        if (backButton.isChecked()) {
            AssetsHelper.playSound(AssetsHelper.clickSound);
            backButton.toggle();
            return true;
        }

        return false;
    }

    /**
     * Same consume-once pattern, applied to the home button.
     */
    public boolean isHomeChecked() {
        if (homeButton.isChecked()) {
            AssetsHelper.playSound(AssetsHelper.clickSound);
            homeButton.toggle();
            return true;
        }

        return false;
    }
}
