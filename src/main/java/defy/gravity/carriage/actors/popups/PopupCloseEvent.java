/*
 * Marker scene2d event with no data, recognised by PopupListener through its type alone.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.scenes.scene2d.Event;

public class PopupCloseEvent extends Event {
}
