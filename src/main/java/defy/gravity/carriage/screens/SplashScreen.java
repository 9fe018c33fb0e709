/*
 * Splash screen that shows a background and an animated logo while queueing the rest of the game's
 * assets. show loads the two splash textures synchronously, builds the images from them, then
 * queues atlases, textures, fonts, sounds and a particle effect without waiting. render moves on
 * to the main menu once game.assetsLoaded is true and at least 2.5 s have passed, calling
 * AssetsHelper.load with the manager just before. Image, font and particle paths pick a folder by
 * MULTIPLIER; sounds share one folder.
 */
package defy.gravity.carriage.screens;

import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.helpers.AssetsHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static defy.gravity.carriage.helpers.ScreenHelper.MAX_SCREEN_HEIGHT;
import static defy.gravity.carriage.helpers.ScreenHelper.MAX_SCREEN_WIDTH;
import static defy.gravity.carriage.helpers.ScreenHelper.MULTIPLIER;

public class SplashScreen extends AbstractStageScreen {
    private Image logoImage;
    /**
     * Counted separately from the inherited elapsedTime. It starts at 0 when the screen is
     * constructed and is not reset in show.
     */
    private float timeElapsed;

    public SplashScreen(CarriageOffRoadGame game) {
        super(game);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        timeElapsed += delta;
        // Both conditions must hold. The 2.5 s equals the logo sequence: 0.5 delay + 0.5 fade and
        // scale + 1 hold + 0.5 fade-out, so the logo finishes before the switch even when assets
        // are ready sooner.
        if (game.assetsLoaded && timeElapsed > 2.5f) {
            AssetsHelper.load(game.assetManager);
            game.showMainMenuScreen();
        }
        stage.act();
        stage.draw();
    }

    @Override
    public void show() {
        super.show();

        game.assetManager.load("images/" + MULTIPLIER + "x/menu_bg.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/loading.png", Texture.class);
        // Blocks until the queue drains, so both textures can be fetched with get below. The
        // larger batch is queued after this call, so it is not waited for here.
        game.assetManager.finishLoading();

        final Texture mainMenuBackgroundSplash = game.assetManager.get("images/" + MULTIPLIER + "x/menu_bg.png", Texture.class);
        // Linear filtering smooths the texture when the viewport scales it.
        mainMenuBackgroundSplash.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        Image bg = new Image(mainMenuBackgroundSplash);
        // Placed so its lower-left corner sits at minus half the maximum world size around the
        // origin where the camera looks.
        bg.setPosition(-MAX_SCREEN_WIDTH / 2, -MAX_SCREEN_HEIGHT / 2);
        stage.addActor(bg);

        final Texture logoTexture = game.assetManager.get("images/" + MULTIPLIER + "x/loading.png", Texture.class);
        logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        logoImage = new Image(logoTexture);

        logoImage.setSize(logoImage.getWidth(), logoImage.getHeight());
        // The logo is centred on the origin. The origin at its centre makes the scale animation
        // grow it around that point, starting from half size.
        logoImage.setPosition(-logoTexture.getWidth() / 2, -logoTexture.getHeight() / 2);
        logoImage.setOrigin(logoTexture.getWidth() / 2, logoTexture.getHeight() / 2);
        logoImage.setScale(0.5f);
        // Starts invisible; the action sequence fades it in.
        logoImage.getColor().a = 0;

        // scaleBy adds 0.5 to the initial 0.5, so the logo reaches full size over 0.5 s while
        // fading in, holds for 1 s, then fades out over 0.5 s.
        logoImage.addAction(sequence(delay(0.5f), parallel(fadeIn(0.5f), scaleBy(0.5f, 0.5f, 0.5f, Interpolation.circleOut)), delay(1), fadeOut(0.5f)));

        stage.addActor(logoImage);

        // These calls only queue work. Nothing after them blocks, so the game can come up while
        // they load.
        game.assetManager.load("images/" + MULTIPLIER + "x/atlas/objects.atlas", TextureAtlas.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/main_menu_bg.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/build_screen_info.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/build_screen_bg.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/white_bg.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/failed.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/finish_screen.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/finish_screen_failed.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/finish_screen_succeed.png", Texture.class);
        game.assetManager.load("images/" + MULTIPLIER + "x/tutorial_good_luck.png", Texture.class);

        game.assetManager.load("fonts/" + MULTIPLIER + "x/nokiafc22.fnt", BitmapFont.class);
        game.assetManager.load("fonts/" + MULTIPLIER + "x/plutobold_10.fnt", BitmapFont.class);
        game.assetManager.load("fonts/" + MULTIPLIER + "x/plutobold_14.fnt", BitmapFont.class);
        game.assetManager.load("fonts/" + MULTIPLIER + "x/plutobold_15.fnt", BitmapFont.class);
        game.assetManager.load("fonts/" + MULTIPLIER + "x/plutobold_19.fnt", BitmapFont.class);
        game.assetManager.load("fonts/" + MULTIPLIER + "x/plutobold_21.fnt", BitmapFont.class);
        game.assetManager.load("fonts/" + MULTIPLIER + "x/plutobold_23.fnt", BitmapFont.class);

        game.assetManager.load("sounds/coin.wav", Sound.class);
        game.assetManager.load("sounds/click.wav", Sound.class);
        game.assetManager.load("sounds/split.wav", Sound.class);
        game.assetManager.load("sounds/bonus.wav", Sound.class);

        // Sets the loader used for ParticleEffect assets, resolving paths as internal files,
        // before the effect below is queued.
        game.assetManager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
        game.assetManager.load("particles/" + MULTIPLIER + "x/fruit.p", ParticleEffect.class);
    }
}
