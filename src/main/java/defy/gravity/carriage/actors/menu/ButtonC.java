/*
 * Button that shows one image chosen from an ImageButtonStyle by its current state. The image is
 * re-picked on every draw and shrinks to 95% while pressed.
 */
package defy.gravity.carriage.actors.menu;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

public class ButtonC extends Button {
	private ImageButton.ImageButtonStyle style;
	private final Image image;

	public ButtonC(TextureRegionDrawable upDrawable) {
		// Only the up image is set, so every state shows the same drawable apart from the pressed
		// shrink.
		this(new ImageButton.ImageButtonStyle(null, null, null, upDrawable, null, null));
	}

	public ButtonC(ImageButton.ImageButtonStyle style) {
		super(style);
		image = new Image();
		image.setScaling(Scaling.fit);
		add(image);
		setStyle(style);
		// Sized after setStyle so the preferred size includes the chosen image.
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		updateImage();
		super.draw(batch, parentAlpha);
	}

	@Override
	public void setStyle(Button.ButtonStyle style) {
		// Rejects any other style type, because updateImage reads the image fields.
		if (!(style instanceof ImageButton.ImageButtonStyle))
			throw new IllegalArgumentException("style must be an ImageButtonStyle.");
		super.setStyle(style);
		this.style = (ImageButton.ImageButtonStyle)style;
		// image is still null while the super constructor calls setStyle
		if (image != null) updateImage();
	}

	/**
	 * Checks disabled, pressed, checked (checked-over while hovered), hover, then up. The first
	 * state with a non-null drawable wins; if none has one, the image keeps its last drawable.
	 */
	private void updateImage () {
		boolean isPressed = isPressed() && !isDisabled();
		
		if (isDisabled() && style.imageDisabled != null) {
			image.setDrawable(style.imageDisabled);
		} else if (isPressed && style.imageDown != null) {
			image.setDrawable(style.imageDown);
		} else if (isChecked() && style.imageChecked != null) {
			image.setDrawable((style.imageCheckedOver != null && isOver()) ? style.imageCheckedOver : style.imageChecked);
		} else if (isOver() && style.imageOver != null) {
			image.setDrawable(style.imageOver);
		} else if (style.imageUp != null) {
			image.setDrawable(style.imageUp);
		}
		
		// Centring the origin makes the 0.95 scale shrink the image toward its middle.
		image.setOrigin(image.getImageWidth()/2f, image.getImageHeight()/2f);
		image.setScale(isPressed ? 0.95f : 1f);
	}

	public Image getImage () {
		return image;
	}

	@Override
	public ImageButton.ImageButtonStyle getStyle () {
		return style;
	}
}
