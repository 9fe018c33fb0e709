/*
 * Scene2d group in which the player draws a cart from straight body segments and wheels, then
 * turns the drawing into Box2D bodies. Parts are added with addNewBody or addNewWheel and
 * stretched with the updateEndPoint calls. drawHistory records the drawing order so removeLastPart
 * can undo it, and touching a part deletes it. build merges all segments into one dynamic body and
 * gives each wheel its own body on a WheelJoint; after that, act copies the body's pose onto
 * bodyGroup each frame. resetToStart destroys the physics objects for a rebuild, and serialize and
 * deserialize store the drawing as two JSON point arrays joined by "*".
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import defy.gravity.carriage.Configs;
import defy.gravity.carriage.helpers.box2d.BodyBuilder;
import defy.gravity.carriage.helpers.box2d.JointBuilder;

import java.util.ArrayList;

import static defy.gravity.carriage.helpers.AssetsHelper.bodyTexture;
import static defy.gravity.carriage.helpers.AssetsHelper.wheelTexture;
import static defy.gravity.carriage.helpers.PreferencesHelper.getUpgradeLvl;
import static defy.gravity.carriage.helpers.ScreenHelper.BTW;
import static defy.gravity.carriage.helpers.ScreenHelper.MULTIPLIER;
import static defy.gravity.carriage.helpers.ScreenHelper.WTB;
import static defy.gravity.carriage.helpers.ScreenHelper.mul;

public class Cart extends Group {
    /**
     * Null before build and after resetToStart; act skips syncing while it is null.
     */
    private Body physicsBody;
    private ArrayList<CartBody> cartBodies = new ArrayList<>();
    private ArrayList<CartWheel> cartWheels = new ArrayList<>();
    /**
     * One entry per drawn part in drawing order, true for a body segment and false for a wheel. It
     * is kept in step with the two part lists by every add, touch removal, undo and clear.
     */
    private ArrayList<Boolean> drawHistory = new ArrayList<>();
    /**
     * act moves and rotates only this group; wheelsGroup is not repositioned by this class.
     */
    private Group bodyGroup = new Group();
    private Group wheelsGroup = new Group();
    private final int packId;

    public Cart(int packId) {
        this.packId = packId;
        addActor(bodyGroup);
        addActor(wheelsGroup);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (physicsBody == null) return;
        // build set the group origin to the first segment's middle point, where the body was
        // created, so subtracting the origin maps the body position back to the group corner. BTW
        // converts Box2D units back to world units.
        bodyGroup.setPosition(BTW(physicsBody.getPosition().x) - bodyGroup.getOriginX(), BTW(physicsBody.getPosition().y) - bodyGroup.getOriginY());
        bodyGroup.setRotation(physicsBody.getAngle() * MathUtils.radiansToDegrees);
    }

    public CartBody addNewBody(float x, float y) {
        final CartBody newItem = new CartBody(packId, x, y);
        newItem.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                newItem.remove();
                // The index must be taken before the next line removes the item from the list.
                forgetDrawn(true, cartBodies.indexOf(newItem));
                cartBodies.remove(newItem);
                return true;
            }
        });
        cartBodies.add(newItem);
        bodyGroup.addActor(newItem);
        drawHistory.add(true);
        return newItem;
    }

    public void updateEndPointToLastBody(float x, float y) {
        // Does nothing when no body segment has been drawn yet.
        if (cartBodies.size() == 0) return;
        cartBodies.get(cartBodies.size() - 1).updateEndPoint(x, y);
    }

    public CartWheel addNewWheel(float x, float y) {
        final CartWheel newItem = new CartWheel(packId, x, y);
        newItem.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                newItem.remove();
                forgetDrawn(false, cartWheels.indexOf(newItem));
                cartWheels.remove(newItem);
                return true;
            }
        });
        cartWheels.add(newItem);
        wheelsGroup.addActor(newItem);
        drawHistory.add(false);
        return newItem;
    }

    public void updateEndPointToLastWheel(float x, float y) {
        if (cartWheels.size() == 0) return;
        cartWheels.get(cartWheels.size() - 1).updateEndPoint(x, y);
    }

    public void build(BodyBuilder bodyBuilder, JointBuilder jointBuilder) {
        //CHECK IF CART IS VALID
        if (cartBodies.size() == 0) return;

        //BODY
        CartBody firstBody = cartBodies.get(0);
        // With no segments, build returns before this point, leaving physicsBody null and creating
        // no wheel bodies. The first segment's middle becomes the body position and the group's
        // rotation pivot.
        Vector2 firstBodyCenterPoint = firstBody.getMiddlePoint();
        bodyGroup.setOrigin(firstBodyCenterPoint.x, firstBodyCenterPoint.y);

        // Restitution and density are per-pack values indexed by packId, shared by every segment.
        float packBodyRestitution = Configs.packBodyRestitutions[packId];
        float packBodyDensity = Configs.packBodyDensity[packId];
        // Every fixture, wheels included, uses GROUP_CAR (-1). In Box2D, fixtures sharing a
        // negative group never collide, so the cart's parts do not push each other apart.
        bodyBuilder.position(WTB(firstBodyCenterPoint.x), WTB(firstBodyCenterPoint.y))
                .type(BodyDef.BodyType.DynamicBody)
                .bullet()
                .fixture(
                        bodyBuilder.fixtureDefBuilder()
                        .boxShape(
                                WTB(firstBody.getLenght()),
                                WTB(bodyTexture[packId].getRegionHeight() / 2),
                                new Vector2(0, 0),
                                firstBody.getRotation()
                       ).density(packBodyDensity).friction(0.1f).restitution(packBodyRestitution).groupIndex(Configs.GROUP_CAR)
                );
        // Segment 0 already supplied the first fixture. Each other segment is offset from the
        // first middle point; a middle at (160, 50) against a first middle at (100, 50) gives an
        // offset of WTB(60), 0. The body angle is still 0 here, so world offsets equal local ones.
        for (int i = 1; i < cartBodies.size(); i++){
            Vector2 tmpBodyFixtureCenterPoint = cartBodies.get(i).getMiddlePoint();
            bodyBuilder.fixture(
                    bodyBuilder.fixtureDefBuilder()
                    .boxShape(
                            WTB(cartBodies.get(i).getLenght()),
                            WTB(bodyTexture[packId].getRegionHeight() / 2),
                            new Vector2(WTB(tmpBodyFixtureCenterPoint.x - firstBodyCenterPoint.x), WTB(tmpBodyFixtureCenterPoint.y - firstBodyCenterPoint.y)),
                            cartBodies.get(i).getRotation()
                    ).density(packBodyDensity).friction(0.1f).restitution(packBodyRestitution).groupIndex(Configs.GROUP_CAR)
            );
        }

        physicsBody = bodyBuilder.build();
        // Keeps the body simulated even when it comes to rest.
        physicsBody.setSleepingAllowed(false);

        //WHEELS
        for (CartWheel cartWheel: cartWheels){
            // A wheel's centre is its position plus its origin. The radius uses the width of
            // wheelTexture[0] for every pack. Friction is FRICTION_START plus FRICTION_MAX times
            // the power upgrade level over 14: level 7 adds half of FRICTION_MAX and level 14 adds
            // all of it. All fixtures use GROUP_CAR, as the body does.
            Body wheelBody = bodyBuilder.position(WTB(cartWheel.getX() + cartWheel.getOriginX()), WTB(cartWheel.getY() + cartWheel.getOriginY()))
                    .type(BodyDef.BodyType.DynamicBody)
                    .bullet()
                    .fixture(
                            bodyBuilder.fixtureDefBuilder()
                            .circleShape(WTB(wheelTexture[0].getRegionWidth() * cartWheel.getScaleX() / 2))
                            .restitution(Configs.packWheelRestitutions[packId])
                            .friction(Configs.FRICTION_START[packId] + (Configs.FRICTION_MAX[packId]*getUpgradeLvl(packId, Configs.POWER_UPGRADE_ID)/14f))
                            .density(Configs.packWheelDensity[packId])
                            .groupIndex(Configs.GROUP_CAR)
                    ).build();

            // Anchored at the wheel centre with a vertical axis, which is vertical in the body's
            // frame because it has not rotated yet. The 5 Hz spring lets the wheel travel along
            // that axis, and the wheel and body do not collide.
            WheelJoint wheelJoint = jointBuilder.wheelJointBuilder().initialize(physicsBody, wheelBody, wheelBody.getWorldCenter(), new Vector2(0, 1))
                    .collideConnected(false)
                    .frequencyHz(5)
                    .build();

            // Stored so resetToStart can destroy them and getWheelsTotalMass can read them.
            cartWheel.setWheelBody(wheelBody);
            cartWheel.setWheelJoint(wheelJoint);
        }

    }

    public void applyTorque(float torque){
        // Delegates to each wheel, so every wheel gets the same torque.
        for (CartWheel cartWheel: cartWheels){
            cartWheel.applyTorque(torque);
        }
    }

    public Body getBody() {
        return physicsBody;
    }

    public float getBodyX(){
        // Returns the group position in world units, which follows the body only after build.
        return bodyGroup.getX();
    }

    public float getBodyY(){
        return bodyGroup.getY();
    }

    public float getCartBodyCenterX(){
        //ROTATE local center point
        float degrees = physicsBody.getAngle() * MathUtils.radiansToDegrees;
        float cosA = MathUtils.cosDeg(degrees);
        float sinA = MathUtils.sinDeg(degrees);
        float x = physicsBody.getLocalCenter().x;
        float y = physicsBody.getLocalCenter().y;
        // At 0° the rotation leaves the point unchanged, so x is returned as is.
        return degrees != 0 ?
                (x * cosA) -
                (y * sinA) :
                x;

    }

    public float getCartBodyCenterY(){
        //ROTATE local center point
        float degrees = physicsBody.getAngle() * MathUtils.radiansToDegrees;
        float cosA = MathUtils.cosDeg(degrees);
        float sinA = MathUtils.sinDeg(degrees);
        float x = physicsBody.getLocalCenter().x;
        float y = physicsBody.getLocalCenter().y;
        return degrees != 0 ?
                (x * sinA) +
                (y * cosA) :
                y;
    }

    @Override
    public void clear(){
        // Group.clear is not called, so bodyGroup and wheelsGroup stay children of the cart.
        // Physics objects are untouched; resetToStart handles those.
        wheelsGroup.clear();
        bodyGroup.clear();
        cartWheels.clear();
        cartBodies.clear();
        drawHistory.clear();
    }

    public void removeLastPart(){
        if (drawHistory.size() == 0) return;
        // A true entry removes the newest segment. A false entry, or a true one with no segments
        // left, removes the newest wheel if there is one. The history entry is dropped in every
        // case.
        if (drawHistory.get(drawHistory.size() -1) && cartBodies.size() > 0){
            CartBody removedBody = cartBodies.get(cartBodies.size() - 1);
            bodyGroup.removeActor(removedBody);
            cartBodies.remove(cartBodies.size() - 1);
        }
        else if (cartWheels.size() > 0) {
            CartWheel removedCartWheel = cartWheels.get(cartWheels.size() - 1);
            wheelsGroup.removeActor(removedCartWheel);
            cartWheels.remove(cartWheels.size() - 1);
        }
        drawHistory.remove(drawHistory.size() - 1);
    }

    /** Drops the history entry of the index-th body (or wheel) drawn, a part deleted by touch. */
    private void forgetDrawn(boolean body, int index) {
        // Only entries of the requested kind count down the index. For body index 1 in [true,
        // false, true], the first match lowers the index to 0 and the third entry is removed. An
        // index of -1 never reaches 0.
        for (int i = 0; i < drawHistory.size(); i++) {
            if (drawHistory.get(i) == body && index-- == 0) {
                drawHistory.remove(i);
                return;
            }
        }
    }

    public void resetToStart(World world){
        for (CartWheel cartWheel: cartWheels){
            // The joint is destroyed before its wheel body, because destroying a body in Box2D
            // also destroys its joints. Each wheel is expected to hold the joint and body set by
            // build.
            world.destroyJoint(cartWheel.getWheelJoint());
            world.destroyBody(cartWheel.getWheelBody());
            cartWheel.resetToStart();
        }
        if (physicsBody != null){
            world.destroyBody(physicsBody);
        }
        physicsBody = null;
        // Returns the drawing to its unrotated pose at the group origin so it can be edited and
        // rebuilt.
        bodyGroup.setPosition(0, 0);
        bodyGroup.setRotation(0);
    }

    public String serialize(){
        // Two points per part, start then end. They are copied before scaling by 1/MULTIPLIER so
        // the parts' own vectors are not changed; deserialize passes the values through mul.
        Vector2 allBodysVec2[] = new Vector2[cartBodies.size()*2];
        int j = 0;
        for (CartBody cartBody: cartBodies){
            allBodysVec2[j++] = cartBody.getStartPos().cpy().scl(1f/MULTIPLIER);
            allBodysVec2[j++] = cartBody.getEndPos().cpy().scl(1f/MULTIPLIER);
        }

        Vector2 allWheelsVec2[] = new Vector2[cartWheels.size()*2];
        j = 0;
        for (CartWheel cartWheel: cartWheels){
            allWheelsVec2[j++] = cartWheel.getStartPos().cpy().scl(1f/MULTIPLIER);
            allWheelsVec2[j++] = cartWheel.getEndPos().cpy().scl(1f/MULTIPLIER);
        }

        Json json = new Json(JsonWriter.OutputType.minimal);
        String bodyJson = json.toJson(allBodysVec2);
        String wheelsJson = json.toJson(allWheelsVec2);
        // The format is "<segment points JSON>*<wheel points JSON>", and deserialize splits it on
        // the "*".
        return bodyJson + "*" +
                wheelsJson;
    }

    public void deserialize(String data){
        // An empty string keeps the current drawing; otherwise clear replaces it entirely.
        if (data.isEmpty()) return;
        clear();
        String[] parts = data.split("\\*");
        Json json = new Json(JsonWriter.OutputType.minimal);
        Vector2 [] allBodysVec2 = json.fromJson(Vector2[].class, parts[0]);
        Vector2 [] allWheelsVec2 = json.fromJson(Vector2[].class, parts[1]);

        // i advances twice per pass, start point then end point, so an array of 4 points yields 2
        // segments. Segments are added before wheels, so the rebuilt history lists all segments
        // first.
        for (int i = 0; i < allBodysVec2.length; ){
            CartBody newCartPart = addNewBody(mul(allBodysVec2[i].x), mul(allBodysVec2[i++].y));
            newCartPart.updateEndPoint(mul(allBodysVec2[i].x), mul(allBodysVec2[i++].y));
        }

        for (int i = 0; i < allWheelsVec2.length; ){
            CartWheel newCartWheel = addNewWheel(mul(allWheelsVec2[i].x), mul(allWheelsVec2[i++].y));
            newCartWheel.updateEndPoint(mul(allWheelsVec2[i].x), mul(allWheelsVec2[i++].y));
        }
    }

    public int getWheelsAmount(){
        return cartWheels.size();
    }

    public int getBodiesAmount(){
        return cartBodies.size();
    }

    /**
     * Reads Box2D masses, so it needs build to have run with wheels present.
     */
    public float getWheelsTotalMass(){
        float totalMass = 0;
        for (CartWheel cartWheel: cartWheels){
            totalMass += cartWheel.getWheelBody().getMass();
        }
        return totalMass;
    }

    public float getBodyRotation(){
        // Returns degrees, as set in act from the body angle; it is 0 before build and after
        // resetToStart.
        return bodyGroup.getRotation();
    }
}
