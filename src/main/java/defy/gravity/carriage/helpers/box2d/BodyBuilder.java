package defy.gravity.carriage.helpers.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/**
 * Builds one Box2D body at a time in one world. Every fixture added goes onto the next body built;
 * build() creates that body and starts a fresh definition, so settings never carry into the next
 * body.
 */
public class BodyBuilder
{
    private final World world;
    private final FixtureDefBuilder fixtureDefBuilder;
    private final ArrayList<FixtureDef> fixtureDefs;
    private BodyDef bodyDef;
    
    public BodyBuilder(World world)
    {
        this.world = world;
        fixtureDefBuilder = new FixtureDefBuilder();
        fixtureDefs = new ArrayList<FixtureDef>();
        reset();
    }
    
    /**
     * Always the same instance; fixture() takes its definition and leaves it empty for the next.
     */
    public FixtureDefBuilder fixtureDefBuilder()
    {
        return fixtureDefBuilder;
    }
    
    public BodyBuilder position(float x, float y)
    {
        bodyDef.position.set(x, y);
        return this;
    }
    
    public BodyBuilder type(BodyDef.BodyType type)
    {
        bodyDef.type = type;
        return this;
    }
    
    public BodyBuilder bullet()
    {
        bodyDef.bullet = true;
        return this;
    }
    
    public BodyBuilder fixture(FixtureDefBuilder fixtureDefBuilder)
    {
        fixtureDefs.add(fixtureDefBuilder.build());
        return this;
    }
    
    private void reset()
    {
        bodyDef = new BodyDef();
        fixtureDefs.clear();
    }
    
    public Body build()
    {
        Body body = world.createBody(bodyDef);
        for (FixtureDef fixtureDef : fixtureDefs)
        {
            body.createFixture(fixtureDef);
            // The fixture keeps its own copy of the shape, so the native one can go.
            fixtureDef.shape.dispose();
        }
        reset();
        return body;
    }
}
