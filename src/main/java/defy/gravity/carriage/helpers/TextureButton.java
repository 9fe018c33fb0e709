/*
 * Pairs the texture regions for a button's up and pressed states; both are final and set only in
 * the constructor.
 */
package defy.gravity.carriage.helpers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureButton {
    public final TextureRegion buttonUpTexture;
    public final TextureRegion buttonDownTexture;

    public TextureButton(TextureRegion buttonUpTexture, TextureRegion buttonDownTexture) {
        this.buttonUpTexture = buttonUpTexture;
        this.buttonDownTexture = buttonDownTexture;
    }
}
