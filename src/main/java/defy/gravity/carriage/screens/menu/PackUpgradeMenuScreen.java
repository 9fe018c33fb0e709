/*
 * Builds the upgrade menu for one pack of a level and road: five upgrade cards in a scrolling row,
 * a background and a top bar with a play button. Each render checks play, back and home in that
 * order, then updates and draws the stage.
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
import defy.gravity.carriage.screens.menu.actors.PackUpgradeSelection;

public class PackUpgradeMenuScreen extends AbstractStageScreen {

    private PackUpgradeSelection[] upgradeSelections = new PackUpgradeSelection[5];
    private Table selectionTable;
    private ScrollPane selectionScrollPane;
    private MenuTopBar menuTopBar;
    private final int level;
    private final int roadId;
    private final int packId;

    public PackUpgradeMenuScreen(CarriageOffRoadGame game, int level, int roadId, int packId) {
        super(game);
        this.level = level;
        this.roadId = roadId;
        this.packId = packId;

        selectionTable = new Table();

        for (int upgradeId = 0; upgradeId < upgradeSelections.length; upgradeId++) {
            // Cards get the level, the pack id and their loop index; the road id is not passed to
            // them.
            upgradeSelections[upgradeId] = new PackUpgradeSelection(level, packId, upgradeId);
            selectionTable.add(upgradeSelections[upgradeId])
                    .padRight(ScreenHelper.mul(15))
                    .padLeft(ScreenHelper.mul(15));
        }

        selectionScrollPane = new ScrollPane(selectionTable);
        selectionScrollPane.setBounds(-ScreenHelper.MIN_SCREEN_WIDTH / 2, -ScreenHelper.MIN_SCREEN_HEIGHT / 2, ScreenHelper.MIN_SCREEN_WIDTH, ScreenHelper.MIN_SCREEN_HEIGHT);

        Image lvlSelectionBG = new Image(AssetsHelper.menuBgTexture);
        lvlSelectionBG.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);

        // The flag is true here, unlike the other menu screens, and this is the only render among
        // them that polls isPlayChecked.
        menuTopBar = new MenuTopBar(true);
        menuTopBar.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(160));

        stage.addActor(lvlSelectionBG);
        stage.addActor(selectionScrollPane);
        stage.addActor(menuTopBar);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if (menuTopBar.isPlayChecked()) {
            // Play starts the game with all three stored ids.
            game.showGameScreen(level, roadId, packId);
        }
        // These checks are not exclusive; several can fire in one frame, and each show call runs
        // in order.
        if (menuTopBar.isBackChecked() || isBackKeyPressed()) {
            game.showPackMenuScreen(level, roadId);
        }
        
        if (menuTopBar.isHomeChecked()) {
            game.showMainMenuScreen();
        }

        stage.act();
        stage.draw();
    }

}
