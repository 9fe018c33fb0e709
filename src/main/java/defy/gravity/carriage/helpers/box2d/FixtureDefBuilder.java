/*
 * Builds Box2D FixtureDef objects through chained setter calls: each shape method creates a new
 * libGDX shape and sets it on the pending definition, each property method writes one field or
 * collision filter value, and build hands the definition over and starts a new one. A shared
 * ChainBuilder lets callers gather vertices for chainShape. Calling two shape methods before build
 * keeps only the last shape.
 */
package defy.gravity.carriage.helpers.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class FixtureDefBuilder
{
    private FixtureDef  fixtureDef;
    private ChainBuilder chainBuilder;
    
    public FixtureDefBuilder()
    {
        chainBuilder = new ChainBuilder();
        // reset must run in the constructor because every setter writes into fixtureDef and would
        // fail while it is null.
        reset();
    }
    
    /**
     * <p>Returns ChainBuilder. Create and add verticles for chainShape</p>
     */
    
    public ChainBuilder chainBuilder()
    {
        return chainBuilder;
    }
    
    /**
     * Same effect as isSensor(true).
     */
    public FixtureDefBuilder sensor()
    {
        fixtureDef.isSensor = true;
        return this;
    }
    
    public FixtureDefBuilder boxShape(float halfWidth, float halfHeight)
    {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight);
        fixtureDef.shape = shape;
        return this;
    }
    
    public FixtureDefBuilder boxShape(float halfWidth, float halfHeight, Vector2 worldCenter, float angleDeg)
    {
        PolygonShape shape = new PolygonShape();
        // Takes degrees from the caller and converts them to the radians setAsBox expects; e.g. 90
        // becomes about 1.5708.
        shape.setAsBox(halfWidth, halfHeight, worldCenter, angleDeg * MathUtils.degreesToRadians );
        fixtureDef.shape = shape;
        return this;
    }
    

    
    public FixtureDefBuilder circleShape(float radius)
    {
        Shape shape = new CircleShape();
        shape.setRadius(radius);
        fixtureDef.shape = shape;
        return this;
    }
    
    public FixtureDefBuilder circleShape(Vector2 worldCenter, float radius)
    {
        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        // setPosition offsets the circle's centre from the body origin.
        shape.setPosition(worldCenter);
        fixtureDef.shape = shape;
        return this;
    }
    
    public FixtureDefBuilder polygonShape(Vector2[] points)
    {
        PolygonShape shape = new PolygonShape();
        shape.set(points);
        fixtureDef.shape = shape;
        return this;
    }
    
    public FixtureDefBuilder chainShape(Vector2[] vertices)
    {
        ChainShape shape = new ChainShape();
        // Pass the array from chainBuilder().getArray(); createChain builds an open chain through
        // the points in order.
        shape.createChain(vertices);
        fixtureDef.shape = shape;
        return this;
    }
    
    public FixtureDefBuilder density(float density)
    {
        fixtureDef.density = density;
        return this;
    }
    
    public FixtureDefBuilder friction(float friction)
    {
        fixtureDef.friction = friction;
        return this;
    }
    
    public FixtureDefBuilder isSensor(boolean isSensor)
    {
        fixtureDef.isSensor = isSensor;
        return this;
    }
    
    public FixtureDefBuilder restitution(float restitution)
    {
        fixtureDef.restitution = restitution;
        return this;
    }
    
    /**
     * Filter fields are shorts holding bit masks; categoryBits and maskBits together decide which
     * fixtures collide.
     */
    public FixtureDefBuilder categoryBits(short categoryBits)
    {
        fixtureDef.filter.categoryBits = categoryBits;
        return this;
    }
    
    public FixtureDefBuilder maskBits(short maskBits)
    {
        fixtureDef.filter.maskBits = maskBits;
        return this;
    }
    
    public FixtureDefBuilder groupIndex(short groupIndex)
    {
        fixtureDef.filter.groupIndex = groupIndex;
        return this;
    }
    
    private void reset()
    {
        fixtureDef = new FixtureDef();
    }
    
    /**
     * Returns the current definition and installs a new one, so later calls on this builder never
     * alter a definition already returned.
     */
    public FixtureDef build()
    {
        FixtureDef fixtureDef = this.fixtureDef;
        reset();
        return fixtureDef;
    }
}
