/*
 * Creates Box2D joints in a given World through one reusable fluent builder per joint type. Each
 * accessor such as revoluteJoint() resets its builder to a new joint definition and returns it,
 * the caller chains setters, and build passes the definition to world.createJoint. Bodies and
 * collideConnected are written through an InternalJointBuilder that points at the current
 * definition, while type-specific fields are written directly. Because each accessor returns the
 * same builder instance, a chain begun from one accessor call should finish with build before that
 * accessor is called again.
 */
package defy.gravity.carriage.helpers.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

public class JointBuilder
{
    /**
     * Multiplier applied by PrismaticJointBuilder to its translation limits; e.g. 150 becomes 1.5.
     */
    static final float WORLD_TO_BOX = 0.01f;
    static final float BOX_TO_WORLD = 100f;
    
    /**
     * Every build call adds its joint to this World.
     */
    private final World world;
    
    private DistanceJointBuilder  distanceJointBuilder;
    private RopeJointBuilder ropeJointBuilder;
    private PrismaticJointBuilder prismaticJointBuilder;
    private WheelJointBuilder wheelJointBuilder;
    private WeldJointBuilder weldJointBuilder;
    private RevoluteJointBuilder revoluteJointBuilder;
    
    public JointBuilder(World world)
    {
        this.world = world;
        
        // The nested builders start with no definition; their setters work only after the matching
        // accessor below has called reset.
        distanceJointBuilder     = new DistanceJointBuilder();
        ropeJointBuilder         = new RopeJointBuilder();
        prismaticJointBuilder    = new PrismaticJointBuilder();
        wheelJointBuilder        = new WheelJointBuilder();
        weldJointBuilder         = new WeldJointBuilder();
        revoluteJointBuilder     = new RevoluteJointBuilder();
    }
    
    public RevoluteJointBuilder    revoluteJoint()
    {
        // Reset discards anything set since the last call, so each joint starts from library
        // defaults.
        revoluteJointBuilder.reset();
        return revoluteJointBuilder;
    }
        
    public DistanceJointBuilder distanceJoint()
    {
        distanceJointBuilder.reset();
        return distanceJointBuilder;
    }
    
    public RopeJointBuilder ropeJointBuilder()
    {
        ropeJointBuilder.reset();
        return ropeJointBuilder;
    }
    
    public PrismaticJointBuilder prismaticJointBuilder()
    {
        prismaticJointBuilder.reset();
        return prismaticJointBuilder;
    }
    
    public WheelJointBuilder wheelJointBuilder()
    {
        wheelJointBuilder.reset();
        return wheelJointBuilder;
    }
    
    public WeldJointBuilder weldJointBuilder()
    {
        weldJointBuilder.reset();
        return weldJointBuilder;
    }
    
    /**
     * Holds a reference to whichever JointDef its owner installed and writes the fields common to
     * all joint definitions into it.
     */
    private class InternalJointBuilder
    {
        JointDef jointDef;
        
        /**
         * Must be called with the owner's new definition on every reset, otherwise body and
         * collideConnected writes would go to the previous, already-built definition.
         */
        public void setJointDef(JointDef jointDef)
        {
            this.jointDef = jointDef;
        }
        
        /**
         * Returns the internal builder, not the public one, so public wrappers call it and then
         * return themselves to keep their own chain type.
         */
        public InternalJointBuilder bodyA (Body bodyA)
        {
            jointDef.bodyA = bodyA;
            return this;
        }
        
        public InternalJointBuilder bodyB(Body bodyB)
        {
            jointDef.bodyB = bodyB;
            return this;
        }
        
        public InternalJointBuilder collideConnected(boolean collideConnected)
        {
            jointDef.collideConnected = collideConnected;
            return this;
        }
        
    }
    
    // public functions --------------------------------------------------------
    public class RevoluteJointBuilder
    {
        
        private RevoluteJointDef revoluteJointDef;
        
        /**
         * The field initializer runs before any reset, so the internal builder exists when reset
         * hands it the new definition.
         */
        private InternalJointBuilder internalJointBuilder  = new InternalJointBuilder();
        
        private void reset()
        {
            revoluteJointDef = new RevoluteJointDef();
            internalJointBuilder.setJointDef(revoluteJointDef);
        }

        public RevoluteJointBuilder bodyA (Body bodyA)
        {
            internalJointBuilder.bodyA(bodyA);
            return this;
        }
        
        public RevoluteJointBuilder bodyB(Body bodyB)
        {
            internalJointBuilder.bodyB(bodyB);
            return this;
        }
        
        /**
         * initialize sets both bodies and derives each local anchor from the world-space anchor
         * point, overwriting earlier bodyA or bodyB calls.
         */
        public RevoluteJointBuilder initialize(Body a, Body b, Vector2 anchor)
        {
            revoluteJointDef.initialize(a, b, anchor);
            return this;
        }
        
        public RevoluteJointBuilder collideConnected(boolean collideConnected)
        {
            internalJointBuilder.collideConnected(collideConnected);
            return this;
        }
        
        public RevoluteJointBuilder enableLimit(boolean enableLimit)
        {
            this.revoluteJointDef.enableLimit = enableLimit;
            return this;
        }
        
        /**
         * Angles are stored as given, without the scaling prismatic limits receive; Box2D reads
         * them as radians, and they apply only when enableLimit is true.
         */
        public RevoluteJointBuilder lowerAngle(float lowerAngle)
        {
            this.revoluteJointDef.lowerAngle = lowerAngle;
            return this;
        }
        
        public RevoluteJointBuilder upperAngle(float upperAngle)
        {
            this.revoluteJointDef.upperAngle = upperAngle;
            return this;
        }
        
        /**
         * build does not reset, so calling it again creates a second joint from the same
         * definition.
         */
        public Joint build()
        {
            return world.createJoint(revoluteJointDef);
        }
        
    }
    
    public class DistanceJointBuilder 
    {
        
        private DistanceJointDef distanceJointDef;
        
        private InternalJointBuilder internalJointBuilder = new InternalJointBuilder();
        
        private void reset()
        {
            distanceJointDef = new DistanceJointDef();
            internalJointBuilder.setJointDef(distanceJointDef);
        }
        
        public DistanceJointBuilder bodyA (Body bodyA)
        {
            internalJointBuilder.bodyA(bodyA);
            return this;
        }
        
        public DistanceJointBuilder bodyB(Body bodyB)
        {
            internalJointBuilder.bodyB(bodyB);
            return this;
        }
               
        /**
         * initialize takes a world-space anchor on each body and sets the length to the distance
         * between them; call length afterwards to override it.
         */
        public DistanceJointBuilder initialize(Body body1, Body body2, Vector2 anchor1, Vector2 anchor2)
        {
            distanceJointDef.initialize(body1, body2, anchor1, anchor2);
            return this;
        }
        
        public DistanceJointBuilder collideConnected (boolean collideConnected)
        {
            internalJointBuilder.collideConnected(collideConnected);
            return this;
        }
        
        public DistanceJointBuilder length(float length)
        {
            distanceJointDef.length = length;
            return this;
        }
        
        /**
         * Frequency and damping ratio make the distance constraint springy; libGDX defaults
         * frequency to zero, which keeps the length rigid.
         */
        public DistanceJointBuilder frequencyHz(float freqencyHz)
        {
            distanceJointDef.frequencyHz = freqencyHz;
            return this;
        }
        
        public DistanceJointBuilder dampingRatio(float dampingRatio)
        {
            distanceJointDef.dampingRatio = dampingRatio;
            return this;
        }
        
        public Joint build()
        {
            return world.createJoint(distanceJointDef);
        }
    }
    
    public class RopeJointBuilder
    {
        private RopeJointDef ropeJointDef;
        
        private InternalJointBuilder internalJointBuilder = new InternalJointBuilder();
        
        private void reset()
        {
            ropeJointDef = new RopeJointDef();
            internalJointBuilder.setJointDef(ropeJointDef);
        }
        
        public RopeJointBuilder bodyA (Body bodyA)
        {
            internalJointBuilder.bodyA(bodyA); 
            return this;
        }
        
        public RopeJointBuilder bodyB(Body bodyB)
        {
            internalJointBuilder.bodyB(bodyB);
            return this;
        }
        
        /**
         * Overload that also sets localAnchorA in body-local coordinates, e.g. (0.5, 0) attaches
         * half a unit along the body's local x axis.
         */
        public RopeJointBuilder bodyA(Body bodyA, float bodyALocalX, float bodyALocalY)
        {
            internalJointBuilder.bodyA(bodyA);
            ropeJointDef.localAnchorA.set(bodyALocalX, bodyALocalY);
            return this;
        }
        

        /**
         * Same as the bodyA overload, for body B's local anchor.
         */
        public RopeJointBuilder bodyB(Body bodyB, float bodyBLocalX, float bodyBLocalY)
        {
            internalJointBuilder.bodyB(bodyB);
            ropeJointDef.localAnchorB.set(bodyBLocalX, bodyBLocalY);
            return this;
        }
        
        public RopeJointBuilder collideConnected(boolean collideConnected)
        {
            internalJointBuilder.collideConnected(collideConnected);
            return this;
        }
                
        /**
         * maxLength is written unscaled, in the same units as the local anchors.
         */
        public RopeJointBuilder maxLength(float maxLength)
        {
            ropeJointDef.maxLength = maxLength;
            return this;
        }
        
        public Joint build()
        {
            return world.createJoint(ropeJointDef);
        }
    }
    
    /**
     * No InternalJointBuilder here: collideConnected writes the definition directly and bodies are
     * set only through initialize.
     */
    public class PrismaticJointBuilder
    {
        private PrismaticJointDef prismaticJointDef;
        
        private void reset()
        {
            prismaticJointDef = new PrismaticJointDef();                    
        }

        /**
         * anchor is a world point and axis a world direction; initialize converts both into the
         * bodies' local frames.
         */
        public PrismaticJointBuilder initialize(Body body1, Body body2, Vector2 anchor, Vector2 axis)
        {
            prismaticJointDef.initialize(body1, body2, anchor, axis);
            return this;
        }
        
        public PrismaticJointBuilder collideConnected (boolean collideConnected)
        {
            prismaticJointDef.collideConnected = collideConnected;
            return this;
        }
        
        public PrismaticJointBuilder lowerTranslation(float lowerTranslation)
        {
            // Caller values are multiplied by WORLD_TO_BOX, e.g. -50 becomes -0.5, so limits are
            // given in the larger unit while the anchor and axis passed to initialize are not
            // scaled.
            prismaticJointDef.lowerTranslation = lowerTranslation * WORLD_TO_BOX;
            return this;
        }
        
        public PrismaticJointBuilder upperTranslation(float upperTranslation)
        {
            prismaticJointDef.upperTranslation = upperTranslation * WORLD_TO_BOX;
            return this;
        }
        
        /**
         * Only the flag is set here; motor speed and force stay at library defaults.
         */
        public PrismaticJointBuilder enableMotor(boolean enableMotor)
        {
            prismaticJointDef.enableMotor = enableMotor;
            return this;
        }
        
        public PrismaticJointBuilder enableLimit(boolean enableLimit)
        {
            prismaticJointDef.enableLimit = enableLimit;
            return this;
        }
        
        public Joint build()
        {
            return world.createJoint(prismaticJointDef);
        }
    }
    
    public class WheelJointBuilder
    {
        private WheelJointDef wheelJointDef;
        
        private InternalJointBuilder internalJointBuilder = new InternalJointBuilder();
        
        private void reset()
        {
            wheelJointDef = new WheelJointDef();
            internalJointBuilder.setJointDef(wheelJointDef);
        }
        
        public WheelJointBuilder initialize (Body body1, Body body2, Vector2 anchor, Vector2 axis)
        {
            wheelJointDef.initialize(body1, body2, anchor, axis);
            return this;
        }
        
        public WheelJointBuilder bodyA (Body bodyA)
        {
            internalJointBuilder.bodyA(bodyA); 
            return this;
        }
        
        public WheelJointBuilder bodyB(Body bodyB)
        {
            internalJointBuilder.bodyB(bodyB);
            return this;
        }
        
        public WheelJointBuilder collideConnected(boolean collideConnected)
        {
            internalJointBuilder.collideConnected(collideConnected);
            return this;
        }
        
        /**
         * Suspension spring settings along the axis given to initialize; the damping ratio sets
         * how quickly oscillation dies out.
         */
        public WheelJointBuilder frequencyHz(float freqencyHz)
        {
            wheelJointDef.frequencyHz = freqencyHz;
            return this;
        }
        
        public WheelJointBuilder dampingRatio(float dampingRatio)
        {
            wheelJointDef.dampingRatio = dampingRatio;
            return this;
        } 
        
        public WheelJointBuilder enableMotor(boolean enableMotor)
        {
            wheelJointDef.enableMotor = enableMotor;
            return this;
        }
        
        /**
         * Torque cap the motor may use; motorSpeed is not set by this builder and keeps its
         * default.
         */
        public WheelJointBuilder  maxMotorTorque(float maxMotorTorque)
        {
            wheelJointDef.maxMotorTorque = maxMotorTorque;
            return this;
        }
        
        public WheelJoint build()
        {
            // The cast holds because createJoint builds the joint type named by the definition, a
            // WheelJointDef here.
            return (WheelJoint)world.createJoint(wheelJointDef);
        }
    } 
    
    /**
     * Like the prismatic builder, writes collideConnected directly and sets bodies only through
     * initialize.
     */
    public class WeldJointBuilder
    {
        private WeldJointDef weldJointDef;
        
        private void reset()
        {
            weldJointDef = new WeldJointDef();
        }
        
        /**
         * initialize stores both bodies, the anchor in each body's local frame and the current
         * angle between them as the angle to hold.
         */
        public WeldJointBuilder initialize(Body body1, Body body2, Vector2 anchor)
        {
            weldJointDef.initialize(body1, body2, anchor);
            return this;
        }
        
        public WeldJointBuilder collideConnected(boolean collideConnected)
        {
            weldJointDef.collideConnected = collideConnected;
            return this;
        }
        
        public Joint build()
        {
            return world.createJoint(weldJointDef);
        }
    }
}
