/*
 * Builds a level-selection menu: five level cards in a single table row inside a scroll pane, over
 * a background and under a top bar. Each render polls the top bar's back and home buttons and the
 * device back key, then updates and draws the stage.
 */
package defy.gravity.carriage.screens.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.AbstractStageScreen;
import defy.gravity.carriage.screens.menu.actors.LevelSelection;
import defy.gravity.carriage.screens.menu.actors.MenuTopBar;

public class LevelMenuScreen extends AbstractStageScreen {
	
	private LevelSelection[] lvlSelections = new LevelSelection[5];
	private Table lvlSelectionTable = new Table();
	private ScrollPane lvlSelectionScrollPane;
	private MenuTopBar menuTopBar;
	
	public LevelMenuScreen(CarriageOffRoadGame game) {
		super(game);
		
		// The loop index is passed as the card's level number, so the cards are levels 0 to 4.
		for (int lvlInd = 0; lvlInd < lvlSelections.length; lvlInd++) {
			lvlSelections[lvlInd] = new LevelSelection(lvlInd);
			lvlSelectionTable.add(lvlSelections[lvlInd])
					.padRight(ScreenHelper.mul(15))
					.padLeft(ScreenHelper.mul(15));
		}
		
		lvlSelectionScrollPane = new ScrollPane(lvlSelectionTable);
		// The scroll pane spans the minimum screen size centred on the origin, while the
		// background below it covers the maximum size.
		lvlSelectionScrollPane.setBounds(-ScreenHelper.MIN_SCREEN_WIDTH / 2, -ScreenHelper.MIN_SCREEN_HEIGHT / 2, ScreenHelper.MIN_SCREEN_WIDTH, ScreenHelper.MIN_SCREEN_HEIGHT);
		
		Image lvlSelectionBG = new Image(AssetsHelper.menuBgTexture);
		lvlSelectionBG.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);
		
		menuTopBar = new MenuTopBar(false);
		menuTopBar.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(160));
		
		// Add order sets draw order: the background is drawn first and the top bar last, on top of
		// everything.
		stage.addActor(lvlSelectionBG);
		stage.addActor(lvlSelectionScrollPane);
		stage.addActor(menuTopBar);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		if (menuTopBar.isBackChecked() || menuTopBar.isHomeChecked() || isBackKeyPressed()) {
			game.showMainMenuScreen();
		}
		
		stage.act();
		stage.draw();
	}
}
