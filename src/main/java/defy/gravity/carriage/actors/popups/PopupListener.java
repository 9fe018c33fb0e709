/*
 * Scene2d listener that runs closed() for each PopupCloseEvent and ignores other events;
 * subclasses override closed() to react.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public class PopupListener implements EventListener {

	@Override
	public boolean handle(Event event) {

		if (!(event instanceof PopupCloseEvent))
			return false;
		
		closed();

		// Returning false leaves the event unhandled, so other listeners still receive it.
		return false;
	}
	
	public void closed() {
		
	}

}
