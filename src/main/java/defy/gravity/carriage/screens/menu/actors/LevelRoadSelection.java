/*
 * Builds one road card for a level. The card shows a background, a play button, a difficulty
 * label, a lock icon and a personal-record label, all centred on the group's origin. The
 * constructor lays out the children once and reads the stored record a single time. draw()
 * re-reads whether the road is open on every frame and derives from it the dimming, the lock, the
 * record's visibility and the play button's disabled flag. The click listener on the background
 * reads that disabled flag before it opens the pack menu for this level and road.
 */
package defy.gravity.carriage.screens.menu.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.Configs;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class LevelRoadSelection extends Group {
    private final int level;
    private final int roadId;
    private boolean isPressed;
    private Button playButton;
    private Image lockImage;
    private Label personalRecordLabel;
    private Image bgImage;

    public LevelRoadSelection(int level, int roadId, boolean signedIn) {
        this.level = level;
        this.roadId = roadId;
        final CarriageOffRoadGame game = CarriageOffRoadGame.getInstance();

        // The negative half-width and half-height offsets centre the card on the parent's origin,
        // and the width and height match the level's background texture.
        setBounds(-AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2, -AssetsHelper.lvlSelectionTexture[level].getRegionHeight() / 2, AssetsHelper.lvlSelectionTexture[level].getRegionWidth(), AssetsHelper.lvlSelectionTexture[level].getRegionHeight());

        playButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.playMenuButtonTexture));
        playButton.setPosition(AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.playMenuButtonTexture.getRegionWidth() / 2, ScreenHelper.mul(10));
        // The play button is decoration only: taps pass through it to bgImage, which handles the
        // click.
        playButton.setTouchable(Touchable.disabled);

        Label difficultyLabel = new Label(Configs.levelRoadDificulties[roadId], new Label.LabelStyle(AssetsHelper.pluto14Font, new Color(0.54f, 0.37f, 0.23f, 1f)));
        difficultyLabel.setWrap(true);
        difficultyLabel.setWidth(ScreenHelper.mul(110));
        difficultyLabel.setPosition(ScreenHelper.mul(58) - difficultyLabel.getWidth() / 2, ScreenHelper.mul(250));
        difficultyLabel.setAlignment(Align.center);
        difficultyLabel.setTouchable(Touchable.disabled);

        lockImage = new Image(AssetsHelper.iconLockCleanTexture);
        lockImage.setPosition(AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.iconLockCleanTexture.getRegionWidth() / 2, ScreenHelper.mul(183));
        lockImage.setTouchable(Touchable.disabled);

        // The record is in milliseconds and is cast to int, and a stored 0 means no record. For
        // example, 83456 gives minutes 1, seconds 23 and milis 456, shown as "PR: 01:23:456".
        // Minutes take % 60, so times of an hour or more wrap.
        int time = (int) PreferencesHelper.getPersonalRecord(level, roadId);
        int minutes = (time / 60000) % 60;
        int seconds = (time / 1000) % 60;
        int milis = time % 1000;
        personalRecordLabel = new Label("PR: " + (time == 0 ? "--:--:---" : String.format("%02d:%02d:%03d", minutes, seconds, milis)), new Label.LabelStyle(AssetsHelper.pluto10Font, AssetsHelper.menuBrownColor));
        personalRecordLabel.setPosition(ScreenHelper.mul(58) - personalRecordLabel.getWidth() / 2, ScreenHelper.mul(200));
        personalRecordLabel.setTouchable(Touchable.disabled);

        bgImage = new Image(AssetsHelper.lvlSelectionTexture[level]);
        // The listener is on bgImage, and every overlaid child is set Touchable.disabled, so a tap
        // anywhere on the card reaches it.
        bgImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isPressed = true;
                // Returning ClickListener's own result means touchUp only arrives for touches it
                // accepted, so isPressed is not left set by a touch it rejected.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                isPressed = false;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The disabled flag comes from the last draw(), so a locked road ignores clicks
                // and plays no sound.
                if (playButton.isDisabled()) {
                    return;
                }

                AssetsHelper.playSound(AssetsHelper.clickSound);
                game.showPackMenuScreen(level, roadId);
            }
        });

        addActor(bgImage);
        addActor(playButton);
        addActor(difficultyLabel);

        // The record label is only added when this check passes. draw() still toggles its
        // visibility in every case, which has no effect when the label was never added.
        if (CarriageOffRoadGame.getInstance().getMobileHelper().isGooglePlusAvailable()) {
            addActor(personalRecordLabel);
        }
        // The lock is added last so that it draws on top of the background and labels.
        addActor(lockImage);

        // With the origin at the background's centre, the press scale in draw() shrinks the card
        // around its middle instead of toward a corner.
        setOrigin(bgImage.getWidth() / 2, bgImage.getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Open state is read from preferences on every frame, so unlocking a road elsewhere shows
        // up without rebuilding the card.
        boolean isOpen = PreferencesHelper.isLevelRoadOpen(level, roadId);

        bgImage.getColor().a = isOpen ? 1 : 0.6f;
        playButton.setDisabled(!isOpen);
        lockImage.setVisible(!isOpen);
        personalRecordLabel.setVisible(isOpen);

        // Pressed cards draw at 95% scale, which gives visual feedback between touchDown and
        // touchUp.
        setScale(isPressed ? 0.95f : 1f);

        super.draw(batch, parentAlpha);
    }
}
