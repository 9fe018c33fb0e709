/*
 * Shows a wheel sprite that a drag from its start point sizes and aims, and that later follows a
 * physics body's position and angle each frame once one is attached. updateEndPoint sets scale and
 * rotation from the drag, and setWheelBody and setWheelJoint attach the physics. applyTorque
 * drives the attached body. resetToStart detaches both and puts the sprite back at the start.
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.Configs;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class CartWheel extends Image {
  private final int packId;
  private final Vector2 startPos;
  private final Vector2 endPos;

  private Body wheelBody;
  private WheelJoint wheelJoint;

  public CartWheel(int packId, float x, float y) {
    super(AssetsHelper.wheelTexture[packId]);

    this.packId = packId;

    TextureRegion wheelRegion = AssetsHelper.wheelTexture[packId];

    startPos = new Vector2(x, y);
    endPos = new Vector2(x, y);

    setOrigin(wheelRegion.getRegionWidth() / 2, wheelRegion.getRegionHeight() / 2);
    setSize(wheelRegion.getRegionWidth(), wheelRegion.getRegionHeight());
    setPosition(x - getOriginX(), y - getOriginY());
    updateEndPoint(x, y);
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    // Without a body the sprite keeps the position set by the constructor or resetToStart.
    if (wheelBody == null) return;
    setPosition(
        ScreenHelper.BTW(wheelBody.getPosition().x) - getOriginX(),
        ScreenHelper.BTW(wheelBody.getPosition().y) - getOriginY());
    setRotation(wheelBody.getAngle() * MathUtils.radiansToDegrees);
  }

  public void updateEndPoint(float eX, float eY) {
    endPos.x = eX;
    endPos.y = eY;

    //min scale 0.3, max scale grows with the wheel upgrade lvl
    float scaleFactor = (startPos.dst(endPos) / ScreenHelper.mul(150.0f)) + 0.3f;
    if(scaleFactor < 0.3f){
      scaleFactor = 0.3f;
    }

    // Upper bound grows by 0.5/14 per wheel size level, e.g. level 0 gives 0.3 and level 14
    // gives 0.8.
    float maxScaleFactor = PreferencesHelper.getUpgradeLvl(packId, Configs.WHEEL_SIZE_UPGRADE_ID) * 0.5f / 14 + 0.3f;
    if (scaleFactor > maxScaleFactor) {
      scaleFactor = maxScaleFactor;
    }

    setScale(scaleFactor);
    // atan2 of start minus end points the wheel from the end point back toward the start, the
    // opposite of the drag direction.
    setRotation(MathUtils.atan2(startPos.y - endPos.y, startPos.x - endPos.x) * MathUtils.radiansToDegrees);
  }

  public void setWheelBody(Body wheelBody) {
    this.wheelBody = wheelBody;
  }

  public void setWheelJoint(WheelJoint wheelJoint) {
    this.wheelJoint = wheelJoint;
  }


  public void applyTorque(float dTorque) {
    if(wheelBody != null) {
      // scale the torque with the wheel size, so larger wheels get more torque
      dTorque /= (1.0f - getScaleX());

      wheelBody.applyTorque(dTorque, true);
    }
  }

  public Body getWheelBody() {
    return wheelBody;
  }

  public WheelJoint getWheelJoint() {
    return wheelJoint;
  }

  public void resetToStart(){
    setPosition(startPos.x - getOriginX(), startPos.y - getOriginY());
    // Only the references are dropped; scale and rotation stay as the last drag set them.
    wheelBody = null;
    wheelJoint = null;
  }

  public Vector2 getStartPos() {
    return startPos;
  }

  public Vector2 getEndPos() {
    return endPos;
  }
}
