/*
 * Converts between physics meters and screen pixels at 100 pixels per meter, scaled by a
 * multiplier, and holds screen size bounds. init must run first: it copies getMultiplier, which
 * returns 1, into MULTIPLIER and sets the bounds.
 */
package defy.gravity.carriage.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

public class ScreenHelper {

    /**
     * Stays 0 until init runs; BTW and mul then return 0, and WTB and div give infinity or NaN.
     */
    public static int MULTIPLIER;

    public static int getMultiplier() {
        return 1;
    }

    public static int MIN_SCREEN_WIDTH;
    public static int MIN_SCREEN_HEIGHT;

    public static int MAX_SCREEN_WIDTH;
    public static int MAX_SCREEN_HEIGHT;

    public static float BTW(float meters) {
        // With MULTIPLIER 1, 2.5 meters gives 250 pixels, and WTB reverses it.
        return meters * 100 * MULTIPLIER;
    }

    public static float WTB(float pixels) {
        return pixels / (100 * MULTIPLIER);
    }

    public static float mul(float val) {
        return val * MULTIPLIER;
    }

    public static float div(float val) {
        return val / MULTIPLIER;
    }

    public static void init() {
        MULTIPLIER = getMultiplier();

        MIN_SCREEN_WIDTH = 800 * MULTIPLIER;
        MIN_SCREEN_HEIGHT = 480 * MULTIPLIER;

        MAX_SCREEN_WIDTH = 854 * MULTIPLIER;
        MAX_SCREEN_HEIGHT = 600 * MULTIPLIER;

    }

    public static int getMaxTextureSize() {
        IntBuffer buffer = BufferUtils.newIntBuffer(16);
        Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer);
        return buffer.get(0);
    }
}
