/*
 * Shows a purchasable pack as a card. The card holds a background, the pack art, a name, and a
 * price plus lock while the pack is locked. Exactly one of play, buy or get-coins is shown, chosen
 * in every draw() from the stored pack-open flag and the current coin balance. Buying subtracts
 * the price, marks the pack open and reports a coin sink. The next draw() then switches the card
 * to its open look. Tapping the background opens the upgrade screen for an open pack and a coin
 * popup for a locked one.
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
import defy.gravity.carriage.actors.popups.GetCoinsPopup;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class PackSelection extends Group {
    private final int level;
    private final int roadId;
    private final int packId;
    private boolean isPressed;
    private Button playButton;
    private Button buyButton;
    private Button getCoinsButton;
    private Image lockImage;
    private Image packImage;
    private Label priceLabel;
    private Image bgImage;

    public PackSelection(int level, int roadId, int packId) {
        this.level = level;
        this.roadId = roadId;
        this.packId = packId;
        final CarriageOffRoadGame game = CarriageOffRoadGame.getInstance();
        float width = AssetsHelper.lvlSelectionTexture[level].getRegionWidth();
        // Width and height come from the level's background texture, and the negative half offsets
        // centre the card on the parent's origin.
        setBounds(-width / 2, -AssetsHelper.lvlSelectionTexture[level].getRegionHeight() / 2, width, AssetsHelper.lvlSelectionTexture[level].getRegionHeight());

        buyButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.buyMenuButtonTexture));
        buyButton.setPosition(ScreenHelper.mul(7), ScreenHelper.mul(10));
        // The buy button stays touchable and sits above bgImage, so a tap on it is handled here
        // and not by the background's listener.
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The price is checked again at click time. If coins are short, nothing changes.
                // For a 500-coin pack, 500 coins is enough and leaves 0.
                if (PreferencesHelper.getCoins() >= Configs.packPrices[packId]) {
                    PreferencesHelper.setCoins(PreferencesHelper.getCoins() - Configs.packPrices[packId]);
                    PreferencesHelper.setPackOpen(packId, true);
                    game.getMobileHelper().gaResourceSink("Coins", Configs.packPrices[packId], "Cart", Configs.packNames[packId]);
                }
            }
        });

        playButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.playMenuButtonTexture));
        playButton.setPosition(AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.playMenuButtonTexture.getRegionWidth() / 2, ScreenHelper.mul(10));
        // The play button is visual only, and taps go through it to bgImage.
        playButton.setTouchable(Touchable.disabled);

        getCoinsButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.getCoinsMenuButtonTexture));
        getCoinsButton.setPosition(AssetsHelper.lvlSelectionTexture[level].getRegionWidth() / 2 - AssetsHelper.playMenuButtonTexture.getRegionWidth() / 2, ScreenHelper.mul(10));
        getCoinsButton.setVisible(false);
        getCoinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // This popup is added to the active stage screen's stage, not to this card's
                // parent.
                game.getStageScreen().getStage().addActor(new GetCoinsPopup(game, true));
            }
        });

        Label nameLabel = new Label(Configs.packNames[packId], new Label.LabelStyle(AssetsHelper.pluto19Font, new Color(0.89f, 0.85f, 0.82f, 1f)));
        nameLabel.setWrap(true);
        // The name wraps within the card width minus 10 scaled units and is centred in that span.
        nameLabel.setWidth(width - ScreenHelper.mul(10));
        nameLabel.setPosition(width / 2 - nameLabel.getWidth() / 2, ScreenHelper.mul(80));
        nameLabel.setAlignment(Align.center);
        nameLabel.setTouchable(Touchable.disabled);

        packImage = new Image(AssetsHelper.packTexture[packId]);
        packImage.setPosition(ScreenHelper.mul(5), ScreenHelper.mul(132));
        packImage.setTouchable(Touchable.disabled);

        lockImage = new Image(AssetsHelper.iconLockTexture);
        lockImage.setPosition(ScreenHelper.mul(35), ScreenHelper.mul(180));
        lockImage.setTouchable(Touchable.disabled);

        priceLabel = new Label(NumberFormat.getNumberInstance(Locale.US).format(Configs.packPrices[packId]), new Label.LabelStyle(AssetsHelper.pluto14Font, new Color(0.54f, 0.37f, 0.23f, 1f)));
        priceLabel.setPosition(ScreenHelper.mul(58) - priceLabel.getWidth() / 2, ScreenHelper.mul(250));

        bgImage = new Image(AssetsHelper.lvlSelectionTexture[level]);
        // All the decorative children are non-touchable, so the background receives taps anywhere
        // except on the buy and get-coins buttons.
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
                AssetsHelper.playSound(AssetsHelper.clickSound);

                // A locked pack always opens the coin popup from here, even when the player could
                // afford it. Buying happens only through buyButton.
                if (!PreferencesHelper.isPackOpen(packId)) {
                    game.getStageScreen().getStage().addActor(new GetCoinsPopup(game, true));
                } else {
                    game.showPackUpgradeMenuScreen(level, roadId, packId);
                }
            }
        });

        addActor(bgImage);
        addActor(buyButton);
        addActor(playButton);
        addActor(getCoinsButton);
        addActor(nameLabel);
        addActor(packImage);
        addActor(lockImage);
        addActor(priceLabel);

        setOrigin(bgImage.getWidth() / 2, bgImage.getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int coins = PreferencesHelper.getCoins();

        // Visibility is recomputed from preferences on every frame, so a purchase made by
        // buyButton updates the card on the next draw.
        playButton.setVisible(PreferencesHelper.isPackOpen(packId));
        lockImage.setVisible(!PreferencesHelper.isPackOpen(packId));
        priceLabel.setVisible(!PreferencesHelper.isPackOpen(packId));

        // Buy and get-coins are mutually exclusive for a locked pack. With a price of 500, 300
        // coins shows get-coins and 500 shows buy. An open pack shows neither.
        buyButton.setVisible(!PreferencesHelper.isPackOpen(packId) && coins >= Configs.packPrices[packId]);
        getCoinsButton.setVisible(!PreferencesHelper.isPackOpen(packId) && coins < Configs.packPrices[packId]);

        // A locked pack dims both the background and the pack art to 60% alpha.
        bgImage.getColor().a = PreferencesHelper.isPackOpen(packId) ? 1f : 0.6f;
        packImage.getColor().a = PreferencesHelper.isPackOpen(packId) ? 1f : 0.6f;

        // The origin is the background's centre, so the pressed card shrinks toward its middle.
        setScale(isPressed ? 0.95f : 1f);

        super.draw(batch, parentAlpha);
    }
}
