/*
 * Draws a fruit image that tracks a physics body. The constructor links the body back to the actor
 * through its user data and centres the origin. act copies the body's position and angle to the
 * image every frame. The removal flag is only stored here for IBodyActor callers.
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.actors.interfaces.IBodyActor;
import defy.gravity.carriage.helpers.ScreenHelper;

public class Fruit extends Image implements IBodyActor {
  private boolean isFlagedForRemove = false;
  private final Body body;

  public Fruit(TextureRegion region, Body body) {
    super(region);
    this.body = body;

    body.setUserData(this);

    setOrigin(region.getRegionWidth() / 2, region.getRegionHeight() / 2);
    setSize(region.getRegionWidth(), region.getRegionHeight());
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    if (body == null) return;

    // Subtracting the origin puts the image's centre, not its corner, on the body position.
    setPosition(
        ScreenHelper.BTW(body.getPosition().x) - getOriginX(),
        ScreenHelper.BTW(body.getPosition().y) - getOriginY()
    );

    setRotation(body.getAngle() * MathUtils.radiansToDegrees);
  }

  @Override
  public Body getBody() {
    return body;
  }

  @Override
  public void setIsFlagedForRemove(boolean flag) {
    isFlagedForRemove = flag;
  }

  @Override
  public boolean isFlagedForRemove() {
    return isFlagedForRemove;
  }
}
