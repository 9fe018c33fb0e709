/*
 * Base screen that owns a scene2d Stage on an ExtendViewport sized from the ScreenHelper limits
 * and an orthographic camera. Subclasses call super.render, which adds elapsed time, clears to
 * white and posts the shared pending message as a popup, and then act and draw the stage
 * themselves. pause stores the camera position and resize puts it back after updating the
 * viewport. show routes input to the stage and fades the root actor in from transparent.
 */
package defy.gravity.carriage.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.actors.popups.MessagePopup;
import defy.gravity.carriage.helpers.AssetsHelper;

import static defy.gravity.carriage.CarriageOffRoadGame.pendingMessage;
import static defy.gravity.carriage.helpers.ScreenHelper.MAX_SCREEN_HEIGHT;
import static defy.gravity.carriage.helpers.ScreenHelper.MAX_SCREEN_WIDTH;
import static defy.gravity.carriage.helpers.ScreenHelper.MIN_SCREEN_HEIGHT;
import static defy.gravity.carriage.helpers.ScreenHelper.MIN_SCREEN_WIDTH;

public class AbstractStageScreen implements Screen {
    private final Vector2 savedCameraPosition = new Vector2(0, 0);

    protected float elapsedTime = 0;

    protected final CarriageOffRoadGame game;

    protected final Stage stage;

    protected final ExtendViewport viewport;

    protected final OrthographicCamera camera;

    private float lastBackKeyHit = 0;

    public AbstractStageScreen(CarriageOffRoadGame game) {
        this.game = game;
        // The world always shows at least the minimum size and extends toward the maximum size to
        // fill other aspect ratios instead of letterboxing.
        viewport = new ExtendViewport(MIN_SCREEN_WIDTH, MIN_SCREEN_HEIGHT, MAX_SCREEN_WIDTH, MAX_SCREEN_HEIGHT);
        stage = new Stage(viewport);
        // An ExtendViewport built without a camera creates an OrthographicCamera, so this cast
        // holds.
        camera = (OrthographicCamera) viewport.getCamera();
    }

    @Override
    public void render(float delta) {
        // Advanced only here, so the back-key debounce below counts time spent rendering this
        // screen.
        elapsedTime += delta;
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // pendingMessage is shared and static. It is shown only once AssetsHelper holds the loaded
        // assets that the popup draws with, then reset so the next frame adds no second popup.
        if (AssetsHelper.isLoaded && pendingMessage != "") {
            stage.addActor(new MessagePopup(CarriageOffRoadGame.getInstance(), true, pendingMessage, 5));
            pendingMessage = "";
        }
    }

    @Override
    public void resize(int width, int height) {
        // False keeps the viewport from centering the camera, so the next line sets the position.
        // Before any pause the saved position is (0, 0), which puts the world origin at the screen
        // centre.
        viewport.update(width, height, false);
        camera.position.set(savedCameraPosition.x, savedCameraPosition.y, 0);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // Reset to transparent on every show so the 0.5 s fade always runs from 0 to 1.
        stage.getRoot().getColor().a = 0;
        stage.getRoot().addAction(Actions.fadeIn(0.5f));
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        // Only x and y are kept; resize sets z to 0.
        savedCameraPosition.x = camera.position.x;
        savedCameraPosition.y = camera.position.y;
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public boolean isBackKeyPressed() {
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            // Reports a held key at most once per 0.4 s: a hit at elapsedTime 1.0 blocks further
            // hits until elapsedTime passes 1.4. Since lastBackKeyHit starts at 0, no press counts
            // during the first 0.4 s.
            if (lastBackKeyHit + 0.4f < elapsedTime) {
                lastBackKeyHit = elapsedTime;
                return true;
            }
        }
        return false;
    }

    public Stage getStage() {
        return stage;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }
}
