/*
 * Builds the road-selection menu for one level: five road cards in a scrolling row, a background
 * and a top bar. Each render sends back, from the button or the device key, to the level menu and
 * home to the main menu, then updates and draws the stage.
 */
package defy.gravity.carriage.screens.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.AbstractStageScreen;
import defy.gravity.carriage.screens.menu.actors.LevelRoadSelection;
import defy.gravity.carriage.screens.menu.actors.MenuTopBar;

public class LevelRoadMenuScreen extends AbstractStageScreen {

    private LevelRoadSelection[] roadSelections = new LevelRoadSelection[5];
    private Table roadSelectionTable;
    private ScrollPane roadSelectionScrollPane;
    private MenuTopBar menuTopBar;
    private final int level;

    public LevelRoadMenuScreen(CarriageOffRoadGame game, int level) {
        super(game);
        this.level = level;

        // Sign-in state is read once, at construction, and the same value goes to every card.
        final boolean signedIn = this.game.getMobileHelper().isSignedIn();

        roadSelectionTable = new Table();

        for (int roadId = 0; roadId < roadSelections.length; roadId++) {

            // roadId is both the array slot and the road number passed to the card for this level.
            roadSelections[roadId] = new LevelRoadSelection(level, roadId, signedIn);
            roadSelectionTable.add(roadSelections[roadId])
                    .padRight(ScreenHelper.mul(15))
                    .padLeft(ScreenHelper.mul(15));
        }

        roadSelectionScrollPane = new ScrollPane(roadSelectionTable);
        roadSelectionScrollPane.setBounds(-ScreenHelper.MIN_SCREEN_WIDTH / 2, -ScreenHelper.MIN_SCREEN_HEIGHT / 2, ScreenHelper.MIN_SCREEN_WIDTH, ScreenHelper.MIN_SCREEN_HEIGHT);

        Image lvlSelectionBG = new Image(AssetsHelper.menuBgTexture);
        lvlSelectionBG.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);

        menuTopBar = new MenuTopBar(false);
        menuTopBar.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(160));

        stage.addActor(lvlSelectionBG);
        stage.addActor(roadSelectionScrollPane);
        stage.addActor(menuTopBar);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Back and home are checked separately; if both hold in one frame, both show calls run,
        // with back's first.
        if (menuTopBar.isBackChecked() || isBackKeyPressed()) {
            game.showLevelMenuScreen();
        }
        
        if (menuTopBar.isHomeChecked()) {
            game.showMainMenuScreen();
        }

        // Stage.act() without an argument takes the frame time from Gdx.graphics itself rather
        // than the delta passed to render.
        stage.act();
        stage.draw();
    }

}
