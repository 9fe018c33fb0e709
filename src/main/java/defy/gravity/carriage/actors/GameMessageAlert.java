/*
 * Shows a short text label that fades in at a random spot with a small random tilt, stays, fades
 * out and then removes itself from its parent. The whole run lasts 2.7 seconds: a 0.7 fade-in, a
 * 1.5 delay and a 0.5 fade-out.
 */
package defy.gravity.carriage.actors;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import defy.gravity.carriage.helpers.AssetsHelper;

public class GameMessageAlert extends Table
{
	public GameMessageAlert(CharSequence str){
		Label label = new Label(str, new Label.LabelStyle(AssetsHelper.pluto23Font
				, AssetsHelper.menuBrownColor));
		
		this.add(label);
		// Transform must be on for the table's rotation to be drawn.
		this.setTransform(true);
		// Starts invisible so the fade-in begins from zero alpha.
		this.getColor().a = 0;
		
		this.setPosition(MathUtils.random(-150, 200), MathUtils.random(-100, 150));
		
		// random rotation direction
		int direction = MathUtils.random(1);
		// direction is 0 or 1, so it picks the sign: the tilt is 5 to 15 degrees either way.
		int[] signs = new int[]{-1, 1};
		this.addAction(Actions.sequence(
					Actions.parallel(
						Actions.fadeIn(0.7f, Interpolation.circleIn),
						Actions.rotateBy(signs[direction] * MathUtils.random(5, 15), 0.5f)
					),
					Actions.delay(1.5f),
					Actions.fadeOut(0.5f),
					Actions.run(new Runnable()
					{
						@Override
						public void run()
						{
							GameMessageAlert.this.remove();
						}
					})
				));
	}
}
