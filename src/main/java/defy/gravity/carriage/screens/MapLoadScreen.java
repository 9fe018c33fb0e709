/*
 * Loading screen shown before a map starts. It spins the wheel image of the chosen pack above a
 * percentage label. Each frame it either hands level, roadId and packId to game.showGameScreen
 * once game.assetsLoaded is set, or refreshes the label from the asset manager's progress. On show
 * it asks AssetsHelper to unload maps other than the requested level and road.
 */
package defy.gravity.carriage.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.helpers.AssetsHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static defy.gravity.carriage.helpers.AssetsHelper.pluto21Font;
import static defy.gravity.carriage.helpers.ScreenHelper.mul;

public class MapLoadScreen extends AbstractStageScreen {
    private final int level, roadId, packId;

    private Label loaderLabel;

    public MapLoadScreen(CarriageOffRoadGame game, int level, int roadId, int packId) {
        super(game);

        this.level = level;
        this.roadId = roadId;
        this.packId = packId;

        Image loadingImage = new Image(AssetsHelper.wheelTexture[packId]);
        // The camera sits at the origin, so a negative half width centres the image horizontally;
        // the centre origin set next makes the rotation spin in place.
        loadingImage.setPosition(-AssetsHelper.wheelTexture[packId].getRegionWidth()/2, mul(10));
        loadingImage.setOrigin(AssetsHelper.wheelTexture[packId].getRegionWidth()/2, AssetsHelper.wheelTexture[packId].getRegionHeight()/2);
        // One full clockwise turn every 0.5 s, repeated until the screen changes.
        loadingImage.addAction(forever(rotateBy(-360, 0.5f)));

        loaderLabel = new Label("Loading map... 0%", new Label.LabelStyle(pluto21Font, new Color(0.37f, 0.24f, 0.11f, 1)));
        loaderLabel.setPosition(-loaderLabel.getWidth() / 2, mul(-30));

        stage.addActor(loadingImage);
        stage.addActor(loaderLabel);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if (game.assetsLoaded) {
            game.showGameScreen(level, roadId, packId);
        } else {
            // Progress runs from 0 to 1 and is rounded to a whole percent: 0.374 shows as 37%.
            int progress = MathUtils.round(game.assetManager.getProgress() * 100);
            loaderLabel.setText("Loading map... " + progress + "%");
        }
        stage.act();
        stage.draw();
    }

    @Override
    public void show() {
        super.show();
        AssetsHelper.unloadUnnecessaryMaps(game.assetManager, level, roadId);
    }
}
