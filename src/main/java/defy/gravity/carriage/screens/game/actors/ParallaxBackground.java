/*
 * Draws a stack of parallax layers, each tiled across the camera's view and shifted by the camera
 * position times that layer's own ratio. Layers are drawn in array order, so later ones cover
 * earlier ones, and all of them share one batch tint.
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParallaxBackground extends Actor {
    
    private final ParallaxLayer[] layers;
    
    public ParallaxBackground(ParallaxLayer[] layers) {
        super();
        this.layers = layers;
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        
        Camera camera = getStage().getCamera();

        float baseX = 0;
        float baseY = 0;
        
        for (ParallaxLayer layer : layers) {
            
            // For a positive product this offset lies in (-width, 0]. For example, ratio 0.5,
            // camera x 300 and width 256 give -150, so the columns start at -150, 106 and 362 from
            // the view's left edge.
            baseX = -camera.position.x * layer.parallaxRatio.x % layer.texture.getWidth();

            do {
                // Recomputed for each column so that every column starts again from the bottom
                // row.
                baseY = -camera.position.y * layer.parallaxRatio.y % layer.texture.getHeight();

                do {
                    batch.draw(layer.texture,
                               -camera.viewportWidth / 2 + baseX + camera.position.x,
                               -camera.viewportHeight / 2 + baseY + camera.position.y,
                               layer.texture.getWidth(),
                               layer.texture.getHeight());

                    baseY += layer.texture.getHeight();
                } while (baseY < camera.viewportHeight);
                
                baseX += layer.texture.getWidth();
            } while (baseX < camera.viewportWidth);
        }
    }
    
}
