/*
 * Builds the pack-selection menu for one level and road: five pack cards in a scrolling row, a
 * background and a top bar. Each render handles the back button, the device back key and the home
 * button, then updates and draws the stage.
 */
package defy.gravity.carriage.screens.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.AbstractStageScreen;
import defy.gravity.carriage.screens.menu.actors.MenuTopBar;
import defy.gravity.carriage.screens.menu.actors.PackSelection;

public class PackMenuScreen extends AbstractStageScreen {

    private PackSelection[] packSelections = new PackSelection[5];
    private Table packSelectionTable;
    private ScrollPane packSelectionScrollPane;
    private MenuTopBar menuTopBar;
    private final int level;
    private final int roadId;

    public PackMenuScreen(CarriageOffRoadGame game, int level, int roadId) {
        super(game);
        this.level = level;
        this.roadId = roadId;

        packSelectionTable = new Table();

        for (int packInd = 0; packInd < packSelections.length; packInd++) {
            // Each card receives the level, the road and its loop index as the pack number.
            packSelections[packInd] = new PackSelection(level, roadId, packInd);
            packSelectionTable.add(packSelections[packInd])
                    .padRight(ScreenHelper.mul(15))
                    .padLeft(ScreenHelper.mul(15));
        }

        packSelectionScrollPane = new ScrollPane(packSelectionTable);
        // The pane covers the minimum screen size centred on the origin, the same layout as the
        // other selection menus.
        packSelectionScrollPane.setBounds(-ScreenHelper.MIN_SCREEN_WIDTH / 2, -ScreenHelper.MIN_SCREEN_HEIGHT / 2, ScreenHelper.MIN_SCREEN_WIDTH, ScreenHelper.MIN_SCREEN_HEIGHT);

        Image lvlSelectionBG = new Image(AssetsHelper.menuBgTexture);
        lvlSelectionBG.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);

        menuTopBar = new MenuTopBar(false);
        menuTopBar.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(160));

        stage.addActor(lvlSelectionBG);
        stage.addActor(packSelectionScrollPane);
        stage.addActor(menuTopBar);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if (menuTopBar.isBackChecked() || isBackKeyPressed()) {
            // Back returns to the road menu of this screen's level, which is why level is kept in
            // a field.
            game.showLevelRoadMenuScreen(level);
        }
        
        // Checked after back, so if both hold in one frame, both show calls run, with back's
        // first.
        if (menuTopBar.isHomeChecked()) {
            game.showMainMenuScreen();
        }

        stage.act();
        stage.draw();
    }

}
