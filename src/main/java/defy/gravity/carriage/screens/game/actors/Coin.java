/*
 * Shows a collectible coin at its physics body's position and plays a pickup animation when it is
 * removed. The constructor stores the actor as the body's user data, so code holding the body can
 * reach the coin. The image is placed once, because the coin has no act override to follow the
 * body. The IBodyActor removal flag is kept apart from removeFromWorld, which only runs the visual
 * exit.
 */
package defy.gravity.carriage.screens.game.actors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.actors.interfaces.IBodyActor;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class Coin extends Image implements IBodyActor {
  private boolean isFlagedForRemove = false;
  private final int value;

  private final Body body;

  public Coin(Body body, int value) {
    super(AssetsHelper.coinsTexture);

    this.value = value;
    this.body = body;

    body.setUserData(this);

    setOrigin(AssetsHelper.coinsTexture.getRegionWidth() / 2, AssetsHelper.coinsTexture.getRegionHeight() / 2);
    setPosition(
        ScreenHelper.BTW(body.getPosition().x) - getOriginX(),
        ScreenHelper.BTW(body.getPosition().y) - getOriginY()
    );
  }

  @Override
  public Body getBody() {
    return body;
  }

  public int getValue(){
    return value;
  }

  public void removeFromWorld(){
    AssetsHelper.playSound(AssetsHelper.coinSound);
    // The coin fades over 0.8 s while rising 150 units over 1.0 s with a circleOut ease. run fires
    // after the longer of the two, and then the actor leaves its parent.
    addAction(sequence(parallel(fadeOut(0.8f), Actions.moveBy(0, 150, 1.0f, Interpolation.circleOut)), run(new Runnable() {
      @Override
      public void run() {
        clearActions();
        remove();
      }
    })));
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
