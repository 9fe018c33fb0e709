/*
 * Base popup group. Creating one hides the footer ad and fades the popup in over 0.3 seconds above
 * a dimmed background. close() fires a PopupCloseEvent, fades the popup out, removes it and shows
 * the footer ad again when showFooterAd is set. Subclasses lay their content around the group's
 * origin and tune the bgImage alpha.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class AbstractPopup extends Group
{
	protected final CarriageOffRoadGame game;
	protected final boolean showFooterAd;
	protected final Image bgImage;
	protected final Button closeButton;
	
	public AbstractPopup(CarriageOffRoadGame game, boolean showFooterAd, boolean closeOnClick
			, boolean closeButtonAdd)
	{
		this.game = game;
		this.showFooterAd = showFooterAd;
		
		game.getMobileHelper().hideFooterAd();
		
		this.getColor().a = 0;
		this.addAction(Actions.fadeIn(0.3f));
		
		bgImage = new Image(AssetsHelper.whiteBgTexture);
		// The background's lower-left corner sits half the maximum screen width and height below
		// and left of the group's origin.
		bgImage.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);
		bgImage.getColor().a = 0.9f;
		
		if (closeOnClick)
		{
			bgImage.addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// Returning true marks the touch as handled by the background.
					close();
					return true;
				}
			});
		}
		
		closeButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.popupCloseButtonTexture));
		closeButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				AssetsHelper.playSound(AssetsHelper.clickSound);
				close();
			}
		});
		closeButton.setPosition(
			ScreenHelper.mul(330),
			ScreenHelper.mul(170));
		
		// The background is added first so the close button draws above it and gets hits first.
		addActor(bgImage);
		if(closeButtonAdd) addActor(closeButton);
	}
	
	public void close()
	{
		fire(new PopupCloseEvent());
		// Disabling touch stops a second close while the fade-out runs.
		this.setTouchable(Touchable.disabled);
		this.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				AbstractPopup.this.remove();
				if (AbstractPopup.this.showFooterAd)
					AbstractPopup.this.game.getMobileHelper().showFooterAd();
			}
		})));
	}
}
