/*
 * Asks whether to go ad free, with yes, no and remind-me buttons. No and remind-me just close it,
 * while yes opens a GetCoinsPopup in the game UI group and closes this one. Background taps close
 * it, and the footer ad is not restored.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.helpers.AssetsHelper;

public class AdFreePopup extends AbstractPopup
{
	private Button yesButton, noButton, remindMeButton;
	private Group gameScreenUiGroup;
	
	public AdFreePopup(CarriageOffRoadGame game, Group gameUiGroup)
	{
		super(game, false, true, true);
		
		gameScreenUiGroup = gameUiGroup;
		
		yesButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.yesButtonTexture));
		noButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.noButtonTexture));
		remindMeButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.remindMeButtonTexture));
		
		Table table = new Table();
		table.add(new Label("Would you like to get FREE AD?",
				new Label.LabelStyle(AssetsHelper.pluto21Font, AssetsHelper.menuBrownColor))).colspan(3).padBottom(10).row();
		table.add(yesButton).pad(5);
		table.add(noButton).pad(5);
		table.add(remindMeButton).pad(5);
		
		this.addActor(table);
	}

	/**
	 * Clicks are read by polling checked state each frame. A click toggles a Button to checked,
	 * and toggle() after handling resets it so the same click isn't handled twice.
	 */
	@Override
	public void act(float delta)
	{
		if (noButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			close();
			noButton.toggle();
		}
		
		if (remindMeButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			close();
			remindMeButton.toggle();
		}
		
		if (yesButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			gameScreenUiGroup.addActor(new GetCoinsPopup(game, false));
			close();
			yesButton.toggle();
		}

		// Runs last so the fade actions queued by close() start this same frame.
		super.act(delta);
	}
}
