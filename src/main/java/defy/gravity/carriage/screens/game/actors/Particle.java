/*
 * Wraps a pooled particle effect as a stage actor. Each act moves the effect to the actor's
 * position and advances it, and draw renders it.
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Particle extends Actor {
	
	final PooledEffect effect;
	
	public Particle(PooledEffect effect, float x, float y) {
		super();
		this.effect = effect;
		this.setX(x);
		this.setY(y);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Once the effect is complete, the actor leaves the stage before the effect goes back to
		// its pool, and the effect is no longer updated.
		if (effect.isComplete()) {
			remove();
			effect.free();
		} else {
			effect.setPosition(getX(), getY());
			effect.update(delta);
		}
	}

	public PooledEffect getEffect() {
		return effect;
	}
	
}
