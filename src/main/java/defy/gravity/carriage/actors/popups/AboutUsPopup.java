/*
 * Credits popup whose text column scrolls up through the view for 20 seconds, jumps back below and
 * repeats until closed. It restores the footer ad on close, closes on a background tap and has a
 * close button.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class AboutUsPopup extends AbstractPopup
{
	public AboutUsPopup(CarriageOffRoadGame game, float screenH)
	{
		super(game, true, true, true);
		
		Table table = new Table();
		// Touch is disabled so taps on the text fall through to the background image, which closes
		// the popup.
		table.setTouchable(Touchable.disabled);
		
		// Every label uses the same brown. Rows padded by ScreenHelper.mul(20) split the credits
		// into groups.
		table.add(new Label("Physics Game - Hill Climb Race",
				new Label.LabelStyle(AssetsHelper.pluto23Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).row();
		table.add(new Label("Developed by Example\u00ae Studio",
				new Label.LabelStyle(AssetsHelper.pluto19Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).padBottom(ScreenHelper.mul(20)).row();
		table.add(new Label("Designed by Example\u00ae Studio",
				new Label.LabelStyle(AssetsHelper.pluto15Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).row();
		table.add(new Label("Coded by Example\u00ae Studio",
				new Label.LabelStyle(AssetsHelper.pluto15Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).padBottom(ScreenHelper.mul(20)).row();
		table.add(new Label("Many thanks for",
				new Label.LabelStyle(AssetsHelper.pluto14Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).row();
		table.add(new Label("libGDX game engine http://libgdx.badlogicgames.com",
				new Label.LabelStyle(AssetsHelper.pluto10Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).row();
		table.add(new Label("Gemserk fantastic tools http://www.gemserk.com",
				new Label.LabelStyle(AssetsHelper.pluto10Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).padBottom(ScreenHelper.mul(20)).row();
		table.add(new Label("Free sounds",
				new Label.LabelStyle(AssetsHelper.pluto14Font 
					, new Color(0.37f, 0.24f, 0.11f, 1f)))).row();
		table.add(new Label("Coin pick - http://www.freesound.org/people/SampleUser/sounds/166184/",
				new Label.LabelStyle(AssetsHelper.pluto10Font 
					, new Color(0.37f, 0.24f, 0.11f, 1f)))).padBottom(ScreenHelper.mul(20)).row();
		table.add(new Label("Coded by Example\u00ae Studio",
				new Label.LabelStyle(AssetsHelper.pluto14Font 
						, new Color(0.37f, 0.24f, 0.11f, 1f)))).padTop(ScreenHelper.mul(20)).row();

		// The unsized table is placed by its centre. It starts half its preferred height below the
		// lower edge and ends half above the upper edge, so the column enters and leaves fully out
		// of view.
		float startPos = -screenH/2.f;
		float endPos = screenH/2.f;
		
		// credits scroll up from below the screen, then jump back and repeat
		table.setPosition(0,  startPos - table.getPrefHeight()/2);
		// With screenH 480 and a preferred height of 600, start y = -240 - 300 = -540 and end y =
		// 240 + 300 = 540. The second moveTo has no duration, so the reset is instant.
		table.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(0, endPos + table.getPrefHeight()/2, 20),
				Actions.moveTo(0, startPos - table.getPrefHeight()/2))
				));
		
		this.addActor(table);
	}
}
