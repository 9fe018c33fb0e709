/*
 * Pairs one background texture with the fractions of camera movement, in x and in y, that
 * ParallaxBackground applies to it.
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class ParallaxLayer {
    
    public Texture texture;
    public Vector2 parallaxRatio;
    
    public ParallaxLayer(Texture texture, float x, float y) {
        super();
        this.texture = texture;
        this.parallaxRatio = new Vector2(x, y);
    }
    
}
