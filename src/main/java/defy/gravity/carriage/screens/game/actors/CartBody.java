/*
 * Draws a cart body as three side-by-side images: a left cap, a middle fill scaled along X and a
 * right cap. The body is pinned at a fixed start point and aimed at a movable end point. The
 * constructor lays the images out in local coordinates and then calls updateEndPoint. Each later
 * drag calls updateEndPoint again, which resizes the fill, shifts the right cap after it and
 * rotates the whole group toward the end point. getMiddlePoint and getLenght read back the
 * resulting layout.
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.Configs;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class CartBody extends Group {
  private final int packId;
  private final Vector2 startPos;
  private final Vector2 endPos;
  private final Image leftEndImage;
  private final Image middleFillImage;
  private final Image rightEndImage;

  public CartBody(int packId, float x, float y) {
    super();
    this.packId = packId;

    startPos = new Vector2(x, y);
    endPos = new Vector2(x, y);

    leftEndImage = new Image(AssetsHelper.bodyLeftTexture[packId]);
    leftEndImage.setBounds(0.0f, 0.0f, AssetsHelper.bodyLeftTexture[packId].getRegionWidth(),
        AssetsHelper.bodyLeftTexture[packId].getRegionHeight());

    middleFillImage = new Image(AssetsHelper.bodyTexture[packId]);
    middleFillImage.setBounds(leftEndImage.getWidth(), 0.0f,
        AssetsHelper.bodyTexture[packId].getRegionWidth(),
        AssetsHelper.bodyTexture[packId].getRegionHeight());

    rightEndImage = new Image(AssetsHelper.bodyRightTexture[packId]);
    rightEndImage.setBounds(leftEndImage.getWidth() + middleFillImage.getWidth(), 0.0f,
        AssetsHelper.bodyRightTexture[packId].getRegionWidth(),
        AssetsHelper.bodyRightTexture[packId].getRegionHeight());

    addActor(leftEndImage);
    addActor(middleFillImage);
    addActor(rightEndImage);

    // The origin is half the right cap's size, and the position subtracts that same half, so the
    // origin lands on startPos and rotation pivots there.
    setPosition(startPos.x - AssetsHelper.bodyRightTexture[packId].getRegionWidth() / 2,
        startPos.y - AssetsHelper.bodyRightTexture[packId].getRegionHeight() / 2);
    setOrigin(AssetsHelper.bodyRightTexture[packId].getRegionWidth() / 2,
        AssetsHelper.bodyRightTexture[packId].getRegionHeight() / 2);
    updateEndPoint(endPos.x, endPos.y);
  }

  public void updateEndPoint(float eX, float eY) {
    endPos.x = eX;
    endPos.y = eY;

    // The fill gets the start-to-end distance minus the right cap; e.g. a distance of 100 with a
    // 20 wide cap leaves 80.
    float length = startPos.dst(endPos) - rightEndImage.getWidth();
    if (length < ScreenHelper.mul(0.0f)) {
      length = ScreenHelper.mul(0.0f);
    }

    // Upper bound is half of the plank length at this pack's plank length level, so upgrades let
    // the body stretch further.
    float maxLength =
        (Configs.PLANK_LENGTH_START + (Configs.PLANK_LENGTH_ITERATOR * PreferencesHelper.getUpgradeLvl(packId, Configs.PLANK_LENGTH_UPGRADE_ID))) / 2.0f;
    // E.g. with a start of 200, an iterator of 20 and upgrade level 3 the bound is (200 + 60) / 2
    // = 130, so any longer drag is cut to 130.
    if (length > maxLength) {
      length = maxLength;
    }

    float angleRad = MathUtils.atan2(endPos.y - startPos.y, endPos.x - startPos.x);
    float angleDeg = MathUtils.radiansToDegrees * angleRad;

    middleFillImage.setScaleX(ScreenHelper.div(length));

    // The right cap is placed after the left cap by the clamped length, so it obeys the same
    // bounds as the fill.
    rightEndImage.setX(leftEndImage.getWidth() + length);

    setRotation(angleDeg);
  }

  public Vector2 getMiddlePoint() {
    // Works in origin-relative local coordinates: x is half the span from the left edge to the
    // right cap's far edge, y is half the cap height, both shifted by the origin so they can be
    // rotated about the pivot.
    float midPointX = (rightEndImage.getX() + rightEndImage.getWidth()) / 2.0f - getOriginX();
    float midPointY = rightEndImage.getHeight() / 2.0f - getOriginY();

    float r = getRotation();
    float cosR = MathUtils.cosDeg(r);
    float sinR = MathUtils.sinDeg(r);

    // take into account body rotation to get the actual middle point
    if (r != 0) {
      // Standard 2D rotation by r degrees; temp holds the new x so the y formula still reads the
      // old x.
      float temp = cosR * midPointX - sinR * midPointY;
      midPointY = sinR * midPointX + cosR * midPointY;
      midPointX = temp;
    }

    // take into account body position to get the actual middle point
    float actualMidPointX = getX() + midPointX + getOriginX();
    float actualMidPointY = getY() + midPointY + getOriginY();

    return new Vector2(actualMidPointX, actualMidPointY);
  }

  public float getLenght() {
    // Returns half of the local span from the left edge to the right cap's far edge, the same x
    // offset getMiddlePoint starts from.
    return (rightEndImage.getX() + rightEndImage.getWidth()) / 2.0f;
  }

  public Vector2 getStartPos() {
    // Returns the live vector, so changes made through it move the start point without any
    // relayout.
    return startPos;
  }

  public Vector2 getEndPos() {
    return endPos;
  }
}
