/*
 * Shows a texture centred on a 0.7-alpha background for a given number of seconds, then closes and
 * runs the optional callback. It has no close button, doesn't close on a tap and doesn't restore
 * the footer ad.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.CarriageOffRoadGame;

public class ImagePopup extends AbstractPopup
{
	public ImagePopup(CarriageOffRoadGame game, Texture texture, float time){
		this(game, texture, time, null);
	}
	
	public ImagePopup(CarriageOffRoadGame game, Texture texture, float time, final Runnable callback)
	{
		super(game, false, false, false);
		
		bgImage.getColor().a = 0.7f;
		
		Image img = new Image(texture);
		img.setPosition(-img.getPrefWidth() / 2, -img.getPrefHeight() / 2);
		
		addActor(img);
		
		addAction(Actions.sequence(Actions.delay(time),Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				// The callback runs as soon as the 0.3-second fade-out starts, not after it ends.
				ImagePopup.this.close();
				
				if(callback != null)
					callback.run();
			}
		})));
	}
}
