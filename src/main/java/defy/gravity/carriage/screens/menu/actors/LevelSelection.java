/*
 * Draws a level card: a dimmed background when locked, a name, an upper-cased difficulty, a lock
 * icon and a non-interactive play button. Whether the level is open is road 0's open flag, re-read
 * in every draw(). That flag drives the dimming, the lock and the play button's disabled state,
 * and the background's click listener checks that state. A click on an open card calls play().
 * play() refreshes world records when the player is signed in, then goes either straight into a
 * game (tutorial case) or to the road menu for this level.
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

public class LevelSelection extends Group {
    private final int level;
    private boolean isPressed;
    private Button playButton;
    private Image lockImage;
    private Image bgImage;

    public LevelSelection(int level) {
        this.level = level;

        // The position is centred on the parent's origin, but the size is taken from texture 0,
        // not from this level's texture.
        setBounds(-AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2, -AssetsHelper.lvlSelectionTexture[level].getRegionHeight() / 2, AssetsHelper.lvlSelectionTexture[0].getRegionWidth(), AssetsHelper.lvlSelectionTexture[0].getRegionHeight());

        playButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.playMenuButtonTexture));
        playButton.setPosition(AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.playMenuButtonTexture.getRegionWidth() / 2, ScreenHelper.mul(10));
        // Taps fall through the play button to bgImage, whose listener does the work.
        playButton.setTouchable(Touchable.disabled);

        Label nameLabel = new Label(Configs.levelNames[level], new Label.LabelStyle(AssetsHelper.pluto14Font, new Color(0.54f, 0.37f, 0.23f, 1f)));
        nameLabel.setPosition(ScreenHelper.mul(58) - nameLabel.getWidth() / 2, ScreenHelper.mul(235));
        nameLabel.setTouchable(Touchable.disabled);

        Label difficultyLabel = new Label(Configs.levelDificulties[level].toUpperCase(), new Label.LabelStyle(AssetsHelper.pluto14Font, new Color(0.54f, 0.37f, 0.23f, 1f)));
        difficultyLabel.setWrap(true);
        difficultyLabel.setWidth(ScreenHelper.mul(110));
        // The label is 110 scaled units wide and centred on x = 58, with wrapping and centre
        // alignment, so long difficulty text breaks into centred lines.
        difficultyLabel.setPosition(ScreenHelper.mul(58) - difficultyLabel.getWidth() / 2, ScreenHelper.mul(250));
        difficultyLabel.setAlignment(Align.center);
        difficultyLabel.setTouchable(Touchable.disabled);

        lockImage = new Image(AssetsHelper.iconLockCleanTexture);
        lockImage.setPosition(AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.iconLockCleanTexture.getRegionWidth() / 2, ScreenHelper.mul(170));
        lockImage.setTouchable(Touchable.disabled);

        bgImage = new Image(AssetsHelper.lvlSelectionTexture[level]);
        // Every overlaid child is Touchable.disabled, so the whole card area routes touches to
        // this listener.
        bgImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isPressed = true;
                // isPressed is set before delegating, and the result of ClickListener's touchDown
                // decides whether the matching touchUp comes back to clear it.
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

                // The flag was set by the last draw(), so a locked level swallows the click
                // silently.
                if (playButton.isDisabled()) {
                    return;
                }

                AssetsHelper.playSound(AssetsHelper.clickSound);
                play();
            }
        });

        addActor(bgImage);
        addActor(playButton);
        addActor(nameLabel);
        addActor(difficultyLabel);
        // The lock icon is added last and draws over the name and difficulty labels.
        addActor(lockImage);

        setOrigin(bgImage.getWidth() / 2, bgImage.getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A level counts as open when its road 0 is open, and this is rechecked on every frame.
        boolean isOpen = PreferencesHelper.isLevelRoadOpen(level, 0);
        playButton.setDisabled(!isOpen);
        lockImage.setVisible(!isOpen);
        bgImage.getColor().a = isOpen ? 1f : 0.6f;

        // The origin set in the constructor is the background's centre, so this press scale
        // shrinks the card around its middle.
        setScale(isPressed ? 0.95f : 1f);

        super.draw(batch, parentAlpha);
    }

    private void play() {
        // The tutorial path applies only when all three hold: road 1 of level 0 is still locked,
        // the coin balance is exactly 0, and no last cart is saved for slot 0. Any purchase,
        // unlock or saved cart sends the player to the road menu instead.
        boolean isTutorial = !PreferencesHelper.isLevelRoadOpen(0, 1) && PreferencesHelper.getCoins() == 0 && !PreferencesHelper.hasSavedLastCart(0);
        CarriageOffRoadGame game = CarriageOffRoadGame.getInstance();

        // When signed in, the player's world records are refreshed for road ids 0 through 4 of
        // this level before the screen changes.
        if (game.getMobileHelper().isSignedIn()) {
            game.getMobileHelper().updateWorldRecord(level, 0);
            game.getMobileHelper().updateWorldRecord(level, 1);
            game.getMobileHelper().updateWorldRecord(level, 2);
            game.getMobileHelper().updateWorldRecord(level, 3);
            game.getMobileHelper().updateWorldRecord(level, 4);
        }

        if (isTutorial) {
            // The tutorial skips the road menu and starts road 0 of this level directly.
            game.showGameScreen(level, 0, 0);
        } else {
            game.showLevelRoadMenuScreen(level);
        }
    }
}
