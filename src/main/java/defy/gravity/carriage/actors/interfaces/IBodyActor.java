/*
 * Contract for actors bound to a Box2D body, with a removal flag.
 */
package defy.gravity.carriage.actors.interfaces;

import com.badlogic.gdx.physics.box2d.Body;

public interface IBodyActor
{
	Body getBody();
	void setIsFlagedForRemove(boolean b);
	boolean isFlagedForRemove();
}
