/*
 * Shows one upgrade card for an upgrade in a pack, and lets the player buy the next level of that
 * upgrade by tapping the card. The constructor stacks a background image, two overlapping buttons,
 * labels and images into this group. All input goes to one click listener on the background, which
 * spends coins, raises the stored level or opens a get-coins popup. Each frame, draw reads the
 * level and coins back from PreferencesHelper and updates the text, visibility, transparency and
 * press scale, so the card follows changes made anywhere in the game.
 */
package defy.gravity.carriage.screens.menu.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.Configs;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.actors.popups.GetCoinsPopup;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class PackUpgradeSelection extends Group {
    private final int level;
    private final int packId;
    private final int upgradeId;
    private ButtonC upgradeButton;
    private ButtonC getCoinsButton;
    private Label priceLabel;
    private Label levelLabel;
    private Image bgImage;
    private Image upgradePackImage;
    private Image upgradeIconImage;
    /**
     * Set true by the background's touchDown and false by its touchUp, and read in draw to shrink
     * the card while it is held.
     */
    private boolean isPressed;

    public PackUpgradeSelection(int level, int packId, int upgradeId) {
        this.level = level;
        this.packId = packId;
        this.upgradeId = upgradeId;
        CarriageOffRoadGame game = CarriageOffRoadGame.getInstance();

        // Uses integer halves of the background region, so a 117-pixel-wide region gives x = -58.
        // The group's bounds are then centred on its parent's point (0,0) until the card is moved.
        setBounds(
                -AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2,
                -AssetsHelper.lvlSelectionTexture[level].getRegionHeight() / 2,
                AssetsHelper.lvlSelectionTexture[level].getRegionWidth(),
                AssetsHelper.lvlSelectionTexture[level].getRegionHeight()
        );

        upgradeButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.upgradeMenuButtonTexture));
        // Both buttons sit at the same spot, offset from the card's centre by half the play button
        // texture's width. Only one of them is made visible at a time in draw.
        upgradeButton.setPosition(
                AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.playMenuButtonTexture.getRegionWidth() / 2,
                ScreenHelper.mul(10f)
        );
        // Both buttons ignore touches, so taps fall through to the background listener, which
        // decides between buying and getting coins.
        upgradeButton.setTouchable(Touchable.disabled);

        getCoinsButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.getCoinsMenuButtonTexture));
        getCoinsButton.setPosition(
                AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.playMenuButtonTexture.getRegionWidth() / 2,
                ScreenHelper.mul(10f)
        );
        getCoinsButton.setVisible(false);
        getCoinsButton.setTouchable(Touchable.disabled);

        Label upgradeNameLabel = new Label(Configs.upgradeName[upgradeId], new Label.LabelStyle(AssetsHelper.pluto19Font, new Color(0.89f, 0.85f, 0.82f, 1f)));
        upgradeNameLabel.setWrap(true);
        upgradeNameLabel.setWidth(ScreenHelper.mul(110f));
        upgradeNameLabel.setPosition(
                ScreenHelper.mul(58f) - upgradeNameLabel.getWidth() / 2,
                ScreenHelper.mul(80f)
        );
        upgradeNameLabel.setAlignment(Align.center);
        upgradeNameLabel.setTouchable(Touchable.disabled);

        upgradePackImage = new Image(AssetsHelper.upgradeTexture[upgradeId][packId]);
        upgradePackImage.setPosition(
                ScreenHelper.mul(5f),
                ScreenHelper.mul(132f)
        );
        upgradePackImage.setTouchable(Touchable.disabled);

        upgradeIconImage = new Image(AssetsHelper.upgradeIconTexture[upgradeId]);
        upgradeIconImage.setPosition(
                ScreenHelper.mul(35f),
                ScreenHelper.mul(190f)
        );
        upgradeIconImage.setTouchable(Touchable.disabled);

        // The stored upgrade level indexes the price array, so the price shown is the cost of the
        // next level. Locale.US formatting turns 50000 into "50,000".
        priceLabel = new Label(NumberFormat.getNumberInstance(Locale.US).format(Configs.upgradePrices[PreferencesHelper.getUpgradeLvl(packId, upgradeId)]), new Label.LabelStyle(AssetsHelper.pluto14Font, new Color(0.54f, 0.37f, 0.23f, 1f)));
        priceLabel.setPosition(
                ScreenHelper.mul(58f) - priceLabel.getWidth() / 2,
                ScreenHelper.mul(250f)
        );
        priceLabel.setTouchable(Touchable.disabled);

        // The stored level is zero-based and shown one-based with two digits, so a stored 4 reads
        // "Level: 05/15".
        levelLabel = new Label("Level: " + String.format("%02d", PreferencesHelper.getUpgradeLvl(packId, upgradeId) + 1) + "/15", new Label.LabelStyle(AssetsHelper.pluto10Font, new Color(0.89f, 0.85f, 0.82f, 1f)));
        levelLabel.setPosition(
                ScreenHelper.mul(58f) - levelLabel.getWidth() / 2,
                ScreenHelper.mul(60f)
        );
        levelLabel.setTouchable(Touchable.disabled);

        bgImage = new Image(AssetsHelper.lvlSelectionTexture[level]);
        bgImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isPressed = true;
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
                // A stored level of 14 is treated as the top level, which is shown as 15/15.
                // Tapping a maxed card does nothing, not even play a sound.
                boolean isMaxed = PreferencesHelper.getUpgradeLvl(packId, upgradeId) == 14;
                boolean isEnoughCoins = PreferencesHelper.getCoins() >= Configs.upgradePrices[PreferencesHelper.getUpgradeLvl(packId, upgradeId)];
                if (!isMaxed && isEnoughCoins) {
                    AssetsHelper.playSound(AssetsHelper.clickSound);
                    // The price is read before the level is raised, so the player pays for the
                    // level being bought. The coins are then reduced and the level raised by one,
                    // and the purchase is reported as a coin sink named after the upgrade.
                    int price = Configs.upgradePrices[PreferencesHelper.getUpgradeLvl(packId, upgradeId)];
                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() - price);
                    PreferencesHelper.setUpgradeLvl(packId, upgradeId, PreferencesHelper.getUpgradeLvl(packId, upgradeId) + 1);
                    game.getMobileHelper().gaResourceSink("Coins", price, "Upgrade", Configs.upgradeName[upgradeId]);
                } else if (!isMaxed && !isEnoughCoins) {
                    AssetsHelper.playSound(AssetsHelper.clickSound);
                    // When the player can't afford the level, a get-coins popup is added to the
                    // game's stage on top of the menu.
                    game.getStageScreen().getStage().addActor(new GetCoinsPopup(game, true));
                }
            }
        });

        addActor(bgImage);
        addActor(upgradeButton);
        addActor(getCoinsButton);
        addActor(upgradeNameLabel);
        addActor(upgradePackImage);
        addActor(upgradeIconImage);
        addActor(levelLabel);
        addActor(priceLabel);

        // The origin is the card's centre, so the 0.95 press scale shrinks the card around its
        // middle instead of toward a corner.
        setOrigin(bgImage.getWidth() / 2, bgImage.getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The children are drawn before the state below is refreshed, so a purchase or a press
        // shows up on the next frame.
        super.draw(batch, parentAlpha);

        boolean isMaxed = PreferencesHelper.getUpgradeLvl(packId, upgradeId) == 14;
        // This still indexes the price array at level 14 when the card is maxed, so the array
        // needs an entry at index 14 even though the price is then hidden.
        boolean isEnoughCoins = PreferencesHelper.getCoins() >= Configs.upgradePrices[PreferencesHelper.getUpgradeLvl(packId, upgradeId)];
        levelLabel.setText("Level: " + String.format("%02d", (1 + PreferencesHelper.getUpgradeLvl(packId, upgradeId))) + "/15");
        priceLabel.setText(NumberFormat.getNumberInstance(Locale.US).format(Configs.upgradePrices[PreferencesHelper.getUpgradeLvl(packId, upgradeId)]));
        upgradeButton.setVisible(!isMaxed && isEnoughCoins);
        getCoinsButton.setVisible(!isMaxed && !isEnoughCoins);
        priceLabel.setVisible(!isMaxed);
        // An unaffordable but not maxed card dims the pack image to 0.3 and the background to 0.6
        // alpha. Maxed or affordable cards stay fully opaque.
        upgradePackImage.getColor().a = !isMaxed && !isEnoughCoins ? 0.3f : 1f;
        bgImage.getColor().a = !isMaxed && !isEnoughCoins ? 0.6f : 1f;
        setScale(isPressed ? 0.95f : 1f);
    }
}
