/*
 * Keeps a scene2d image in step with a Box2D plank body: each act call places the image so its
 * centre sits on the body position, passed through ScreenHelper.BTW, and turns it to the body's
 * angle. The plank keeps no removal flag.
 */
package defy.gravity.carriage.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import defy.gravity.carriage.actors.interfaces.IBodyActor;
import defy.gravity.carriage.helpers.ScreenHelper;

public class BridgePlank extends Image implements IBodyActor
{
	
	
	private final Body body;
	
	public BridgePlank(TextureRegion region, Body body) {
		super(region);
		
		this.body = body;
		// Stores this actor as the body's user data, so the body leads back to it.
		body.setUserData(this);
		
		// Integer halves: a 51-pixel-wide region gets origin x 25, not 25.5.
		this.setOrigin(region.getRegionWidth()/2,region.getRegionHeight()/2);
		this.setSize(region.getRegionWidth(), region.getRegionHeight());
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		if (body == null) return;
		
		this.setPosition(ScreenHelper
				.BTW(body.getPosition().x) - this.getOriginX(), ScreenHelper
				.BTW(body.getPosition().y) - this.getOriginY());
		
		// Box2D angles are radians and scene2d rotation is degrees.
		this.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
	}

	@Override
	public Body getBody()
	{
		return body;
	}
	
	@Override
	public void setIsFlagedForRemove(boolean b)
	{
		
	}

	@Override
	public boolean isFlagedForRemove()
	{
		return false;
	}
}
