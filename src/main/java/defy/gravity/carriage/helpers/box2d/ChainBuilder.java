/*
 * Collects points in insertion order into a Vector2 array, clearing itself on each getArray call
 * so one instance can build successive chains.
 */
package defy.gravity.carriage.helpers.box2d;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ChainBuilder
{
    private ArrayList<Vector2> verticles;
    
    public ChainBuilder()
    {
        verticles = new ArrayList<Vector2>();
    }
    
    public ChainBuilder addPoint(float x, float y)
    {
        verticles.add(new Vector2(x,y));
        return this;
    }
        
    public Vector2[] getArray()
    {
        Vector2[] array = verticles.toArray(new Vector2[verticles.size()]);
        // Clearing after copying leaves the returned array intact and the next chain empty.
        reset();
        return array;
    }
    
    public void reset()
    {
        verticles.clear();
    }
}
