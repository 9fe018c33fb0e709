/*
 * Shows a text label centred on a 0.7-alpha background for the given seconds, then closes and runs
 * the optional callback. footerAd decides whether the footer ad returns after closing.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.helpers.AssetsHelper;

public class MessagePopup extends AbstractPopup
{
	public MessagePopup(CarriageOffRoadGame game, boolean footerAd, String str, float time)
	{
		this(game, footerAd, str, time, null);
	}
	
	public MessagePopup(CarriageOffRoadGame game, boolean footerAd, String str, float time, final Runnable callback)
	{
		super(game, footerAd, false, false);
		
		bgImage.getColor().a = 0.7f;
		
		Label label = new Label(str,
				new Label.LabelStyle(AssetsHelper.pluto19Font, new Color(0.37f, 0.24f, 0.11f, 1f)));
		// Offsets by half the preferred size so the label is centred on the popup origin.
		label.setPosition(-label.getPrefWidth() / 2, -label.getPrefHeight() / 2);
		
		this.addActor(label);
		
		this.addAction(Actions.sequence(Actions.delay(time),Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				// close() only starts the fade, so the callback runs while the popup is still
				// fading out.
				MessagePopup.this.close();
				
				if(callback != null)
					callback.run();
			}
		})));
	}
}
